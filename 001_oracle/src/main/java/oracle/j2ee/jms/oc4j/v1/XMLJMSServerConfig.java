package oracle.j2ee.jms.oc4j.v1;

import com.dorbevel.security.UserManager;
import com.dorbevel.server.XMLApplicationServerConfig;
import com.dorbevel.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;

/**
 *  The jms.xml configuration of the JMS server selected by useNewJMSServer.
 *  The file is read by the jms-server parser of com.dorbevel.server.jms; this
 *  object hands its settings to oracle.j2ee.jms.oc4j.v1.JMSServer.
 */
public class
XMLJMSServerConfig
implements JMSServerConfig {
  /**
   *  System property that selects this JMS server.
   */
  public static final String USE_NEW_JMS_SERVER = "oc4j.jms.useNewJMSServer";

  /**
   *  Is the JMS server of this package used instead of com.dorbevel.server.jms.JMSServer?
   */
  public static boolean
  useNewJMSServer() {
    return Boolean.getBoolean(USE_NEW_JMS_SERVER);
  }

  /**
   *  Ctor.
   */
  public
  XMLJMSServerConfig(XMLApplicationServerConfig asc) {
    m_config = new com.dorbevel.server.jms.XMLJMSServerConfig(asc);
  }

  /**
   *  Parse jms.xml.
   *  @exception IOException if an I/O error occurs.
   *  @exception InstantiationException if a config error occurs.
   */
  public synchronized void
  init(URL url)
  throws InstantiationException, IOException {
    m_config.init(url);
  }

  /**
   *  The parsed configuration.
   */
  public com.dorbevel.server.jms.JMSServerConfig
  getJMSServerConfig() {
    return m_config;
  }

  /**
   *  The host name of the server, or null for all local addresses.
   */
  public String
  getHost() {
    InetAddress addr = m_config.getAddress();
    return (addr == null) ? null : addr.getHostName();
  }

  public String
  toString() {
    return "v1.XMLJMSServerConfig["+m_config+"]";
  }

  public void
  validate()
  throws InstantiationException {
    m_config.validate();
  }

  public boolean
  isDirty() {
    return m_config.isDirty();
  }

  public void
  sync()
  throws IOException, InstantiationException {
    m_config.sync();
  }

  public boolean
  isDevelopment() {
    return m_config.isDevelopment();
  }

  public InetAddress
  getAddress() {
    return m_config.getAddress();
  }

  public int
  getPort() {
    return m_config.getPort();
  }

  public void
  setPort(int port) {
    m_config.setPort(port);
  }

  public Logger
  getLogger() {
    return m_config.getLogger();
  }

  public String
  getName() {
    return m_config.getName();
  }

  public List
  getLogPaths() {
    return m_config.getLogPaths();
  }

  public List
  getLogMails() {
    return m_config.getLogMails();
  }

  public void
  setLogPaths(List logPaths) {
    m_config.setLogPaths(logPaths);
  }

  public void
  setLogMails(List logMails) {
    m_config.setLogMails(logMails);
  }

  public UserManager
  getUserManager() {
    return m_config.getUserManager();
  }

  public UserManager
  getSensitiveManager() {
    return m_config.getSensitiveManager();
  }

  public String
  getServerSocketFactory() {
    return m_config.getServerSocketFactory();
  }

  public boolean
  isUpdated() {
    return m_config.isUpdated();
  }

  public void
  store()
  throws IOException {
    m_config.store();
  }

  private final com.dorbevel.server.jms.XMLJMSServerConfig m_config;
}
