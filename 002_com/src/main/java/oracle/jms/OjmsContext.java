package oracle.jms;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.deployment.EnvironmentPropertyDescription;
import com.dorbevel.server.deployment.ResourceInfo;
import com.dorbevel.server.deployment.ResourceProvider;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Main class for the Oracle Java Message Service (OJMS) resource 
 * provider.  To use Oracle OJMS in an enterprise application, you
 * should use this resource provider.
 */
public class OjmsContext
  implements ResourceProvider
{
  /**
   * Constructor.
   */
  public OjmsContext()
  {
    m_fact = new OjmsContextFactory();
  }

  /**
   * This method returns a display name for this service provider.
   *
   * @return display name of this service provider.
   */
  public String getDisplayName()
  {
    return "OjmsContext";
  }

  /**
   * This method returns a description for this service provider.
   *
   * @return description of this service provider.
   */
  public String getDescription()
  {
    return "OJMS resource provider";
  }

  /**
   * Set name.
   * @param name the name for the resource provider.
   */
  public final void setName(String name)
  {
    m_name = name;
  }

  /**
   * Get name.
   * @return the name for the resource provider.
   */
  public final String getName()
  {
    return m_name;
  }

  /**
   * This method returns an array describing the possible properties 
   * that this Oracle JMS provider can use.
   *
   * @return always `null', indicating no property descriptions.
   */
  public final EnvironmentPropertyDescription[] getPropertyDescriptions()
  {
    return null;
  }

  /**
   * This method returns a set (java.util.Set) of strings describing the
   * resource types handled by this service provider.  
   * These operate at a resource domain level.
   * In the case of Oracle JMS, the returned set will always be empty.
   *
   * @return an empty set.
   */
  public final Set getHandledTypes()
  {
    return new HashSet();
  }

  /**
   * This method returns the default resource for the specified resource
   * type.  In the case of Oracle OJMS, `null' is always returned.
   *
   * @param type The resource type being looked up. 
   * @return `null' if this resource provider has no default.
   */
  public final ResourceInfo getDefaultResource(String type)
  {
    return null;
  }

  /**
   * This method returns a set of ResourceInfo objects giving
   * information about the resources of the given type.
   * In the case of Oracle OJMS, this parameter is unused and so the
   * returned set will always be empty.
   *
   * @param type The resource type being looked up. 
   * @return an empty set.
   */
  public final Set getResources(String type)
  {
    return new HashSet();
  }

  /**
   * This method returns the resource instance for the given name.
   *
   * @param name special OJMS name indicating the case of JMS resource
   *   being requested.  The names are:
   *     <ul>
   *     <li>Queues/QUEUENAME</li>
   *     <li>QueueConnectionFactories/QCFNAME</li>
   *     <li>Topics/TOPICNAME</li>
   *     <li>TopicConnectionFactories/TOPCFNAME</li>
   *     </ul>
   * @return the resource instance for the given name
   */
  public Object getResource(String name)
    throws InstantiationException
  {
    Object ret = null;
    if (ApplicationServer.DEBUG)
      System.out.println("OjmsContext::getResource: begin");
    // Only names that carry one of the four OjmsResource prefixes are served. A null or unprefixed
    // name yields null, not an exception.
    if (name != null && 
        (name.startsWith(OjmsResource.Q_PREFIX)
         || name.startsWith(OjmsResource.QCF_PREFIX)
         || name.startsWith(OjmsResource.T_PREFIX)
         || name.startsWith(OjmsResource.TCF_PREFIX)))
    {
      // This runs outside the try, so a datasource lookup failure surfaces as a RuntimeException
      // rather than an InstantiationException.
      resolveURL();
      try
      {
        // The factory calls init on the resource, so the caller receives the live JMS queue, topic
        // or factory, not the OjmsResource.
        ret = m_fact.getObjectInstance
          (new OjmsResource(m_dsobj, m_url, m_user, m_pass, m_base, name), null, null, null);
      }
      catch (Exception e)
      {
        throw new InstantiationException
          ("unable to instantiate resource `" +  name + "' due to: " + e);
      }
    }
    return ret;
  }

  /**
   * Despite the name, this looks up the configured DataSource by its JNDI name and caches it in
   * m_dsobj. It runs only for non-LDAP configurations that name a datasource, and only until a
   * lookup succeeds.
   */
  private void resolveURL()
    throws RuntimeException
  {
    if (!m_isLdap && !isNull(m_dsname) && m_dsobj == null)
    {
      if (ApplicationServer.DEBUG)
        System.out.println("OjmsContext::resolveURL: get ds");
      Context ctx = null;
      try
      {
        ctx = new InitialContext();
        m_dsobj = (DataSource)ctx.lookup(m_dsname);
      }
      catch (Exception e)
      {
        if (ApplicationServer.DEBUG)
          System.out.println("OjmsContext::resolveURL: exc=" + e.getMessage());
        throw new RuntimeException
          ("unable to resolve datasource `" +  m_dsname + "' into a URL, due to: " + e);
      }
      finally
      {
        // The empty catch also covers ctx still being null when InitialContext construction threw.
        try { ctx.close(); } catch (Exception e) {};
      }
    }
  }

  /**
   * Initialize this resource provider.
   *
   * @param props possible startup properties.
   * @throws InstantiationException thrown if the configuration
   * properties are invalid.
   */
  public final void init(Map props)
    throws InstantiationException
  {
    // This must run before getResource, since every field read there is set here. A missing key
    // and an empty value are treated alike later, because isNull counts "" as null.
    m_url = props.containsKey(CONFIG_URL) ?
      (String)props.get(CONFIG_URL) : null;
    m_dsname = props.containsKey(CONFIG_DS) ?
      (String)props.get(CONFIG_DS) : null;
    m_user = props.containsKey(CONFIG_USER) ?
      (String)props.get(CONFIG_USER) : null;
    m_pass = props.containsKey(CONFIG_PASS) ?
      (String)props.get(CONFIG_PASS) : null;
    m_base = props.containsKey(CONFIG_BASE) ?
      (String)props.get(CONFIG_BASE) : null;

    m_isLdap = !isNull(m_url) && m_url.startsWith(OjmsResource.LDAP_URL_PREFIX);
    // LDAP mode needs a search base and forbids a datasource. Otherwise url or datasource must be
    // given; if both are, OjmsResource uses the DataSource and ignores the url.
    if (m_isLdap)
    {
      if (isNull(m_base))
        throw new InstantiationException("a search base `" + CONFIG_BASE + "' is " +
                                         "required for LDAP-style configuration");
      if (!isNull(m_dsname))
        throw new InstantiationException("a datasource `" + CONFIG_DS +
                                         "' cannot be specified with " +
                                         "LDAP-style configuration");
    }
    else
      if (isNull(m_url) && isNull(m_dsname))
        throw new InstantiationException("at least one of `" +
                                         CONFIG_URL + "' or `" +
                                         CONFIG_DS + "' properties must be specified");
  }

  public static boolean isNull(String s)
  { return (s == null || s.equals("")); }

  // private vars.
  private String          m_name = null;
  private String          m_dsname = null;
  private String          m_url = null;
  private String          m_user = null;
  private String          m_pass = null;
  private String          m_base = null;
  private OjmsContextFactory m_fact = null;
  private boolean         m_isLdap = false;
  private DataSource      m_dsobj = null;

  // private constants.
  private static final String CONFIG_URL = "url";
  private static final String CONFIG_DS = "datasource";
  private static final String CONFIG_USER = "username";
  private static final String CONFIG_PASS = "password";
  private static final String CONFIG_BASE = "searchbase";

}
