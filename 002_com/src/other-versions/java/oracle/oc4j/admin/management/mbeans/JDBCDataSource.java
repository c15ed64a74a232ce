/*
 * Model MBean for a JDBC data source that exposes its driver's ObjectName, given at construction,
 * as two read-only attributes. Both constructors record the driver, resource and application names
 * and build the base object name from them before registering the attributes. No callback is
 * involved, and the driver reference is set only in the constructors.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

public class JDBCDataSource extends J2EEResourceBase
   implements JDBCDataSourceMBean
{
  private String      applicationName_   = null;
  private String      jdbcResourceName_  = null;
  private ObjectName  jdbcDriver_        = null;
  // ---------------------------------------------------------------------------------------------
  public JDBCDataSource (   String domain,
                            String j2eeServerName,
                            String jdbcResourceName,
                            String name,
                            String applicationName,
                            ObjectName jdbcDriver )
  {
    super(domain, j2eeServerName, name);
    applicationName_    = applicationName;
    jdbcResourceName_   = jdbcResourceName;
    jdbcDriver_         =   jdbcDriver;
    // With name "ds", resource "r", application "a" and server "s" this gives
    // ":j2eeType=JDBCDataSource,name=ds,JDBCResource=r,J2EEApplication=a,J2EEServer=s"; a null
    // argument appears as the text "null".
    setBaseObjectName(":j2eeType=JDBCDataSource,name="+name+",JDBCResource="+jdbcResourceName+",J2EEApplication="+applicationName+",J2EEServer="+j2eeServerName);
    init();
  }
  // ---------------------------------------------------------------------------------------------
   public JDBCDataSource ( String name, String jdbcResourceName, String applicationName,
                           ObjectName jdbcDriver )
  {
    super(name);
    applicationName_     =    applicationName;
    jdbcResourceName_    =    jdbcResourceName;
    jdbcDriver_           =   jdbcDriver;

    // The server key uses getJ2eeServerName from the base, as set by its one-argument constructor.
    setBaseObjectName(":j2eeType=JDBCDataSource,name="+name+",JDBCResource="+jdbcResourceName+",J2EEApplication="+applicationName+",J2EEServer="+this.getJ2eeServerName());
    init();
  }
  // ---------------------------------------------------------------------------------------------
  private void init()
  {
    // Two forms of the same driver reference under names that differ only in case: "jdbcDriver" as
    // a String and "JdbcDriver" as an ObjectName. Each pairs with the getter of that suffix, and
    // both share one description key.
    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("jdbcDriver",
                                                             "java.lang.String",
                                                             getLocalizedMessage("jdbcdatasource_jdbcDriver"),
                                                             true,
                                                             false,
                                                             false));
    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("JdbcDriver",
                                                             "javax.management.ObjectName",
                                                             getLocalizedMessage("jdbcdatasource_jdbcDriver"),
                                                             true,
                                                             false,
                                                             false));
  }
  //--------------------------------------------------------------------------------------------
  public String getDescription()
  {
    return getLocalizedMessage("jdbcdatasource_description");
  }
 // ---------------------------------------------------------------------------------------------
  public final String getjdbcDriver( )
  {
    // Derived from the ObjectName form, so the two attributes always agree; it needs a non-null
    // driver, since toString is called on it directly.
    return getJdbcDriver().toString();
  }
  // ---------------------------------------------------------------------------------------------
  public final ObjectName getJdbcDriver( )
  {
    return jdbcDriver_;
  }
  // ---------------------------------------------------------------------------------------------
}
