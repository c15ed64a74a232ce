/*
 * Holds one network service of the server: an optional id, a protocol, a hostname, a port and a
 * description, as registered by OC4JServer from the process manager's port list. The port and
 * protocol setters log a warning when a value that is already set changes. validate decides
 * whether the entry is complete enough for ready messages, and warns once per object when it is
 * not. Equality and hash code depend on the id alone.
 */
package com.dorbevel.server;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

public class OC4JServiceInfo
{
  public OC4JServiceInfo(String id, String protocol,  int port)
  {
    setId(id);
    setProtocol(protocol);
    setPort(port);
  }

  /**
   * The protocol is set last; port starts at -1 and protocol at null, so neither setter logs a
   * change warning during construction.
   */
  public OC4JServiceInfo(String id, String protocol,
                         String hostname, int port,
                         String description)
  {
    setId(id);
    setHostname(hostname);
    setPort(port);
    setDescription(description);
    setProtocol(protocol);
  }

  public OC4JServiceInfo() {
  }

  /**
   * Requires a hostname, a positive port and a protocol. Services registered without a hostname,
   * such as web sites parsed from -ports, fail until updateService sets one, and the warning is
   * printed only on the first failing call for this object.
   */
  public boolean validate() {
    if( getHostname() == null ||
        getPort() <= 0 ||
        protocol == null
      ) {
      if( sentValidationWarning == false ) {
        System.out.println("WARNING: OC4J will not send ONS ProcReadyPort messages to opmn for service: " + this );
        if( hostname == null )
          System.out.println( id + " hostname was null");
        sentValidationWarning = true;
      }
      return false;
    }
    return true;
  }
  
  public String getId() {
    return id;
  }

  /**
   * Falls back to the protocol when no id was given, as for an entry parsed from "rmi:23791".
   */
  public String getProcReadyId() {
    if( id != null )
      return id;
    else
      return protocol;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getHostname() {
    return hostname;
  }

  public void setHostname(String hostname) {
    this.hostname = hostname;
  }

  public int getPort() {
    return port;
  }

  /**
   * Caches the text form of the port; setPort clears the cache so it is rebuilt from the new
   * value.
   */
  public String getPortStr() {
    if( portStr == null)
      portStr = String.valueOf(port);
    return portStr;
  }
  
  public void setPort(int port) {
    // Only a change away from a positive port is logged, so the first assignment over the initial
    // -1 is silent.
    if( this.port > 0 && this.port != port )
      m_traceLogger.log(Level.WARNING, "Port for service: " + getId() + " is being updated from: " + this.port + " to: " + port);
    this.port = port;
    this.portStr = null;
  }

  /**
   * Falls back to the id, and through getProcReadyId to the protocol.
   */
  public String getProcReadyDescription() {
    if( description != null )
      return description;
    else
      return getProcReadyId();
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getProtocol() {
    return protocol;
  }

  public void setProtocol(String protocol) {
    if( this.protocol != null && !this.protocol.equals(protocol) )
      m_traceLogger.log(Level.WARNING, "Protocol for service: "+ getId() + " is being updated from: " + this.protocol + " to: " + protocol);
    this.protocol = protocol;
  }

  /**
   * Besides exact equality, a query for "ajp13" also matches a service stored as "ajp".
   */
  public boolean isSameProtocol(String protocol) {
    if( protocol.equals( OC4JServiceInfo.AJP13 ) && OC4JServiceInfo.AJP.equals( this.protocol ) ) 
      return true;
    else if( protocol.equals( this.protocol ) )
      return true;

    return false;
  }

  public boolean isWebSiteService() {
    return isWebSiteProtocol(protocol);
  }

  /**
   * The literals are the values of HTTP, HTTPS, AJP and AJPS; a null protocol is not a web site.
   */
  public static boolean isWebSiteProtocol(String protocol) {
    if (protocol != null &&
        ( protocol.equals("http") ||
          protocol.equals("https") ||
          protocol.equals("ajp") ||
          protocol.equals("ajps")
        ))
      return true;
    else
      return false;
  }

  /**
   * Only ids are compared, so two services with null ids are equal whatever their protocol or
   * port; hashCode follows the same rule.
   */
  public boolean equals(Object o) {
    if( o instanceof OC4JServiceInfo ) {
      OC4JServiceInfo si = (OC4JServiceInfo)o;
      if( si.id == null ? id == null : si.id.equals(id) )
        return true;
    }

    return false;
  }

  public int hashCode() {
    return id == null ? 0 : id.hashCode();
  }

  public String toString() {
    StringBuffer bufStr = new StringBuffer();
    bufStr.append("OC4JServiceInfo id: "+ id +
        " protocol: "+ protocol +
        " hostname: "+ hostname +
        " port: "+ port +
        " description: "+description);

    return bufStr.toString();
  }

  protected String id = null;
  protected String hostname = null;
  protected int port = -1;
  protected String portStr = null;
  protected String description = null;
  protected String protocol = null;

  /**
   * Per-object flag that limits the validate warning to a single print.
   */
  private boolean sentValidationWarning = false;

  public static String HTTP = "http";
  public static String HTTPS = "https";
  public static String AJP = "ajp";
  public static String AJP13 = "ajp13";
  public static String AJPS = "ajps";
  public static String RMI = "rmi";
  public static String RMIS = "rmis";
  public static String JMS = "jms";
  
  /**
   * The logger is the one keyed by OC4JServer, not by this class.
   */
  private static Logger m_traceLogger = TraceLogger.getLogger(OC4JServiceInfo.oc4jServerClass == null ? (OC4JServiceInfo.oc4jServerClass = classForName("com.dorbevel.server.OC4JServer")) : OC4JServiceInfo.oc4jServerClass);
  static Class oc4jServerClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
    	throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
    }
  }
}
