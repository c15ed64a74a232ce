/*
 * Represents a JDBC resource as a model MBean with two read-only attributes, the list of its data
 * sources and a display name. The data source MBeans that belong to it are tracked only through
 * ObjectName patterns. A query finds data sources whose JDBCResource, J2EEApplication and
 * J2EEServer keys match this resource, and the same pattern is used to unregister all of them in
 * one step. The static getTheBaseObjectName builds the resource's own name and needs no instance.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;
import java.util.logging.Logger;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf;

public abstract class JDBCResource extends JDBCBase implements JDBCResourceMBean
{
  private static Logger m_logger =
      Logger.getLogger(JDBCResource.class.getName());

  public JDBCResource(String name, J2EEApplicationCallBackIf applicationCallBack)
  {
    super(name, applicationCallBack);

    init();
  }

  protected JDBCResource(Locale loc)
  {
    super(loc);

    init();
  }

  private void init()
  {
    // The type [Ljava.lang.String; is the JVM name of String[], the return type of
    // getjdbcDataSources.
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("jdbcDataSources",
                                  "[Ljava.lang.String;",
                                  getLocalizedMessage("jdbcresource_jdbcDataSources"),
                                  true, false, false),
                               NEVER_PERSISTENCE_PROPERTIES);
    
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("displayName",
                                  "java.lang.String",
                                  getLocalizedMessage("jdbcresource_DisplayName"),
                                  true, false, false),
                               NEVER_PERSISTENCE_PROPERTIES);
  }

  public abstract String getdisplayName();
  
  /**
   * @inheritDoc()
   */
  public String getDescription()
  {
    return getLocalizedMessage("jdbcresource_description");
  }

  /**
   * Returns the ObjectName(s) of the zero or more JDBCDataSource
   * that are dependent on this object.  This is only calculated
   * on demand, so it is a good idea to only call this when
   * really necessary.
   */
  private ObjectName[] getJdbcDataSourceObjectNames() throws JMXException
    {
        // The pattern has the form domain:j2eeType=JDBCDataSource,JDBCResource=<quoted
        // name>,J2EEApplication=app,J2EEServer=srv,*; the trailing ,* makes it a JMX property-list
        // pattern, so names with further keys still match. The JDBCResource value comes from
        // getQuotedName, so data source names must carry the resource name in that same form to be
        // found.
        String jdbcDataSourcePattern =
            new StringBuffer().
            append(getDomain()).
            append(":j2eeType=JDBCDataSource,JDBCResource=").
            append(getQuotedName()).
            append(",J2EEApplication=").
            append(getApplicationName()).
            append(",J2EEServer=").
            append(getJ2eeServerName()).
            append(",*").toString();

        return getObjectNameForPattern(jdbcDataSourcePattern); 
    }

  public String[] getjdbcDataSources() throws JMXException
  {
    ObjectName[] objs = getJdbcDataSourceObjectNames();
    // A null lookup result is turned into an empty array, so callers get zero entries instead of
    // null.
    if (objs == null)
      {
        objs = new ObjectName[0];
      }

    String[] res = new String[objs.length];
    for (int i = 0; i < objs.length; i++)
      res[i] = objs[i].toString();

    return res;
  }

  /**
   * @inheritDoc()
   */
  public synchronized void unregisterDependents()
  {
    // We are going to unregister all the dependent MBeans.
    try
      {
        // Uses the same pattern as getJdbcDataSourceObjectNames, built as an ObjectName so that
        // every matching data source MBean is unregistered in one call.
        ObjectName jdbcDataSourceMBean =
            new ObjectName(getDomain() +
                           ":j2eeType=" + "JDBCDataSource" +
                           ",JDBCResource=" + getQuotedName() +
                           ",J2EEApplication=" + getApplicationName() +
                           ",J2EEServer=" + getJ2eeServerName() +
                           ",*");
        unregisterMBeans(jdbcDataSourceMBean);
      }
    catch (MalformedObjectNameException e)
      {
        // A pattern that ObjectName rejects is logged and then rethrown as an unchecked exception,
        // because unregisterDependents declares no checked exceptions.
        m_logger.warning("Error occurred creating ObjectName for '" +
                         getName() + "'.  Exception: " + e.getMessage());
        throw new JMXRuntimeException(e);
      }
  }

  protected void setBaseObjectName()
  {
    // Base ObjectName == the ObjectName for this MBean
    setBaseObjectName(getTheBaseObjectName(getJ2eeServerName(), getName(),
                                           getApplicationName()));
  }

  public static String getTheBaseObjectName(String j2eeServer,
                                            String jdbcResourceName,
                                            String applName)
  {
    // A null resource name becomes an empty value; otherwise ObjectName.quote wraps it in double
    // quotes and escapes special characters. For example, pool with application app and server srv
    // gives :j2eeType=JDBCResource,name="pool",J2EEApplication=app,J2EEServer=srv, with the
    // application and server left unquoted.
    String tmpResourceName =
        jdbcResourceName == null ? "" : ObjectName.quote(jdbcResourceName);
    return ":j2eeType=" + "JDBCResource" + ",name=" +
        tmpResourceName + ",J2EEApplication=" + applName + ",J2EEServer=" +
        j2eeServer;
  }

}
