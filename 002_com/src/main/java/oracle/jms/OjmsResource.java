package oracle.jms;

import com.dorbevel.server.ApplicationServer;

import java.io.NotSerializableException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.sql.DataSource;

/**
 * Java Message Service (JMS) resource for the Oracle JMS resource
 * provider.
 */
public final class OjmsResource
  implements Serializable, Referenceable
{
  /**
   * Instances are created by OjmsContext with the name still carrying its type prefix, such as
   * Queues/ORDERS.
   */
  OjmsResource(DataSource dsobj, String url, String user, String pass,
               String base, String name)
  {
    m_dsobj = dsobj;
    m_url = url;
    m_user = user;
    m_pass = pass;
    m_base = base;
    m_name = name;
    // True only when both user and password are set; a user alone does not select the credentialed
    // connection calls below.
    m_do2 = m_user != null && m_pass != null;
  }

  // ------ Naming implementation ------ 

  /**
   * This method attaches a factory to be used to convert this object
   * into real JMS objects.
   */
  public Reference getReference()
  {
    // The reference records this class name and the factory class name, with no factory location,
    // so a JNDI lookup hands the stored object to OjmsContextFactory. The Class is resolved once
    // and kept in the static field.
    return new Reference(getClass().getName(), 
                         ((contextFactoryClass == null)  ? 
                                  (contextFactoryClass = classForName("oracle.jms.OjmsContextFactory")) 
                                  : contextFactoryClass)
                         .getName(), null);
  }

  /**
   * Java serialization calls this after an instance is read, and the deserialized holder is
   * replaced by whatever init() builds.
   */
  private Object readResolve()
    throws ObjectStreamException
  {
    Object ret = null;
    // Need to defeat Java serialization.
    try
    {
      ret = init();
      return ret;
    }
    catch (Exception e)
    {
      // Every failure, including a JMSException, is reported as NotSerializableException, because
      // readResolve may only throw ObjectStreamException.
      throw new NotSerializableException("failed to resolve: " + e);
    }
  }

  Object init()
    throws JMSException
  {
    Object ret = null;
    if (ApplicationServer.DEBUG)
      System.out.println("OjmsResource::init: begin");
    try
    {
      ret = (m_url != null && m_url.startsWith(LDAP_URL_PREFIX)) ?
        initLdap() : initAQ();
    }
    catch (JMSException e)
    {
      if (ApplicationServer.DEBUG)
        System.out.println("OjmsResource::init: jms exc=" + e.getMessage());
      // A JMSException passes through unchanged so its linked exception survives; any other
      // exception is wrapped below with the URL and resource name.
      throw e;
    }
    catch (Exception e)
    {
      if (ApplicationServer.DEBUG)
        System.out.println("OjmsResource::init: exc=" + e.getMessage());
      throw new JMSException
        ("unable to use url=" + m_url + " to resolve resource=" +
         m_name + ", due to: " + e);
    }
    if (ApplicationServer.DEBUG)
      System.out.println("OjmsResource::init: end; ret=" + ((ret == null) ? "null" : "!null"));
    return ret;
  }

  private Object initLdap()
    throws Exception
  {
    Hashtable env = new Hashtable();
    // Simple bind against the configured URL. Principal and credentials are each added only when
    // present.
    env.put(Context.INITIAL_CONTEXT_FACTORY,
            "com.sun.jndi.ldap.LdapCtxFactory");
    env.put(Context.PROVIDER_URL, m_url);
    env.put(Context.SECURITY_AUTHENTICATION, "simple");
    if (m_user != null)
      env.put(Context.SECURITY_PRINCIPAL, m_user);
    if (m_pass != null)
      env.put(Context.SECURITY_CREDENTIALS, m_pass);
    DirContext ctx = null;
    Object ret = null;
    try
    {
      ctx = new InitialDirContext(env);
      // The entry name joins the bare name, the container for its type and the search base. For
      // example, Topics/NEWS with base dc=example gives cn=NEWS,cn=OracleDBQueues,dc=example.
      ret = ctx.lookup("cn=" + getResourceName(m_name) + 
                       toLdap(getResourceType(m_name)) + m_base);
    }
    finally
    {
      // The empty catch also absorbs the NullPointerException raised when InitialDirContext
      // construction failed and ctx is still null, so the original exception is the one that
      // propagates.
      try { ctx.close(); } catch (Exception ee) {};
    }
    return ret;
  }

  /**
   * Returns the matching prefix itself, tested in this fixed order, or null when the name has
   * none.
   */
  private static String getResourceType(String n)
  {
    if (n.startsWith(Q_PREFIX))
      return Q_PREFIX;
    else if (n.startsWith(QCF_PREFIX))
      return QCF_PREFIX;
    else if (n.startsWith(T_PREFIX))
      return T_PREFIX;
    else if (n.startsWith(TCF_PREFIX))
      return TCF_PREFIX;
    return null;
  }

  /**
   * Strips the prefix found in the same order as getResourceType. For example,
   * QueueConnectionFactories/QCF1 gives QCF1.
   */
  private static String getResourceName(String n)
  {
    if (n.startsWith(Q_PREFIX))
      return n.substring(Q_PREFIX.length());
    else if (n.startsWith(QCF_PREFIX))
      return n.substring(QCF_PREFIX.length());
    else if (n.startsWith(T_PREFIX))
      return n.substring(T_PREFIX.length());
    else if (n.startsWith(TCF_PREFIX))
      return n.substring(TCF_PREFIX.length());
    return null;
  }

  /**
   * Queues and topics share one directory container and both factory kinds share the other; any
   * other input gives null.
   */
  private static String toLdap(String n)
  {
    if (n.equals(Q_PREFIX) || n.equals(T_PREFIX))
      return OID_D_CONTAINER;
    else if (n.equals(QCF_PREFIX) || n.equals(TCF_PREFIX))
      return OID_CF_CONTAINER;
    return null;
  }

  private Object initAQ()
    throws Exception
  {
    if (ApplicationServer.DEBUG)
    {
      System.out.println("OjmsResource::initAQ: begin");
      System.out.println("  resource_name = " + m_name);
    }

    String type = getResourceType(m_name);
    String name = getResourceName(m_name);

    // For the factory prefixes the bare name is ignored, because the factory depends only on the
    // DataSource or URL.
    return type.equals(Q_PREFIX) ? initQ(name) :
      (type.equals(QCF_PREFIX) ? initQCF() :
        (type.equals(T_PREFIX) ? initT(name) :
          (type.equals(TCF_PREFIX) ? initTCF() : null)));
  }

  private Object initQ(String name)
    throws Exception
  {
    if (ApplicationServer.DEBUG)
      System.out.println("OjmsResource::initQ: begin; name=" + name);
    Queue q = null;
    QueueConnection qc = null;
    QueueSession qs = null;
    try
    {
      QueueConnectionFactory qcf = (QueueConnectionFactory)initQCF();
      // With a DataSource the connection is created without credentials. Otherwise the stored
      // credentials are used only when both are set.
      if (m_dsobj != null)
        qc = qcf.createQueueConnection();
      else
        qc = m_do2 ? qcf.createQueueConnection
             (m_user, m_pass) :
             qcf.createQueueConnection();
      // A transacted session is opened only to create the Queue handle through the AQjmsSession
      // extension. The handle is all the caller keeps.
      qs = qc.createQueueSession(true, QueueSession.AUTO_ACKNOWLEDGE);
      q = ((AQjmsSession)qs).createQueue(name);
      if (ApplicationServer.DEBUG)
        System.out.println("OjmsResource::initQ: q=" + ((q == null) ? "null" : "!null"));
    }
    catch (Exception exc)
    {
      // Be fault tolerant; get some info as to what happened.
      // But allow the error processing to proceed.  So catch the
      // error and be sure it has enough information to give the
      // user clue as to what happened.
      System.out.println
        ("Error initializing the Oracle JMS Resource provider for Queues: " +
         exc.getMessage());
      if (ApplicationServer.DEBUG)
      {
        System.out.println("OjmsResource::initQ: exc ");
        exc.printStackTrace();
        if (exc instanceof JMSException)
        {
          JMSException jmsexc = (JMSException)exc;
          if (jmsexc.getLinkedException() != null)
            jmsexc.getLinkedException().printStackTrace();
        }
      }
      throw exc;
    }
    finally
    {
      // The session is closed before its connection. Each close has its own try, so a failure or a
      // null left by an earlier step does not skip the other.
      try { qs.close(); } catch (Exception e) {};
      try { qc.close(); } catch (Exception e) {};
    }
    // A failure in any step above is logged and rethrown by the catch block.
    return q;
  }

  private Object initQCF()
    throws Exception
  {
    if (ApplicationServer.DEBUG)
      System.out.println("OjmsResource::initQCF: begin");
    QueueConnectionFactory qcf = null;
    // Without a DataSource the URL is used, with null Properties when both credentials are set and
    // empty Properties otherwise.
    if (m_dsobj != null)
      qcf = AQjmsFactory.getQueueConnectionFactory(m_dsobj);
    else
      qcf = AQjmsFactory.getQueueConnectionFactory
        (m_url, m_do2 ? null : new Properties());
    return qcf;
  }

  private Object initT(String name)
    throws Exception
  {
    if (ApplicationServer.DEBUG)
      System.out.println("OjmsResource::initT: begin; name=" + name);
    Topic t = null;
    TopicConnection tc = null;
    TopicSession ts = null;
    try
    {
      // Uses initTCF, so the connection comes from the same factory that a
      // TopicConnectionFactories/ name would return.
      TopicConnectionFactory tcf = (TopicConnectionFactory)initTCF();
      if (m_dsobj != null)
        tc = tcf.createTopicConnection();
      else
        tc = m_do2 ? tcf.createTopicConnection
             (m_user, m_pass) :
             tcf.createTopicConnection();
      // This follows the same pattern as initQ. Only the Topic is returned, the helper connection
      // and session are closed, and failures are rethrown.
      ts = tc.createTopicSession(true, TopicSession.AUTO_ACKNOWLEDGE);
      t = ((AQjmsSession)ts).createTopic(name);
    }
    catch (Exception exc)
    {
      // Be fault tolerant; get some info as to what happened.
      // But allow the error processing to proceed.  So catch the
      // error and be sure it has enough information to give the
      // user clue as to what happened.
      System.out.println
        ("Error initializing the Oracle JMS Resource provider for Topics: " +
         exc.getMessage());
      if (ApplicationServer.DEBUG)
      {
        System.out.println("OjmsResource::initT: exc ");
        exc.printStackTrace();
        if (exc instanceof JMSException)
        {
          JMSException jmsexc = (JMSException)exc;
          if (jmsexc.getLinkedException() != null)
            jmsexc.getLinkedException().printStackTrace();
        }
      }
      throw exc;
    }
    finally
    {
      try { ts.close(); } catch (Exception e) {};
      try { tc.close(); } catch (Exception e) {};
    }
    return t;
  }

  private Object initTCF()
    throws Exception
  {
    if (ApplicationServer.DEBUG)
      System.out.println("OjmsResource::initTCF: begin");
    TopicConnectionFactory tcf = null;
    // The DataSource-or-URL choice and the Properties rule are the same as in initQCF, applied to
    // topics.
    if (m_dsobj != null)
      tcf = AQjmsFactory.getTopicConnectionFactory(m_dsobj);
    else
      tcf = AQjmsFactory.getTopicConnectionFactory
        (m_url, m_do2 ? null : new Properties());
    return tcf;
  }

  // private vars.
  private DataSource m_dsobj = null;
  private String m_url = null;
  private String m_user = null;
  private String m_pass = null;
  private String m_base = null;
  private String m_name = null;
  private boolean m_do2 = false;

  /**
   * These are public so OjmsContext can filter names with the same prefixes. Each includes the
   * trailing slash, which getResourceName strips along with the prefix.
   */
  public static final String Q_PREFIX = "Queues/";
  public static final String QCF_PREFIX = "QueueConnectionFactories/";
  public static final String T_PREFIX = "Topics/";
  public static final String TCF_PREFIX = "TopicConnectionFactories/";

  public static final String LDAP_URL_PREFIX = "ldap://";
  /**
   * The leading and trailing commas let these sit between cn=<name> and the search base without
   * extra separators.
   */
  private static final String OID_D_CONTAINER = ",cn=OracleDBQueues,";
  private static final String OID_CF_CONTAINER = ",cn=OracleDBConnections,";

  /**
   * Variable for storing a <code>Class</code> instance corresponding with class <code>oracle.jms.OjmsContextFactory</code>. 
   * This field is initialized on the first call to <code>getReference</code> method.
   */
  static Class contextFactoryClass;

  /**
   * Turns a missing class into an unchecked NoClassDefFoundError, so getReference need not declare
   * ClassNotFoundException.
   */
  static Class classForName(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }

}
