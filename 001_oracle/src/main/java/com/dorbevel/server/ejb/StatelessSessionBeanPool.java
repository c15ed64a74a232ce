/*
 * Pool of stateless session contexts for one home. Each new context is wired to the home and its
 * shared wrapper, given a bean instance, interceptors and a lifecycle context, and then run
 * through postConstruct; preDestroy runs when a context is destroyed. After shutdown the home
 * reference is null, so getContextContainer returns null.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ContextContainer;

public class StatelessSessionBeanPool extends BeanPool {
    StatelessSessionEJBHome home;

    public StatelessSessionBeanPool(BeanPoolConfig cfg, StatelessSessionEJBHome _home) {
        super(cfg);
        home = _home;
    }

    public void shutdown() {
        super.shutdown();
        home = null;
    }

    protected ContextContainer getContextContainer() {
        return home;
    }

    protected AbstractEJBContext createContextImpl() throws Exception {
        StatelessSessionContext newCtx = new StatelessSessionContext();
        beforePassToClient(newCtx);
        newCtx.object = home.getSingletonInstance().OC4J_createBeanInstance();

        // Setup @AroundInvoke interceptors for the management of this bean
        home.getBeanDescriptor().getInterceptorManager().initializeUserInterceptorsForBean(newCtx);

        // Setup PostConstruct/PreDestroy for the management of this bean
        home.getBeanDescriptor().getLifecycleManager().setContext(newCtx.object,newCtx);
        home.getBeanDescriptor().getLifecycleManager().postConstruct(newCtx.object,newCtx);

        // And spit the context back to our caller.
        return newCtx;
    }

    protected void destroyContextImpl(AbstractEJBContext ctx, boolean sessionWasRemoved) throws Exception {
        home.getBeanDescriptor().getLifecycleManager().preDestroy(((StatelessSessionContext)ctx).object, ctx);
    }

    protected void beforePassToClient(AbstractEJBContext ctx) {
        // The timer service is cleared on every call, while home and wrapper are set only once per
        // context, on its first pass; home.isRemote decides whether the remote or the local fields
        // are filled.
        ctx.timersvc = null;
        if (home.isRemote) {
            if (ctx.remoteHome == null) {
                ctx.remoteHome = home;
                ctx.remoteWrapper = home.getSingletonInstance();
            }
        } else {
            if (ctx.localWrapper == null) {
                ctx.localHome = home;
                ctx.localWrapper = home.getSingletonInstance();
            }
        }
    }

    public void releaseContext(AbstractEJBContext ctx, boolean sessionWasRemoved) {
        /* 
         * A context whose bean instance has been dropped is always
         * discarded instead of being returned to the pool.
         */

        if ( ((StatelessSessionContext)ctx).object != null) {
            super.releaseContext(ctx, sessionWasRemoved);
        } else {
            // A context whose object was nulled, as OC4J_transactionSystemException does, is
            // released with sessionWasRemoved forced to true.
            super.releaseContext(ctx, true);
        }
    }
}
