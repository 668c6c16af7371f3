package com.talrivex.utility.corba;

import com.talrivex.utility.xml.XMLProperties;
import com.inprise.vbroker.naming.NamingUtil;

import java.applet.Applet;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.AlreadyBound;
import org.omg.CosNaming.NamingContextPackage.NotFound;
import org.omg.CosNotification.ConnectionReliability;
import org.omg.CosNotification.Persistent;
import org.omg.CosNotification.Property;
import org.omg.CosNotifyChannelAdmin.ChannelNotFound;
import org.omg.CosNotifyChannelAdmin.EventChannel;
import org.omg.CosNotifyChannelAdmin.EventChannelFactory;
import org.omg.CosNotifyChannelAdmin.EventChannelFactoryHelper;
import org.omg.PortableServer.POAHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The Class ORBComm.
 */
public class ORBComm {
	
	/** The _orb. */
	static ORB _orb = null;

	/**
	 * Inits the orb.
	 * 
	 * @return the object request broker
	 */
	public static ORB initORB() {
		// System.getProperties() is the live JVM property set, so these puts change properties for
		// the whole process, not just this ORB. They must be set before ORB.init so init loads the
		// VisiBroker ORB classes instead of the JDK default.
		Properties props = System.getProperties();
		props.put("org.omg.CORBA.ORBClass", "com.inprise.vbroker.orb.ORB");
		props.put("org.omg.CORBA.ORBSingletonClass",
				"com.inprise.vbroker.orb.ORBSingleton");
		props.put("vbroker.agent.enableLocator", "false");
		System.out.println("Initializing ORB");
		// An empty argument array means the ORB is configured only from the properties.
		String[] args = new String[0];
		_orb = ORB.init(args, props);
		return _orb;
	}

	/**
	 * Inits the orb.
	 * 
	 * @param args
	 *            the args
	 * @return the object request broker
	 */
	public static ORB initORB(String[] args) {
		Properties props = System.getProperties();
		props.put("org.omg.CORBA.ORBClass", "com.inprise.vbroker.orb.ORB");
		props.put("org.omg.CORBA.ORBSingletonClass",
				"com.inprise.vbroker.orb.ORBSingleton");
		props.put("vbroker.agent.enableLocator", "false");
		System.out.println("Initializing ORB");
		_orb = ORB.init(args, props);
		return _orb;
	}

	/**
	 * Inits the orb.
	 * 
	 * @param args
	 *            the args
	 * @param props
	 *            the props
	 * @return the object request broker
	 */
	public static ORB initORB(String[] args, Properties props) {
		// Unlike the other overloads, this sets no VisiBroker class properties, so the caller's
		// props must name the ORB class if one is needed. Every initORB overload replaces the
		// shared _orb, and the previous ORB is not shut down here.
		_orb = ORB.init(args, props);
		return _orb;
	}

	/**
	 * Inits the orb.
	 * 
	 * @param app
	 *            the app
	 * @param props
	 *            the props
	 * @return the object request broker
	 */
	public static ORB initORB(Applet app, Properties props) {
		_orb = ORB.init(app, props);
		return _orb;
	}

	/**
	 * Gets the orb.
	 * 
	 * @return the object request broker
	 */
	public static ORB getORB() {
		// Lazy start without locking: concurrent first calls can each create an ORB, and the last
		// one assigned is the one kept.
		if (_orb == null) {
			initORB();
		}
		return _orb;
	}

	/**
	 * Creates the event chan.
	 * 
	 * @return the int
	 */
	public static int createEventChan() {
		if (_orb == null) {
			initORB();
		}
		try {
			org.omg.CORBA.Object service = _orb
					.resolve_initial_references("NotificationService");
			EventChannelFactory factory = EventChannelFactoryHelper
					.narrow(service);
			// create an event channel
			Property[] init_admin = new Property[0];
			// One QoS property, ConnectionReliability set to Persistent and carried as a short
			// inside an Any. No admin properties are passed.
			Property[] init_qos = new Property[1];
			init_qos[0] = new Property(ConnectionReliability.value, _orb
					.create_any());
			init_qos[0].value.insert_short(Persistent.value);
			IntHolder chan_id = new IntHolder();
			// The factory writes the new channel's id into chan_id; that id is what getEventChan
			// takes later.
			factory.create_channel(init_qos, init_admin, chan_id);
			System.out.println("Event Channel ID: " + chan_id.value);
			return chan_id.value;
		} catch (Exception ex) {
			ex.printStackTrace();
			// -1 means failure, so callers must check for it before using the value as a channel
			// id.
			return -1;
		}
	}

	/**
	 * Gets the event chan.
	 * 
	 * @param chanid
	 *            the chanid
	 * @return the event chan
	 */
	public static EventChannel getEventChan(int chanid) {
		if (_orb == null) {
			initORB();
		}
		try {
			org.omg.CORBA.Object obj = _orb
					.resolve_initial_references("RootPOA");
			POAHelper.narrow(obj);
			// The factory comes from the inms.notify.factoryUrl property, or a fixed corbaloc
			// default. createEventChan uses the NotificationService reference instead, so both
			// must reach the same factory for channel ids to match.
			String url = System.getProperty("inms.notify.factoryUrl", "corbaloc:iiop:1.2@192.168.168.184:14100/NotifyEventChannelFactory");
			org.omg.CORBA.Object notify_obj = _orb.string_to_object(url);
			EventChannelFactory ef = EventChannelFactoryHelper
					.narrow(notify_obj);
			// Only InvalidName and ChannelNotFound become null. CORBA system exceptions, such as
			// an unreachable factory, reach the caller unchecked.
			return ef.get_event_channel(chanid);
		} catch (InvalidName ee) {
			ee.printStackTrace();
			return null;
		} catch (ChannelNotFound e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gets the default channel.
	 * 
	 * @return the default channel
	 */
	public static EventChannel get_default_channel() {
		if (_orb == null) {
			initORB();
		}
		try {
			org.omg.CORBA.Object service = _orb
					.resolve_initial_references("NotificationService");
			EventChannelFactory factory = EventChannelFactoryHelper
					.narrow(service);
			// The default channel is whichever id the factory lists first. The result is null when
			// no channel exists.
			int[] ids = factory.get_all_channels();
			if (ids.length == 0) {
				return null;
			} else {
				return factory.get_event_channel(ids[0]);
			}

		} catch (InvalidName ee) {
			ee.printStackTrace();
			return null;
		} catch (ChannelNotFound e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gets the naming context.
	 * 
	 * @param nameior
	 *            the nameior
	 * @return the naming context
	 */
	public static NamingContext getNamingContext(String nameior)  {
		org.omg.CORBA.Object rootAsObj = getORB().string_to_object(nameior);
		// 返回root context
		return NamingContextHelper.narrow(rootAsObj);
	}
	
	/**
	 * Gets the naming context ext.
	 * 
	 * @param nameior
	 *            the nameior
	 * @return the naming context ext
	 */
	public static NamingContextExt getNamingContextExt(String nameior)  {
		org.omg.CORBA.Object rootAsObj = getORB().string_to_object(nameior);
		// 返回root context
		return NamingContextExtHelper.narrow(rootAsObj);
	}

	/**
	 * 获取nameserv ior配置，根据配置文件中Nameserv元素的mode属性，取值ftp/http.
	 * 
	 * @return the name ior
	 * 
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws ParserConfigurationException
	 *             the parser configuration exception
	 * @throws SAXException
	 *             the SAX exception
	 */
	public static String getNameIOR() throws IOException,
			ParserConfigurationException, SAXException {
		// "error" is returned instead of an exception when there is no Nameserv element, the mode
		// is neither ftp nor http, or nothing is read. Callers then pass it on to
		// string_to_object.
		String rt = "error";
		String mode = "ftp";
		// Both readers open conf/config.xml relative to the working directory.
		XMLProperties xmlp = new XMLProperties("conf/config.xml");
		// 创建DOM文件对象, 获取配置文件值
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// These features stop the parser from fetching external entities named in config.xml.
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new File("conf/config.xml"));
		Element root = doc.getDocumentElement();
		NodeList nl = root.getElementsByTagName("Nameserv");
		if (nl.getLength() > 0) {
			Node no = nl.item(0);
			NamedNodeMap attrs = no.getAttributes();
			// Only the first Nameserv element is read. Without a mode attribute the mode stays
			// "ftp".
			for (int i = 0; i < attrs.getLength(); i++) {
				if (attrs.item(i).getNodeName().equals("mode")) {
					mode = attrs.item(i).getNodeValue().trim();
				}
			}
			if (mode.equals("ftp")) {
				String host = xmlp.getProperty("/Nameserv/host");
				String user = xmlp.getProperty("/Nameserv/user");
				String passwd = xmlp.getProperty("/Nameserv/passwd");
				String iorfile = xmlp.getProperty("/Nameserv/iorfile");
				// ";type=a" asks the FTP URL handler for an ASCII transfer.
				try (java.io.InputStream t = new java.net.URL("ftp://" + user + ":" + passwd + "@" + host + "/" + iorfile + ";type=a").openStream()) {
					// At most 2000 bytes are read, so a longer IOR is cut off. The bytes are
					// decoded with the platform default charset.
					byte[] bts = new byte[2000];
					int n = t.readNBytes(bts, 0, bts.length);
					if (n > 0) {
						rt = new String(bts, 0, n);
					}
				}
			} else if (mode.equals("http")) {
				String url = xmlp.getProperty("/Nameserv/iorurl");
				java.net.URL un = new java.net.URL(url);
				try (java.io.InputStream in = un.openStream()) {
					byte[] bts = new byte[2000];
					int n = in.readNBytes(bts, 0, bts.length);
					if (n > 0) {
						rt = new String(bts, 0, n);
					}
				}
			}
		}
		return rt;
	}
	
	/**
	 * Gets the corba obj by name.
	 * 
	 * @param cobname
	 *            the cobname
	 * 
	 * @return the corba obj by name
	 */
	@SuppressWarnings("deprecation")
	public static org.omg.CORBA.Object getCorbaObjByName(String cobname) {
		org.omg.CORBA.Object obj=null;
		try {
			// Each call re-parses the config and fetches the IOR again; nothing is cached.
			NamingContext nc = getNamingContext(getNameIOR());
			// Any failure, including a name that is not bound, is printed and ends in null.
			obj = nc.resolve(NamingUtil.to_name(cobname));			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * Creates the context.
	 * 
	 * @param _initial_context
	 *            the _initial_context
	 * @param namecontext
	 *            the namecontext
	 * 
	 * @return true, if creates the context
	 */
	public static boolean createContext(NamingContext _initial_context, String namecontext) {
		// True only when bind_new_context succeeds. An existing binding or a failure gives false.
		boolean rt=false;
		NameComponent[] nameComponent = null;
	    try {
	        nameComponent = NamingUtil.to_name(namecontext);
	     } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e1) {
	         System.out.println("Invalid name : " + namecontext);
	     }
	     try {
		     	_initial_context.bind_new_context(nameComponent);
			 	rt = true;
	     } catch (AlreadyBound e1) {
	          	System.out.println(" Already Bound : " + namecontext);
	     } catch (NotFound e) {
	        	System.out.println(" Not Found : " + namecontext);
	     } catch (Exception ex) {
	        	ex.printStackTrace();
	     }	     
	     return rt;		
	}
	
	/**
	 * Creates a new context for the first element of the path and binds it
	 * under the root context.
	 * 
	 * @param nameior
	 *            the nameior
	 * @param namecontext
	 *            the namecontext
	 * 
	 * @return the naming context
	 */
	@SuppressWarnings("deprecation")
	public static NamingContext getNamingContext(String nameior, String namecontext) {
		org.omg.CORBA.Object rootAsObj = getORB().string_to_object(nameior);
		// 返回root context
   	  	NamingContext rootCtx = NamingContextHelper.narrow(rootAsObj);
   	  	NamingContext new_context = null;
   	  	// Only the first path segment is used: for "a/b/c", a fresh context is bound as "a" under
   	  	// the root, and "b" and "c" are ignored. An empty path returns the root context itself.
   	  	StringTokenizer st = new StringTokenizer(namecontext,"/");
   	  	String eone="";
   	  	if(st.hasMoreTokens()) {
   	  		eone = st.nextToken();
   	  		new_context = rootCtx.new_context();
   	  		NameComponent[] nameComponent = null;
   		    try {
   		        nameComponent = NamingUtil.to_name(eone);
   		     } catch (org.omg.CosNaming.NamingContextPackage.InvalidName e1) {
   		         System.out.println("InvalidName : " + eone);
   		     }
   			try {
   				// rebind_context replaces any context already bound under that name with a new,
   				// empty one.
   				rootCtx.rebind_context(nameComponent, new_context);
   				rootCtx = new_context;
   			} catch (NotFound nf) {
   				System.out.println("Context Not Found : " + eone);
   				return null;
   			} catch (org.omg.CosNaming.NamingContextPackage.InvalidName in) {
   				System.out.println("Invalid Name : " + eone);
   				return null;
   			} catch (Exception e) {
   				e.printStackTrace();
   				return null;
   			}
   	  	}
   	  	return rootCtx;
	}
	
	/**
	 * Bind obj to name.
	 * 
	 * @param objname
	 *            the objname
	 * @param obj
	 *            the obj
	 * 
	 * @return true, if bind obj to name
	 */
	@SuppressWarnings("deprecation")
	public static boolean bindObjToName(String objname, org.omg.CORBA.Object obj) {
		boolean rt=false;
		try {
			NamingContext nc = getNamingContext(getNameIOR());
			// rebind overwrites an existing binding under objname instead of failing.
			nc.rebind(NamingUtil.to_name(objname),obj);
			rt = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}

	/**
	 * The main method.
	 * 
	 * @param args
	 *            the arguments
	 */
	public static void main(String[] args) {
		String url = System.getProperty("inms.notify.factoryUrl", "corbaloc:iiop:1.2@192.168.168.184:14100/NotifyEventChannelFactory");
		ORB orb = ORBComm.initORB();
		try {
			org.omg.CORBA.Object obj = orb
					.resolve_initial_references("RootPOA");
			POAHelper.narrow(obj);
			org.omg.CORBA.Object notify_obj = orb.string_to_object(url);
			EventChannelFactory ef = EventChannelFactoryHelper
					.narrow(notify_obj);
			ef.get_event_channel(2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
