/*
 * Generates the EJB object proxy for an entity bean, local or remote, over a base class chosen by
 * locality. Besides the constructors from ProxyGenerator, it adds a four-argument constructor that
 * passes its arguments straight to the base class. It also forces bodies for the remove methods of
 * EJBObject and EJBLocalObject.
 */
package com.dorbevel.server.ejb.proxy;

import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

import java.lang.reflect.Method;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.CodeVisitor;
import org.objectweb.asm.Type;

public class EntityProxyGenerator extends ProxyGenerator
{

    private EntityBeanDescriptor ed;

    public EntityProxyGenerator(EntityBeanDescriptor ed, boolean local)
    {
        // The proxy implements the local or remote component interface, and copy-by-value follows
        // the descriptor.
        super(proxyBaseClass(local), local ? ed.getLocalInterface() : ed.getRemoteInterface());
        this.ed = ed;
        setRemote(!local);
        setCopyByValue(ed.isCopyByValue());

        // only generate CORBA support if the user wishes it and we
        // are remote.
        if (isRemote() && ed.getGenerateIIOP())
            setCorba(true);
    }

    // Runtime specific code
    static Class localTopLinkEntityEJBObjectClass;
    static Class remoteTopLinkEntityEJBObjectClass;

    /**
     * Resolves the base class once per locality and caches it in the matching static field.
     */
    private static Class proxyBaseClass(boolean local)
    {
        Class c;
        if (local) {
            if (localTopLinkEntityEJBObjectClass == null) {
                c = loadClass("com.dorbevel.server.ejb.LocalTopLinkEntityEJBObject");
                localTopLinkEntityEJBObjectClass = c;
            }
            else c = localTopLinkEntityEJBObjectClass;
        }
        else {
            if (remoteTopLinkEntityEJBObjectClass == null) {
                c = loadClass("com.dorbevel.server.ejb.RemoteTopLinkEntityEJBObject");
                remoteTopLinkEntityEJBObjectClass = c;
            }
            else c = remoteTopLinkEntityEJBObjectClass;
        }
        return c;
    }
    // End runtime specific code

    protected String generateProxyClassName()
    {
        return EJBUtils.getProxyName(ed, isRemote(), isHome());
    }

    /**
     * The extra constructor has the same descriptor as the one that EntityHomeProxyGenerator's
     * createBeanWrapperInstance invokes on the wrapper class: context, flag, home and persistence
     * manager.
     */
    protected void generateConstructor(ClassVisitor cw)
    {
        super.generateConstructor(cw);

        // Add a constructor that delegates to the parent class constructor
        CodeVisitor mv = cw.visitMethod(
            ACC_PUBLIC,
            "<init>",
            "(Lcom/dorbevel/server/ejb/DorbevelEntityContext;ZLcom/dorbevel/server/ejb/AbstractEJBHome;Lcom/oracle/server/ejb/persistence/pm/PersistenceManager;)V",
            null, null);

        // this and the four arguments are loaded in declaration order, filling the declared stack
        // of 5 over 5 local slots. The boolean goes through ILOAD because the JVM holds it as an
        // int.
        mv.visitVarInsn(ALOAD, 0);
        mv.visitVarInsn(ALOAD, 1);
        mv.visitVarInsn(ILOAD, 2);
        mv.visitVarInsn(ALOAD, 3);
        mv.visitVarInsn(ALOAD, 4);

        mv.visitMethodInsn(
            INVOKESPECIAL,
            Type.getInternalName(getParentClass()),
            "<init>",
            "(Lcom/dorbevel/server/ejb/DorbevelEntityContext;ZLcom/dorbevel/server/ejb/AbstractEJBHome;Lcom/oracle/server/ejb/persistence/pm/PersistenceManager;)V");

        mv.visitInsn(RETURN);

        // max stack 5, max locals 5
        mv.visitMaxs(5, 5);

    }

    static Class ejbObjectClass;
    static Class ejbLocalObjectClass;

    /**
     * A remove method declared by EJBObject or EJBLocalObject always gets a body; other methods
     * follow the base rule. Both Class fields are loaded on first call.
     */
    protected boolean shouldGenerateMethod(Method method)
    {
        if ((method.getDeclaringClass() ==
             (ejbObjectClass == null ?
              (ejbObjectClass = loadClass("javax.ejb.EJBObject")) :
              ejbObjectClass))

            ||

            (method.getDeclaringClass() ==
             (ejbLocalObjectClass == null ?
              (ejbLocalObjectClass = loadClass("javax.ejb.EJBLocalObject")) :
              ejbLocalObjectClass)))

        {
            if (method.getName().equals("remove"))
                return true;
        }

        return super.shouldGenerateMethod(method);
    }

    /**
     * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError with the original as its
     * cause, so the inline ternary lookups need no throws clause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException t) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(t);
        }
    }
}
