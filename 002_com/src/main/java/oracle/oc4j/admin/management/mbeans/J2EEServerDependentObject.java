package oracle.oc4j.admin.management.mbeans;

/**
 * interface for objects that are dependent from j2eeserver
 */
public interface J2EEServerDependentObject extends J2EEManagedObject
{
}
