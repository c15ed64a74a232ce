/*
 * Model MBean for a JDBC driver that registers one read-only "stats" attribute and reports itself
 * as a statistics provider. Both constructors set the base object name from the driver and server
 * names, then register the attribute.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.j2ee.statistics.Stats;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.management.shared.statistic.JDBCStatsImpl;

public class JDBCDriver extends J2EEResourceBase
   implements JDBCDriverMBean
{
  public JDBCDriver ( String domain, String j2eeServerName, String name )
  {
    super(domain, j2eeServerName, name);
    // With driver "d" and server "s" the name becomes ":j2eeType=JDBCDriver,name=d,J2EEServer=s".
    setBaseObjectName(":j2eeType=JDBCDriver,name="+name+",J2EEServer="+j2eeServerName);
    init();
  }
  // ---------------------------------------------------------------------------------------------
   public JDBCDriver ( String name )
  {
    super(name);
    // The server key comes from getJ2eeServerName, as left by the base's one-argument constructor.
    setBaseObjectName(":j2eeType=JDBCDriver,name="+name+",J2EEServer="+this.getJ2eeServerName());
    init();
  }
  // ---------------------------------------------------------------------------------------------
  private void init()
  {
    // The type string names the standard Stats interface, while getstats returns the JDBCStatsImpl
    // implementation.
    addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo("stats",
                                                             "javax.management.j2ee.statistics.Stats",
                                                             getLocalizedMessage("jdbcdriver_stats"),
                                                             true,
                                                             false,
                                                             false));
  }
  //--------------------------------------------------------------------------------------------
  public String getDescription()
  {
    return getLocalizedMessage("jdbcdriver_description");
  }
  // ---------------------------------------------------------------------------------------------
  public boolean getstatisticsProvider()
  {
    return true;
  }
  //---------------------------------------------------------------------------------------------
  public Stats getstats()
  {
    // A new JDBCStatsImpl is built on each read, so every caller gets a separate object and
    // nothing is kept between calls.
    return new JDBCStatsImpl();
  }
  // ---------------------------------------------------------------------------------------------
}
