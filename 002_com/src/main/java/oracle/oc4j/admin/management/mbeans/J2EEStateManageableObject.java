/*
 * Marker combining server dependence with StateManageable; it adds no members.
 */
package oracle.oc4j.admin.management.mbeans;

public interface J2EEStateManageableObject extends J2EEServerDependentObject, StateManageable
{
}
