/*
 * Stand-in for VisiBroker's singleton ORB class, which ORBComm.initORB() names
 * in org.omg.CORBA.ORBSingletonClass: it is JacORB's singleton ORB.
 */
package com.inprise.vbroker.orb;

public class ORBSingleton extends org.jacorb.orb.ORBSingleton {
}
