/*
 * Adds to the session bean members a passivation idle timeout, whose accessors can throw
 * JMXException, and a replication policy setter with separate trigger and scope getters.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;

public interface StatefulSessionBeanCallBackIf extends SessionBeanCallBackIf
{
  public int getPassivationIdleTimeout() throws JMXException;
  public void setPassivationIdleTimeout(int passivationIdleTimeout)
                                      throws JMXException;

  public void setReplicationPolicy(String value);
  
  public String getReplicationPolicyTrigger();
 
  public String getReplicationPolicyScope(); 
  
}
