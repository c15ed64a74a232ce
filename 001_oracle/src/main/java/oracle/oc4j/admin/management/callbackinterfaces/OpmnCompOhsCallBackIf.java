package oracle.oc4j.admin.management.callbackinterfaces;

import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;

/**
 * Callback of the OpmnCompOhs MBean: the HTTP server component of opmn.xml.
 */
public interface OpmnCompOhsCallBackIf extends OpmnCompCallBackIf
{
  public void setRoutingId(String routingId) throws ConfigMBeanException;
}
