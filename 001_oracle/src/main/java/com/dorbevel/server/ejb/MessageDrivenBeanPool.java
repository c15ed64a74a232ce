/*
 * Pools message-driven bean contexts built from the home's descriptor. Creating a context
 * instantiates the bean class, sets up user interceptors, injects the context, then runs
 * postConstruct. Destroying one runs preDestroy. Counters record creations and removals.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ContextContainer;

public class MessageDrivenBeanPool extends BeanPool {
   private MessageDrivenHome home;
   private int ejbRemoveCount = 0;
   /**
    * Counts a creation only after all setup steps succeed, since an exception ends
    * createContextImpl before the increment.
    */
   private int ejbCreateCount = 0;

   public MessageDrivenBeanPool(BeanPoolConfig config, MessageDrivenHome home) {
      super(config);
      this.home = home;
   }

   public void shutdown() {
      super.shutdown();
      this.home = null;
   }

   protected ContextContainer getContextContainer() {
      return this.home;
   }

   protected AbstractEJBContext createContextImpl() throws Exception {
      MessageDrivenContextImpl context = new MessageDrivenContextImpl(this.home);
      context.setBean(this.home.descriptor.getEJBClass().newInstance());
      this.home.descriptor.getInterceptorManager().initializeUserInterceptorsForBean(context);
      this.home.descriptor.getLifecycleManager().setContext(context.getBean(), context);
      this.home.descriptor.getLifecycleManager().postConstruct(context.getBean(), context);
      ++this.ejbCreateCount;
      return context;
   }

   protected void destroyContextImpl(AbstractEJBContext context, boolean isToBeDiscarded) throws Exception {
      MessageDrivenContextImpl ctx = (MessageDrivenContextImpl)context;

      try {
         this.home.descriptor.getLifecycleManager().preDestroy(ctx.getBean(), ctx);
      } finally {
         // In a finally block, so a removal is counted even when preDestroy throws.
         ++this.ejbRemoveCount;
      }

   }

   public int getEjbCreateCount() {
      return this.ejbCreateCount;
   }

   public int getEjbRemoveCount() {
      return this.ejbRemoveCount;
   }
}
