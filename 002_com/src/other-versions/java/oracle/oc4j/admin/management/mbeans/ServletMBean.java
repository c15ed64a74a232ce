/*
 * Servlet management interface combining the managed-object contract with statistics provision.
 */
package oracle.oc4j.admin.management.mbeans;

public interface ServletMBean extends J2EEManagedObject, StatisticsProvider

{
}
