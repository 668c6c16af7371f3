/*
 * Runs JkJmsSource against the ActiveMQ broker that JkJmsConnectionSpec.load() reads from
 * /Jms/Default. The tests cover queue ordering, a naming context handed in, listener delivery
 * until an empty message, durable topic subscription across disconnects and after unsubscribe,
 * JkJmsDoneLatch, and misuse messages. Each source is given a mode with an interaction spec,
 * execute() then performs that one action, and reset() ends the source. The class-wide 60-second
 * timeout stops a missed message from hanging the build.
 */
package com.talrivex.utility.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.talrivex.utility.corba.JkJmsException;

/** JkJmsSource on the ActiveMQ broker that conf/config.xml /Jms/Default names (in this process). */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class JkJmsSourceTest {

	/**
	 * The wait interval is in milliseconds; a receive or subscribe that gets nothing within it
	 * ends with getReceiveMessage() returning null.
	 */
	static JkJmsInteractionSpec waiting(int millis) {
		JkJmsInteractionSpec spec = new JkJmsInteractionSpec();
		spec.setWaitInterval(millis);
		return spec;
	}

	/**
	 * The source must already be in send or publish mode, because createMessage() refuses in other
	 * modes (see misuseGivesJkJmsException).
	 */
	static void send(JkJmsSource source, String text) throws Exception {
		TextMessage message = (TextMessage) source.createMessage(JkJmsSource.MESSAGE_TYPE_TEXT);
		message.setText(text);
		source.setSendMessage(message);
		source.execute();
	}

	/**
	 * The list is copy-on-write because the listener is called on a JMS delivery thread while the
	 * test thread reads it. Calling super keeps the base listener's handling, which releases
	 * getMonitor().waitTillDone() once an empty message arrives.
	 */
	static class Recorder extends JkJmsMessageListener {
		final List<Message> received = new CopyOnWriteArrayList<Message>();

		public void onMessage(Message message) {
			received.add(message);
			super.onMessage(message);
		}
	}

	@Test
	void queueMessagesSentAreReceivedInOrder() throws Exception {
		JkJmsConnectionSpec spec = JkJmsConnectionSpec.load();
		assertEquals("dynamicQueues/INMS.Q", spec.getOutQueue());
		JkJmsSource receiver = new JkJmsSource(spec);
		receiver.setReceiveMode(waiting(2000));
		// The receiver connects before anything is sent, and its receives wait up to 2 s each.
		receiver.initialize();

		// a naming context handed in is used, whatever the spec says of factory and URL
		Hashtable<String, String> environment = new Hashtable<String, String>();
		environment.put(Context.INITIAL_CONTEXT_FACTORY, spec.getInitialContextFactory());
		environment.put(Context.PROVIDER_URL, spec.getProviderURL());
		JkJmsConnectionSpec bare = JkJmsConnectionSpec.load();
		// With factory and URL cleared, the sender can reach the broker only through the
		// InitialContext passed to it.
		bare.setInitialContextFactory(null);
		bare.setProviderURL(null);
		JkJmsSource sender = new JkJmsSource(new InitialContext(environment), bare);
		sender.setSendMode(new JkJmsInteractionSpec());
		send(sender, "link down");
		sender.setSendMode(new JkJmsInteractionSpec());
		ObjectMessage object = (ObjectMessage) sender.createMessage(JkJmsSource.MESSAGE_TYPE_OBJECT);
		object.setObject(Integer.valueOf(42));
		sender.setSendMessage(object);
		sender.execute();
		// After reset(), setting send mode again lets the same source keep sending.
		sender.reset();
		sender.setSendMode(new JkJmsInteractionSpec());
		send(sender, "after reset");

		receiver.execute();
		assertEquals("link down", ((TextMessage) receiver.getReceiveMessage()).getText());
		receiver.execute();
		assertEquals(42, ((ObjectMessage) receiver.getReceiveMessage()).getObject());
		receiver.execute();
		assertEquals("after reset", ((TextMessage) receiver.getReceiveMessage()).getText());
		// A fourth receive finds the queue empty and returns null after the 2 s wait.
		receiver.execute();
		assertNull(receiver.getReceiveMessage());
		receiver.reset();
		sender.reset();
	}

	@Test
	void allDoneWakesEveryWaiter() throws Exception {
		JkJmsDoneLatch latch = new JkJmsDoneLatch();
		Thread first = new Thread(latch::waitTillDone);
		Thread second = new Thread(latch::waitTillDone);
		first.start();
		second.start();
		// Polling until both threads are WAITING makes sure allDone() comes after both have
		// started waiting; otherwise the test could pass without proving that any waiter was
		// woken.
		while (first.getState() != Thread.State.WAITING || second.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		latch.allDone();
		// The 5 s join limit lets the test fail rather than block when a waiter is never released.
		first.join(5000);
		second.join(5000);
		assertFalse(first.isAlive() || second.isAlive());
	}

	@Test
	void asynchronousReceiveDeliversToTheListenerUntilAnEmptyMessage() throws Exception {
		JkJmsConnectionSpec spec = JkJmsConnectionSpec.load();
		JkJmsSource receiver = new JkJmsSource(spec);
		Recorder listener = new Recorder();
		receiver.setReceiveAsynchMode(new JkJmsInteractionSpec());
		receiver.setMessageListener(listener);
		receiver.setExceptionListener(e -> e.printStackTrace());
		// In asynchronous mode, execute() starts delivery to the listener and returns.
		receiver.execute();

		JkJmsSource sender = new JkJmsSource(spec);
		sender.setSendMode(new JkJmsInteractionSpec());
		send(sender, "alarm 1");
		// The text of this message is never set; it ends the listener's wait and is still
		// recorded, hence a count of 2.
		sender.setSendMessage(sender.createMessage(JkJmsSource.MESSAGE_TYPE_TEXT));
		sender.execute();
		listener.getMonitor().waitTillDone();
		assertEquals(2, listener.received.size());
		assertEquals("alarm 1", ((TextMessage) listener.received.get(0)).getText());
		receiver.reset();
		sender.reset();
	}

	@Test
	void durableSubscriberGetsPublishedMessagesUntilUnsubscribed() throws Exception {
		JkJmsConnectionSpec spec = JkJmsConnectionSpec.load();
		JkJmsSource publisher = new JkJmsSource(spec);
		// The publisher gets its own client id; the subscriber's id, asserted below, comes from
		// the config as inms-utility.
		publisher.setClientId("publisher");
		publisher.setPublishMode(new JkJmsInteractionSpec());

		JkJmsSource subscriber = new JkJmsSource(spec);
		subscriber.setSubscribeMode(waiting(2000));
		// The first subscribe creates the durable subscription; nothing has been published yet, so
		// the result is null after 2 s.
		subscriber.execute();
		assertEquals("inms-utility", subscriber.getTopicConnection().getClientID());
		assertNull(subscriber.getReceiveMessage());
		// Closing the subscriber keeps the durable subscription, so the message published next is
		// waiting on the next execute().
		subscriber.closeTopicSubscriber();
		send(publisher, "before coming back");
		subscriber.execute();
		assertEquals("before coming back", ((TextMessage) subscriber.getReceiveMessage()).getText());
		subscriber.closeTopicSubscriber();
		// published while the durable subscriber is away: kept for it
		send(publisher, "while away");
		subscriber.reset();

		// A new source with the same spec and client id picks up the retained "while away" message
		// before "online", followed by an empty message that ends the wait.
		JkJmsSource back = new JkJmsSource(spec);
		Recorder listener = new Recorder();
		back.setSubscribeMode(new JkJmsInteractionSpec());
		back.setMessageListener(listener);
		back.execute();
		send(publisher, "online");
		publisher.setSendMessage(publisher.createMessage(JkJmsSource.MESSAGE_TYPE_TEXT));
		publisher.execute();
		listener.getMonitor().waitTillDone();
		assertEquals("while away", ((TextMessage) listener.received.get(0)).getText());
		assertEquals("online", ((TextMessage) listener.received.get(1)).getText());

		back.closeTopicSubscriber();
		// Unsubscribing deletes the durable subscription, so "after unsubscribe" is not kept and
		// the new subscriber gets null after 1 s.
		back.unsubscribTopic();
		send(publisher, "after unsubscribe");
		back.reset();
		JkJmsSource again = new JkJmsSource(spec);
		again.setSubscribeMode(waiting(1000));
		again.execute();
		assertNull(again.getReceiveMessage());
		again.reset();
		publisher.reset();
	}

	@Test
	void misuseGivesJkJmsException() throws Exception {
		JkJmsConnectionSpec spec = JkJmsConnectionSpec.load();
		assertMessage("mode not set", () -> new JkJmsSource(spec).execute());

		JkJmsSource noSpec = new JkJmsSource(spec);
		noSpec.setMode(JkJmsSource.MODE_RECEIVE_ASYNCH);
		assertMessage("JMSInteractionSpec not set", noSpec::execute);

		JkJmsSource noMessage = new JkJmsSource(spec);
		noMessage.setSendMode(new JkJmsInteractionSpec());
		assertMessage("Send message not set", noMessage::execute);
		noMessage.reset();

		JkJmsSource receiving = new JkJmsSource(spec);
		receiving.setReceiveMode(new JkJmsInteractionSpec());
		assertMessage("'send' mode", () -> receiving.createMessage(JkJmsSource.MESSAGE_TYPE_TEXT));

		// The spec loaded at the start of this test is changed here; initialize() fails and names
		// the queue it could not find.
		spec.setOutQueue("NoSuchQueue");
		JkJmsSource unknown = new JkJmsSource(spec);
		unknown.setSendMode(new JkJmsInteractionSpec());
		assertMessage("NoSuchQueue", unknown::initialize);
	}

	interface Call {
		/**
		 * Unlike Executable, this interface lets method references that throw checked exceptions
		 * pass through assertMessage.
		 */
		void run() throws Exception;
	}

	static void assertMessage(String part, Call call) {
		JkJmsException e = assertThrows(JkJmsException.class, call::run);
		assertTrue(e.getMessage().contains(part), e.getMessage());
	}
}
