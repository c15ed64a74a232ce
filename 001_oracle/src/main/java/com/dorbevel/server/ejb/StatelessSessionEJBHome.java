/*
 * Base for stateless session homes. newCreate ignores its context and returns the one wrapper from
 * getSingletonInstance, and contexts are borrowed from and returned to the descriptor's bean pool
 * with sessionWasRemoved false. Timer callbacks run the timeout method through that wrapper, with
 * the timer as the only argument.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ThreadState;

import javax.ejb.Timer;

public abstract class StatelessSessionEJBHome extends AbstractEJBHome {
    public AbstractEJBObject newCreate(AbstractEJBContext _ctx) {
        return getSingletonInstance();
    }

    public StatelessSessionContext getContextInstance() {
        return (StatelessSessionContext) getBeanDescriptor().getBeanPool().allocateContext();
    }

    public void releaseContextInstance(StatelessSessionContext ctx) {
        getBeanDescriptor().getBeanPool().releaseContext(ctx, false);
    }
    public abstract StatelessSessionEJBObject getSingletonInstance();
    public void invokeTimer(Timer timer) throws Exception{
        getSingletonInstance().OC4J_invokeMethod(_desc.getTimeoutMethodState(),new Object[]{timer},ThreadState.getCurrentState());
    }
    public void OC4J_setCallManager(CallManager cm){
        // do nothing.. Not needed for Stateless Session beans.
    }
}
