/*
 * Blocks threads in waitTillDone until allDone sets the monitor-guarded done flag, which never
 * resets.
 */
package com.talrivex.utility.jms;

public class JkJmsDoneLatch
{
  boolean done = false; // Used to tell waiters when done.

  public void waitTillDone() {
    synchronized (this) {
      while (!done) {
        try {
          wait();
        } catch (InterruptedException ie) {
          // Interruption ends the wait early, before done, with the interrupt flag restored.
          Thread.currentThread().interrupt();
          return;
        }
      }
    }
  }

  public void allDone() {
    synchronized (this) {
      done = true;
      notifyAll();
    }
  }

}
