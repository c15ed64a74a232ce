/*
 * Generates the home proxy class for an entity bean, local or remote, on top of the ProxyGenerator
 * machinery. The constructor picks the base home class and the home interface and sets the home,
 * remote, copy-by-value and CORBA flags. The overridden hooks decide which methods get bodies and
 * whether return values are cloned. After the interface methods are emitted, three runtime hooks
 * are added: one builds the bean's wrapper object, one finds a wrapper by primary key, and one
 * instantiates the concrete bean class.
 */
package com.dorbevel.server.ejb.proxy;

import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

import java.lang.reflect.Method;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.CodeVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.Type;

public class EntityHomeProxyGenerator extends ProxyGenerator
{

    private EntityBeanDescriptor ed;
    private Class wrapperClass;
    private Class primaryKeyClass;
    private String concreteClassName;

    public EntityHomeProxyGenerator(EntityBeanDescriptor ed, boolean local)
    {
        super(homeBaseClass(local), local ? ed.getLocalHome() : ed.getRemoteHome());
        this.ed = ed;

        // The wrapper class is the type that createBeanWrapperInstance instantiates and that
        // getEJBObject's findByPrimaryKey call declares as its return.
        wrapperClass = local ? ed.getLocalWrapper() : ed.getRemoteWrapper();
        primaryKeyClass = ed.getPrimaryKeyClass();

        concreteClassName = ed.getConcreteBeanClassName();

        setHome(true);
        setRemote(!local);
        setCopyByValue(ed.isCopyByValue());

        // only generate CORBA support if the user wishes it and we
        // are remote.
        if (isRemote() && ed.getGenerateIIOP())
            setCorba(true);

    }

    // Runtime specific code

    static Class localTopLinkEntityEJBHomeClass;
    static Class remoteTopLinkEntityEJBHomeClass;

    /**
     * Loads the base class for the given locality on first use and keeps it in the matching static
     * field, so later generators skip Class.forName.
     */
    private static Class homeBaseClass(boolean local)
    {
        Class c;
        if (local) {
            if (localTopLinkEntityEJBHomeClass == null) {
                c = loadClass("com.dorbevel.server.ejb.LocalTopLinkEntityEJBHome");
                localTopLinkEntityEJBHomeClass = c;
            }
            else c = localTopLinkEntityEJBHomeClass;
        }
        else {
            if (remoteTopLinkEntityEJBHomeClass == null) {
                c = loadClass("com.dorbevel.server.ejb.RemoteTopLinkEntityEJBHome");
                remoteTopLinkEntityEJBHomeClass = c;
            }
            else c = remoteTopLinkEntityEJBHomeClass;
        }
        return c;
    }

    // End runtime specific code

    protected String generateProxyClassName()
    {
        return EJBUtils.getProxyName(ed, isRemote(), isHome());
    }

    static Class objectClass;
    static Class ejbHomeClass;
    static Class ejbLocalHomeClass;

    protected boolean shouldGenerateMethod(Method method)
    {
        // A remove method declared by EJBHome or EJBLocalHome always gets a generated body here,
        // whatever the base rule says; every other method falls through to ProxyGenerator. Both
        // Class fields are filled lazily on first call.
        if ((method.getDeclaringClass() ==
            (ejbHomeClass == null ?
             (ejbHomeClass = loadClass("javax.ejb.EJBHome")) :
             ejbHomeClass))
             ||
            (method.getDeclaringClass() ==
             (ejbLocalHomeClass == null ?
              (ejbLocalHomeClass = loadClass("javax.ejb.EJBLocalHome")) :
              ejbLocalHomeClass)))
        {
            if (method.getName().equals("remove"))
                return true;
        }
        return super.shouldGenerateMethod(method);
    }

    protected boolean shouldCloneReturnValue(Method method, Class returnType)
    {
        // Finder results are returned without cloning even under copy-by-value; any name starting
        // with find matches, e.g. findByPrimaryKey or findAll.
        if(method.getName().startsWith("find"))
            return false;
        else
            return super.shouldCloneReturnValue(method, returnType);
    }

    protected void afterGenerateMethods(ClassVisitor cw)
    {
        generateCreateWrapperInstance(cw);
        generateGetEJBObject(cw);
        generateCreateInstance(cw);
    }

    private void generateCreateWrapperInstance(ClassVisitor cw)
    {
        String wrapperName = Type.getInternalName(wrapperClass);

        // Emits createBeanWrapperInstance(context, flag), which returns new Wrapper(context, flag,
        // this, this.pm). The arguments are pushed in constructor order after NEW and DUP, which
        // leaves the uninitialised reference beneath them.
        CodeVisitor mv = cw.visitMethod(
            ACC_PUBLIC,
            "createBeanWrapperInstance",
            "(Lcom/dorbevel/server/ejb/DorbevelEntityContext;Z)Lcom/dorbevel/server/ejb/EntityEJBObject;",
            null, null);

        mv.visitTypeInsn(NEW, wrapperName);
        mv.visitInsn(DUP);
        mv.visitVarInsn(ALOAD, 1);
        mv.visitVarInsn(ILOAD, 2);
        // this is loaded twice: once as the home argument, and once as the target of the pm field
        // read.
        mv.visitVarInsn(ALOAD, 0);
        mv.visitVarInsn(ALOAD, 0);
        mv.visitFieldInsn(GETFIELD, getProxyClassName(), "pm",
                          "Lcom/oracle/server/ejb/persistence/pm/PersistenceManager;");

        mv.visitMethodInsn(INVOKESPECIAL,
                           wrapperName,
                           "<init>",
                           "(Lcom/dorbevel/server/ejb/DorbevelEntityContext;ZLcom/dorbevel/server/ejb/AbstractEJBHome;Lcom/oracle/server/ejb/persistence/pm/PersistenceManager;)V");
        mv.visitInsn(ARETURN);

        // Maxs are left to be computed
        mv.visitMaxs(0, 0);

    }

    private void generateGetEJBObject(ClassVisitor cw)
    {
        // Emits getEJBObject(key), which delegates to this proxy's own findByPrimaryKey and widens
        // the wrapper it returns to EJBObject.
        CodeVisitor mv = cw.visitMethod(
            ACC_PUBLIC,
            "getEJBObject",
            "(Ljava/lang/Object;)Ljavax/ejb/EJBObject;",
            new String[] {"javax/ejb/EJBException",
                          "javax/ejb/FinderException",
                          "java/rmi/RemoteException"},
            null);


        mv.visitVarInsn(ALOAD, 0);
        mv.visitVarInsn(ALOAD, 1);

        // A cast is needed only when the key class is narrower than Object; with an Integer key,
        // for example, CHECKCAST java/lang/Integer is emitted.
        if (primaryKeyClass !=
            (objectClass == null ?
             (objectClass = loadClass("java.lang.Object")) :
             objectClass))
        {
            mv.visitTypeInsn(CHECKCAST, Type.getInternalName(primaryKeyClass));
        }

        // For an Integer key and a wrapper a.Foo this gives (Ljava/lang/Integer;)La/Foo;, which
        // must match a findByPrimaryKey on the proxy class for the call to resolve.
        String methodDesc =
            Type.getMethodDescriptor(
                Type.getType(wrapperClass),
                new Type[] { Type.getType(primaryKeyClass) });

        mv.visitMethodInsn(INVOKEVIRTUAL, getProxyClassName(), "findByPrimaryKey", methodDesc);

        // Change type to return type (e.g. javax.ejb.EJBObject)
        mv.visitTypeInsn(CHECKCAST, "javax/ejb/EJBObject");

        mv.visitInsn(ARETURN);

        mv.visitMaxs(0, 0);
    }

    private void generateCreateInstance(ClassVisitor cw)
    {

        // Emits createInstance(), which runs the concrete bean class's no-argument constructor and
        // returns the new instance.
        CodeVisitor mv = cw.visitMethod(
            ACC_PUBLIC,
            "createInstance",
            "()Ljavax/ejb/EntityBean;",
            null, null);

        Label startLabel = new Label();
        mv.visitLabel(startLabel);

        mv.visitTypeInsn(NEW, concreteClassName);
        mv.visitInsn(DUP);
        mv.visitMethodInsn(INVOKESPECIAL, concreteClassName, "<init>", "()V");
        mv.visitInsn(ARETURN);

        Label endLabel = new Label();
        mv.visitLabel(endLabel);
        // The handler begins at endLabel. It stores the caught exception in local 1, wraps it with
        // EJBUtils.createEJBException and throws it, so any Exception from construction reaches
        // the caller as an EJBException.
        mv.visitVarInsn(ASTORE, 1);

        mv.visitVarInsn(ALOAD, 1);
        mv.visitMethodInsn(
            INVOKESTATIC,
            "com/dorbevel/server/ejb/EJBUtils",
            "createEJBException",
            "(Ljava/lang/Exception;)Ljavax/ejb/EJBException;");

        mv.visitInsn(ATHROW);

        // The protected range runs from startLabel to endLabel and covers exactly the NEW, DUP,
        // constructor call and ARETURN.
        mv.visitTryCatchBlock(startLabel, endLabel, endLabel, "java/lang/Exception");

        mv.visitMaxs(0, 0);

    }

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError that keeps the
     * ClassNotFoundException as its cause, so the static helpers and inline ternaries need no
     * throws clause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException t) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(t);
        }
    }
}
