/*
 * Joins the JSP proxy, managed-object and statistics interfaces into one type and declares no
 * members of its own.
 */
package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.mbeans.proxies.JSPMBeanProxy;

public interface JSPMBean extends JSPMBeanProxy, J2EEManagedObject, StatisticsProvider
{

}
