package com.talrivex.utility.syslog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** 系统日志发送类
 *
 * Sends each message as one UDP datagram in the BSD syslog form
 * <code>&lt;PRI&gt;ident: message</code>, PRI being facility * 8 + severity.
 *
 */
public class Syslog {

  /** 默认的syslog端口 */
  public static final int DEFAULT_PORT = 514;

  /** openlog 标志：同时写到标准错误输出 */
  public static final int LOG_PERROR = 32;

  /**
   * @param ident  日志标识
   * @param flags  标志，LOG_PERROR 时同时写到标准错误输出
   */
  public Syslog(String ident, int flags) {
    this.ident = ident;
    this.flags = flags;
  }

  /** 把消息发到目的机器的默认端口514
   *
   * @param hostname 目标机器
   * @param fac 日志工具代码
   * @param pri 消息的重要性层次
   * @param msg 消息
   * @throws SyslogException 发送失败时
   */
  public void syslog(String hostname, int fac, int pri, String msg)
      throws SyslogException {
    syslog(hostname, DEFAULT_PORT, fac, pri, msg);
  }

  /** 把消息发到目的机器的指定端口
   *
   * @param hostname 目标机器
   * @param port 目标端口
   * @param fac 日志工具代码
   * @param pri 消息的重要性层次
   * @param msg 消息
   * @throws SyslogException 发送失败时
   */
  public void syslog(String hostname, int port, int fac, int pri, String msg)
      throws SyslogException {
    String line = "<" + ((fac << 3) | pri) + ">" + ident + ": " + msg;
    if((flags & LOG_PERROR) != 0) {
      System.err.println(line);
    }
    byte[] data = line.getBytes(StandardCharsets.UTF_8);
    try(DatagramSocket socket = new DatagramSocket()) {
      InetAddress address = InetAddress.getByName(hostname);
      socket.send(new DatagramPacket(data, data.length, address, port));
    }
    catch(IOException e) {
      throw new SyslogException("error sending syslog message to " + hostname + ":" + port + ": " + e);
    }
  }

  private String ident;
  private int    flags;
}
