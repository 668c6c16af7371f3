package com.talrivex.utility.corba;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.CosEventChannelAdmin.AlreadyConnected;
import org.omg.CosEventChannelAdmin.TypeError;
import org.omg.CosNotifyChannelAdmin.AdminLimitExceeded;
import org.omg.CosNotifyChannelAdmin.ClientType;
import org.omg.CosNotifyChannelAdmin.ConsumerAdmin;
import org.omg.CosNotifyChannelAdmin.EventChannel;
import org.omg.CosNotifyChannelAdmin.ProxyNotFound;
import org.omg.CosNotifyChannelAdmin.ProxySupplier;
import org.omg.CosNotifyChannelAdmin.StructuredProxyPushSupplier;
import org.omg.CosNotifyChannelAdmin.StructuredProxyPushSupplierHelper;
import org.omg.CosNotifyComm.StructuredPushConsumer;
import org.omg.CosNotifyComm.StructuredPushConsumerHelper;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.POAManager;

/**
 * The Class StructPushConsumer.
 */
public class StructPushConsumer {
	ORB orb;

	ConsumerAdmin admin;

	StructuredPushConsumer consumer;
	boolean isNeedConnectConsumer = true;
	/**
	 * Instantiates a new struct push consumer.
	 * 
	 * @param orb
	 *            the orb
	 * @param chanid
	 *            the chanid
	 * @param poaname
	 *            the poaname
	 * @param servant
	 *            the servant
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public StructPushConsumer(ORB orb, int chanid, String poaname,
			StructPushConsumerImpl servant) throws Exception {
		this.orb = orb;
		org.omg.CORBA.Object obj = orb.resolve_initial_references("RootPOA");
		POA poa = POAHelper.narrow(obj);
		POAManager mgr = poa.the_POAManager();
		Policy[] policies = new Policy[1];
		// TRANSIENT lifespan: the consumer reference stops working when this process ends, so
		// after a restart the consumer must be connected again with a new reference.
		policies[0] = poa.create_lifespan_policy(LifespanPolicyValue.TRANSIENT);

		// create_POA fails with AdapterAlreadyExists if poaname is already used under RootPOA, so
		// each instance needs its own name.
		poa = poa.create_POA(poaname, mgr, policies);
		poa.activate_object(servant);
		// The POA dispatches incoming pushes to the servant only after its manager is activated.
		mgr.activate();
		org.omg.CORBA.Object ref = poa.servant_to_reference(servant);
		consumer = StructuredPushConsumerHelper.narrow(ref);
		orb.resolve_initial_references("NotificationService");
		// The channel is looked up through ORBComm's static ORB, not this orb. If the lookup
		// returns null, default_consumer_admin throws NullPointerException.
		EventChannel channel = ORBComm.getEventChan(chanid);
		admin = channel.default_consumer_admin();
	}

	/**
	 * Creates the proxy.
	 * 
	 * @return the int holder
	 * 
	 * @throws AdminLimitExceeded
	 *             the admin limit exceeded
	 */
	public IntHolder createProxy() throws AdminLimitExceeded {
		IntHolder proxy_id = new IntHolder();
		proxy_id.value = 0;
		admin.obtain_notification_push_supplier(
				ClientType.STRUCTURED_EVENT, proxy_id);
		isNeedConnectConsumer = true;
		return proxy_id;
	}
	/**
	 * Reuses the supplier proxy with the given id, or obtains a new one if it
	 * cannot be found.
	 */
	public IntHolder createProxy(int supplier_proxy_id) throws AdminLimitExceeded {
		IntHolder proxy_id = new IntHolder();
		proxy_id.value = supplier_proxy_id;
		try{
			// A proxy that already exists is taken to be connected already, so runOnProxy will not
			// connect it again. Any exception, not only ProxyNotFound, leads to a new proxy.
			admin.get_proxy_supplier(proxy_id.value);			
			isNeedConnectConsumer = false;
		}catch(Exception e)
		{
			proxy_id.value = 0;
			admin.obtain_notification_push_supplier(
					ClientType.STRUCTURED_EVENT, proxy_id);		
			// isNeedConnectConsumer is per instance, so the most recent createProxy call decides
			// what runOnProxy does.
			isNeedConnectConsumer = true;
		}
			
		return proxy_id;
	}

	/**
	 * Run on proxy.
	 * 
	 * @param proxy_id
	 *            the proxy_id
	 * 
	 * @throws ProxyNotFound
	 *             the proxy not found
	 * @throws AlreadyConnected
	 *             the already connected
	 * @throws TypeError
	 *             the type error
	 */
	public void runOnProxy(IntHolder proxy_id) throws ProxyNotFound,
			AlreadyConnected, TypeError {
		ProxySupplier proxy = admin.get_proxy_supplier(proxy_id.value);
		StructuredProxyPushSupplier supplier = StructuredProxyPushSupplierHelper
				.narrow(proxy);
		if(isNeedConnectConsumer)
		{
			supplier.connect_structured_push_consumer(consumer);
		}

	}
	public void resumeProxy(IntHolder proxy_id) throws ProxyNotFound {
		ProxySupplier proxy = admin.get_proxy_supplier(proxy_id.value);
		StructuredProxyPushSupplier supplier = StructuredProxyPushSupplierHelper
				.narrow(proxy);
		try {
			// Failures of resume_connection are ignored, for example when the connection was not
			// suspended.
			supplier.resume_connection();
		} catch (Exception ne) {
			
		}
	}
	

}
