/*
 * Declares the operations on one opmn.xml instance file as a whole: environment variables,
 * notification server attributes and settings, parameters grouped by category, topologies and OC4J
 * group components, plus store and two reload calls. Most edit and lookup methods declare
 * ConfigMBeanException, while the list getters, the instance identity getters and isOc4jGroupAlive
 * declare none.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import javax.management.openmbean.CompositeData;

import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;

/**
 * Callback of the OpmnConfig MBean: the opmn.xml file of an Oracle home instance.
 */
public interface OpmnConfigCallBackIf
{
  /**
   * Takes the whole value list of one variable at once, where appendEnvironment takes a single
   * value; both carry the same append and conversion flags.
   */
  public void addEnvironment(String envName, String[] envValues, boolean append, boolean conversion) throws ConfigMBeanException;

  public void appendEnvironment(String envName, String envValue, boolean append, boolean conversion) throws ConfigMBeanException;

  /**
   * The new group comes back typed as the general component callback, not as the OC4J group
   * callback.
   */
  public OpmnCompCallBackIf createOc4jGroup(String groupName) throws ConfigMBeanException;

  public OpmnCompCallBackIf[] getComponents();

  public CompositeData getEnvironment(String envName) throws ConfigMBeanException;

  public CompositeData[] getEnvironments();

  public String getNotificationServerAttr(String attrName) throws ConfigMBeanException;

  public CompositeData getNotificationServerAttrs() throws ConfigMBeanException;

  public CompositeData getNotificationServerSetting(String name) throws ConfigMBeanException;

  public CompositeData getNotificationServerSettings() throws ConfigMBeanException;

  /**
   * Parameters are addressed by category and name together, the same pair that setParameter and
   * removeParameter take.
   */
  public String getParameter(String category, String paramName) throws ConfigMBeanException;

  public CompositeData getParameters();

  public CompositeData getTopologies() throws ConfigMBeanException;

  public String getTopology(String name) throws ConfigMBeanException;

  public String getiasInstanceId();

  public String getiasInstanceName();

  public String getname();

  public boolean isOc4jGroupAlive(String grpName);

  public void reloadMBean() throws ConfigMBeanException;

  public void reloadOPMN() throws ConfigMBeanException;

  public void removeEnvironment(String envName) throws ConfigMBeanException;

  public void removeNotificationServerAttr(String attrName) throws ConfigMBeanException;

  public void removeNotificationServerSetting(String name) throws ConfigMBeanException;

  public void removeOc4jGroup(String groupName) throws ConfigMBeanException;

  public void removeParameter(String category, String paramName) throws ConfigMBeanException;

  public void removeTopology(String name) throws ConfigMBeanException;

  public void setNotificationServerAttr(String attrName, String attrValue) throws ConfigMBeanException;

  public void setNotificationServerSetting(String name, CompositeData data) throws ConfigMBeanException;

  public void setParameter(String category, String paramName, String paramValue) throws ConfigMBeanException;

  /**
   * Unlike setParameter, setting a topology carries an append flag.
   */
  public void setTopology(String name, String value, boolean append) throws ConfigMBeanException;

  public void store() throws ConfigMBeanException;
}
