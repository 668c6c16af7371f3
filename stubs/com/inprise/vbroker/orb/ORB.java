/*
 * Stand-in for VisiBroker's ORB class, which ORBComm.initORB() names in
 * org.omg.CORBA.ORBClass. JacORB's org.jacorb.orb.ORB is final, so this class
 * creates a real JacORB ORB in set_parameters and hands the calls made on it
 * on to that ORB.
 */
package com.inprise.vbroker.orb;

import java.applet.Applet;
import java.util.Properties;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORBPackage.InvalidName;

public class ORB extends org.jacorb.orb.ORBSingleton {

	private org.omg.CORBA.ORB orb;

	private static Properties jacorb(Properties props) {
		Properties p = new Properties();
		if (props != null) {
			p.putAll(props);
		}
		p.put("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
		p.put("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
		return p;
	}

	protected void set_parameters(String[] args, Properties props) {
		orb = org.omg.CORBA.ORB.init(args, jacorb(props));
	}

	/**
	 * The applet is ignored, so its parameters never reach the ORB, unlike ORB.init(Applet,
	 * Properties).
	 */
	protected void set_parameters(Applet app, Properties props) {
		orb = org.omg.CORBA.ORB.init(new String[0], jacorb(props));
	}

	public org.omg.CORBA.Object resolve_initial_references(String name) throws InvalidName {
		return orb.resolve_initial_references(name);
	}

	public org.omg.CORBA.Object string_to_object(String str) {
		return orb.string_to_object(str);
	}

	public String object_to_string(org.omg.CORBA.Object obj) {
		return orb.object_to_string(obj);
	}

	public Any create_any() {
		return orb.create_any();
	}

	public void run() {
		orb.run();
	}

	public void shutdown(boolean wait) {
		orb.shutdown(wait);
	}

	public void destroy() {
		orb.destroy();
	}
}
