/*
 * JMX management interface for an application client module.
 */
package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.mbeans.proxies.AppClientModuleMBeanProxy;

public interface AppClientModuleMBean extends AppClientModuleMBeanProxy, J2EEModule
{
}
