/*
 * Declares the management interface that OpmnProc implements: a read-only name and parent, an
 * enabled flag, eight int timing settings, and operations to get, set and remove attributes,
 * parameters, environments and ports.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;

/**
 * Management interface of one process type of an OPMN component.
 */
public interface OpmnProcMBean extends J2EEManagedObject {

    /**
     * Accessor names keep a lowercase letter after get, set or is. The attribute each one names
     * (name, parent, enabled, startTimeout and so on) thus matches the lowercase attribute names
     * declared in OpmnProc's metadata.
     */
    public String getname();

    public ObjectName getparent();

    /**
     * Both isenabled and getenabled expose the same boolean attribute, matching the isIs flag it
     * carries in OpmnProc's metadata.
     */
    public boolean isenabled();
    public boolean getenabled();
    public void setenabled(boolean enable) throws ConfigMBeanException;

    public CompositeData getAttrs();
    public String getAttr(String attrName) throws ConfigMBeanException;
    public void setAttr(String attrName, String attrValue) throws ConfigMBeanException;
    public void removeAttr(String attrName) throws ConfigMBeanException;

    public CompositeData getParameters();
    public String getParameter(String category, String paramName) throws ConfigMBeanException;
    public void setParameter(String category, String paramName, String paramValue) throws ConfigMBeanException;
    public void removeParameter(String category, String paramName) throws ConfigMBeanException;

    /**
     * getAttrs, getParameters and getPorts each return one CompositeData, but getEnvironments
     * returns an array of them.
     */
    public CompositeData[] getEnvironments();
    public CompositeData getEnvironment(String envName) throws ConfigMBeanException;
    /**
     * addEnvironment takes several values as a String[] and appendEnvironment takes one; both
     * carry the append and conversion flags.
     */
    public void addEnvironment(String envName, String[] envValues, boolean append, boolean conversion) throws ConfigMBeanException;
    public void appendEnvironment(String envName, String envValue, boolean append, boolean conversion) throws ConfigMBeanException;
    public void removeEnvironment(String envName) throws ConfigMBeanException;

    public int getstartTimeout();
    public void setstartTimeout(int timeout) throws ConfigMBeanException;
    public int getstartRetry();
    public void setstartRetry(int retry) throws ConfigMBeanException;
    public int getstopTimeout();
    public void setstopTimeout(int timeout) throws ConfigMBeanException;
    public int getrestartTimeout();
    public void setrestartTimeout(int timeout) throws ConfigMBeanException;
    public int getrestartRetry();
    public void setrestartRetry(int retry) throws ConfigMBeanException;
    public int getpingTimeout();
    public void setpingTimeout(int timeout) throws ConfigMBeanException;
    public int getpingRetry();
    public void setpingRetry(int retry) throws ConfigMBeanException;
    public int getpingInterval();
    public void setpingInterval(int interval) throws ConfigMBeanException;

    public CompositeData getPorts();
    public CompositeData getPort(String portId) throws ConfigMBeanException;
    public void setPort(String portId, String range, String protocol) throws ConfigMBeanException;
    /**
     * removePort returns CompositeData, while the other remove operations return nothing.
     */
    public CompositeData removePort(String portId) throws ConfigMBeanException;
}
