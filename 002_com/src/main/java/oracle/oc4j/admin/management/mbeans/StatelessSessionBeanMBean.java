/*
 * Stateless session-bean management interface that adds no members to SessionBean.
 */
package oracle.oc4j.admin.management.mbeans;

public interface StatelessSessionBeanMBean extends SessionBean
{
}
