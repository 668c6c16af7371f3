/*
 * Wraps JMS point-to-point and publish/subscribe messaging behind one object driven by a mode
 * number. A caller picks a mode with an interaction spec and, as the mode needs, sets a message or
 * listeners. It then calls execute, which runs initialize to look up connection factories and
 * destinations through JNDI, then sends, receives, registers listeners, publishes or reads a
 * durable subscription, and finally commits a transacted session. Connections, sessions, senders,
 * receivers, publishers and subscribers are kept in fields and reused across calls until a mode
 * change, reset or failure closes them. The initialized flag gates that setup: closeCurrentMode
 * and failed executions clear it so the next call builds the connection again.
 */
package com.talrivex.utility.jms;

import com.talrivex.utility.corba.JkJmsException;

import java.io.Serializable;
import java.util.Hashtable;

import javax.jms.DeliveryMode;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.directory.InitialDirContext;

public class JkJmsSource implements Serializable {
	/**
	 * -1 means no mode chosen; checkReadyToInitialize rejects negative values and any value that
	 * is not an index into interactionSpec.
	 */
	private int mode = -1;

	/**
	 * Outcome of the last executeOnly, which execute passes to commitWork.
	 */
	private boolean success = true;

	/**
	 * Message sent in MODE_SEND or published in MODE_PUBLISH; checkReadyToExecute requires it for
	 * those two modes, and cleanUp clears it.
	 */
	private Message sendMessage;

	/**
	 * Result of the last synchronous receive; null when nothing arrived within the wait interval.
	 */
	private Message receiveMessage;

	public JkJmsConnectionSpec connectionSpec;

	private ExceptionListener exceptionListener;

	/**
	 * Transient, so it is null after deserialization, and initialize then builds a new
	 * InitialDirContext from connectionSpec.
	 */
	private transient Context jndiContext;

	private Topic publishTopic;

	/**
	 * True once initialize has completed; it makes later initialize calls return at once, and
	 * closeCurrentMode or a failed execute clears it.
	 */
	private boolean initialized = false;
	
	/**
	 * Mode values double as indexes into interactionSpec, so they must stay in the range 0 to 4.
	 */
	public static final int MODE_SEND = 0;

	public static final int MODE_RECEIVE = 1;

	public static final int MODE_RECEIVE_ASYNCH = 2;

	public static final int MODE_PUBLISH = 3;

	public static final int MODE_SUBSCRIBE = 4;

	private Queue inQueue;

	private Queue outQueue;

	private QueueConnection queueConnection;

	private QueueSession queueSession;

	private QueueConnectionFactory queueConnectionFactory;

	private QueueReceiver queueReceiver;

	private QueueSender queueSender;

	private TopicConnection topicConnection;

	private TopicSession topicSession;

	private TopicConnectionFactory topicConnectionFactory;

	private TopicPublisher topicPublisher;

	private TopicSubscriber topicSubscriber;

	private Topic subscribeTopic;

	private MessageListener messageListener;

	/**
	 * Read only by createPublisher, so queue sends are not affected by it.
	 */
	private int priority = Message.DEFAULT_PRIORITY;

	/**
	 * Selectors for createMessage; a value outside these falls to a plain Message.
	 */
	public static final int MESSAGE_TYPE_MESSAGE = 1;

	public static final int MESSAGE_TYPE_BYTES = 2;

	public static final int MESSAGE_TYPE_MAP = 3;

	public static final int MESSAGE_TYPE_OBJECT = 4;

	public static final int MESSAGE_TYPE_STREAM = 5;

	public static final int MESSAGE_TYPE_TEXT = 6;

	/**
	 * One slot per mode, indexed by the mode constant and filled by the private setMode overload.
	 */
	private JkJmsInteractionSpec[] interactionSpec = new JkJmsInteractionSpec[5];

	/**
	 * Client ID for topic connections; when it is set, it takes precedence over
	 * connectionSpec.getClientId().
	 */
	private String identifier = null;

	/**
	 * Because a context is supplied, initialize skips building one from the connection spec.
	 */
	public JkJmsSource(Context jndiContext, JkJmsConnectionSpec connectionSpec) {
		this.jndiContext = jndiContext;
		this.connectionSpec = connectionSpec;
	}

	/**
	 * initialize builds the JNDI context later from the spec's initial context factory and
	 * provider URL.
	 */
	public JkJmsSource(JkJmsConnectionSpec connectSpec) {
		connectionSpec = connectSpec;
	}

	/**
	 * Takes effect only when a topic mode is next initialized, because that is the only place
	 * setClientID is applied.
	 */
	public void setClientId(String identifier) {
		this.identifier = identifier;
	}

	public MessageListener getMessageListener() {
		return messageListener;
	}

	public Topic getPublishTopic() {
		return publishTopic;
	}

	public TopicConnection getTopicConnection() {
		return topicConnection;
	}

	// Looks the name up as "cn=<name>" first, then as the plain name.
	public static QueueConnectionFactory getQueueConnectionFactoryFromJNDI(
			Context ctx, String name) throws JMSException {
		QueueConnectionFactory factory = null;
		try {
			// Any exception here, including a ClassCastException when the bound object has another
			// type, leads to the plain-name lookup.
			factory = (QueueConnectionFactory) ctx.lookup("cn=" + name);
		} catch (Exception e) {
			try {
				factory = (QueueConnectionFactory) ctx.lookup(name);
			} catch (Exception e2) {
				JMSException je = new JMSException(
						"Unable to retrieve the QueueConnectionFactory object from JNDI: "
								+ name);
				je.setLinkedException(e2);
				throw je;
			}
		}
		return factory;
	}

	public QueueConnection getQueueConnection() {
		return queueConnection;
	}

	public QueueSession getQueueSession() {
		return queueSession;
	}

	public QueueReceiver getQueueReceiver() {
		return queueReceiver;
	}

	public QueueSender getQueueSender() {
		return queueSender;
	}

	/**
	 * Same two-step lookup as for the queue connection factory: "cn=" + name first, then the plain
	 * name; only the second failure is reported, with its cause linked.
	 */
	public static Queue getQueueFromJNDI(Context ctx, String name)
			throws JMSException {
		Queue queue = null;
		try {
			queue = (Queue) ctx.lookup("cn=" + name);
		} catch (Exception e) {
			try {
				queue = (Queue) ctx.lookup(name);
			} catch (Exception e2) {
				JMSException je = new JMSException("Unable to retrieve the Queue '"
								+ name + "' from JNDI");

				je.setLinkedException(e2);
				throw je;
			}
		}
		return queue;
	}

	/**
	 * Same "cn=" then plain-name lookup, typed for topic connection factories.
	 */
	public static TopicConnectionFactory getTopicConnectionFactoryFromJNDI(
			Context ctx, String name) throws JMSException {
		TopicConnectionFactory factory = null;
		try {
			factory = (TopicConnectionFactory) ctx.lookup("cn=" + name);
		} catch (Exception e) {
			try {
				factory = (TopicConnectionFactory) ctx.lookup(name);
			} catch (Exception e2) {
				JMSException je = new JMSException(
						"Unable to retrieve the TopicConnectionFactory object from JNDI: "
								+ name);
				je.setLinkedException(e2);
				throw je;
			}
		}
		return factory;
	}

	/**
	 * Same "cn=" then plain-name lookup for a Topic; on a second failure the lookup error is
	 * linked into the JMSException.
	 */
	public static Topic getTopicFromJNDI(Context ctx, String name)
			throws JMSException {
		Topic topic = null;
		try {
			topic = (Topic) ctx.lookup("cn=" + name);
		} catch (Exception e) {
			try {
				topic = (Topic) ctx.lookup(name);
			} catch (Exception e2) {
				JMSException je = new JMSException("Unable to retrieve the Topic '"
								+ name + "' from JNDI");
				je.setLinkedException(e2);
				throw je;
			}
		}
		return topic;
	}

	public TopicPublisher getTopicPublisher() {
		return topicPublisher;
	}

	public TopicSession getTopicSession() {
		return topicSession;
	}

	public TopicSubscriber getTopicSubscriber() {
		return topicSubscriber;
	}

	public Message getReceiveMessage() {
		return receiveMessage;
	}

	public Message getSendMessage() {
		return sendMessage;
	}

	public ExceptionListener getExceptionListener() {
		return exceptionListener;
	}

	/**
	 * Closes every consumer, producer, session and connection so the next initialize reconnects
	 * with the new spec; jndiContext is dropped only after cleanUp returns.
	 */
	public void setConnectionSpec(JkJmsConnectionSpec newConnectionSpec)
			throws JkJmsException {
		connectionSpec = newConnectionSpec;
		cleanUp();
		jndiContext = null;
	}

	public void setMessageListener(MessageListener newMessageListener) {
		messageListener = newMessageListener;
	}

	/**
	 * Applied only by createPublisher, so a publisher that already exists keeps its old priority
	 * until it is closed.
	 */
	public void setMessagePriority(int messagePriority) {
		priority = messagePriority;
	}

	/**
	 * Closing the subscriber leaves the durable subscription on the server; nulling the field
	 * makes the next subscribe execute create a new one.
	 */
	public void closeTopicSubscriber() throws JkJmsException {
		if (topicSubscriber != null) {
			try {
				topicSubscriber.close();
				topicSubscriber = null;
			} catch (JMSException e) {
				throw new JkJmsException("JkJmsException: "
						+ e.getLinkedException());
			}
		}
	}

	/**
	 * Initializes if needed so that topicSession exists, then deletes the durable subscription
	 * named "JustItDo", the name executeOnly subscribes with. JMS refuses this while a consumer on
	 * that subscription is open, so closeTopicSubscriber comes first.
	 */
	public void unsubscribTopic() throws JkJmsException {
		initialize();
		if (topicSession != null) {
			try {
				topicSession.unsubscribe("JustItDo");
				System.out.println("Unsubscribe!");
			} catch (JMSException e) {
				throw new JkJmsException("JkJmsException: " + e.toString());
			}
		}
	}

	/**
	 * Tears down in dependency order: the mode's producer or consumer, then the sessions, then the
	 * connections. Mode goes back to -1, so a set...Mode call is required before the next
	 * initialize; interaction specs, the exception listener and the client ID survive.
	 */
	private void cleanUp() throws JkJmsException {
		try {
			closeCurrentMode();
			closeQueueSession();
			if (queueConnection != null) {
				queueConnection.close();
				queueConnection = null;
			}
			closeTopicSession();
			if (topicConnection != null) {
				topicConnection.close();
				topicConnection = null;
			}
			messageListener = null;
			sendMessage = null;
			receiveMessage = null;
			mode = -1;
		} catch (JMSException e) {
			throw new JkJmsException("JkJmsException: "
					+ e.getLinkedException());
		}
	}
	
	private void closeTopicSession() throws JMSException {
		if (topicSession != null) {
			topicSession.close();
			topicSession = null;
		}
	}

	private void closeQueueSession() throws JMSException {
		if (queueSession != null) {
			queueSession.close();
			queueSession = null;
		}
	}

	
	/**
	 * Both parameters are required; a null throws before any context is attempted.
	 */
	private InitialDirContext initJNDI(String initialContextFactory,
			String providerURL) throws JkJmsException {
		InitialDirContext ctx = null;
		Hashtable environment = new Hashtable();
		if (initialContextFactory == null) {
			throw new JkJmsException(
					"JkJmsException: You must specify the initialContextFactory parameter");
		} else {
			environment.put(Context.INITIAL_CONTEXT_FACTORY,
					initialContextFactory);
		}
		if (providerURL == null) {
			throw new JkJmsException(
					"JkJmsException: You must specify the providerURL parameter");
		} else {
			environment.put(Context.PROVIDER_URL, providerURL);
		}
		// "throw" makes the directory report referrals as exceptions instead of following them.
		environment.put(Context.REFERRAL, "throw");
		try {
			ctx = new InitialDirContext(environment);
		} catch (Exception e) {
			throw new JkJmsException("JkJmsException: Cannot create JNDI InitialContext!"
					+ e.getMessage());
		}
		return ctx;
	}

	/**
	 * Does nothing when already initialized. Otherwise it validates the spec and mode, then
	 * creates only the connection family and destination the current mode needs.
	 */
	public void initialize() throws JkJmsException {
		if (initialized)
			return;
		checkReadyToInitialize();
		JkJmsInteractionSpec interaction;
		try {
			if (jndiContext == null) {
				jndiContext = initJNDI(connectionSpec.getInitialContextFactory(),
						connectionSpec.getProviderURL());
			}
			// Printed once the context exists, whether it was built here or supplied to the
			// constructor.
			System.out.println("initJNDI completed!");
			switch (mode) {
			case MODE_SEND:
			case MODE_RECEIVE:
			case MODE_RECEIVE_ASYNCH:
				queueConnectionFactory = getQueueConnectionFactoryFromJNDI(
						jndiContext, connectionSpec.getQueueConnectionFactory());
				// A connection can still be open from an earlier initialize, because
				// closeCurrentMode leaves connections open; it is closed here before it is
				// replaced.
				if (queueConnection != null) {
					queueConnection.close();
				}
				queueConnection = queueConnectionFactory
						.createQueueConnection();
				// checkReadyToInitialize guarantees this slot is non-null; getTranscated supplies
				// the transacted flag for the new session.
				interaction = interactionSpec[mode];
				queueSession = queueConnection.createQueueSession(interaction
						.getTranscated(), interaction.getAcknowledgeMode());
				// Only the destination the mode uses is looked up: the out queue for sending, the
				// in queue for both receive modes.
				if (mode == MODE_SEND) {
					outQueue = getQueueFromJNDI(jndiContext, connectionSpec
							.getOutQueue());
				} else if (mode == MODE_RECEIVE || mode == MODE_RECEIVE_ASYNCH) {
					inQueue = getQueueFromJNDI(jndiContext, connectionSpec
							.getInQueue());
				}
				break;
			case MODE_PUBLISH:
			case MODE_SUBSCRIBE:
				topicConnectionFactory = getTopicConnectionFactoryFromJNDI(
						jndiContext, connectionSpec
								.getTopicConnectionFactory());
				if (topicConnection != null) {
					topicConnection.close();
				}
				try {
					topicConnection = topicConnectionFactory
							.createTopicConnection();
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
				if (identifier == null && connectionSpec.getClientId() != null) {
					identifier = connectionSpec.getClientId();
				}
				// In subscribe mode setClientID is called regardless, since a durable subscription
				// is keyed by client ID plus subscription name; for publishing it is called only
				// when an ID is known.
				if (mode == MODE_SUBSCRIBE || identifier != null) {
					topicConnection.setClientID(identifier);
				}
				interaction = interactionSpec[mode];
				topicSession = topicConnection.createTopicSession(interaction
						.getTranscated(), interaction.getAcknowledgeMode());
				if (mode == MODE_PUBLISH) {
					publishTopic = getTopicFromJNDI(jndiContext,
							connectionSpec.getPublishTopic());
					System.out.println("Got publishTopic from JNDI");
				} else if (mode == MODE_SUBSCRIBE) {
					subscribeTopic = getTopicFromJNDI(jndiContext,
							connectionSpec.getSubscribeTopic());
					System.out.println("Got subscribeTopic from JNDI");
				}
				break;
			default:
			}
		} catch (JMSException e) {
			throw new JkJmsException(e.toString() + " "
					+ e.getLinkedException()
					+ " This means you haven't started your MQ QueueManager.");
		} catch (Exception e) {
			// Any other failure carries only its message.
			throw new JkJmsException(e.getMessage());
		}
		// Reached only when no exception was thrown, so a failed initialize is attempted in full
		// again on the next call.
		initialized = true;
	}

	/**
	 * When executeOnly returns normally, success is true, so this path only commits; failures
	 * throw before commitWork and are handled by the reset in executeOnly.
	 */
	public void execute() throws JkJmsException {
		executeOnly();
		commitWork(success);
	}

	public void executeOnly() throws JkJmsException {
		initialize();
		// Runs after initialize, so a missing message or listener is reported only after the
		// connection has been made.
		checkReadyToExecute();
		success = true;
		try {
			JkJmsInteractionSpec interaction;
			switch (mode) {
			case MODE_SEND:
				// The sender is created once and reused until closeCurrentMode or cleanUp nulls
				// it.
				if (queueSender == null) {
					queueSender = queueSession.createSender(outQueue);
				}
				queueSender.send(sendMessage);
				break;
			case MODE_RECEIVE:
				interaction = interactionSpec[MODE_RECEIVE];
				if (queueReceiver == null) {
					String messageSelector = interaction.getMessageSelector();
					if (messageSelector != null) {
						queueReceiver = queueSession.createReceiver(inQueue,
								messageSelector);
					} else {
						queueReceiver = queueSession.createReceiver(inQueue);
					}
					// Synchronous receive delivers nothing on a stopped connection, so the
					// connection starts once, when the receiver is first created.
					queueConnection.start();
				}
				// 0 blocks until a message arrives, a positive value waits that many milliseconds
				// (for example 5000 waits up to five seconds), and a negative value returns at
				// once.
				int waitInterval = interaction.getWaitInterval();
				if (waitInterval == 0) { 
					System.out
							.println("execute - receiving message - wait indefinitely");
					receiveMessage = queueReceiver.receive();
				} else if (waitInterval > 0) { 
					System.out.println("execute - receiving message - wait "
							+ waitInterval + " milliseconds");
					receiveMessage = queueReceiver.receive(waitInterval);
				} else if (waitInterval < 0) {
					System.out.println("execute - receiving message - 'no wait'");
					receiveMessage = queueReceiver.receiveNoWait();
				}
				if (receiveMessage == null) {
					System.out.println("no message received");
				} else {
					System.out.println("message received");
				}
				break;
			case MODE_RECEIVE_ASYNCH:
				interaction = interactionSpec[MODE_RECEIVE_ASYNCH];
				if (queueReceiver == null) {
					String messageSelector = interaction.getMessageSelector();
					if (messageSelector != null) {
						System.out.println("execute - messageSelector: "
								+ messageSelector);
						queueReceiver = queueSession.createReceiver(inQueue,
								messageSelector);
					} else {
						queueReceiver = queueSession.createReceiver(inQueue);
					}
					System.out.println("queueReceiver created");
					queueConnection.start();
					System.out.println("queueConnection started");
				}
				// Both listeners are set again on every call, so calling executeOnly again after
				// changing them swaps them on the running receiver.
				queueConnection.setExceptionListener(exceptionListener);
				System.out.println("queueConnection exception listener set");
				queueReceiver.setMessageListener(messageListener);
				System.out.println("queueReceiver message listener set");
				System.out
						.println("execute - using asynchronous delivery - listening for messages");
				break;
			case MODE_PUBLISH:
				// createPublisher relies on topicSession and publishTopic, which initialize set
				// for MODE_PUBLISH.
				if (topicPublisher == null) {
					createPublisher();
				}
				topicPublisher.publish(sendMessage);
				break;
			case MODE_SUBSCRIBE:
				interaction = interactionSpec[MODE_SUBSCRIBE];
				if (topicSubscriber == null) {
					String messageSelector = interaction.getMessageSelector();
					boolean ignoreLocalPublications = interaction
							.getIgnoreLocalPublications();
					// The connection is stopped while the subscriber is created and its listener
					// is attached, then started again, so no message is delivered before the
					// listener is in place.
					topicConnection.stop();
					if (messageSelector != null) {
						// The fixed subscription name "JustItDo" means every instance with the
						// same client ID reads the same durable subscription.
						topicSubscriber = topicSession.createDurableSubscriber(
								subscribeTopic, "JustItDo",
								
								messageSelector, ignoreLocalPublications);
						System.out.println("--- " + getClass().getName()
								+ ":topicSubscriber is Durable : have messageSelector");
					} else {
						topicSubscriber = topicSession.createDurableSubscriber(
								subscribeTopic, "JustItDo");
						System.out.println("--- " + getClass().getName()
								+ ":topicSubscriber is Durable : is none messageSelector");
					}
					if (messageListener != null) {
						topicSubscriber.setMessageListener(messageListener);
						System.out.println("--- " + getClass().getName() +":Set topic Listener.");
					}
					System.out.println("--- " + getClass().getName() + ":Will start!");
					topicConnection.start();
				}
				// Without a listener, subscribe mode does one synchronous receive, using the same
				// wait-interval rule as the queue receive.
				if (messageListener == null) {
					waitInterval = interaction.getWaitInterval();
					if (waitInterval == 0) {
						receiveMessage = topicSubscriber.receive();
					} else if (waitInterval > 0) {
						receiveMessage = topicSubscriber.receive(waitInterval);
					} else {
						receiveMessage = topicSubscriber.receiveNoWait();
					}
					if (receiveMessage == null) {
						System.out.println("no 'subscribed to' message received");
					} else {
						System.out.println("'subscribed to' message received");
					}
				}
				break;
			}
		} catch (JMSException e) {
			// Marks the failure so the finally block resets the connection state.
			success = false;
			throw new JkJmsException("JkJmsException: error from execute. "
					+ e.getMessage() + '\n' + '\t' + e.getLinkedException());
		} catch (Exception e) {
			success = false;
			throw new JkJmsException("JkJmsException: error from execute. "
					+ e.getMessage());
		} finally {
			// On failure reset closes everything and sets mode to -1; errors from reset are
			// swallowed so the original exception still propagates. Mode must then be set again
			// before the next call.
			if (!success) {
				try {
					reset();
				} catch (Exception e) {
				} finally {
					initialized = false;
				}
			}
		}
	}

	/**
	 * Acts only on transacted sessions. MODE_RECEIVE_ASYNCH has no case, so nothing is committed
	 * or rolled back for it.
	 */
	public void commitWork(boolean success) throws JkJmsException {
		try {
			switch (mode) {
			case MODE_SEND:
				if (queueSession != null && queueSession.getTransacted()) {
					if (success) {
						queueSession.commit();
						System.out.println("queueSession committed");
					} else {
						queueSession.rollback();
						System.out.println("queueSession rolled back");
					}
				}
				break;
			case MODE_RECEIVE:
				if (queueSession != null && queueSession.getTransacted()) {
					if (success) {
						queueSession.commit();
						System.out.println("queueSession committed");
					} else {
						queueSession.rollback();
						System.out.println("queueSession rolled back");
					}
				}
				break;
			case MODE_PUBLISH:
				if (topicSession != null && topicSession.getTransacted()) {
					if (success) {
						topicSession.commit();
					} else {
						topicSession.rollback();
					}
				}
				break;
			case MODE_SUBSCRIBE:
				if (topicSession != null && topicSession.getTransacted()) {
					if (success) {
						topicSession.commit();
					} else {
						topicSession.rollback();
					}
				}
				break;
			}
		} catch (JMSException e) {
			throw new JkJmsException("JkJmsException: Transacted error! "
					+ e.getLinkedException());
		}
	}

	/**
	 * Closes the current mode's producer or consumer but stores no interaction spec, so initialize
	 * later needs a spec saved for this mode by an earlier set...Mode call.
	 */
	public void setMode(int newmode) throws JkJmsException {
		closeCurrentMode();
		mode = newmode;
	}

	/**
	 * Closes the current mode's producer or consumer, then stores the spec in the new mode's slot;
	 * the queue or topic session is closed for send, receive, publish and subscribe.
	 */
	private void setMode(int newMode, JkJmsInteractionSpec newInteractionSpec)
			throws JkJmsException {
		closeCurrentMode();
		mode = newMode;
		interactionSpec[newMode] = newInteractionSpec;
		try {
			switch (newMode) {
			case MODE_SEND:
			case MODE_RECEIVE:
				closeQueueSession();
				break;
			case MODE_PUBLISH:
			case MODE_SUBSCRIBE:
				closeTopicSession();
				break;
			}
		} catch (JMSException e) {
			throw new JkJmsException("JkJmsException: " + e.getLinkedException());
		}
	}

	/**
	 * Clears initialized first, so the next initialize runs even if a close here fails. The
	 * connection is stopped before the receiver or subscriber closes, halting delivery; sessions
	 * and connections stay open.
	 */
	private void closeCurrentMode() throws JkJmsException {
		initialized = false;
		try {
			switch (mode) {
			case MODE_SEND:
				if (queueSender != null) {
					queueSender.close();
					queueSender = null;
				}
				break;
			case MODE_RECEIVE_ASYNCH:
			case MODE_RECEIVE:
				if (queueConnection != null) {
					queueConnection.stop();
				}
				if (queueReceiver != null) {
					queueReceiver.close();
					queueReceiver = null;
				}
				break;
			case MODE_PUBLISH:
				if (topicConnection != null) {
					topicConnection.stop();
				}
				if (topicPublisher != null) {
					topicPublisher.close();
					topicPublisher = null;
				}
				break;
			case MODE_SUBSCRIBE:
				if (topicConnection != null) {
					topicConnection.stop();
				}
				if (topicSubscriber != null) {
					topicSubscriber.close();
					topicSubscriber = null;
				}
				break;
			}
		} catch (JMSException e) {
			throw new JkJmsException("JkJmsException: " + e.getLinkedException());
		}
	}

	/**
	 * MODE_RECEIVE and MODE_SUBSCRIBE need nothing beyond initialization; asynchronous receive
	 * needs both listeners, and send or publish need a message.
	 */
	private void checkReadyToExecute() throws JkJmsException {
		switch (mode) {
		case MODE_SEND:
			if (sendMessage == null) {
				throw new JkJmsException(
						"Send message not set - must be set for mode: MODE_SEND");
			}
			break;
		case MODE_RECEIVE_ASYNCH:
			if (messageListener == null) {
				throw new JkJmsException(
						"message listener not set - must be set for mode: MODE_RECEIVE_ASYNCH");
			}
			if (exceptionListener == null) {
				throw new JkJmsException(
						"exception listener not set - must be set for mode: MODE_RECEIVE_ASYNCH");
			}
			break;
		case MODE_PUBLISH:
			if (sendMessage == null) {
				throw new JkJmsException(
						"Send message not set -  - must be set for mode: MODE_PUBLISH");
			}
			break;
		}
	}
	
	/**
	 * The array bounds check catches mode values above 4, for example 7 passed through the public
	 * setMode, and reports them as an invalid mode.
	 */
	private void checkReadyToInitialize() throws JkJmsException {
		if (connectionSpec == null) {
			throw new JkJmsException("JkJmsException: JMSConnectionSpec not set");
		}
		if (mode < 0) {
			throw new JkJmsException("JkJmsException: mode not set");
		}
		try {
			if (interactionSpec[mode] == null) {
				throw new JkJmsException(
						"JkJmsException: JMSInteractionSpec not set for current mode");
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("JkJmsException: Invalid Mode: " + mode);
			throw new JkJmsException("JkJmsException: Invalid Mode: " + mode);
		}
	}

	public void setExceptionListener(ExceptionListener newExceptionListener) {
		exceptionListener = newExceptionListener;
	}

	public void setReceiveMode(JkJmsInteractionSpec interaction)
			throws JkJmsException {
		setMode(MODE_RECEIVE, interaction);
	}

	public void setReceiveAsynchMode(JkJmsInteractionSpec interaction)
			throws JkJmsException {
		setMode(MODE_RECEIVE_ASYNCH, interaction);
	}

	public void setSendMode(JkJmsInteractionSpec interaction)
			throws JkJmsException {
		setMode(MODE_SEND, interaction);
	}
	
	public void setSubscribeMode(JkJmsInteractionSpec interaction)
	  	throws JkJmsException
	{
		setMode(MODE_SUBSCRIBE, interaction);
	}
	
	public void setPublishMode(JkJmsInteractionSpec interaction)
		throws JkJmsException
    {
    	setMode(MODE_PUBLISH, interaction);
    }
	
	public void setSendMessage(Message newSendMessage) {
		sendMessage = newSendMessage;
	}

	public void reset() throws JkJmsException {
		cleanUp();
	}

	/**
	 * Initializes first so a session exists, and builds the message from the session of the
	 * current mode. For example, type 6 gives a TextMessage, while 0 or 99 gives a plain Message.
	 */
	public Message createMessage(int messageType) throws JkJmsException {
		switch (mode) {
		case MODE_SEND:
		case MODE_PUBLISH:
			initialize();
			try {
				Session session = null;
				switch (mode) {
				case MODE_SEND:
					session = getQueueSession();
					break;
				case MODE_PUBLISH:
					session = getTopicSession();
					break;
				}
				Message message = null;
				switch (messageType) {
				case MESSAGE_TYPE_BYTES:
					message = session.createBytesMessage();
					break;
				case MESSAGE_TYPE_MAP:
					message = session.createMapMessage();
					break;
				case MESSAGE_TYPE_OBJECT:
					message = session.createObjectMessage();
					break;
				case MESSAGE_TYPE_STREAM:
					message = session.createStreamMessage();
					break;
				case MESSAGE_TYPE_TEXT:
					message = session.createTextMessage();
					break;
				case MESSAGE_TYPE_MESSAGE:
				default:
					message = session.createMessage();
					break;
				}
				return message;
			} catch (JMSException e) {
				throw new JkJmsException("JkJmsException: "
						+ e.getLinkedException());
			} catch (Exception e) {
				throw new JkJmsException(e.getMessage());
			}
		default:
			throw new JkJmsException(
					"JMSCommand must be in a 'send' mode (MODE_SEND, MODE_PUBLISH) for a message to be created.");
		}
	}

	/**
	 * Publishes persistently with time-to-live 0, which JMS treats as never expiring, and uses the
	 * priority stored when the publisher is created.
	 */
	protected TopicPublisher createPublisher() throws JMSException {
		topicPublisher = topicSession.createPublisher(publishTopic);
		topicPublisher.setDeliveryMode(DeliveryMode.PERSISTENT);
		topicPublisher.setTimeToLive(0); 
		topicPublisher.setPriority(priority);
		return topicPublisher;
	}
	
	/**
	 * False again after any mode change, reset or failed execution.
	 */
	public boolean isInitialized() {
		return initialized;
	}
	
}
