package com.talrivex.utility.syslog;

/** Exception for syslog message. This will get thrown if some error
 * occurs sending a syslog message or the Syslog package
 * is used incorrectly.  Only some of the possible errors are checked
 * for.
 *
 */

public class SyslogException extends Exception {


  SyslogException() {
    super();
  }


  SyslogException(String msg) {
    super( msg);
  }
}
