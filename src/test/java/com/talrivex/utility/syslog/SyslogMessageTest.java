package com.talrivex.utility.syslog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Syslog datagrams from SyslogClient and from the SyslogTest screen (under Xvfb). */
class SyslogMessageTest {

	static DatagramSocket receiver(int port) throws Exception {
		// Port 0 lets the system pick a free port; the 10 s timeout makes receive() throw instead
		// of blocking forever.
		DatagramSocket socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
		socket.setSoTimeout(10000);
		return socket;
	}

	static String receive(DatagramSocket socket) throws Exception {
		// Datagrams longer than 2048 bytes are truncated; only the received length is decoded as
		// UTF-8.
		DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
		socket.receive(packet);
		return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
	}

	@Test
	void clientSendsTheMessageItBuildsWithFacilityAndSeverity() throws Exception {
		try (DatagramSocket socket = receiver(0)) {
			SyslogClient client = new SyslogClient("adapter");
			client.setDestHostIpAddr("127.0.0.1");
			client.setPort(socket.getLocalPort());
			client.setLocalHostIpAddr("10.1.1.1");
			client.setProcessName("collector");
			client.setThreadName("poll-1");
			client.setAdditionalInfo("link down");
			client.setSeverity(3);
			client.sendMessage();
			// facility 5 (syslog) * 8 + severity 3
			assertEquals("<43>adapter: /Host=10.1.1.1/Process=collector/Thread=poll-1;Information:link down",
					receive(socket));
			client.setAdditionalInfo("link up");
			client.sendMessage();
			assertEquals("<43>adapter: /Host=10.1.1.1/Process=collector/Thread=poll-1;Information:link up",
					receive(socket));
			// A message set by the caller replaces the built /Host.../Information text, while the
			// <43>adapter: header stays.
			client.setSyslogMessage("set by the caller");
			client.sendMessage();
			assertEquals("<43>adapter: set by the caller", receive(socket));

			SyslogClient noThread = new SyslogClient("adapter");
			noThread.setDestHostIpAddr("127.0.0.1");
			noThread.setPort(socket.getLocalPort());
			noThread.setProcessName("collector");
			noThread.sendMessage();
			// Without a set severity the priority is 42, so 42 - 5 * 8 = 2. The host is empty
			// because it was never set, and the thread part is missing entirely.
			assertEquals("<42>adapter: /Host=/Process=collector;Information:", receive(socket));
		}
	}

	@Test
	void withoutAPortTheMessageGoesToPort514() throws Exception {
		// Binding to the default port 514 needs that port to be free, and on many systems ports
		// below 1024 need extra privileges.
		try (DatagramSocket socket = receiver(Syslog.DEFAULT_PORT)) {
			// Port 0 makes the client use the default port; severity 6 gives 5 * 8 + 6 = 46.
			new SyslogClient("adapter").sendMessage("127.0.0.1", 0, "default port", 6);
			assertEquals("<46>adapter: default port", receive(socket));
		}
	}

	/**
	 * Collects matches depth-first in component order, so the test can pick text fields by
	 * position.
	 */
	static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	@Test
	void screenSendsWhatItsFieldsHold() throws Exception {
		try (DatagramSocket socket = receiver(0)) {
			SyslogTest.main(new String[0]);
			Frame frame = null;
			for (Frame f : Frame.getFrames()) {
				if ("Adapter".equals(f.getTitle()) && f.isVisible()) {
					frame = f;
				}
			}
			assertEquals(new Rectangle(20, 20, 375, 175), frame.getBounds());
			List<TextField> fields = find(frame, TextField.class);
			Choice severity = find(frame, Choice.class).get(0);
			Button send = find(frame, Button.class).get(0);
			// The changes run on the AWT event thread, and invokeAndWait returns only after the
			// button's action handler has run.
			EventQueue.invokeAndWait(() -> {
				// In component order the fields are host, port and text.
				fields.get(0).setText("127.0.0.1");
				fields.get(1).setText(String.valueOf(socket.getLocalPort()));
				fields.get(2).setText("from the screen");
				severity.select("Warning");
				send.dispatchEvent(new ActionEvent(send, ActionEvent.ACTION_PERFORMED, send.getLabel()));
			});
			// Warning is severity 4 (5 * 8 + 4 = 44), and the screen sends under the tag
			// SyslogApplet.
			assertEquals("<44>SyslogApplet: from the screen", receive(socket));

			// The lambda needs an effectively final copy of frame, which is reassigned in the
			// loop.
			Frame window = frame;
			EventQueue.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
			// Closing the window disposes it, so it is no longer displayable.
			assertFalse(frame.isDisplayable());
		}
	}
}
