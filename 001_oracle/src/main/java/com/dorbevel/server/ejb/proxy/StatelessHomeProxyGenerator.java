/*
 * Generates the home proxy class for a stateless session bean, extending the local or remote
 * stateless home base class and implementing the bean's matching home interface. Beyond the base
 * generator's methods, it adds a private wrapper field and a getSingletonInstance method. Through
 * these, each home instance hands out one component wrapper, built with the wrapper's one-argument
 * home constructor. The wrapper class comes from the descriptor, so the component proxy for that
 * view must be generated first.
 */
package com.dorbevel.server.ejb.proxy;

import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.CodeVisitor;
import org.objectweb.asm.Constants;
import org.objectweb.asm.Label;
import org.objectweb.asm.Type;

/**
 *
 * Generate a proxy class for a Stateless bean home interface
 *
 */

public class StatelessHomeProxyGenerator extends ProxyGenerator 
    implements Constants {

    private SessionBeanDescriptor sd;
    private Class wrapperClass;
    
    public StatelessHomeProxyGenerator(SessionBeanDescriptor sd, boolean local) {
        super(local 
                    ? ( localStatelessHomeClass == null 
                        ? (localStatelessHomeClass = loadClass("com.dorbevel.server.ejb.LocalStatelessSessionEJBHome"))
                        : localStatelessHomeClass )
                    : ( remoteStatelessHomeClass == null 
                        ?( remoteStatelessHomeClass = loadClass("com.dorbevel.server.ejb.RemoteStatelessSessionEJBHome"))
                        : remoteStatelessHomeClass), (local ? sd.getLocalHome() : sd.getRemoteHome()));        
        this.sd = sd;
        // This must be non-null, because the cache field's type and the constructor owner emitted
        // below are both derived from it.
        this.wrapperClass = local ? sd.getLocalWrapper() : sd.getRemoteWrapper();
        setHome(true);
        setRemote(!local);
        setCopyByValue(sd.isCopyByValue());
        if (isRemote() && sd.getGenerateIIOP()) setCorba(true);
    }

    protected String generateProxyClassName() {
        return EJBUtils.getProxyName(sd, isRemote(), isHome());
    }
    
  protected void afterGenerateMethods(ClassVisitor cw)
  {
      generateCreateWrapper(cw);
  }
  
  // getSingletonInstance lazily creates one wrapper and caches it in a field
  private void generateCreateWrapper(ClassVisitor cw)
  {
    // The descriptor form types the cache field, while the internal name is used by NEW and by the
    // constructor call.
    String wrapperDesc = Type.getDescriptor(wrapperClass);
    String wrapperName = Type.getInternalName(wrapperClass);
    
    cw.visitField(ACC_PRIVATE, "singletonInstance", wrapperDesc, null, null);
    
    CodeVisitor mv = cw.visitMethod(ACC_PUBLIC, "getSingletonInstance",
      "()Lcom/dorbevel/server/ejb/StatelessSessionEJBObject;", null, null);
    mv.visitVarInsn(ALOAD, 0);
    mv.visitFieldInsn(GETFIELD, this.getProxyClassName(), "singletonInstance", wrapperDesc);
    Label alreadyCreated = new Label();
    // A cached wrapper that is already non-null jumps straight to the final load and return.
    mv.visitJumpInsn(IFNONNULL, alreadyCreated);
    // This is pushed first so that after NEW, DUP and the constructor call the stack holds (this,
    // wrapper), which is what PUTFIELD consumes.
    mv.visitVarInsn(ALOAD, 0);
    mv.visitTypeInsn(NEW, wrapperName);
    mv.visitInsn(DUP);
    mv.visitVarInsn(ALOAD, 0);
    mv.visitMethodInsn(INVOKESPECIAL, wrapperName, "<init>",
      "(Lcom/dorbevel/server/ejb/StatelessSessionEJBHome;)V");
    mv.visitFieldInsn(PUTFIELD, this.getProxyClassName(), "singletonInstance", wrapperDesc);
    mv.visitLabel(alreadyCreated);
    mv.visitVarInsn(ALOAD, 0);
    mv.visitFieldInsn(GETFIELD, this.getProxyClassName(), "singletonInstance", wrapperDesc);
    mv.visitInsn(ARETURN);
    
    mv.visitMaxs(0,0);
  }
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, keeping it as the cause, so the helper
     * can be used inside the super(...) argument.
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
     * Lazily filled caches of the two base classes, shared across instances.
     */
    static Class localStatelessHomeClass,remoteStatelessHomeClass;
}
