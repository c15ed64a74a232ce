/*
 * Declares the edits on one process-type element of an opmn.xml component: its attributes, enabled
 * flag, parameters, environment variables, start, stop, restart and ping timing values, and ports.
 * Each typed getter is paired with a setter that declares ConfigMBeanException, and getXmlElement
 * and getParent expose the element and its owning component.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import javax.management.openmbean.CompositeData;

import org.w3c.dom.Element;

import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;

/**
 * Callback of the OpmnProc MBean: one process-type element of an opmn.xml component.
 */
public interface OpmnProcCallBackIf
{
  public String getType();

  public String getMBeanClassName();

  public String getname();

  /**
   * Returns the owner's name as a string, while getParent returns the owner's callback.
   */
  public String getParentName();

  /**
   * @return the component this process type belongs to
   */
  public OpmnCompCallBackIf getParent();

  /**
   * @return the process-type element of opmn.xml this callback edits
   */
  public Element getXmlElement();

  public void store() throws ConfigMBeanException;

  /**
   * All attributes come back in one CompositeData with no declared exception, where getAttr for a
   * single name declares ConfigMBeanException.
   */
  public CompositeData getAttrs();

  public String getAttr(String attrName) throws ConfigMBeanException;

  public void setAttr(String attrName, String attrValue) throws ConfigMBeanException;

  public void removeAttr(String attrName) throws ConfigMBeanException;

  public boolean isEnabled();

  public void setEnabled(boolean enable) throws ConfigMBeanException;

  public CompositeData getParameters();

  public String getParameter(String category, String paramName) throws ConfigMBeanException;

  public void setParameter(String category, String paramName, String paramValue) throws ConfigMBeanException;

  public void removeParameter(String category, String paramName) throws ConfigMBeanException;

  public CompositeData[] getEnvironments();

  public CompositeData getEnvironment(String envName) throws ConfigMBeanException;

  /**
   * Mirrors the environment methods of OpmnConfigCallBackIf with the same append and conversion
   * flags, here scoped to the process type.
   */
  public void addEnvironment(String envName, String[] envValues, boolean append, boolean conversion)
    throws ConfigMBeanException;

  public void appendEnvironment(String envName, String envValue, boolean append, boolean conversion)
    throws ConfigMBeanException;

  public void removeEnvironment(String envName) throws ConfigMBeanException;

  /**
   * The timing getters return plain ints and declare no exception; only their setters declare
   * ConfigMBeanException.
   */
  public int getStartTimeout();

  public void setStartTimeout(int timeout) throws ConfigMBeanException;

  public int getStartRetry();

  public void setStartRetry(int retry) throws ConfigMBeanException;

  public int getStopTimeout();

  public void setStopTimeout(int timeout) throws ConfigMBeanException;

  public int getRestartTimeout();

  public void setRestartTimeout(int timeout) throws ConfigMBeanException;

  public int getRestartRetry();

  public void setRestartRetry(int retry) throws ConfigMBeanException;

  public int getPingTimeout();

  public void setPingTimeout(int timeout) throws ConfigMBeanException;

  public int getPingRetry();

  public void setPingRetry(int retry) throws ConfigMBeanException;

  public int getPingInterval();

  public void setPingInterval(int interval) throws ConfigMBeanException;

  public CompositeData getPorts();

  public CompositeData getPort(String portId) throws ConfigMBeanException;

  /**
   * A port is set by id with its range and protocol as strings; removePort returns a CompositeData
   * rather than nothing.
   */
  public void setPort(String portId, String range, String protocol) throws ConfigMBeanException;

  public CompositeData removePort(String portId) throws ConfigMBeanException;
}
