/*
 * Generates the component proxy class for a stateful session bean, extending the local or remote
 * stateful object base class and implementing the bean's matching component interface. On top of
 * the base generator's constructors, it emits two more that forward to parent constructors with
 * the same descriptors: (home, context) and (home, context, long, long, String). The stateful
 * home's newCreate and getWrapperInstance call these two. It also gives the proxy a static
 * serialVersionUID that is computed when the class is initialized.
 */
package com.dorbevel.server.ejb.proxy;

import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.CodeVisitor;
import org.objectweb.asm.Constants;
import org.objectweb.asm.Type;

/**
 *
 * Generate a proxy class for a Stateful bean interface
 *
 */

public class StatefulProxyGenerator extends ProxyGenerator 
    implements Constants
{

    private SessionBeanDescriptor sd;
    
    /**
     * Unlike the home generators, this leaves the home flag alone. It sets only remote,
     * copy-by-value and, for a remote view with IIOP, CORBA.
     */
    public StatefulProxyGenerator(SessionBeanDescriptor sd, boolean local) 
    {
        super(local 
                    ? ( localStatefulObjectClass == null 
                        ? (localStatefulObjectClass = loadClass("com.dorbevel.server.ejb.LocalStatefulSessionEJBObject"))
                        : localStatefulObjectClass)
                    : ( remoteStatefulObjectClass == null 
                        ? (remoteStatefulObjectClass = loadClass("com.dorbevel.server.ejb.RemoteStatefulSessionEJBObject"))
                        : remoteStatefulObjectClass)
                , (local ? sd.getLocalInterface() : sd.getRemoteInterface())
        );        
        this.sd = sd;
        setRemote(!local);
        setCopyByValue(sd.isCopyByValue());
        if (isRemote() && sd.getGenerateIIOP()) setCorba(true);
    }

    protected String generateProxyClassName() {
        return EJBUtils.getProxyName(sd, isRemote(), isHome());
    }

  protected void afterGenerateMethods(ClassVisitor cw)  {
      generateStaticInitializer(cw);
  }
  
  /**
   * The field is declared without a constant value, so it gets its value only from the static
   * initializer. That initializer passes the proxy class name to
   * ApplicationServer.computeSerialVersionUID and stores the returned long.
   */
  private void generateStaticInitializer(ClassVisitor cw)
  {
      cw.visitField(ACC_STATIC | ACC_FINAL, "serialVersionUID", "J", null, null);

      CodeVisitor mv = cw.visitMethod(ACC_STATIC, "<clinit>", "()V", null, null);
      mv.visitLdcInsn(getProxyClassName());
      mv.visitMethodInsn(INVOKESTATIC, "com/dorbevel/server/ApplicationServer", "computeSerialVersionUID", "(Ljava/lang/String;)J");
      mv.visitFieldInsn(PUTSTATIC, getProxyClassName(), "serialVersionUID", "J");
      mv.visitInsn(RETURN);
      mv.visitMaxs(0, 0);
  }

    /**
     * Constructors from super are emitted first. The two added ones need the parent class to
     * declare constructors with the same descriptors; otherwise the INVOKESPECIAL throws
     * NoSuchMethodError when it runs.
     */
    protected void generateConstructor(ClassVisitor cw) {
        super.generateConstructor(cw);

        CodeVisitor mv = cw.visitMethod(
            ACC_PUBLIC,                                                         // attrs
            "<init>",                                                           // name
            "(Lcom/dorbevel/server/ejb/AbstractEJBHome;Lcom/dorbevel/server/ejb/StatefulSessionContext;)V", // desc
            null,
            null
        );
        mv.visitVarInsn(ALOAD, 0);      // this                                 [TOS]=this
        mv.visitVarInsn(ALOAD, 1);      // this+home                            [TOS]=home, [TOS-1]=this
        mv.visitVarInsn(ALOAD, 2);      // this+home+ctx                        [TOS]=ctx, [TOS-1]=home, [TOS-2]=this
        mv.visitMethodInsn(
            INVOKESPECIAL,
            Type.getInternalName(getParentClass()), 
            "<init>",
            "(Lcom/dorbevel/server/ejb/AbstractEJBHome;Lcom/dorbevel/server/ejb/StatefulSessionContext;)V"
        );
        mv.visitInsn(RETURN);
        mv.visitMaxs(0, 0);
        
        mv = cw.visitMethod(
            ACC_PUBLIC,                                                         // attrs
            "<init>",                                                           // name
            "(Lcom/dorbevel/server/ejb/AbstractEJBHome;Lcom/dorbevel/server/ejb/StatefulSessionContext;JJLjava/lang/String;)V", // desc
            null,
            null
        );
        mv.visitVarInsn(ALOAD, 0);      // this
        mv.visitVarInsn(ALOAD, 1);      // home
        mv.visitVarInsn(ALOAD, 2);      // ctx
        // Slots follow the parameters: this is 0, home 1, ctx 2, the two longs 3-4 and 5-6, and
        // the String 7.
        mv.visitVarInsn(LLOAD, 3);      // first long
        mv.visitVarInsn(LLOAD, 5);      // second long
        mv.visitVarInsn(ALOAD, 7);      // String
        mv.visitMethodInsn(
            INVOKESPECIAL,
            Type.getInternalName(getParentClass()), 
            "<init>",
            "(Lcom/dorbevel/server/ejb/AbstractEJBHome;Lcom/dorbevel/server/ejb/StatefulSessionContext;JJLjava/lang/String;)V"
        );
        mv.visitInsn(RETURN);
        mv.visitMaxs(0, 0);                                                         // compute maxs
    }
    
    /**
     * A missing base class becomes NoClassDefFoundError, with the ClassNotFoundException as its
     * cause.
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
    static Class localStatefulObjectClass,remoteStatefulObjectClass;
    
}
