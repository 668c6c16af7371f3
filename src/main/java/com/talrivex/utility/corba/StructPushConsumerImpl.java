package com.talrivex.utility.corba;

import org.omg.CosNotification.EventType;
import org.omg.CosNotification.StructuredEvent;
import org.omg.CosNotifyComm.StructuredPushConsumerPOA;

/**
 * The Class StructPushConsumerImpl.
 */
public class StructPushConsumerImpl extends StructuredPushConsumerPOA {

	/** The _count. */
	public int _count;
	
	/**
	 * Push_structured_event.
	 * 
	 * @param structured
	 *            the structured
	 */
	public void push_structured_event(StructuredEvent structured) {
		System.out.println(structured);
	}

	/**
	 * Disconnect_structured_push_consumer.
	 */
	public void disconnect_structured_push_consumer() {
		System.out.println("disconnected by channel");
	}

	/**
	 * Offer_change.
	 * 
	 * @param added
	 *            the added
	 * @param removed
	 *            the removed
	 */
	public void offer_change(EventType[] added, EventType[] removed) {
	}
}
