package oracle.oc4j.sql.mbean;

import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.mbeans.JDBCBase;

/*
*************************************************************************
*  <B>                             DESCRIPTION                          </B>
*************************************************************************
 
Provides static methods for use by managed mbeans to build and look up
object names.

*/

public class MBeanUtils 
{

/**
 * This is the fixed text reporting a successful connection test.
 */
public static final String TEST_CONNECTION_SUCCESSFUL_STRING = "Test was successful.";
// string suffix to compose the jdbc driver mbean objectname
public static String   JDBC_DRIVER_MBEAN_NAME_SUFFIX = "-Connection Factory";

/*    ------------------------------------------------------------------------
      Looks up the jdbc driver mbean objectname via a pattern.
      For example, if you have a connection pool called MyDriver1, the
      objectname pattern would be 
      <domain>:j2eeType=JDBCDriver,name="MyDriver1-Connection Factory",J2EEApplication=[MyApplication],J2EEServer=[server].

      @param connectionPoolName The connection pool name.
      @param mbean              jdbc mbean to get jdbc driver name pattern of.
      @param applicationName    J2EE Application name.
      @return                   the first matching objectname, or an empty string if none.
      
      @see  oracle.oc4j.sql.mbean.MBeanUtils#JDBC_DRIVER_MBEAN_NAME_SUFFIX
    ------------------------------------------------------------------------*/  
    public static String getJdbcDriver(String connectionPoolName, JDBCBase mbean, 
                                       String applicationName) throws JMXException
    {
        // Only the pool name plus suffix is quoted; application and server names go in as given,
        // so they must already be valid ObjectName values. For example, pool MyDriver1 gives
        // name="MyDriver1-Connection Factory".
        String mbeanName = mbean.getDomain() + ":j2eeType=JDBCDriver,name=" + 
                           ObjectName.quote(connectionPoolName + JDBC_DRIVER_MBEAN_NAME_SUFFIX) +
                           ",J2EEApplication=" + applicationName +
                           ",J2EEServer=" + mbean.getJ2eeServerName();
        ObjectName[] objs = mbean.getObjectNameForPattern(mbeanName);
            
        // No match returns an empty string, not null. With several matches, only the first in the
        // returned order is used.
        String jdbcDriverName = "";
        if((objs != null) && (objs.length != 0))
            jdbcDriverName = objs[0].toString();

        return jdbcDriverName;
    } // End get jdbc driver 

/**
 * Builds a name with no domain part, so callers must prepend one. For example, data source ds with
 * every other argument null gives
 * ":j2eeType=JDBCDataSource,name="ds",JDBCResource=,J2EEApplication=,J2EEServer=".
 */
public static String getJDBCDataSourceObjectName(
                        String dataSourceName, String resourceName, 
                        String applicationName, String j2eeServerName)
{
    // assign empty strings for nulls for proper objectname creation via concatenation.
    dataSourceName = dataSourceName == null ? "" : ObjectName.quote(dataSourceName);
    // Only the data source and resource names are quoted; null becomes an empty value rather than
    // a quoted one.
    resourceName   = resourceName   == null ? "" : ObjectName.quote(resourceName);
    if (applicationName == null)    applicationName = "";
    if (j2eeServerName  == null)    j2eeServerName = "";

    // the returned name has no domain part; it starts with ':'.
    return  (
             ":j2eeType=JDBCDataSource,name=" + dataSourceName
             + ",JDBCResource="      + resourceName 
             + ",J2EEApplication="   + applicationName 
             + ",J2EEServer="        + j2eeServerName
            );
}
} // End mbean utils.
