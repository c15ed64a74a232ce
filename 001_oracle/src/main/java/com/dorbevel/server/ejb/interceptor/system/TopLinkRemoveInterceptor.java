/*
 * Prepares an entity remove call keyed by its first argument. A Handle is first resolved to its
 * EJB object's primary key. The home then supplies a lazy wrapper for that key. Key and wrapper
 * are set on the invocation context only for the rest of the chain and are cleared in finally,
 * even when the removal throws.
 */
package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.AbstractEJBObject;
import com.dorbevel.server.ejb.EntityEJBHome;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;
import com.dorbevel.server.ejb.interceptor.InvocationContextImpl;

import javax.ejb.Handle;

public class TopLinkRemoveInterceptor implements Interceptor {
  private static TopLinkRemoveInterceptor instance = new TopLinkRemoveInterceptor();
  
  public static Interceptor getInstance() {
    return instance;
  }
  
  public Object invoke(InvocationContext ctx) throws Exception {
    InvocationContextImpl ic = (InvocationContextImpl) ctx;
    // The call must have at least one parameter, holding either the primary key or a Handle.
    Object primaryKey = ic.getParameters()[0];

    //the argument may be a handle instead of the primary key
    if (primaryKey instanceof Handle)
      primaryKey = ((Handle) primaryKey).getEJBObject().getPrimaryKey();

    AbstractEJBObject wrapper = ((EntityEJBHome) ic.getHome()).getLazyInstance(primaryKey);
    
    try {
      ic.setPrimaryKey(primaryKey);
      ic.setBeanWrapper(wrapper);
      return ctx.proceed();
    } finally {
      ic.setPrimaryKey(null);
      ic.setBeanWrapper(null);
    }
  }
}
