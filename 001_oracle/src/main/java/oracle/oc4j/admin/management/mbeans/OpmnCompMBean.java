package oracle.oc4j.admin.management.mbeans;

import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.oc4j.admin.management.mbeans.proxies.OpmnCompMBeanProxy;

/**
 * Management bean interface of OPMN 'component' and associated process configuration.
 */
public interface OpmnCompMBean extends OpmnCompMBeanProxy, J2EEManagedObject {

    /**
     * @return CompositeData representation of Component configuration
     */
    public CompositeData getAttrs();

    /**
     * @return Component attribute property value as String
     */
    public String getAttr(String attrName) throws ConfigMBeanException;

    /**
     * @param attrName
     * @param attrValue
     */
    public void setAttr(String attrName, String attrValue) throws ConfigMBeanException;

    /**
     * Removes the named component attribute through the configuration callback.
     */
    public void removeAttr(String attrName) throws ConfigMBeanException;

    /**
     * @return- Component 'enabled' property
     */
    public boolean isenabled();

    /**
     * Set component 'enabled' property
     *
     * @param enable
     */
    public void setenabled(boolean enable) throws ConfigMBeanException;

    /**
     * Returns the same value as isenabled, in get-form.
     */
    public boolean getenabled();

    /**
     * @return - ObjectName array of ProcMBeans associated with this Component
     */
    public ObjectName[] getProcs();

    /**
     * All component parameters as one CompositeData. Single parameters are addressed by category
     * and name.
     */
    public CompositeData getParameters();

    public String getParameter(String category, String paramName) throws ConfigMBeanException;

    public void setParameter(String category, String paramName, String paramValue) throws ConfigMBeanException;

    public void removeParameter(String category, String paramName) throws ConfigMBeanException;

    public CompositeData[] getEnvironments();

    public CompositeData getEnvironment(String envName) throws ConfigMBeanException;

    /**
     * Adds the named environment with an array of values. The append and conversion flags are
     * passed through unchanged.
     */
    public void addEnvironment(String envName, String[] envValues, boolean append, boolean conversion) throws ConfigMBeanException;

    /**
     * Same as addEnvironment, but takes a single value instead of an array.
     */
    public void appendEnvironment(String envName, String envValue, boolean append, boolean conversion) throws ConfigMBeanException;

    public void removeEnvironment(String envName) throws ConfigMBeanException;
}
