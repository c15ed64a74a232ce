package oracle.oc4j.admin.management.mbeans;

import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.mbeans.proxies.ResourceAdapterModuleMBeanProxy;

/**
 * Combines the proxy view, state management and the J2EE module contract for a resource adapter
 * module.
 */
public interface ResourceAdapterModuleMBean 
    extends ResourceAdapterModuleMBeanProxy, 
            StateManageable,
            J2EEModule {

    /**
     * List of ResourceAdapters within the ResourceAdapterModule
     * represented as Strings.
     *
     * @return  String forms of the resource adapter ObjectNames
     *
     */
    String[] getresourceAdapters() throws JMXException;
    
    /**
     * List of ResourceAdapters within the ResourceAdapterModule.
     *
     * @return ObjectNames for resource adapters within the archive
     */
    ObjectName[] getResourceAdapters() throws JMXException;

    String getnativeLibraryPath() throws JMXException;
    
    void setnativeLibraryPath(String newPath) throws JMXException;

    int getstartOrder() throws JMXException;
    /**
     * Written with a capital S, unlike the other accessors here.
     */
    void setStartOrder(int newStartOrder) throws JMXException;
    
    String getpath() throws JMXException;
    
    String geteisType() throws JMXException;
    
    /**
     * Declares no checked exception.
     */
    void persistConfigChange();
}
