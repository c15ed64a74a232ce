/*
 * Management interface that joins the pool proxy type with the shared connection pool MBean
 * interface.
 */
package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.mbeans.proxies.JCAConnectionPoolMBeanProxy;

public interface JCAConnectionPoolMBean extends JCAConnectionPoolMBeanProxy, JCASharedConnectionPoolMBean
{
}
