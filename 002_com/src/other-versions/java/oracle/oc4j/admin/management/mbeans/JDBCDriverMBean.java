/*
 * Management interface joining the resource and statistics-provider views, adding no methods.
 */
package oracle.oc4j.admin.management.mbeans;

public interface JDBCDriverMBean extends J2EEResource, StatisticsProvider 
{
}
