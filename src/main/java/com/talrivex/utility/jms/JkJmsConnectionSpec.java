/*
 * Holds the JNDI lookup settings and JMS destination names a client needs to connect. These are
 * the provider URL, the initial context factory, topic and queue connection factory names, publish
 * and subscribe topics, in and out queues, and a client id. load(String) collects every child
 * property of a configuration section through Globals into a Properties object. It then hands that
 * object to load(Properties), which copies each recognized key over the field defaults, so any key
 * that is absent keeps its built-in value.
 */
package com.talrivex.utility.jms;

import com.talrivex.utility.Globals;

import java.io.Serializable;
import java.util.Properties;

public class JkJmsConnectionSpec
    implements Serializable
{
  /* Default LDAP configuration */
  private String initialContextFactory = "com.sun.jndi.ldap.LdapCtxFactory";
  private String providerURL = "ldap://203.0.113.23:389/ou=jms,ou=ibmmq,dc=example,dc=com";
  private String publishTopic = "JlinkT";
  private String subscribeTopic = "JlinkT";
  private String topicConnectionFactory = "JlinkTopicConnectionFactory";
  private String queueConnectionFactory = "JlinkQueueConnectionFactory";
  private String inQueue = "JlinkQ";
  private String outQueue = "JlinkQ";
  /**
   * Stays null unless the properties carry a ClientId key or setClientId is called.
   */
  private String clientId = null;

  /**
   * Public and non-final, so callers may point the no-argument load at another configuration
   * section before calling it.
   */
  public static String jmsSectionDefault = "/Jms/Default";

  public static JkJmsConnectionSpec load()
  {
    return load(jmsSectionDefault);
  }

  public static JkJmsConnectionSpec load(Properties props)
  {
    String prop = null;
    JkJmsConnectionSpec connectionSpec = new JkJmsConnectionSpec();
    // The first two keys are the standard JNDI environment names for the provider URL and the
    // initial context factory. The remaining keys are specific to this class, and unrecognized
    // keys are ignored.
    if( (prop = props.getProperty("java.naming.provider.url")) != null) {
      connectionSpec.setProviderURL(prop);
    }
    if( (prop = props.getProperty("java.naming.factory.initial")) != null) {
      connectionSpec.setInitialContextFactory(prop);
    }
    if( (prop = props.getProperty("topicConnectionFactory")) != null) {
      connectionSpec.setTopicConnectionFactory(prop);
    }
    if( (prop = props.getProperty("subscribeTopic")) != null) {
      connectionSpec.setSubscribeTopic(prop);
    }
    if( (prop = props.getProperty("publishTopic")) != null) {
      connectionSpec.setPublishTopic(prop);
    }
    if( (prop = props.getProperty("queueConnectionFactory")) != null) {
      connectionSpec.setQueueConnectionFactory(prop);
    }
    // Queue keys carry a Lookup suffix that the field names lack, so a property named inQueue
    // would be ignored.
    if( (prop = props.getProperty("inQueueLookup")) != null) {
      connectionSpec.setInQueue(prop);
    }
    if( (prop = props.getProperty("outQueueLookup")) != null) {
      connectionSpec.setOutQueue(prop);
    }
    // Properties lookups are case-sensitive, so only the capitalized ClientId key sets the client
    // id.
    if( (prop = props.getProperty("ClientId")) != null) {
      connectionSpec.setClientId(prop);
    }

    return connectionSpec;
  }

  public static JkJmsConnectionSpec load(String sectionName)
  {
    // Load all the properties from the given section.
    Properties props = new Properties();
    // Each returned child name is appended to the section path with a slash to form the full
    // property path, e.g. ClientId under /Jms/Default becomes /Jms/Default/ClientId.
    String[] name = Globals.getChildrenProperties(sectionName);
    for(int i = 0; i < name.length; i++) {
      // If Globals.getProperty returned null for a listed child, setProperty would throw
      // NullPointerException, because Properties rejects null values.
      props.setProperty( name[i], Globals.getProperty(sectionName+"/"+name[i]));
    }
    return load(props);
  }

  public String getProviderURL()
  {
    return providerURL;
  }

  public String getInitialContextFactory()
  {
    return initialContextFactory;
  }

  public String getTopicConnectionFactory()
  {
    return topicConnectionFactory;
  }

  public String getSubscribeTopic()
  {
    return subscribeTopic;
  }

  public String getPublishTopic()
  {
    return publishTopic;
  }

  public String getInQueue()
  {
    return inQueue;
  }

  public String getOutQueue()
  {
    return outQueue;
  }

  public String getQueueConnectionFactory()
  {
    return queueConnectionFactory;
  }

  public void setProviderURL(String inproviderURL)
  {
    providerURL = inproviderURL;
  }

  public void setInitialContextFactory(String icf)
  {
    initialContextFactory = icf;
  }

  public void setTopicConnectionFactory(String tcf)
  {
    topicConnectionFactory = tcf;
  }

  public void setSubscribeTopic(String subT)
  {
    subscribeTopic = subT;
  }

  public void setPublishTopic(String pubT)
  {
    publishTopic = pubT;
  }

  public void setInQueue(String newInQueue)
  {
    inQueue = newInQueue;
  }

  public void setOutQueue(String newOutQueue)
  {
    outQueue = newOutQueue;
  }

  public void setClientId(String clientId)
  {
    this.clientId = clientId;
  }

  public String getClientId()
  {
    return clientId;
  }

  public void setQueueConnectionFactory(String newQueueConnectionFactory)
  {
    queueConnectionFactory = newQueueConnectionFactory;
  }

  public String toString()
  {
    // Builds one tab-indented line per field after a header naming the runtime class, starting
    // with a newline.
    return "\n---- " + getClass().getName() + " ----" +
        "\n\tproviderURL: " + providerURL +
        "\n\tinitialContextFactory: " + initialContextFactory +
        "\n\ttopicConnectionFactory: " + topicConnectionFactory +
        "\n\tpublishTopic: " + publishTopic +
        "\n\tsubscribeTopic: " + subscribeTopic +
        "\n\tqueueConnectionFactory: " + queueConnectionFactory +
        "\n\toutQueue: " + outQueue +
        "\n\tinQueue: " + inQueue;
  }
}
