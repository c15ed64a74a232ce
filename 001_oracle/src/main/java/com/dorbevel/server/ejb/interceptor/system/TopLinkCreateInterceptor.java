/*
 * Runs an entity bean create through the persistence manager, inside start and end calls in mode
 * 1. After the bean's create method runs in the chain, the manager creates the bean and the
 * primary key is stored in the entity context. The bean is then cached on the context's local or
 * remote object, and the post-create method runs through the context pool with the same
 * parameters. Local calls get that object; remote calls get a protocol response object from the
 * home.
 */
package com.dorbevel.server.ejb.interceptor.system;

import com.dorbevel.server.ejb.DBEntityEJBHome;
import com.dorbevel.server.ejb.DBEntityEJBObject;
import com.dorbevel.server.ejb.InvocationContextPool;
import com.dorbevel.server.ejb.OracleEntityContext;
import com.dorbevel.server.ejb.interceptor.EntityCreateMethodState;
import com.dorbevel.server.ejb.interceptor.Interceptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;
import com.dorbevel.server.ejb.interceptor.InvocationContextImpl;
import com.oracle.server.ejb.persistence.container.WrapperObject;
import com.oracle.server.ejb.persistence.pm.CmpEntityBean;
import com.oracle.server.ejb.persistence.pm.PersistenceManager;

public class TopLinkCreateInterceptor implements Interceptor{
  private static Interceptor instance;
  private TopLinkCreateInterceptor() {}

  public static Interceptor getInstance() {
    if 
      (instance == null)
          instance = new TopLinkCreateInterceptor();
      return instance;
    }

  public Object invoke(InvocationContext ctx) throws Exception {
    Exception methodException = null;
    
    InvocationContextImpl tlCtx = (InvocationContextImpl) ctx;
    PersistenceManager pm = tlCtx.getPm();
    try {
      pm.startCall(1, tlCtx);
      
      CmpEntityBean bean = (CmpEntityBean)tlCtx.getTarget();
      OracleEntityContext ejbCtx = (OracleEntityContext)bean.__getEJBContext();
      tlCtx.setEJBContext(ejbCtx);
      
      // The bean's own create method runs before createBean. The primary key is read from the
      // invocation context only after createBean.
      ctx.proceed();
      pm.createBean(tlCtx); 
      ejbCtx.internalSetPrimaryKey(tlCtx.getPrimaryKey());
      
      Object response = null;  
      if (ctx.getMethodState().isLocal())
        response = ejbCtx.getEJBLocalObject();
      else
        response = ejbCtx.getEJBObject();
        
      ((WrapperObject)response).setCachedBean(bean);
      EntityCreateMethodState ms = (EntityCreateMethodState) ctx.getMethodState();
      // Post-create runs only after the key is set and the wrapper is ready, on the same bean
      // instance and context.
      InvocationContextPool.invoke(ctx.getCurrentThreadState(), ms.getPostCreateMethodState(), 
                                   bean, ejbCtx, ctx.getParameters(), ctx.getBeanWrapper(), ctx.getHome());
          
      if (tlCtx.isLocal())
        return response;
      else
        return ((DBEntityEJBHome) tlCtx.getHome()).getProtocolResponseObject((DBEntityEJBObject)response);
      
    } catch (Exception t) {
      // An exception from any step is handed to endCall in finally and then rethrown unchanged. A
      // successful run hands endCall null.
      methodException = t;
      throw t; 
    } finally {
      pm.endCall(1, tlCtx, methodException);
    }
  }
}
