/*
 * Local home for stateless beans whose create call runs through the shared invocation path and
 * whose bean wrapper is built lazily and then cached. create resolves its MethodState on first use
 * and clears the thread's first-EJB-on-stack flag for the duration of the call. CreateException
 * passes through unchanged, while any other exception goes to __throwUncheckedException.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.interceptor.MethodState;

import java.lang.reflect.Constructor;

import javax.ejb.CreateException;

public class  StatelessSessionDefaultLocalHomeImpl extends LocalStatelessSessionEJBHome
                     implements com.dorbevel.server.ejb.StatelessSessionDefaultLocalHome
{
    private StatelessSessionEJBObject singletonInstance =  null;
    private MethodState createMethodState;
    public Object create()
        throws CreateException
    {
        if(createMethodState==null)
            createMethodState = ((ExposableBeanDescriptor)getBeanDescriptor()).
                getMethodState(true,true,"create()Ljava/lang/Object;");
        ThreadState thread = ThreadState.getCurrentState();
        // The flag is read and cleared in a single call; the finally block sets it back only if it
        // was set, even when the call throws.
        boolean _firstEJBOnStack = thread.getAndReset_firstEJBOnStack();
        try{
            Object[] params=new Object[0];
            Object response = null;
            try{
                response = OC4J_invokeMethod( createMethodState,params,thread);
            }catch (CreateException e){
                throw e;
            }catch (Exception e){
                __throwUncheckedException(e);
            }
            return response;
        }finally{
            if(_firstEJBOnStack)
                thread.set_firstEJBOnStack();
        }
    }
    public StatelessSessionEJBObject getSingletonInstance() {
        if(singletonInstance ==  null){
            try{
                ExposableBeanDescriptor ed =(ExposableBeanDescriptor)getBeanDescriptor();
                Class clazz     =   ed.getLocalWrapper();
                // The wrapper's constructor that takes a StatelessSessionEJBHome is found by
                // reflection and called with this home; that Class object is cached in a static
                // field shared by all instances.
                Constructor c   =   clazz.getConstructor( statelessSessionEJBHomeClass==null?statelessSessionEJBHomeClass=classForName("com.dorbevel.server.ejb.StatelessSessionEJBHome"):statelessSessionEJBHomeClass);
                singletonInstance = (StatelessSessionEJBObject)c.newInstance(new Object[]{this});
            }catch(Exception e){
                throw EJBUtils.createEJBException(e);
            }
        }
        return singletonInstance;
    }
    static Class statelessSessionEJBHomeClass;
    static Class classForName (String className){
        try{
            return Class.forName(className);
        } catch(ClassNotFoundException cause){
            // Turns a missing class into a NoClassDefFoundError that keeps the original exception
            // as its cause.
            throw (NoClassDefFoundError) 
                    new NoClassDefFoundError().initCause(cause);
        }
    }
}
