package com.dorbevel.server.ejb;

import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.interceptor.InvocationContext;
import com.dorbevel.server.ejb.interceptor.MethodState;
import com.dorbevel.server.ejb.interceptor.system.TxLifecycleCallback;
import com.dorbevel.server.rmi.ObjectInfo;
import com.dorbevel.server.rmi.ObjectInfoFactory;

/**
 * One wrapper is shared by all clients of a home, and per-call state lives in pooled contexts.
 */
public abstract class StatelessSessionEJBObject extends AbstractEJBObject implements ObjectInfoFactory,TxLifecycleCallback {
    public StatelessSessionEJBObject(StatelessSessionEJBHome home, boolean _isRemote) {
        super(home);
        isRemote = _isRemote;
    }

    protected boolean isIdentical(StatelessSessionEJBObject sseo) {
        // Stateless sessions have no identity of their own, so any two wrappers of the same home
        // are identical.
        return sseo.getMyHome() == getMyHome();
    }

    public String toString() {
        return getMyHome().bindingPath + " stateless session";
    }

    public ObjectInfo createObjectInfo() {
        return new StatelessSessionObjectInfo(((ExposableBeanDescriptor)getBeanDescriptor()).getQualifiedLocation());
    }

    public abstract Object OC4J_createBeanInstance() throws Exception;
    
    /**
    * TxLifecycleCallback methods. Stateless sessions do no call tracking,
    * so most of these do nothing.
    */
    public boolean OC4J_transactionStartCall(InvocationContext xic) throws Exception {return false;}  

    public void OC4J_transactionPreExecute(InvocationContext xic) throws Exception {}
    
    public void OC4J_transactionEndCall(InvocationContext xic,boolean reentrant) throws Exception{}

    public void OC4J_transactionPostSuspend(InvocationContext xic) throws Exception {}

    public void OC4J_transactionPreResume(InvocationContext xic) throws Exception{}

    public void OC4J_transactionSystemException(InvocationContext xic,Throwable e){
        // Drop the bean instance so the context is discarded on release
        ((StatelessSessionContext)xic.getEJBContext()).object = null;
    }

    public boolean OC4J_transactionRetry(InvocationContext xic,Throwable e){
        // Retry with a fresh context from the pool once the failed attempt dropped its bean
        StatelessSessionEJBHome home = (StatelessSessionEJBHome) xic.getHome();
        StatelessSessionContext failed = (StatelessSessionContext)xic.getEJBContext();
        // A bean that survived the failed attempt is called again in its own context.
        if (failed.object != null)
            return true;
        // The failed context is released before a new one is allocated. The invocation then
        // targets the new bean instance, and OC4J_invokeMethod releases the new context at the end.
        home.releaseContextInstance(failed);
        StatelessSessionContext ctx = home.getContextInstance();
        failed.retriedIn = ctx;
        xic.setEJBContext(ctx);
        xic.setTarget(ctx.object);
        return true;
    }

    /**
     * Each call borrows a context and returns it in finally. The thread's context container points
     * at this home during the call and is restored even on an exception.
     */
    protected Object OC4J_invokeMethod(MethodState ms,Object[] args, ThreadState thread) throws Exception {
        StatelessSessionEJBHome home = (StatelessSessionEJBHome) this.home;
        ContextContainer oldCC =  thread.contextContainer;
        try{
            thread.contextContainer = home;
            StatelessSessionContext ctx=null;
            try{
                ctx = home.getContextInstance();
                return InvocationContextPool.invoke(thread,ms,ctx.object,ctx,args,this,home);
            }finally{
	            // ctx stays null if allocation failed, and then there is nothing to release. A retried
	            // call releases the context it ended in; the ones before it were released by the retry.
	            if(ctx!=null) {
	                   while(ctx.retriedIn!=null)
	                       ctx = ctx.retriedIn;
	                   home.releaseContextInstance(ctx);
	            }
            }
        }finally{
            thread.contextContainer = oldCC;
        }
    }
    public void OC4J_setCallManager(CallManager cm){
        // do nothing.. Not needed for Stateless Session beans.
    }
}
