package com.talrivex.utility.jms;

import java.io.Serializable;

import javax.jms.Session;

public class JkJmsInteractionSpec implements Serializable
{
   /**
   * True if the session is transacted.
   */
  private boolean transacted;

   /**
   * The acknowledgement mode of the session.
   */
  private int acknowledgeMode = Session.AUTO_ACKNOWLEDGE;

  /**
   * The amount of time to wait for a message.
   * Options are as follows:
   * 0: wait for message forever
   * n: wait <n milliseconds> for a message
   * -1: don't wait. Used for pulling from a Queue
   */
  private int waitInterval;

  /**
   * Holds value of property messageSelector.
   */
  private String messageSelector;

  /**
   * Holds value of property ignoreLocalPublications.
   */
  private boolean ignoreLocalPublications;

  // Getter methods
  public int getAcknowledgeMode() { return acknowledgeMode; }
  public int getWaitInterval() { return waitInterval; }
  public String getMessageSelector() { return messageSelector; }
  public boolean getIgnoreLocalPublications() { return ignoreLocalPublications; }
  public boolean getTranscated() { return transacted; }


  // Setter methods
  public void setNoWait() { waitInterval = -1; }
  public void setWait() { waitInterval = 0; }
  public void setWaitInterval( int newWaitInterval) {waitInterval = newWaitInterval;}
  public void setAcknowledgeMode( int newAcknowledgeMode) {acknowledgeMode = newAcknowledgeMode;}
  public void setAutoAcknowledge() { setAcknowledgeMode( Session.AUTO_ACKNOWLEDGE); }
  public void setClientAcknowledge() { setAcknowledgeMode( Session.CLIENT_ACKNOWLEDGE); }
  public void setDupsOkAcknowledge() { setAcknowledgeMode( Session.DUPS_OK_ACKNOWLEDGE); }
  public void setIgnoreLocalPublications( boolean newIgnoreLocalPublications) { ignoreLocalPublications = newIgnoreLocalPublications; }
  public void setTrancated( boolean isTransacted) { transacted = isTransacted; }
  /**
   * Setter for property messageSelector.
   * @param newMessageSelector New value of property messageSelector.
   */
  public void setMessageSelector(String newMessageSelector) {
      messageSelector = newMessageSelector;
  }


  public String toString() {

    String acknowledgeModeName = null;

    switch( acknowledgeMode) {
        case Session.AUTO_ACKNOWLEDGE:
            acknowledgeModeName = "AUTO_ACKNOWLEDGE";
            break;

        case Session.CLIENT_ACKNOWLEDGE:
            acknowledgeModeName = "CLIENT_ACKNOWLEDGE";
            break;

        case Session.DUPS_OK_ACKNOWLEDGE:
            acknowledgeModeName = "DUPS_OK_ACKNOWLEDGE";
            break;

        default:
            acknowledgeModeName = null;
            break;
    }

    return new StringBuilder()
        .append("---- ")
        .append(getClass().getName())
        .append(" ----")
        .append("\n\ttransacted: ")
        .append(transacted)
        .append("\n\tacknowledgeMode: ")
        .append(acknowledgeModeName)
        .append("\n\twaitInterval: ")
        .append(waitInterval)
        .append("\n\tmessageSelector: ")
        .append(messageSelector)
        .append("\n\tignoreLocalPublications: ")
        .append(ignoreLocalPublications)
        .toString();

  }
}
