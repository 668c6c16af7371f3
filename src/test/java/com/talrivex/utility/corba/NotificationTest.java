/*
 * Starts NotifyServer on a free local port and publishes its factory's corbaloc URL through system
 * properties. Three tests then run in fixed order. The first checks that each initORB form
 * resolves NotificationService. The second creates a channel and pushes an event from a supplier
 * to a consumer. The third checks that DoneLatch shuts down the ORB that ORBComm created last. The
 * order matters: the first test expects the factory to have no channels yet, and the second
 * creates one. All tests share the one notification ORB held in service.
 */
package com.talrivex.utility.corba;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.applet.AppletStub;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_INV_ORDER;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CosNotification.EventHeader;
import org.omg.CosNotification.EventType;
import org.omg.CosNotification.FixedEventHeader;
import org.omg.CosNotification.Property;
import org.omg.CosNotification.StructuredEvent;
import org.omg.CosNotifyChannelAdmin.EventChannel;
import org.omg.CosNotifyChannelAdmin.EventChannelFactory;
import org.omg.CosNotifyChannelAdmin.EventChannelFactoryHelper;

import com.talrivex.utility.DoneLatch;

import notifyservice.NotifyServer;

/** Notification channels through ORBComm, against the notification stand-in on 127.0.0.1. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class NotificationTest {

	static ORB service;

	@BeforeAll
	static void startService(@TempDir File dir) throws Exception {
		// The port comes from binding 0 and closing the socket. NotifyServer then listens on it.
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		service = NotifyServer.start(port, new File(dir, "notify.ior").getPath());
		// One URL, kept under two properties: ORBInitRef.NotificationService feeds
		// resolve_initial_references, and inms.notify.factoryUrl carries the same address.
		String url = "corbaloc:iiop:1.2@127.0.0.1:" + port + "/NotifyEventChannelFactory";
		System.setProperty("OAIAddr", "127.0.0.1");
		System.setProperty("ORBInitRef.NotificationService", url);
		System.setProperty("inms.notify.factoryUrl", url);
	}

	@AfterAll
	static void stopService() {
		// shutdown(true) waits until the service's requests have completed.
		service.shutdown(true);
	}

	/**
	 * Records each event after the superclass has handled it. The queue holds at most 10, and add
	 * throws once it is full.
	 */
	static class Received extends StructPushConsumerImpl {
		final BlockingQueue<StructuredEvent> events = new ArrayBlockingQueue<StructuredEvent>(10);

		public void push_structured_event(StructuredEvent structured) {
			super.push_structured_event(structured);
			events.add(structured);
		}
	}

	@Test
	@Order(0)
	void everyFormOfInitOrbGivesAWorkingOrb() throws Exception {
		Applet applet = new Applet();
		// Every AppletStub method returns null, so the applet has a stub but no parameters or
		// document base.
		applet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { AppletStub.class }, (proxy, method, args) -> null));
		// an applet's ORB reads no system properties: the caller's properties carry the references
		Properties props = new Properties();
		props.setProperty("ORBInitRef.NotificationService", System.getProperty("ORBInitRef.NotificationService"));
		ORB[] orbs = { ORBComm.initORB(), ORBComm.initORB(new String[0]),
				ORBComm.initORB(new String[0], props), ORBComm.initORB(applet, props) };
		// The no-argument form is expected to yield a VisiBroker ORB.
		assertTrue(orbs[0] instanceof com.inprise.vbroker.orb.ORB);
		for (ORB orb : orbs) {
			EventChannelFactory factory = EventChannelFactoryHelper.narrow(
					orb.resolve_initial_references("NotificationService"));
			assertEquals(0, factory.get_all_channels().length);
			orb.shutdown(true);
		}
		// initORB(applet, props) ran last, so getORB must return that ORB.
		assertSame(orbs[3], ORBComm.getORB());
	}

	@Test
	@Order(1)
	void eventsPushedOnAChannelReachTheConsumer() throws Exception {
		ORB orb = ORBComm.initORB();
		// The new channel must have a non-negative id and be the default channel. An id 100 higher
		// must give null.
		int id = ORBComm.createEventChan();
		assertTrue(id >= 0);
		EventChannel channel = ORBComm.getEventChan(id);
		assertTrue(ORBComm.get_default_channel()._is_equivalent(channel));
		assertNull(ORBComm.getEventChan(id + 100));

		Received servant = new Received();
		StructPushConsumer consumer = new StructPushConsumer(orb, id, "consumer", servant);
		// Asking for an existing proxy id returns that same id. An unknown id yields a new proxy
		// whose id matches neither the asked id nor the existing one. runOnProxy is called for
		// both, so one push is delivered twice.
		IntHolder proxy = consumer.createProxy();
		consumer.runOnProxy(proxy);
		assertEquals(proxy.value, consumer.createProxy(proxy.value).value);
		IntHolder unknown = consumer.createProxy(proxy.value + 100);
		assertNotEquals(proxy.value + 100, unknown.value);
		assertNotEquals(proxy.value, unknown.value);
		consumer.runOnProxy(unknown);

		StructPushSupplier supplier = new StructPushSupplier(channel, orb);
		Any body = orb.create_any();
		body.insert_string("link down");
		supplier.push_structured_event(new StructuredEvent(
				new EventHeader(new FixedEventHeader(new EventType("inms", "alarm"), "a1"), new Property[0]),
				new Property[0], body));
		// Waits up to 20 s for delivery. A null result would fail on the next line.
		StructuredEvent event = servant.events.poll(20, TimeUnit.SECONDS);
		assertEquals("a1", event.header.fixed_header.event_name);
		assertEquals("link down", event.remainder_of_body.extract_string());
		// once more through the proxy obtained after the reuse
		assertEquals("a1", servant.events.poll(20, TimeUnit.SECONDS).header.fixed_header.event_name);
		supplier.disconnect();
	}

	@Test
	@Order(2)
	void doneLatchShutsTheOrbDownWhenAllAreDone() throws Exception {
		ORB first = ORBComm.initORB();
		DoneLatch latch = new DoneLatch();
		// With a count of two, one dec leaves the latch thread running after 500 ms. The second
		// dec lets it finish and shut down the ORB from initORB, after which RootPOA resolution
		// throws BAD_INV_ORDER.
		latch.inc();
		latch.inc();
		latch.start();
		latch.dec();
		latch.join(500);
		assertTrue(latch.isAlive());
		latch.dec();
		latch.join(10000);
		assertFalse(latch.isAlive());
		assertThrows(BAD_INV_ORDER.class, () -> first.resolve_initial_references("RootPOA"));

		ORB second = ORBComm.initORB();
		DoneLatch all = new DoneLatch();
		all.inc();
		all.inc();
		all.start();
		// allDone ends the latch while the count is still 2, with the same effect on the second
		// ORB.
		all.allDone();
		all.join(10000);
		assertFalse(all.isAlive());
		assertThrows(BAD_INV_ORDER.class, () -> second.resolve_initial_references("RootPOA"));
	}
}
