/*
 * Provides static helpers that each log one fixed JMS server message id at a fixed level through
 * the inherited log method, passing the caller's values as an Object array of message parameters.
 * The warning and info helpers only log. The throwing helpers also pass a cause and an exception
 * class, then cast what log returns to that class and throw it. Each exception class is looked up
 * by name once through classForName and cached in a static field for later calls.
 */
package com.dorbevel.server.jms;

import java.io.IOException;
import java.util.logging.Level;

import javax.jms.Destination;
import javax.jms.Message;
import javax.management.ObjectName;

public class JMSServerMessages extends JMSMessages {

  public static void warningInstanceNotFound(ObjectName objName)
  {
    log(Level.WARNING, 
      "J2EE JMS-03180", 
      new Object[] {objName});
  }
  /**
   * Cached InstantiationException class; it stays null until the first call to
   * severeServerInstantiation or severeSetConfig loads it and stores it here through the inline
   * assignment.
   */
  static Class instantiationExceptionClass;
  public static void severeServerInstantiation(Object appServer, Throwable e)
    throws InstantiationException
  {
      // The value log returns for this class is cast to InstantiationException and thrown, so this
      // method never completes normally.
      throw (InstantiationException) 
      log(Level.SEVERE, 
        "J2EE JMS-02517", 
        new Object[] {appServer}, e, 
        instantiationExceptionClass == null? instantiationExceptionClass = classForName("java.lang.InstantiationException") : instantiationExceptionClass);
  }
  public static void severeConfigUpdate(oracle.j2ee.jms.oc4j.v1.JMSServerConfig cfg, Throwable e)
  {
      log(Level.SEVERE, 
        "J2EE JMS-02518", 
        new Object[] {cfg}, e);
  }
  /**
   * Logs the same message id as severeConfigUpdate but, like severeServerInstantiation, throws
   * instead of returning.
   */
  public static void severeSetConfig(oracle.j2ee.jms.oc4j.v1.JMSServerConfig cfg, Throwable e)
    throws InstantiationException
  {
      throw (InstantiationException) 
      log(Level.SEVERE, 
        "J2EE JMS-02518", 
        new Object[] {cfg}, e, 
        instantiationExceptionClass == null? instantiationExceptionClass = classForName("java.lang.InstantiationException") : instantiationExceptionClass);
  }
  public static void severeStoreConfig(oracle.j2ee.jms.oc4j.v1.JMSServerConfig cfg, Throwable e)
  {
      log(Level.SEVERE, 
        "J2EE JMS-02519", 
        new Object[] {cfg}, e);
  }
  /**
   * Cached IOException class, loaded on the first severeLockPersistenceFile call.
   */
  static Class ioExceptionClass;
  public static void severeLockPersistenceFile(ServerFile file, Throwable e)
    throws IOException
  {
      // Follows the same pattern as the InstantiationException helpers, but uses the IOException
      // class, so a lock failure reaches the caller as the IOException it declares.
      throw (IOException) 
      log(Level.SEVERE, 
        "J2EE JMS-03011", 
        new Object[] {file}, e, 
        ioExceptionClass == null ? ioExceptionClass = classForName("java.io.IOException") : ioExceptionClass);
  }
  
  public static void warningPersistenceDisabled(JMSServer server, int flag)
  {
    log(Level.WARNING, 
      "J2EE JMS-02508", 
      new Object[] {server, new Integer(flag)});
  }
  public static void warningPersistenceFileRemoval(JMSServer server, String path, String fileName)
  {
    log(Level.WARNING, 
      "J2EE JMS-02516", 
      new Object[] {server, path, fileName});
  }
  
  
  public static void warningInvalidConsumer(ServerDestination dest, 
    String consumerID, Message msg)
  {
    log(Level.WARNING, 
      "J2EE JMS-03101", 
      new Object[] {dest, consumerID, dest.getFile(), msg});
  }
  public static void warningInvalidObjid(ServerFile file, Integer objid)
  {
    log(Level.WARNING, 
      "J2EE JMS-03000", 
      new Object[] {file, objid});
  }
  public static void warningInvalidPageSize(ServerFile file, int actualPageSize, int pageSize)
  {
    log(Level.WARNING, 
      "J2EE JMS-03006", 
      new Object[] {file, new Integer(actualPageSize), new Integer(pageSize)});
  }
  public static void warningInvalidObjSize(ServerFile file, int objSize, int page)
  {
    log(Level.WARNING, 
      "J2EE JMS-03007", 
      new Object[] {file, new Integer(objSize), new Integer(page)});
  }
  public static void warningInvalidMagic(ServerFile file, String magic, int page)
  {
    log(Level.WARNING, 
      "J2EE JMS-03008", 
      new Object[] {file, magic, new Integer(page)});
  }
  public static void warningRecoverError(ServerFile file, int page, Throwable e)
  {
    log(Level.WARNING, 
      "J2EE JMS-03009", 
      new Object[] {file, new Integer(page)}, e);
  }

  public static void infoServerNotListening(JMSServer server)
  {
    log(Level.INFO, 
      "J2EE JMS-02521", 
      new Object[] {server});
  }
  public static void infoRecoveringLocalTxns(JMSServer server, Destination destination)
  {
    log(Level.INFO, 
      "J2EE JMS-02522", 
      new Object[] {server, destination});
  }
  public static void infoRecoveringTxns(JMSServer server, int commit, int rollback, int prepared)
  {
    log(Level.INFO, 
      "J2EE JMS-02523", 
      new Object[] {server, new Integer(commit), new Integer(rollback), new Integer(prepared)});
  }
  /**
   * Loads an exception class by name and turns a ClassNotFoundException into an unchecked
   * NoClassDefFoundError with the original as its cause, so callers need no checked handling.
   */
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException cnfe) {
      throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(cnfe);
    }
  }
}
