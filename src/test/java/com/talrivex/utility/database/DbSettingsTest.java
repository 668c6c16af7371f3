package com.talrivex.utility.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.mariadb.jdbc.MariaDbDataSource;

import com.talrivex.utility.OwnConfig;

/** JkDbDataSource on sections of a config of the test's own. */
@Tag("own-config")
class DbSettingsTest {

	/**
	 * Builds one settings section as XML, with the section name as the element and the fixed user
	 * and password inms. For example, section("X", "d", "u", false) gives
	 * <X><db_driver>d</db_driver><db_url>u</db_url>...<useDataSource>false</useDataSource></X>.
	 */
	static String section(String name, String driver, String url, boolean useDataSource) {
		return "<" + name + "><db_driver>" + driver + "</db_driver><db_url>" + url + "</db_url>"
				+ "<username>inms</username><password>inms</password><useDataSource>" + useDataSource
				+ "</useDataSource></" + name + ">";
	}

	/** A naming service of one name, jdbc/inms: a MariaDB data source. */
	public static class OneName implements InitialContextFactory {
		public Context getInitialContext(Hashtable<?, ?> environment) {
			// The proxy answers only lookup("jdbc/inms"), with a MariaDB data source that carries
			// user and password in its URL; the handler returns null for every other call.
			return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
					(proxy, method, args) -> "lookup".equals(method.getName()) && "jdbc/inms".equals(args[0])
							? new MariaDbDataSource("jdbc:mariadb://127.0.0.1:3307/inms?user=inms&password=inms") : null);
		}
	}

	@BeforeAll
	static void config() throws Exception {
		OwnConfig.write("<Database>"
				// user and password only in their own settings
				+ section("Local", "org.mariadb.jdbc.Driver", "jdbc:mariadb://127.0.0.1:3307/inms", false)
				+ section("Chosen", "org.mariadb.jdbc.Driver", "jdbc:mariadb://127.0.0.1:3307/inms", true)
				+ "<Jndi><jndi_url>jdbc/inms</jndi_url></Jndi>"
				+ section("BadDriver", "com.example.NoDriver", "jdbc:mariadb://127.0.0.1:3307/inms", false)
				+ section("BadUrl", "org.mariadb.jdbc.Driver", "jdbc:mariadb://127.0.0.1:1/inms?connectTimeout=2000", false)
				+ section("Oracle", "oracle.jdbc.OracleDriver", "jdbc:oracle:thin:inms/inms@127.0.0.1:1521/XE", true)
				+ "</Database>");
	}

	@Test
	void sectionGivenToTheThreeArgumentConstructorIsUsed() throws Exception {
		JkDbDataSource db = new JkDbDataSource(false, false, "/Database/Local");
		// The query's second argument is 0, and next() moves to the single row before it is read.
		db.exeQuery("SELECT 7", 0);
		db.next();
		assertEquals(7, db.getResultSet().getInt(1));
		db.closeAll();

		// the caller's choice of DriverManager stands over useDataSource=true
		new JkDbDataSource(false, false, "/Database/Chosen").closeAll();
		// With this property set, an InitialContext created without an environment comes from
		// OneName; the finally block clears it so later tests get the default naming setup.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, OneName.class.getName());
		try {
			// The test expects this query to run through the data source the proxy hands out for
			// jdbc/inms.
			JkDbDataSource jndi = new JkDbDataSource(true, false, "/Database/Jndi");
			jndi.exeQuery("SELECT 8", 0);
			jndi.next();
			assertEquals(8, jndi.getResultSet().getInt(1));
			jndi.closeAll();
		} finally {
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		}
	}

	@Test
	void badDriverOrUrlOrNoOracleServerGiveJkDbException() {
		JkDbException driver = assertThrows(JkDbException.class, () -> new JkDbDataSource("/Database/BadDriver"));
		// Each failure is told apart by the text in the exception message, not by exception type.
		assertTrue(driver.getMessage().contains("Driver Create Error"), driver.getMessage());
		JkDbException url = assertThrows(JkDbException.class, () -> new JkDbDataSource("/Database/BadUrl"));
		// BadUrl points at port 1 with a 2000 ms connect timeout, so the attempt fails quickly
		// instead of waiting on a default timeout.
		assertTrue(url.getMessage().contains("Conn & Stmt Create Error"), url.getMessage());
		// useDataSource=true: through OracleDataSource, and no Oracle server answers here
		JkDbException oracle = assertThrows(JkDbException.class, () -> new JkDbDataSource("/Database/Oracle"));
		assertTrue(oracle.getMessage().contains("Conn & Stmt Create Error"), oracle.getMessage());
	}
}
