package com.talrivex.utility.log;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * <p> Title: 操作日志记录器工程</p>
 * <p> Description: 用实例化记录器，并实例化log4j参数 </p>
 */
@Deprecated
public class LoggerFactory {

  // The default XML log4j configuration filename is <TT>conf/log.xml</TT>.
  // However, the value can be overriden by setting the system property
  // <I>inms.log4j.cfgFile</I>, e.g.
  // <DL>
  //  <DT><I>-Dinms.log4j.cfgFile=conf/log.xml</I></DT>
  // </DL>
  // The system property <I>inms.log4j.cfgFile</I> can be set in the system starting
  // script.
  private static  final String     DEFAULT_LOG4J_CONFIG_FILE = "conf/log.xml";

  // the configuration files already watched, each by one watchdog thread
  private static  final java.util.Set<String> watchedFiles = new java.util.HashSet<String>();

  public LoggerFactory() {
    super();
  }

  /**
   * This method is used to get a <TT>org.apache.log4j.Logger</TT>
   * class instance with the specified name.
   * <P>
   * The implementation of this method instantiates a <TT>Logger</TT>
   * instance, conigures the log4j system with the settings found in the
   * XML configuration file <I>conf/log.xml</I> (or the file named by the
   * system property <I>inms.log4j.cfgFile</I>).
   *
   * @param name The <TT>name</TT> of the logger. It should be a class name.
   *             If the supplied name is not defined yet, a new logger
   *             instance is created by log4j.
   * @return A <TT>Logger</TT> instance from the log4j library.
   */
  public synchronized static Logger getLogger( String name) {
    // A null name is rejected here, before log4j is touched.
    if( null == name)
      throw new IllegalArgumentException( "name of the logger must be provided!");

    Logger   logger = Logger.getLogger( name);

    // The property is read on every call, so changing it while running makes the next call
    // configure and watch a second file.
    String xmlConfiguration = System.getProperty( "inms.log4j.cfgFile", DEFAULT_LOG4J_CONFIG_FILE);
    // add() is false for a path already seen, so each file gets one watchdog. Paths are compared
    // as written, so "conf/log.xml" and "./conf/log.xml" count as two.
    if( watchedFiles.add( xmlConfiguration))
      DOMConfigurator.configureAndWatch
	( 
	  xmlConfiguration // the configuration file name
	);
    // Applied on every call, so this logger's events reach only its own appenders, never those of
    // its parents or the root.
    logger.setAdditivity( false);	/* we want to print only in the logger's own appenders */

    return logger;
  }

  /**
   * <p>方法: </p>获得日志记录器工厂对象
   * <p>参数: </p>包(类)名称
   * <p>参数: </p>log4j 的xml配置文件名
   * @return <p>返回值: </p>记录器对象
   */
  public synchronized static Logger getLogger( String className, String fileName) {
	  // Both arguments are required; a null fileName gets the same message.
	  if(null == className || null == fileName) {
		  throw new IllegalArgumentException( "name of the logger must be provided!");
	  }
      Logger   logger = Logger.getLogger( className);		        

      // Shares watchedFiles with the one-argument form, so a file already watched through either
      // method is not configured again.
      if( watchedFiles.add( fileName))
        DOMConfigurator.configureAndWatch
	  ( 
		fileName // the configuration file name
	  );
      logger.setAdditivity( false);	/* we want to print only in the logger's own appenders */

      return logger;

  }

}
