package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.EJBTransactionManager;
import com.dorbevel.server.ejb.StatefulSessionContext;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBJ2EEContextDescriptor;
import com.dorbevel.server.ejb.deployment.PersistenceContextReference;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;
import com.dorbevel.server.ejb.persistence.XPCManager;

import java.util.Iterator;
import java.util.List;

/**
 * Propagates the extended persistence contexts of a stateful bean to the transaction the call
 * runs in, so that the entity managers used within the transaction share them.
 */
public class XPCPropagationInterceptor implements Interceptor {
  private static Interceptor instance = new XPCPropagationInterceptor();

  private XPCPropagationInterceptor() {
  }

  /**
   * The interceptor for a stateful bean with an EXTENDED persistence context reference, else null.
   */
  public static Interceptor getInstance(BeanDescriptor descriptor) {
    if (!descriptor.isStateful())
      return null;
    List references = new EJBJ2EEContextDescriptor(descriptor).getPersistenceContextReferences();
    if (references == null)
      return null;
    for (Iterator i = references.iterator(); i.hasNext();) {
      PersistenceContextReference ref = (PersistenceContextReference) i.next();
      if ("EXTENDED".equals(ref.getUnitType()))
        return instance;
    }
    return null;
  }

  public Object invoke(InvocationContext ctx) throws Exception {
    // Without a transaction there is nothing to propagate to.
    if (EJBTransactionManager.getTransaction() != null && ctx.getEJBContext() instanceof StatefulSessionContext) {
      XPCManager xpcManager = ((StatefulSessionContext) ctx.getEJBContext()).getXPCManager();
      if (xpcManager != null)
        xpcManager.associatePersistenceContexts();
    }
    return ctx.proceed();
  }
}
