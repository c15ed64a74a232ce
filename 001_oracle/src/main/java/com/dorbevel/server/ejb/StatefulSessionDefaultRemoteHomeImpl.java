/*
 * Remote home for a stateful session bean. create() runs the bean's create method through the
 * container's invocation path. The transport manager then turns the result into the form returned
 * to the remote caller. Wrappers for new and restored sessions are built reflectively from the
 * descriptor's remote wrapper class. The synchronized getWrapperClass resolves that class and its
 * two constructors once and caches them.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.interceptor.MethodState;

public class StatefulSessionDefaultRemoteHomeImpl extends com.dorbevel.server.ejb.RemoteStatefulSessionEJBHome implements com.dorbevel.server.ejb.StatefulSessionDefaultRemoteHome 
{
   private MethodState createMethodState;
   private java.lang.Class wrapperClass;
   private volatile java.lang.reflect.Constructor newConstructor,restoreConstructor;

      public java.lang.Object create() throws javax.ejb.CreateException , java.rmi.RemoteException 
      {
         if(this.createMethodState == null){
             // The method state is looked up once and reused. The first flag is false here, while
             // the local home passes true.
             this.createMethodState = 
   		          ((com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor)this.getBeanDescriptor()).getMethodState(false,true, "create()Ljava/lang/Object;");
        }
        final ThreadState thread = ThreadState.getCurrentState();
        // Reads and clears the first-EJB-on-stack flag for the duration of the call. The finally
        // block restores it only if this call had it.
        boolean _firstEJBOnStack=thread.getAndReset_firstEJBOnStack();
        try{
        
           boolean _firstEJBOn_RMI_Stack=false;
           
           java.lang.Object arg1 [] = new java.lang.Object[0];
           java.lang.Object retValue = null;
           try{
   		      retValue = this.OC4J_invokeMethod(this.createMethodState, arg1,thread);
           }catch (javax.ejb.CreateException t) {
   			  // CreateException and RemoteException are rethrown as they are. Any other exception
   			  // goes to __throwUncheckedException.
   			  throw t;
           } catch (java.rmi.RemoteException t) {
   			  throw t;
           } catch(Exception t) {
   			  this.__throwUncheckedException(t);
           }
        
           // Converts the created object into its transport-specific form before it leaves the
           // server.
           return this.getApplication().getTransportManager().getTransportSpecificResponseObject(retValue);
        
        }finally{
   	       if(_firstEJBOnStack)thread.set_firstEJBOnStack();
        }
      }
      
      public synchronized com.dorbevel.server.ejb.AbstractEJBObject newCreate(com.dorbevel.server.ejb.AbstractEJBContext _ctx) 
      {
         // Resolving the wrapper class also fills both constructor fields, so this must happen
         // before newConstructor is used.
         if(this.wrapperClass == null)
       	    this.wrapperClass = this.getWrapperClass();
   	  try{
   	     return(com.dorbevel.server.ejb.AbstractEJBObject)this.newConstructor.newInstance(this, _ctx);
   	  } catch (Exception e) {
   	    throw com.dorbevel.server.ejb.EJBUtils.createEJBException(e);
   	  }
      }
      
      public com.dorbevel.server.ejb.StatefulSessionEJBObject getWrapperInstance(com.dorbevel.server.ejb.StatefulSessionContext context, long myID, long myTimeCheckSum, java.lang.String kernel) 
      {
         // Checks restoreConstructor, the field used just below, and relies on getWrapperClass to
         // resolve it.
         if(this.restoreConstructor == null) 
       	    this.wrapperClass = this.getWrapperClass();
       	  try{
       	     // Long objects carry the two long arguments, because reflective construction takes
       	     // Object arguments and unboxes them.
       	     return(com.dorbevel.server.ejb.StatefulSessionEJBObject)this.restoreConstructor.newInstance(this, context, new Long(myID), new Long(myTimeCheckSum), kernel);
       	  } catch (Exception e) {
       	    throw com.dorbevel.server.ejb.EJBUtils.createEJBException(e);
       	  }
      }
      
      private synchronized Class getWrapperClass() {
        if (wrapperClass == null) {
          try {
            ExposableBeanDescriptor ed = (com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor)getBeanDescriptor();
            // wrapperClass is assigned before the constructors are resolved. If a constructor
            // lookup then fails, later calls to getWrapperClass find wrapperClass set and return
            // it without looking the constructors up again.
            wrapperClass = ed.getRemoteWrapper();
          
            newConstructor = wrapperClass.getConstructor(classAbstractEJBHome == null ? (classAbstractEJBHome = classForName("com.dorbevel.server.ejb.AbstractEJBHome")) : classAbstractEJBHome, classStatefulSessionContext == null ?  (classStatefulSessionContext = classForName("com.dorbevel.server.ejb.StatefulSessionContext")) :  classStatefulSessionContext);
            // The restore constructor's parameters must be, in order, AbstractEJBHome,
            // StatefulSessionContext, long, long and String. This matches the arguments passed in
            // getWrapperInstance.
            restoreConstructor = wrapperClass.getConstructor(classAbstractEJBHome == null ? (classAbstractEJBHome = classForName("com.dorbevel.server.ejb.AbstractEJBHome")) : classAbstractEJBHome, classStatefulSessionContext == null ?  (classStatefulSessionContext = classForName("com.dorbevel.server.ejb.StatefulSessionContext")) :  classStatefulSessionContext, long.class, long.class, classString == null ? (classString = classForName("java.lang.String")) : classString);
          } catch (Exception e) {
            throw EJBUtils.createEJBException(e);
          } 
        }
        return wrapperClass;
      }
      static java.lang.Class classAbstractEJBHome;
      static Class classForName(String className) {
        try {
          return Class.forName(className);
        } catch (ClassNotFoundException e) {
             // A ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError, with the
             // original exception as its cause.
             throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        } 
      }
      static java.lang.Class classStatefulSessionContext;
      static java.lang.Class classString;
}
