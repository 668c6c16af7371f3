package com.talrivex.utility.syslog;

/** 系统日志客户端
 *
 * This is a class is an example of how to use the Syslog class.
 *
 */
public class SyslogClient {

  /** 默认构造函数
   *
   *
   */
  public SyslogClient() {

  }

  /** Syslog类构造器, 日志工具代码为32
   *
   * @param ident  日志标识
   */
  public SyslogClient(String ident) {
    // If construction fails the error is printed and syslog stays null. Each send then throws a
    // NullPointerException, which sendMessage catches and prints.
    try{
      this.syslog = new Syslog(ident, Syslog.LOG_PERROR);
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  public String getAdditionalInfo() {
    return additionalInfo;
  }

  public int getPort() {
    return port;
  }

  public String getLocalHostIpAddr() {
    return localHostIpAddr;
  }

  public String getProcessName() {
    return processName;
  }

  public String getThreadName() {
    return threadName;
  }

  public String getDestHostIpAddr() {
    return destHostIpAddr;
  }

  public void setSyslogMessage(String syslogMessage) {
    this.syslogMessage = syslogMessage;
  }

  public void setAdditionalInfo(String additionalInfo) {
    this.additionalInfo = additionalInfo;
  }

  public void setPort(int port){
    this.port = port;
  }

  public void setLocalHostIpAddr(String localHostIpAddr) {
    this.localHostIpAddr = localHostIpAddr;
  }

  public void setProcessName(String processName) {
    this.processName = processName;
  }

  public void setThreadName(String threadName) {
    this.threadName = threadName;
  }

  public void setSeverity(int severity) {
    this.severity = severity;
  }

  public int getServerity(){
    return this.severity;
  }

  public void setDestHostIpAddr(String destHostIpAddr) {
    this.destHostIpAddr = destHostIpAddr;
  }

  public String getSyslogMessage(){
    return this.syslogMessage;
  }

  public void sendMessage() {
    String message = syslogMessage;
    if(message.equals("")) {
      message = "/Host=" + localHostIpAddr + "/Process=" + processName;
      if(!threadName.equals("")){
        message = message + "/Thread=" + threadName;
      }
      message = message + ";Information:" + additionalInfo;
    }
    //发送日志
    sendMessage(destHostIpAddr, port, message, severity);
  }

  /** 把字符串message发到目的机器
   * <p>端口 <= 0 时不指定端口
   *
   * @param hostIp  目标机器IP
   * @param port 目标机器端口
   * @param message  送消息
   * @param severity 消息的重要性层次
   */

  public void sendMessage(String hostIp, int port, String message, int severity) {
    try{
      // A port of zero or below calls the overload that takes no port.
      if(port <= 0) {
        // The facility is fixed at 5 in both branches; only the severity varies.
        syslog.syslog
            (
            hostIp, // remote system where syslog is located
            5, // facility
            severity, // severity
            message); // the actual syslog string
      }
      else {
        syslog.syslog
            (
            hostIp, // remote system where syslog is located
            port,
            5, // facility
            severity, // severity
            message); // the actual syslog string
      }
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  private Syslog     syslog = null;
  private String     localHostIpAddr  = "";
  private String     processName      = "";
  private String     threadName       = "";
  private String     additionalInfo = "";
  private String     syslogMessage  = "";
  private String     destHostIpAddr   = "";
  private int        port             = 0;
  /**
   * Used as the severity when setSeverity is never called.
   */
  private int        severity = 2;

}
