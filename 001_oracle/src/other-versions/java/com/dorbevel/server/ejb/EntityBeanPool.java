/*
 * Pools entity bean contexts for one EntityEJBHome. Each new context comes from the home and is
 * passed, with its bean object, to the lifecycle manager's setContext before being returned.
 * Destroying a context calls unsetContext on the bean object. shutdown clears the home reference,
 * so creating or destroying contexts after it would fail on the null home.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ContextContainer;

public class EntityBeanPool extends BeanPool
{
  EntityEJBHome home;

  public EntityBeanPool(BeanPoolConfig config, EntityEJBHome _home)
  {
    super(config);
    this.home = _home;
  }

  public void shutdown()
  {
    super.shutdown();

    this.home = null;
  }

  protected ContextContainer getContextContainer()
  {
    return this.home;
  }

  protected AbstractEJBContext createContextImpl() throws Exception
  {
    DorbevelEntityContext context = this.home.createContextInstance();

    this.home.getBeanDescriptor().getLifecycleManager().setContext(context.object, context);

    return context;
  }

  protected void destroyContextImpl(AbstractEJBContext context, boolean toBeDiscarded)
    throws Exception
  {
    this.home.getBeanDescriptor().getLifecycleManager().unsetContext(((OracleEntityContext)context).getObject(), context);
  }
}
