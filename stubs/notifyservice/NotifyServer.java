/*
 * Stand-in for the notification service that ORBComm was written for, which
 * answers at corbaloc key NotifyEventChannelFactory. JacORB's notification
 * service refuses ConnectionReliability=Persistent, which
 * ORBComm.createEventChan asks for: this servant drops that property (it keeps
 * nothing on disk) and hands create_channel, get_all_channels and
 * get_event_channel on to JacORB's EventChannelFactory, started in the same
 * process on 127.0.0.1.
 *
 * Start: java notifyservice.NotifyServer PORT IORFILE
 */
package notifyservice;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.jacorb.notification.AbstractChannelFactory;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CosNotification.ConnectionReliability;
import org.omg.CosNotification.Property;
import org.omg.CosNotification.UnsupportedAdmin;
import org.omg.CosNotification.UnsupportedQoS;
import org.omg.CosNotifyChannelAdmin.ChannelNotFound;
import org.omg.CosNotifyChannelAdmin.EventChannel;
import org.omg.CosNotifyChannelAdmin.EventChannelFactory;
import org.omg.CosNotifyChannelAdmin.EventChannelFactoryHelper;
import org.omg.CosNotifyChannelAdmin.EventChannelFactoryPOA;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

public class NotifyServer extends EventChannelFactoryPOA {

	public static final String OBJECT_KEY = "NotifyEventChannelFactory";

	private final EventChannelFactory factory;

	NotifyServer(EventChannelFactory factory) {
		this.factory = factory;
	}

	public EventChannel create_channel(Property[] initial_qos, Property[] initial_admin, IntHolder id)
			throws UnsupportedQoS, UnsupportedAdmin {
		List<Property> qos = new ArrayList<Property>();
		for (Property p : initial_qos) {
			if (!ConnectionReliability.value.equals(p.name)) {
				qos.add(p);
			}
		}
		return factory.create_channel(qos.toArray(new Property[0]), initial_admin, id);
	}

	public int[] get_all_channels() {
		return factory.get_all_channels();
	}

	public EventChannel get_event_channel(int id) throws ChannelNotFound {
		return factory.get_event_channel(id);
	}

	/**
	 * Starts the service on 127.0.0.1:port and writes its IOR to iorFile.
	 * 
	 * @return the service's ORB, already running
	 */
	public static ORB start(int port, String iorFile) throws Exception {
		Properties props = new Properties();
		props.put("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
		props.put("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
		props.put("OAIAddr", "127.0.0.1");
		props.put("OAPort", String.valueOf(port));
		ORB orb = ORB.init(new String[0], props);
		AbstractChannelFactory jacorb = AbstractChannelFactory.newFactory(orb, null, props);
		POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		poa.the_POAManager().activate();
		org.omg.CORBA.Object ref = poa.servant_to_reference(
				new NotifyServer(EventChannelFactoryHelper.narrow(jacorb.activate())));
		((org.jacorb.orb.ORB) orb).addObjectKey(OBJECT_KEY, ref);
		Files.write(Paths.get(iorFile), orb.object_to_string(ref).getBytes(StandardCharsets.US_ASCII));
		return orb;
	}

	public static void main(String[] args) throws Exception {
		ORB orb = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("NotifyEventChannelFactory at corbaloc:iiop:1.2@127.0.0.1:" + args[0] + "/" + OBJECT_KEY);
		orb.run();
	}
}
