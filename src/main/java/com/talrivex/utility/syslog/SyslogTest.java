package com.talrivex.utility.syslog;

/** 系统日志类测试类
 * <p> Title: SyslogTest</p>
 * <p> Description: 系统日志测试类</p>
 */

class SyslogTest {

  /**日志测试

   */

  public static void main(String[] argv) {

    // The applet is created first because the frame's constructor takes it.
    SyslogApplet framedApplet = new SyslogApplet();
    new SyslogFrame("Adapter", framedApplet, 20, 20, 375, 175);

  }
}
