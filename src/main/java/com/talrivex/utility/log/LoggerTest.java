/*
 * Logs an info message every two seconds, forever, through a logger named "test".
 */
package com.talrivex.utility.log;

import org.apache.log4j.Logger;

/**
 * <p> Title: LoggerTest</p>
 * <p> Description: </p>
 */
@Deprecated
public class LoggerTest {

  /**
   * Loading the class configures log4j.
   */
  public static Logger logger = LoggerFactory.getLogger( "test");

  public LoggerTest() {
  }

  public static void main(String[] args) {
    new LoggerTest();
    while(true){
      logger.info("...");
      try{
	Thread.sleep(2000);
      }
      catch(InterruptedException e){

      }
    }

  }
}
