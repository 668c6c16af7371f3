/*
 * Wraps one log4j logger, obtained from LoggerFactory by name, behind info, debug, warn, error and
 * fatal methods, each with or without a throwable. Every method is synchronized on the instance,
 * fetches the logger on first use if the constructor left it null, and then forwards the call. Any
 * exception is printed to standard error instead of reaching the caller.
 */
package com.talrivex.utility.log;

import org.apache.log4j.Logger;

/**
 * <p> Title: LoggerWriter</p>
 * <p> Description: 操作日志记录</p>
 */
@Deprecated
public class LoggerWriter{

  public LoggerWriter() {

  }

  /**
   * A null loggerName makes LoggerFactory throw IllegalArgumentException, which is printed here;
   * logger then stays null, so every later call retries and fails the same way.
   */
  public LoggerWriter(String loggerName) {
    try{
      this.loggerName = loggerName;
      this.logger =  LoggerFactory.getLogger(loggerName);
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  public synchronized void info(Object message){
    try{
      // The factory starts a watchdog only for a configuration file name it has not seen before,
      // so repeating this lookup does not start another one.
      if(logger == null){
        logger =  LoggerFactory.getLogger(loggerName);
      }

      logger.info(message);
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  public synchronized void info(Object message,Throwable t){
    try{
      if(logger == null){
        logger =  LoggerFactory.getLogger(loggerName);
      }
      logger.info(message,t);
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }



  public synchronized void debug(Object message){
    try{
      if(logger == null){
        logger =  LoggerFactory.getLogger(loggerName);
      }
      logger.debug(message);
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  public synchronized void debug(Object message,Throwable t){
    try{
      if(logger == null){
        logger =  LoggerFactory.getLogger(loggerName);
      }
      logger.debug(message,t);
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }



  public synchronized void error(Object message){
    try{
      if(logger == null){
        logger =  LoggerFactory.getLogger(loggerName);
      }
      logger.error(message);
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  public synchronized void error(Object message,Throwable t){
    try{
      if(logger == null){
        logger =  LoggerFactory.getLogger(loggerName);
      }
      logger.error(message,t);
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  public synchronized void fatal(Object message){
    try{
      if(logger == null){
        logger =  LoggerFactory.getLogger(loggerName);
      }
      logger.fatal(message);
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }


  public synchronized void warn(Object message, Throwable t) {
	try {
      if(logger == null){
          logger =  LoggerFactory.getLogger(loggerName);
      }
      logger.warn(message,t);
	}
	catch(Exception e){
        e.printStackTrace();
	}
  }

  public synchronized void warn(Object message) {
	try {
      if(logger == null){
          logger =  LoggerFactory.getLogger(loggerName);
      }
      logger.warn(message);
	}
	catch(Exception e){
        e.printStackTrace();
	}
  }

  public synchronized void fatal(Object message,Throwable t){
    try{
      if(logger == null){
        logger = LoggerFactory.getLogger(loggerName);
      }
      logger.fatal(message,t);
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Stays null until a factory call succeeds; it is read and set only under the instance lock.
   */
  private Logger logger = null;

  /**
   * The no-argument constructor leaves this empty, so the lazy lookup then asks the factory for a
   * logger named by the empty string.
   */
  private String loggerName = "";
}
