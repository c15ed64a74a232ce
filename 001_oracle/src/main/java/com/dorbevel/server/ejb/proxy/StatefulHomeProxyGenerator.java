/*
 * Generates the home proxy class for a stateful session bean, extending the local or remote
 * stateful home base class and implementing the bean's matching home interface. Besides the
 * methods the base generator produces, it adds newCreate and getWrapperInstance. These instantiate
 * the bean's component wrapper through the two constructors StatefulProxyGenerator emits. The
 * wrapper class is read from the descriptor at construction, so the component proxy for the same
 * view must already be generated.
 */
package com.dorbevel.server.ejb.proxy;

import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.CodeVisitor;
import org.objectweb.asm.Constants;
import org.objectweb.asm.Type;

public class StatefulHomeProxyGenerator extends ProxyGenerator
    implements Constants

   {
       private SessionBeanDescriptor sd;
       private Class wrapperClass;
                                                                                
       public StatefulHomeProxyGenerator(SessionBeanDescriptor sd, boolean local)
       {
           // Each base class is loaded by name once and cached in a static field, so later
           // generators reuse the same Class object; a missing class surfaces as
           // NoClassDefFoundError from loadClass.
           super(local 
               ? ( localStatefulHomeClass == null 
                   ? (localStatefulHomeClass = loadClass("com.dorbevel.server.ejb.LocalStatefulSessionEJBHome"))
                   : localStatefulHomeClass )
               : ( remoteStatefulHomeClass == null 
                   ?( remoteStatefulHomeClass = loadClass("com.dorbevel.server.ejb.RemoteStatefulSessionEJBHome"))
                         : remoteStatefulHomeClass), local ? sd.getLocalHome() : sd.getRemoteHome());        
           this.sd = sd;
           // Captured here and used when the factory methods are emitted; a null wrapper would
           // make Type.getInternalName fail with a NullPointerException there.
           this.wrapperClass = local ? sd.getLocalWrapper() : sd.getRemoteWrapper();
           setHome(true);
           // A local view is never remote, and CORBA is switched on only for a remote view whose
           // descriptor asks for IIOP.
           setRemote(!local);
           setCopyByValue(sd.isCopyByValue());
           if (isRemote() && sd.getGenerateIIOP()) setCorba(true);
       }
                                                                                
       protected String generateProxyClassName() {
           // Naming is delegated to EJBUtils, keyed on the descriptor and the remote and home
           // flags set in the constructor.
           return EJBUtils.getProxyName(sd, isRemote(), isHome());
       }
           
       protected void afterGenerateMethods(ClassVisitor cw)
       {
           generateNewCreate(cw);
           generateCreateWrapperInstance(cw);
       }
                                                                                
       /**
        * Emits a synchronized newCreate(AbstractEJBContext) that builds a wrapper from (this home,
        * context) and returns it as an AbstractEJBObject. If the context passed at run time is not
        * a StatefulSessionContext, the cast throws ClassCastException.
        */
       private void generateNewCreate(ClassVisitor cw)
       {           
           String wrapperName = Type.getInternalName(wrapperClass);
                                                                                
           CodeVisitor mv = cw.visitMethod(
               ACC_PUBLIC | ACC_SYNCHRONIZED,                     
               "newCreate",                                   // name
               "(Lcom/dorbevel/server/ejb/AbstractEJBContext;)Lcom/dorbevel/server/ejb/AbstractEJBObject;",   // desc
               null,
               null
           );

           mv.visitTypeInsn(NEW, wrapperName);    // [TOS]=<NEW wrapperClass>
           mv.visitInsn(DUP);                     // [TOS]=wrapperClass, [TOS-1]=wrapperClass
           mv.visitVarInsn(ALOAD, 0);             // [TOS]=this, [TOS-1]=wrapperClass, [TOS-2]=wrapperClass
           mv.visitVarInsn(ALOAD, 1);             // [TOS]=ctx, [TOS-1]=this, [TOS-2]=wrapperClass, [TOS-3]=wrapperClass
           // Needed because the parameter is typed AbstractEJBContext while the wrapper
           // constructor's descriptor names StatefulSessionContext; without the cast the verifier
           // rejects the generated method.
           mv.visitTypeInsn(CHECKCAST, "com/dorbevel/server/ejb/StatefulSessionContext");
           mv.visitMethodInsn(
               INVOKESPECIAL,
               wrapperName,
               "<init>", 
               "(Lcom/dorbevel/server/ejb/AbstractEJBHome;Lcom/dorbevel/server/ejb/StatefulSessionContext;)V"
           );                                     // [TOS]=wrapperClass
           mv.visitInsn(ARETURN);
           mv.visitMaxs(0, 0);                    // compute maxs
       }
                                                                                
       /**
        * Emits getWrapperInstance(context, long, long, String), which passes this home and all
        * four arguments to the wrapper's (home, context, long, long, String) constructor and
        * returns the new object.
        */
       private void generateCreateWrapperInstance(ClassVisitor cw)
       {
           String wrapperName = Type.getInternalName(wrapperClass);
                                                                                
           CodeVisitor mv = cw.visitMethod(
               ACC_PUBLIC,                                                                 // attrs
               "getWrapperInstance",                                                       // name
               "(Lcom/dorbevel/server/ejb/StatefulSessionContext;JJLjava/lang/String;)Lcom/dorbevel/server/ejb/StatefulSessionEJBObject;",     // desc
               null,
               null
           );
           mv.visitTypeInsn(NEW, wrapperName);                                         // [TOS]=<NEW wrapperClass>
           mv.visitInsn(DUP);                                                          // [TOS]=wrapperClass, [TOS-1]=wrapperClass
           mv.visitVarInsn(ALOAD, 0);                                                  // this
           mv.visitVarInsn(ALOAD, 1);                                                  // ctx
           // Each long fills two local slots: this is 0, ctx is 1, the longs take 2-3 and 4-5, so
           // the String sits in slot 6.
           mv.visitVarInsn(LLOAD, 2);                                                  // first long
           mv.visitVarInsn(LLOAD, 4);                                                  // second long
           mv.visitVarInsn(ALOAD, 6);                                                  // String
           mv.visitMethodInsn(
               INVOKESPECIAL,
               wrapperName,
               "<init>", 
               "(Lcom/dorbevel/server/ejb/AbstractEJBHome;Lcom/dorbevel/server/ejb/StatefulSessionContext;JJLjava/lang/String;)V"
           );                                                                          // [TOS]=wrapperClass
           mv.visitInsn(ARETURN);
           mv.visitMaxs(0, 0);                                                         // compute maxs
       }
       
       /**
        * Converts ClassNotFoundException into an unchecked NoClassDefFoundError that keeps the
        * lookup failure as its cause, so the helper can be called inside the super(...) argument
        * without the constructor declaring a checked exception.
        */
       static Class loadClass(String name)
       {
           try
           {
               return Class.forName(name);
           }
           catch (ClassNotFoundException e)
           {
               throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
           }
       }
   
       /**
        * Lazily filled caches of the two base classes, shared by all instances of this generator.
        */
       static Class localStatefulHomeClass,remoteStatefulHomeClass;
   
   }
