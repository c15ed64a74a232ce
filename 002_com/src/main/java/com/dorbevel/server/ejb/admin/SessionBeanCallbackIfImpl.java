/*
 * Adapts a session bean descriptor to the stateless and stateful session bean management
 * interfaces, one object serving both. Pool bounds go through EJBMBeanFactory so a running pool
 * changes together with the descriptor; the timeouts and the replication policy change only the
 * descriptor. persistChanges writes the deployment descriptor of the bean's module.
 */
package com.dorbevel.server.ejb.admin;

import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;
import com.oracle.bricks.j2ee.ReplicationPolicy;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.callbackinterfaces.StatefulSessionBeanCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.StatelessSessionBeanCallBackIf;

/**
 * Gives the session bean management beans the settings and instance counts of a deployed session
 * bean. Changes apply to the descriptor (and the running pool) at once and reach the deployment
 * descriptor through persistChanges.
 */
public class SessionBeanCallbackIfImpl
  implements StatelessSessionBeanCallBackIf, StatefulSessionBeanCallBackIf
{
  private SessionBeanDescriptor descriptor;

  public SessionBeanCallbackIfImpl(SessionBeanDescriptor descriptor)
  {
    this.descriptor = descriptor;
  }

  public int getActiveInstances()
  {
    return EJBMBeanFactory.getActiveInstances(descriptor);
  }

  public int getActiveInstancesHighWaterMark()
  {
    return EJBMBeanFactory.getActiveInstancesHighWaterMark(descriptor);
  }

  public int getMaxInstances()
  {
    return descriptor.getMaxInstances();
  }

  public int getMinInstances()
  {
    return descriptor.getMinInstances();
  }

  /**
   * Updates the live pool, when the bean has one, before the descriptor.
   */
  public void setMaxInstances(int maxInstances)
  {
    EJBMBeanFactory.setMaxInstances(descriptor, maxInstances);
  }

  public void setMinInstances(int minInstances)
  {
    EJBMBeanFactory.setMinInstances(descriptor, minInstances);
  }

  public int getTransactionTimeout()
  {
    return descriptor.getTransactionTimeout();
  }

  /**
   * Only the descriptor changes here; no running pool is touched.
   */
  public void setTransactionTimeout(int transactionTimeout)
  {
    descriptor.setTransactionTimeout(transactionTimeout);
  }

  public void persistChanges()
  {
    EJBMBeanFactory.persistChanges(descriptor);
  }

  public int getPassivationIdleTimeout() throws JMXException
  {
    return descriptor.getIdletime();
  }

  public void setPassivationIdleTimeout(int passivationIdleTimeout) throws JMXException
  {
    descriptor.setIdletime(passivationIdleTimeout);
  }

  /**
   * Sets the replication trigger by name (for example onRequestEnd), keeping the scope.
   */
  public void setReplicationPolicy(String value)
  {
    // With no current policy the scope falls back to modified attributes; otherwise the existing
    // scope is kept and only the trigger, converted from its name, is replaced. A new policy
    // object replaces the old one instead of changing it in place.
    ReplicationPolicy policy = descriptor.getReplicationPolicy();
    int scope = policy == null ? ReplicationPolicy.SCOPE_MODIFIED_ATTRIBUTES : policy.getReplicationScope();
    descriptor.setReplicationPolicy(new ReplicationPolicy(ReplicationPolicy.convertReplicationTrigger(value), scope));
  }

  public String getReplicationPolicyTrigger()
  {
    ReplicationPolicy policy = descriptor.getReplicationPolicy();
    // Both replication getters give null for a bean with no policy.
    return policy == null ? null : policy.getReplicationTriggerName();
  }

  public String getReplicationPolicyScope()
  {
    ReplicationPolicy policy = descriptor.getReplicationPolicy();
    return policy == null ? null : policy.getReplicationScopeName();
  }
}
