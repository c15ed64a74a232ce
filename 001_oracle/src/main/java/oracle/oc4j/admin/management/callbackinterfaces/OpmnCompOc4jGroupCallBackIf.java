/*
 * Declares what an OC4J group component adds to the general component callback: a query whether
 * the group is a pure OC4J group, creation, removal and registration of OC4J process entries, and
 * setting the group's routing id.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import java.util.Map;

import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;

/**
 * Callback of the OpmnCompOc4jGroup MBean: an OC4J group component of opmn.xml.
 */
public interface OpmnCompOc4jGroupCallBackIf extends OpmnCompCallBackIf
{
  public boolean isPureOc4jGroup();

  public OpmnProcCallBackIf createOc4j(String oc4jName, String password, boolean start, Map extraParams)
    throws ConfigMBeanException;

  public OpmnProcOc4jCallBackIf removeOc4j(String oc4jName, boolean real) throws ConfigMBeanException;

  public void addOc4j(OpmnProcOc4jCallBackIf callback);

  public void setRoutingId(String routingId) throws ConfigMBeanException;
}
