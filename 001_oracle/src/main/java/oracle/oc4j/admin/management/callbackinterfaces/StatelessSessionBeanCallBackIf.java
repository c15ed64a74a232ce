/*
 * Adds no members of its own to SessionBeanCallBackIf.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

public interface StatelessSessionBeanCallBackIf extends SessionBeanCallBackIf
{
}
