package oracle.oc4j.admin.management.mbeans.proxies;

/**
 * Client-side typed view of the ResourceAdapterModuleMBean management interface. The management interface declares
 * the attributes and operations itself.
 */
public interface ResourceAdapterModuleMBeanProxy
{
}
