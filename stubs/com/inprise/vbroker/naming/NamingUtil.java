/*
 * Stand-in for VisiBroker's com.inprise.vbroker.naming.NamingUtil, which is
 * not served anywhere: turns a stringified name ("a/b.kind") into name
 * components through JacORB's org.jacorb.naming.Name.
 */
package com.inprise.vbroker.naming;

import org.jacorb.naming.Name;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextPackage.InvalidName;

public class NamingUtil {

	public static NameComponent[] to_name(String name) throws InvalidName {
		return Name.toName(name);
	}
}
