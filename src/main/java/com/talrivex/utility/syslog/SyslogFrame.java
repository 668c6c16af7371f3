package com.talrivex.utility.syslog;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** 显示Applet的窗口
 * <p> Title: SyslogFrame</p>
 * <p> Description: 在窗口中运行一个Applet，关闭窗口时停止它</p>
 */
public class SyslogFrame extends Frame {

  /**
   * @param title  窗口标题
   * @param applet 要显示的Applet
   * @param x 窗口位置
   * @param y 窗口位置
   * @param width 窗口宽度
   * @param height 窗口高度
   */
  public SyslogFrame(String title, final Applet applet, int x, int y, int width, int height) {
    super(title);
    add(applet, BorderLayout.CENTER);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
        applet.destroy();
        dispose();
      }
    });
    applet.init();
    setBounds(x, y, width, height);
    setVisible(true);
    applet.start();
  }
}
