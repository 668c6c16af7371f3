/*
 * Gets a structured push-consumer proxy from a notification channel's default supplier admin,
 * either a new one or one reused by id, and forwards structured events to it. Each constructor
 * fills the shared consumer and consumerProxyId fields, and push_structured_event and disconnect
 * then act on that proxy. The stored id can be handed to the second constructor later to reuse the
 * same proxy.
 */
package com.talrivex.utility.corba;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CosEventComm.Disconnected;
import org.omg.CosNotification.StructuredEvent;
import org.omg.CosNotifyChannelAdmin.ClientType;
import org.omg.CosNotifyChannelAdmin.EventChannel;
import org.omg.CosNotifyChannelAdmin.ProxyConsumer;
import org.omg.CosNotifyChannelAdmin.StructuredProxyPushConsumer;
import org.omg.CosNotifyChannelAdmin.StructuredProxyPushConsumerHelper;
import org.omg.CosNotifyChannelAdmin.SupplierAdmin;

/**
 * The Class StructPushSupplier.
 */
public class StructPushSupplier {

	/**
	 * Stays null if the admin call fails before a proxy is narrowed.
	 */
	StructuredProxyPushConsumer consumer;
	/**
	 * Keeps its default of 0 when construction fails before the id is copied.
	 */
	int consumerProxyId;
	/**
	 * Instantiates a new struct push supplier.
	 * 
	 * @param channel
	 *            the channel
	 * @param orb
	 *            the orb
	 */
	public StructPushSupplier(EventChannel channel, ORB orb) {
		try {
			SupplierAdmin admin = channel.default_supplier_admin();
			IntHolder proxy_id = new IntHolder();
			ProxyConsumer proxy = admin.obtain_notification_push_consumer(
					ClientType.STRUCTURED_EVENT, proxy_id);
			consumer = StructuredProxyPushConsumerHelper.narrow(proxy);
			// Connects with a null supplier reference, so the channel has no callback object for
			// this supplier.
			consumer.connect_structured_push_supplier(null);
			consumerProxyId = proxy_id.value;
		} catch (Exception e) {
			e.printStackTrace();
			if (consumer != null) {
				consumer.disconnect_structured_push_consumer();
			}
		}
	}

	public int getCosumerProxyId() {
		return consumerProxyId;
	}
	
	/**
	 * Reuses the consumer proxy with the given id, or obtains and connects a
	 * new one if it cannot be found.
	 */
	public StructPushSupplier(EventChannel channel, ORB orb,
			int consumer_proxy_id) {
		try {
			SupplierAdmin admin = channel.default_supplier_admin();
			IntHolder proxy_id = new IntHolder();
			proxy_id.value = consumer_proxy_id;
			ProxyConsumer proxy = null;
			// A reused proxy is not connected again; only a newly obtained one is connected below.
			try {
				proxy = admin.get_proxy_consumer(consumer_proxy_id);

				consumer = StructuredProxyPushConsumerHelper.narrow(proxy);
			} catch (Exception e) {
				// A fresh holder lets the admin's new id replace the requested one.
				proxy_id = new IntHolder();
				proxy = admin.obtain_notification_push_consumer(
						ClientType.STRUCTURED_EVENT, proxy_id);
				consumer = StructuredProxyPushConsumerHelper.narrow(proxy);
				consumer.connect_structured_push_supplier(null);
			}
			// For example, a found proxy 5 stores 5, and a missing one stores whatever id the
			// admin assigned.
			consumerProxyId = proxy_id.value;
		} catch (Exception e) {
			e.printStackTrace();
			if (consumer != null) {
				consumer.disconnect_structured_push_consumer();
			}
		}
	}

	/**
	 * Push_structured_event.
	 * 
	 * @param structured
	 *            the structured
	 * 
	 * @throws Disconnected
	 *             the disconnected
	 */
	public void push_structured_event(StructuredEvent structured)
			throws Disconnected {
		consumer.push_structured_event(structured);
	}

	/**
	 * Disconnect.
	 */
	public void disconnect() {
		consumer.disconnect_structured_push_consumer();
	}
}
