/*
 * Exposes one component of the OPMN configuration: its parent configuration, its processes, and
 * three kinds of settings. Attributes are keyed by name, parameters by category plus name, and
 * environments by name. Every read-all returns CompositeData. Every single read, write and remove
 * throws ConfigMBeanException.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import javax.management.openmbean.CompositeData;

import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;

/**
 * Callback of the OpmnComp MBean: one ias-component element of opmn.xml.
 */
public interface OpmnCompCallBackIf
{
  public String getType();

  public String getMBeanClassName();

  public String getname();

  public String getParentName();

  /**
   * @return the opmn.xml configuration this component belongs to
   */
  public OpmnConfigCallBackIf getParent();

  /**
   * Processes come back as an array of their own callbacks, one per process.
   */
  public OpmnProcCallBackIf[] getProcs();

  /**
   * Separate from the setters, which also throw ConfigMBeanException.
   */
  public void store() throws ConfigMBeanException;

  public CompositeData getAttrs();

  public String getAttr(String attrName) throws ConfigMBeanException;

  public void setAttr(String attrName, String attrValue) throws ConfigMBeanException;

  public void removeAttr(String attrName) throws ConfigMBeanException;

  public boolean isEnabled();

  /**
   * Reading the enabled flag declares no exception, but changing it can fail with
   * ConfigMBeanException.
   */
  public void setEnabled(boolean enable) throws ConfigMBeanException;

  public CompositeData getParameters();

  public String getParameter(String category, String paramName) throws ConfigMBeanException;

  public void setParameter(String category, String paramName, String paramValue) throws ConfigMBeanException;

  public void removeParameter(String category, String paramName) throws ConfigMBeanException;

  public CompositeData[] getEnvironments();

  public CompositeData getEnvironment(String envName) throws ConfigMBeanException;

  /**
   * This takes several values at once, whereas appendEnvironment takes one. Both carry the same
   * append and conversion flags.
   */
  public void addEnvironment(String envName, String[] envValues, boolean append, boolean conversion)
    throws ConfigMBeanException;

  public void appendEnvironment(String envName, String envValue, boolean append, boolean conversion)
    throws ConfigMBeanException;

  public void removeEnvironment(String envName) throws ConfigMBeanException;
}
