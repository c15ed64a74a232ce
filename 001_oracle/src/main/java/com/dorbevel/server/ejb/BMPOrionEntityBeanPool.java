/*
 * Pools entity bean contexts for a single entity home. New contexts are bound to the home as
 * either remote or local and registered with the lifecycle manager. Bean state is reset before a
 * context is handed out, and on release the wrapper is detached, with contexts whose bean object
 * is gone released as broken. shutdown drops the home reference, so callbacks that use home must
 * not run afterwards.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ContextContainer;

public class BMPOrionEntityBeanPool extends BeanPool {
  
  EntityEJBHome home;

  public BMPOrionEntityBeanPool(BeanPoolConfig conf, EntityEJBHome _home) {
    super(conf);
    home = _home;
  }
  
  @Override
  public void shutdown() {
    super.shutdown();
    home = null;
  }

  protected ContextContainer getContextContainer(){
    return home;
  }
  
  protected AbstractEJBContext createContextImpl() throws Exception {
    DorbevelEntityContext context = home.createContextInstance();
    context.resetFields();
    // The home's isRemote flag decides which home field of the context is set.
    if(home.isRemote) {
      context.remoteHome = home;
    } else {
      context.localHome = home;
    }
    home.getBeanDescriptor().getLifecycleManager().setContext(context.getObject(), context);
    return context;
    
  }

  protected void destroyContextImpl(AbstractEJBContext context, boolean b) throws Exception {
    DorbevelEntityContext ctx = (DorbevelEntityContext) context;
    home.getBeanDescriptor().getLifecycleManager().unsetContext(ctx.getObject(), ctx);
    if(ctx.getObject() != null) {
      home.resetState(ctx.getObject());
    }
  }

  protected void beforePassToClient(AbstractEJBContext ctx) {
    DorbevelEntityContext context = (DorbevelEntityContext) ctx;
    home.resetState(context.getObject());
    context.resetFields();
  }

  public void releaseContext(AbstractEJBContext ctx, boolean b) {
    DorbevelEntityContext context = (DorbevelEntityContext) ctx;
    nullOutInstance(context);
    // When the bean object is missing, true is passed instead of the caller's flag.
    if(context.getObject() == null) {
      // broken instance can't be re-used
      super.releaseContext(context, true);
    } else {
      // going back to the pool
      super.releaseContext(context, b);
    }
  }

  /**
   * Clears the context on the wrapper for the same side, remote or local, that the home serves.
   */
  private void nullOutInstance(AbstractEJBContext context) {
    // detach the wrapper from its context
    if(home.isRemote) {
      if(context.remoteWrapper != null) {
        ((EntityEJBObject)context.remoteWrapper).context = null;
      }
    } else {
      if(context.localWrapper != null) {
        ((EntityEJBObject)context.localWrapper).context = null;
      }
    }
  }
  
}
