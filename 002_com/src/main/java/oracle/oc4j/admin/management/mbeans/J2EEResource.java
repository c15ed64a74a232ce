package oracle.oc4j.admin.management.mbeans;

/**
 * interface for J2EEResources.
 */
public interface J2EEResource extends J2EEServerDependentObject
{
}
