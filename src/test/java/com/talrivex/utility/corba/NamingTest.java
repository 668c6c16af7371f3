package com.talrivex.utility.corba;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.ftplet.UserManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CosNaming.NamingContext;

import com.inprise.vbroker.naming.NamingUtil;
import com.sun.net.httpserver.HttpServer;
import com.talrivex.utility.OwnConfig;

/**
 * Naming through JacORB's naming server on 127.0.0.1, its IOR fetched over ftp or http as
 * conf/config.xml (the test's own) says.
 */
@Tag("own-config")
@Timeout(value = 90, unit = TimeUnit.SECONDS)
class NamingTest {

	static Process nameServer;
	static FtpServer ftp;
	static HttpServer http;
	static String ior;
	static String ftpNameserv;
	static String httpNameserv;

	/**
	 * Binds port 0 so the OS picks a free port, then closes the socket and returns that number for
	 * a server to use.
	 */
	static int freePort() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	@BeforeAll
	static void start(@TempDir File dir) throws Exception {
		File iorFile = new File(dir, "ns.ior");
		// The child uses the same java binary and class path, runs in the temp folder, and writes
		// its IOR to ns.ior.
		nameServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "-DOAIAddr=127.0.0.1", "-DOAPort=" + freePort(),
				"-Djacorb.naming.ior_filename=" + iorFile.getPath(), "org.jacorb.naming.NameServer")
				.directory(dir).inheritIO().start();
		// Polls every 100 ms, up to 300 times (30 s), until the naming server has written the
		// file.
		for (int i = 0; i < 300 && iorFile.length() == 0; i++) {
			Thread.sleep(100);
		}
		// published as one line, without the newline that the naming server writes after it
		ior = new String(Files.readAllBytes(iorFile.toPath()), "US-ASCII").trim();
		// NS_Ref sits in the FTP user's home folder under the name the ftp section gives as
		// iorfile.
		Files.write(new File(dir, "NS_Ref").toPath(), ior.getBytes("US-ASCII"));

		FtpServerFactory servers = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		int ftpPort = freePort();
		listener.setPort(ftpPort);
		servers.addListener("default", listener.createListener());
		// One FTP user whose home is the temp folder, so the iorfile NS_Ref resolves to the copy
		// written above.
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("inms");
		user.setPassword("secret");
		user.setHomeDirectory(dir.getPath());
		users.save(user);
		servers.setUserManager(users);
		ftp = servers.createServer();
		ftp.start();
		ftpNameserv = "<Nameserv mode=\"ftp\"><host>127.0.0.1:" + ftpPort + "</host><user>inms</user>"
				+ "<passwd>secret</passwd><iorfile>NS_Ref</iorfile></Nameserv>";

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Declares the full length, then sends the first 10 bytes and the rest 200 ms later. A
		// client that stops after one read would get a cut-off IOR and fail the equality checks.
		http.createContext("/ior/NS_Ref", exchange -> {
			byte[] body = ior.getBytes("US-ASCII");
			exchange.sendResponseHeaders(200, body.length);
			// the body in two packets
			exchange.getResponseBody().write(body, 0, 10);
			exchange.getResponseBody().flush();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			exchange.getResponseBody().write(body, 10, body.length - 10);
			exchange.close();
		});
		http.start();
		// The HTTP port comes from the bind to port 0 above.
		httpNameserv = "<Nameserv mode=\"http\"><iorurl>http://127.0.0.1:" + http.getAddress().getPort()
				+ "/ior/NS_Ref</iorurl></Nameserv>";
		// The in-process ORBs get the same OAIAddr value the child naming server was started with.
		System.setProperty("OAIAddr", "127.0.0.1");
	}

	@AfterAll
	static void stop() throws Exception {
		// Both servers are stopped before the naming server is ended and waited for.
		http.stop(0);
		ftp.stop();
		// the naming server saves its root context in the temporary folder as it ends
		nameServer.destroy();
		nameServer.waitFor();
	}

	@Test
	void nameIorIsFetchedOverFtpOrHttpAsTheConfigSays() throws Exception {
		OwnConfig.write(ftpNameserv);
		assertEquals(ior, ORBComm.getNameIOR());
		OwnConfig.write(httpNameserv);
		assertEquals(ior, ORBComm.getNameIOR());
		// A config without a Nameserv section must make getNameIOR return the string "error".
		OwnConfig.write("<Database/>");
		assertEquals("error", ORBComm.getNameIOR());
	}

	@Test
	void objectsAreBoundAndResolvedByName() throws Exception {
		OwnConfig.write(httpNameserv);
		NamingContext root = ORBComm.getNamingContext(ior);
		// new_context gives an unbound context that serves as the object to bind. Binding is tried
		// once under the http config and once under the ftp config.
		org.omg.CORBA.Object obj = root.new_context();
		assertTrue(ORBComm.bindObjToName("inms.alarm", obj));
		assertTrue(ORBComm.getCorbaObjByName("inms.alarm")._is_equivalent(obj));

		OwnConfig.write(ftpNameserv);
		assertTrue(ORBComm.bindObjToName("inms.ftp", root));
		assertTrue(ORBComm.getCorbaObjByName("inms.ftp")._is_equivalent(root));
	}

	@Test
	void contextsAreCreatedUnderTheRoot() throws Exception {
		NamingContext root = ORBComm.getNamingContext(ior);
		assertTrue(ORBComm.createContext(root, "alarms"));
		// Creating the same context name a second time must return false.
		assertFalse(ORBComm.createContext(root, "alarms"));

		// For the path "area/link", the test expects the returned context to be the one bound as
		// "area" under the root.
		NamingContext a = ORBComm.getNamingContext(ior, "area/link");
		assertTrue(root.resolve(NamingUtil.to_name("area"))._is_equivalent(a));
		// The Ext form must resolve the string name "alarms" to the same object as a plain resolve
		// from the root.
		assertTrue(ORBComm.getNamingContextExt(ior).resolve_str("alarms")._is_equivalent(
				root.resolve(NamingUtil.to_name("alarms"))));
	}
}
