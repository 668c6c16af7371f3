/*
 * An AWT applet form that takes a target host, port, message and severity, and sends the message
 * through a SyslogClient when Send is pressed. init lays out the widgets and registers the applet
 * as the button's listener. actionPerformed reads the fields and writes the outcome into the
 * status label.
 */
package com.talrivex.utility.syslog;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Choice;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 发送系统日志的界面
 * <p> Title: SyslogApplet</p>
 * <p> Description: 填写目标机器、端口、消息和重要性层次，按Send发送</p>
 */
public class SyslogApplet extends Applet implements ActionListener {

  /** 重要性层次，下标即syslog的severity */
  static final String[] SEVERITIES = {
      "Emergency", "Alert", "Critical", "Error",
      "Warning", "Notice", "Informational", "Debug"};

  /**
   * The grid fills row by row, so the order of these add calls decides the cells: four label/field
   * rows, then status and Send share the fifth row.
   */
  public void init() {
    setLayout(new GridLayout(5, 2));
    add(new Label("Host:"));
    add(host);
    add(new Label("Port:"));
    add(port);
    add(new Label("Message:"));
    add(message);
    add(new Label("Severity:"));
    // Entries go in array order, so getSelectedIndex() is the syslog severity itself; choosing
    // "Warning" passes 4.
    for(int i = 0; i < SEVERITIES.length; i++) {
      severity.add(SEVERITIES[i]);
    }
    add(severity);
    add(status);
    send.addActionListener(this);
    add(send);
  }

  /** 按Send时把消息发到目标机器
   */
  public void actionPerformed(ActionEvent e) {
    int portNo = 0;
    try {
      // The text is trimmed before parsing. Text such as "51x" ends the handler with "bad port"
      // and nothing is sent.
      portNo = Integer.parseInt(port.getText().trim());
    }
    catch(NumberFormatException nfe) {
      status.setText("bad port");
      return;
    }
    // The host is trimmed but the message goes as typed. The status reads "sent" only once
    // sendMessage returns.
    client.sendMessage(host.getText().trim(), portNo, message.getText(), severity.getSelectedIndex());
    status.setText("sent");
  }

  private SyslogClient client = new SyslogClient("SyslogApplet");
  private TextField    host = new TextField("127.0.0.1");
  /**
   * The port field starts at Syslog.DEFAULT_PORT, 514.
   */
  private TextField    port = new TextField(String.valueOf(Syslog.DEFAULT_PORT));
  private TextField    message = new TextField();
  private Choice       severity = new Choice();
  private Label        status = new Label();
  private Button       send = new Button("Send");
}
