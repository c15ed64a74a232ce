package oracle.oc4j.admin.management.mbeans.proxies;

/**
 * Client-side typed view of the CodeSourceMBean management interface. The management interface declares
 * the attributes and operations itself.
 */
public interface CodeSourceMBeanProxy
{
}
