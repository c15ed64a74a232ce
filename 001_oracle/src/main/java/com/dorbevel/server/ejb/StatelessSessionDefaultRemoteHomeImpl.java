/*
 * Remote counterpart of the default local home. create resolves its MethodState with the first
 * flag false, runs the call with the thread's first-EJB-on-stack flag cleared, and converts the
 * response through the application's transport manager before returning it. The bean wrapper is
 * the remote wrapper class, built once by reflection and then cached.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.interceptor.MethodState;

import java.lang.reflect.Constructor;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

public class  StatelessSessionDefaultRemoteHomeImpl extends RemoteStatelessSessionEJBHome
                     implements com.dorbevel.server.ejb.StatelessSessionDefaultRemoteHome
{
    private StatelessSessionEJBObject singletonInstance =  null;
    private MethodState createMethodState;
    public Object create()
        throws CreateException, RemoteException
    {
        if(createMethodState==null)
            createMethodState = ((ExposableBeanDescriptor)getBeanDescriptor()).
                getMethodState(false,true,"create()Ljava/lang/Object;");
        ThreadState thread = ThreadState.getCurrentState();
        // The flag is read and cleared together; the finally block restores it only when it had
        // been set, even when an exception is thrown.
        boolean _firstEJBOnStack = thread.getAndReset_firstEJBOnStack();
        try{
            Object[] params=new Object[0];
            Object response = null;
            try{
                response = OC4J_invokeMethod( createMethodState,params,thread);
            }catch (CreateException e){
                // CreateException and RemoteException are declared and pass through unchanged; any
                // other exception is handed to __throwUncheckedException.
                throw e;
            }catch (RemoteException e){
                throw e;
            }catch (Exception e){
                __throwUncheckedException(e);
            }
            return getApplication().getTransportManager().getTransportSpecificResponseObject(response);
        }finally{
            if(_firstEJBOnStack)
                thread.set_firstEJBOnStack();
        }
    }
    public StatelessSessionEJBObject getSingletonInstance() {
        if(singletonInstance ==  null){
            try{
                ExposableBeanDescriptor ed =(ExposableBeanDescriptor)getBeanDescriptor();
                Class clazz     =   ed.getRemoteWrapper();
                // Looks up the constructor that takes a StatelessSessionEJBHome, caching that
                // Class in a static field, and calls it with this home; any failure is rethrown
                // through EJBUtils.createEJBException.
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
            throw (NoClassDefFoundError) 
                    new NoClassDefFoundError().initCause(cause);
        }
    }
}
