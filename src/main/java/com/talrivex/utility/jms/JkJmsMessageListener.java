/*
 * Prints incoming object and text messages that carry a payload. An ObjectMessage with a null
 * object, a TextMessage with null text, or any other message type marks the end and calls allDone
 * on the latch from getMonitor, so a waiting thread can continue.
 */
package com.talrivex.utility.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;

public class JkJmsMessageListener
    implements MessageListener
{
  private JkJmsDoneLatch monitor = new JkJmsDoneLatch();

  public JkJmsMessageListener()
  {
    // do nothing
  }

  /**
   * Get the monitor for this object.
   * monitor.waitTillDone() will wait until the message listener is finished.
   */
  public JkJmsDoneLatch getMonitor() {
    return monitor;
  }

  public void onMessage(Message message) {
  if( message instanceof ObjectMessage) {
      try {
	ObjectMessage objectM=(ObjectMessage)message;
	if( objectM.getObject() != null) {
	  System.out.println( message.toString());
	  return;
	}
	monitor.allDone();
	return;
      }
      catch( JMSException e) {
	// On a JMSException the method returns without calling allDone, so a waiter is not released.
	e.printStackTrace();
	return;
      }
    }

    if( message instanceof TextMessage) {
	try {
	    TextMessage textMessage=(TextMessage)message;
	    if( textMessage.getText() !=null) {
		System.out.println( message.toString());
        System.out.println("testMessage is :"+textMessage.getText());
	    	return;
	    }
	    monitor.allDone();
	    return;
	}
	catch (JMSException e){
	    System.out.println(e.toString());
	    return;
    }
    }
    // Reached for any message type other than object or text, such as a BytesMessage.
    monitor.allDone();
  }
}
