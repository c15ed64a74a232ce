/*
 * Session-bean interface over Ejb that adds no members, extended by the stateful and stateless
 * interfaces.
 */
package oracle.oc4j.admin.management.mbeans;

public interface SessionBean extends Ejb
{
}
