package oracle.oc4j.admin.jmx.server.mbeans.model;

/**
 * ModelMBean provider of the management MBeans (J2EEManagedObjectBase and its subclasses). It is
 * the provider contract of oracle.oc4j.admin.jmx.model, so the ModelMBeanFactory builds the
 * ModelMBean of such a provider as of any other.
 */
public interface ModelMBeanProvider extends oracle.oc4j.admin.jmx.model.ModelMBeanProvider
{
}
