package oracle.j2ee.resourceprovider.ojms;

import com.dorbevel.server.ApplicationServer;

import java.io.NotSerializableException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.XAConnectionFactory;
import javax.jms.XAQueueConnectionFactory;
import javax.jms.XATopicConnectionFactory;
import javax.naming.Context;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.sql.DataSource;
import javax.sql.XADataSource;

import oracle.jms.AQjmsFactory;
import oracle.jms.AQjmsSession;

public final class OjmsResource implements Serializable, Referenceable {

  private final DataSource m_dsobj;
  private final XADataSource m_xadsobj;
  private final String m_url, m_user, m_pass, m_base, m_name;
  
  /**
   * True only when both user and password are non-null. It selects the credentialed connection
   * calls and makes getProperties return a non-null Properties.
   */
  private boolean m_do2 = false;

  /**
   * The leading segment of m_name chooses the resource kind, and the text after it is the
   * resource's own name. For example, "TopicConnectionFactories/tcf1" is a topic connection
   * factory named "tcf1".
   */
  public static final String Q_PREFIX                   = "Queues/";
  public static final String T_PREFIX                   = "Topics/";
  public static final String CF_PREFIX                  = "ConnectionFactories/";
  public static final String XACF_PREFIX                = "XAConnectionFactories/";
  public static final String QCF_PREFIX                 = "QueueConnectionFactories/";
  public static final String XAQCF_PREFIX               = "XAQueueConnectionFactories/";
  public static final String TCF_PREFIX                 = "TopicConnectionFactories/";
  public static final String XATCF_PREFIX               = "XATopicConnectionFactories/";
  public static final String LDAP_URL_PREFIX            = "ldap://";

  /**
   * Relative name fragments placed between "cn=<name>" and m_base in LDAP lookups. The destination
   * container is used for queues and topics, and the connection container for every factory kind.
   */
  private static final String OID_D_CONTAINER           = ",cn=OracleDBQueues,";
  private static final String OID_CF_CONTAINER          = ",cn=OracleDBConnections,";

  /**
   * Caches the context factory class for getReference so that Class.forName runs only while the
   * field is still null.
   */
  static Class contextFactoryClass;

  OjmsResource(DataSource dsobj, XADataSource xadsobj, String url, String user, String pass, String base, String name) {
    m_dsobj = dsobj;
    m_xadsobj = xadsobj;
    m_url = url;
    m_user = user;
    m_pass = pass;
    m_base = base;
    m_name = name;
    // Credentials count only as a pair: a user with no password leaves m_do2 false, so connections
    // are then opened without either.
    m_do2 = m_user != null && m_pass != null;
   }

  public Reference getReference() {
    // The Reference names this class and the cached context factory class, with no factory
    // location and no address entries.
    return new Reference(getClass().getName(),
                         ((contextFactoryClass == null)
                         ? (contextFactoryClass = classForName("oracle.j2ee.resourceprovider.ojms.OjmsContextFactory"))
                         : contextFactoryClass)
                           .getName(), null);
  }

  /**
   * Serialization hook that substitutes the object built by init for this instance. Any failure,
   * including a JMSException, surfaces to the reader as a NotSerializableException carrying the
   * cause's text.
   */
  private Object readResolve() throws ObjectStreamException {

    Object ret = null;

    try {
      ret = init();
    } catch(Exception e) {
      throw new NotSerializableException("failed to resolve: " + e);
    }

    return ret;
    
  }

  Object init() throws JMSException {

    Object ret = null;

    if (ApplicationServer.DEBUG) 
      System.out.println("OjmsResource::init: begin");

    try {
    
      ret = m_url != null && m_url.startsWith(LDAP_URL_PREFIX) ? initLdap() : initAQ();
  
    } catch(JMSException e) {
      if (ApplicationServer.DEBUG) 
        System.out.println("OjmsResource::init: jms exc=" + e.getMessage());
      // JMSExceptions pass through unchanged. Every other exception is wrapped in a new
      // JMSException that names the URL and resource, but not the credentials.
      throw e;
    } catch(Exception e) {
      if (ApplicationServer.DEBUG) 
        System.out.println("OjmsResource::init: exc=" + e.getMessage());
      throw new JMSException("unable to use url=" + m_url + " to resolve resource=" + m_name + ", due to: " + e);
    }

    if (ApplicationServer.DEBUG) 
      System.out.println("OjmsResource::init: end; ret=" + (ret == null ? "null" : "!null"));

    return ret;
  }

  private Object initLdap() throws Exception {

    Hashtable env = new Hashtable();

    env.put(Context.INITIAL_CONTEXT_FACTORY,
            "com.sun.jndi.ldap.LdapCtxFactory");
    env.put(Context.PROVIDER_URL, m_url);
    // Simple authentication sends the principal and credentials as given, and each is added only
    // when non-null.
    env.put(Context.SECURITY_AUTHENTICATION, "simple");
    if(m_user != null)
      env.put(Context.SECURITY_PRINCIPAL, m_user);
    if(m_pass != null)
      env.put(Context.SECURITY_CREDENTIALS, m_pass);

    DirContext ctx = null;
    Object ret = null;

    try {
        ctx = new InitialDirContext(env);
        // Builds the entry name from the parsed resource name, the container and the base. For
        // example, "Queues/orders" gives "cn=orders,cn=OracleDBQueues," followed by m_base, so
        // m_base must be the rest of the DN with no leading comma.
        ret = ctx.lookup("cn=" + getResourceName(m_name) +
              toLdap(getResourceType(m_name)) +
              m_base);
    } finally {
        // Closes the context even if the lookup throws. If the InitialDirContext constructor
        // itself failed, ctx is null and the resulting exception is swallowed here.
        try { ctx.close(); } catch(Exception ee) { }
    }

    return ret;
  }

  private static String getResourceType(String n) {
    // Returns the matched prefix constant itself, so callers can compare it with equals and use
    // its length. No prefix here begins another, so the order of the tests does not change the
    // result.
    if(n.startsWith(Q_PREFIX))
      return Q_PREFIX;
    else if(n.startsWith(CF_PREFIX))
      return CF_PREFIX;
    else if(n.startsWith(XACF_PREFIX))
      return XACF_PREFIX;
    else if(n.startsWith(QCF_PREFIX))
      return QCF_PREFIX;
    else if(n.startsWith(XAQCF_PREFIX))
      return XAQCF_PREFIX;
    else if(n.startsWith(T_PREFIX))
      return T_PREFIX;
    else if(n.startsWith(TCF_PREFIX))
      return TCF_PREFIX;
    else if(n.startsWith(XATCF_PREFIX))
      return XATCF_PREFIX;
    else
      return null;
  }

  /**
   * The name after the resource's type prefix, for destinations and connection factories alike;
   * null when no prefix matches.
   */
  private static String getResourceName(String n) {
    if(n.startsWith(Q_PREFIX))
      return n.substring(Q_PREFIX.length());
    else if(n.startsWith(T_PREFIX))
      return n.substring(T_PREFIX.length());
    else if(getResourceType(n) != null)
      return n.substring(getResourceType(n).length());
    else
      return null;
  }

  private static String toLdap(String n) {
    // n must be non-null. A name without a known prefix makes getResourceType return null, so this
    // throws NullPointerException, and init reports that as a JMSException.
    if(n.equals(Q_PREFIX) || n.equals(T_PREFIX))
      return OID_D_CONTAINER;
    else if(n.equals(QCF_PREFIX) || n.equals(TCF_PREFIX) ||
            n.equals(CF_PREFIX) || n.equals(XACF_PREFIX) ||
            n.equals(XAQCF_PREFIX) || n.equals(XATCF_PREFIX))
      return OID_CF_CONTAINER;
    else
      return null;
  }

  private Object initAQ() throws Exception {

   
    if (ApplicationServer.DEBUG) { 
      System.out.println("OjmsResource::initAQ: begin");
      System.out.println("  resource_name = " + m_name);
    }

    // The same precondition applies here: with no known prefix, type is null and the equals call
    // below throws NullPointerException.
    String type = getResourceType(m_name);
    String name = getResourceName(m_name);
    
    if(type.equals(Q_PREFIX)) { 
      // Only the queue and topic branches use the parsed name. The factory branches build a
      // factory from the connection settings alone, whatever text follows their prefix.
      return initQ(name);
    } else if(type.equals(T_PREFIX)) { 
      return initT(name);
    } else if(type.equals(CF_PREFIX)) { 
      return initCF();
    } else if(type.equals(QCF_PREFIX)) { 
      return initQCF();    
    } else if(type.equals(TCF_PREFIX)) { 
      return initTCF();
    } else if(type.equals(XACF_PREFIX)) {
        return initXACF();
    } else if(type.equals(XAQCF_PREFIX)) {
      return initXAQCF();
    } else if(type.equals(XATCF_PREFIX)) {
      return initXATCF();
    } else {
      return null;
    }
    
  }

  /**
   * Errors are printed and then rethrown. The session exists only so
   * AQjmsSession can build the Queue, which is returned after the session and connection are
   * closed.
   */
  private Object initQ(String name) throws Exception {
    
    if (ApplicationServer.DEBUG) 
      System.out.println("OjmsResource::initQ: begin; name=" + name);

    Queue q = null;
    QueueConnection qc = null;
    QueueSession qs = null;

    try {
    
      QueueConnectionFactory qcf = (QueueConnectionFactory)(initQCF());
      
      // With a DataSource present, the connection is always opened without explicit credentials.
      // Otherwise the user and password are passed only when both are set.
      if(m_dsobj != null)
        qc = qcf.createQueueConnection();
      else
        qc = m_do2 ? qcf.createQueueConnection(m_user, m_pass) :
                     qcf.createQueueConnection();
      // A transacted session. The cast below assumes the factory from AQjmsFactory hands out
      // AQjmsSession instances, since createQueue is called on that type.
      qs = qc.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);    
      q = ((AQjmsSession)qs).createQueue(name);

      if (ApplicationServer.DEBUG) 
        System.out.println("OjmsResource::initQ: q=" + (q == null ? "null" : "!null"));
       
    } catch (Exception exc) {
      
      
      System.out.println( "Error initializing the Oracle JMS Resource provider for Queues: "
                          + exc.getMessage());

      if (ApplicationServer.DEBUG) {
        System.out.println( "OjmsResource::initQ: exc ");
        exc.printStackTrace();
        if (exc instanceof JMSException) {
          JMSException jmsexc = (JMSException)exc;
          if (jmsexc.getLinkedException() != null) {
            jmsexc.getLinkedException().printStackTrace();
          }
        }
      }
      throw exc;
    } finally {
      // The session is closed before its connection. If either was never created, the
      // NullPointerException from the null reference is ignored.
      try { qs.close(); } catch(Exception e) { }
      try { qc.close(); } catch(Exception e) { }
    }

    return q;

  }

  private Object initCF() throws Exception {
    
    if (ApplicationServer.DEBUG) 
      System.out.println("OjmsResource::initCF: begin");  

    ConnectionFactory cf = null;
    
    // A DataSource takes precedence over the URL. On the URL path, getProperties may return null
    // when no credential pair is set.
    if(m_dsobj != null)
      cf = AQjmsFactory.getConnectionFactory(m_dsobj);
    else
      cf = AQjmsFactory.getConnectionFactory(m_url, getProperties());

    return cf;

  }

  private Object initQCF() throws Exception {

    if (ApplicationServer.DEBUG) 
      System.out.println("OjmsResource::initQCF: begin");

    QueueConnectionFactory qcf = null;

    if(m_dsobj != null)
      qcf = AQjmsFactory.getQueueConnectionFactory(m_dsobj);
    else
      qcf = AQjmsFactory.getQueueConnectionFactory(m_url, getProperties());

    return qcf;
  }

  private Object initXACF() throws Exception {
    
    if (ApplicationServer.DEBUG) 
      System.out.println("OjmsResource::initXACF: begin");  

    XAConnectionFactory xacf = null;
    
    // XA factories consult only the XADataSource and never m_dsobj. With neither an XADataSource
    // nor a URL, this prints a message and returns null, and init then returns null as well.
    if(m_xadsobj != null)
      xacf = AQjmsFactory.getXAConnectionFactory(m_xadsobj);
    else
        if (m_url != null)
          xacf = AQjmsFactory.getXAConnectionFactory(m_url, getProperties());
        else {
          System.out.println("Error initializing the Oracle JMS Resource provider"
                             + " for " + XACF_PREFIX + ":"
                             + " Need XADataSource or URL to initialize " +
                             XACF_PREFIX);

        }

    return xacf;

  }


  private Object initXAQCF() throws Exception {
    
    if (ApplicationServer.DEBUG) 
      System.out.println("OjmsResource::initXAQCF: begin");  

    XAQueueConnectionFactory xaqcf = null;
    
    if(m_xadsobj != null)
      xaqcf = AQjmsFactory.getXAQueueConnectionFactory(m_xadsobj);
    else
        if (m_url != null)
          xaqcf = AQjmsFactory.getXAQueueConnectionFactory(m_url, getProperties());
        else {
          System.out.println("Error initializing the Oracle JMS Resource provider"
                             + " for " + XAQCF_PREFIX + ":"
                             + " Need XADataSource or URL to initialize " +
                             XAQCF_PREFIX);

        }

    return xaqcf;

  }




  private Object initT(String name) throws Exception {
    
    if (ApplicationServer.DEBUG) 
      System.out.println("OjmsResource::initT: begin; name=" + name);

    Topic t = null;
    TopicConnection tc = null;
    TopicSession ts = null;

    try {
    
      TopicConnectionFactory tcf = (TopicConnectionFactory)(initTCF());
      
      // Mirrors initQ: the credentialed call is used only when there is no DataSource and both
      // user and password are set.
      if(m_dsobj != null)
        tc = tcf.createTopicConnection();
      else
        tc = m_do2 ? tcf.createTopicConnection(m_user, m_pass) :
                     tcf.createTopicConnection();
      ts = tc.createTopicSession(true, Session.AUTO_ACKNOWLEDGE);    
      t = ((AQjmsSession)ts).createTopic(name);
      
    } catch (Exception exc) {
      
      
      System.out.println( "Error initializing the Oracle JMS Resource provider for Topics: "
                          + exc.getMessage());

      if (ApplicationServer.DEBUG) {
        System.out.println( "OjmsResource::initT: exc ");
        exc.printStackTrace();
        if (exc instanceof JMSException) {
          JMSException jmsexc = (JMSException)exc;
          if (jmsexc.getLinkedException() != null) {
            jmsexc.getLinkedException().printStackTrace();
          }
        }
      }
      throw exc;
    } finally {
      // Session before connection, with a failed or never-made close ignored, as in initQ.
      try { ts.close(); } catch(Exception e) { }
      try { tc.close(); } catch(Exception e) { }
    }

    return t;
    
  }

  private Object initTCF() throws Exception {
    if (ApplicationServer.DEBUG) 
      System.out.println("OjmsResource::initTCF: begin");

    TopicConnectionFactory tcf = null;
    
    if(m_dsobj != null)
      tcf = AQjmsFactory.getTopicConnectionFactory(m_dsobj);
    else
      tcf = AQjmsFactory.getTopicConnectionFactory(m_url, getProperties());

    return tcf;
    
  }

  private Object initXATCF() throws Exception {
    if (ApplicationServer.DEBUG) 
      System.out.println("OjmsResource::initXATCF: begin");

    XATopicConnectionFactory xatcf = null;
    
    if(m_xadsobj != null)
      xatcf = AQjmsFactory.getXATopicConnectionFactory(m_xadsobj);
    else
      if (m_url != null)
        xatcf = AQjmsFactory.getXATopicConnectionFactory(m_url, getProperties());
      else {
        System.out.println("Error initializing the Oracle JMS Resource provider"
                           + " for " + XATCF_PREFIX + ":"
                           + " Need XADataSource or URL to initialize " +
                           XATCF_PREFIX);

      }

    return xatcf;
    
  }


  private Properties getProperties() {

    Properties prop = null;

    // Supplies credentials under the keys "user" and "password" only as a pair. Otherwise the null
    // result is passed straight to AQjmsFactory.
    if (m_do2) {
      prop = new Properties();
      prop.put("user", m_user);
      prop.put("password", m_pass);
    }

    return prop;
  }


  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so getReference can call
   * it without declaring an exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
