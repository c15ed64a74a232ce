/*
 * Marker interface that combines SessionBeanProxy and Ejb and adds no members.
 */
package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.mbeans.proxies.SessionBeanProxy;

public interface SessionBean extends SessionBeanProxy,
                                    Ejb {}
