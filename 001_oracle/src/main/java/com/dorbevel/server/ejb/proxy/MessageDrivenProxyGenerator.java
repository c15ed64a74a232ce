/*
 * Generates the message endpoint proxy for a message-driven bean: a subclass of the endpoint
 * implementation class that implements the bean's message listener interface. Each listener
 * method's MethodState lives in an instance field that is filled lazily. generateMethodState also
 * emits a protected OC4J_<field> method that performs the lookup, and generateInitMethodState
 * places a null check in each generated method that calls it. The lookup resolves the bean class's
 * own Method and asks the MessageDrivenHome for its state.
 */
package com.dorbevel.server.ejb.proxy;

import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;

import java.lang.reflect.Method;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.CodeVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.Type;

public class MessageDrivenProxyGenerator extends ProxyGenerator
{
    MessageDrivenBeanDescriptor md;

    public MessageDrivenProxyGenerator(MessageDrivenBeanDescriptor md)
    {
        // The super call allows only an expression, so the base class is loaded and cached in a
        // static field through an inline ternary.
        super(messageEndpointImplClass == null ?
              (messageEndpointImplClass =
               loadClass("oracle.j2ee.connector.messageinflow.MessageEndpointImpl")) :
              messageEndpointImplClass,

              md.getMessageListener());
        this.md = md;
        // The proxy is local only, never copies values, and keeps method states in fields read
        // through this.
        setRemote(false);
        setCopyByValue(false);
        setStaticMethodState(false);
    }

    static Class messageEndpointImplClass;

    protected String generateProxyClassName()
    {
        // Example: a bean named Orders gives its safe class name, then _EndPointProxy_, then the
        // proxy id.
        return
            EJBUtils.buildSafeClassName(md.getName())
            + "_EndPointProxy_" +EJBUtils.buildProxyId(md);
    }

    /**
     * Adds a constructor taking the inflow contract, XA resource and endpoint factory, which
     * forwards all three to the matching base class constructor.
     */
    protected void generateConstructor(ClassVisitor cw)
    {
        super.generateConstructor(cw);

        // Add a constructor that delegates to the parent class constructor
        CodeVisitor mv = cw.visitMethod(
            ACC_PUBLIC,
            "<init>",
            "(Lcom/dorbevel/server/ejb/MessageInflowContract;Ljavax/transaction/xa/XAResource;Loracle/j2ee/connector/messageinflow/MessageEndpointFactoryImpl;)V",
            null,
            null);

        mv.visitVarInsn(ALOAD, 0);
        mv.visitVarInsn(ALOAD, 1);
        mv.visitVarInsn(ALOAD, 2);
        mv.visitVarInsn(ALOAD, 3);
        mv.visitMethodInsn(
            INVOKESPECIAL,
            Type.getInternalName(getParentClass()),
            "<init>",
            "(Lcom/dorbevel/server/ejb/MessageInflowContract;Ljavax/transaction/xa/XAResource;Loracle/j2ee/connector/messageinflow/MessageEndpointFactoryImpl;)V");

        mv.visitInsn(RETURN);

        mv.visitMaxs(0, 0);


    }

    protected String generateMethodState(ClassVisitor cw, Method method)
    {
        String name = super.generateMethodState(cw, method);
        generateMethodStateHelper(cw, method, name);
        return name;
    }

    protected void generateMethodStateHelper(
        ClassVisitor cw, Method method, String methodStateName)
    {
        // The emitted method runs as: try { Class c = Class.forName(beanClassName); Method m =
        // c.getMethod(name, paramTypes); this.field = ((MessageDrivenHome)
        // getMdbHome()).getMethodState(m); } catch (Exception e) { throw
        // EJBUtils.createEJBException(message, e); }.
        Class[] params = method.getParameterTypes();

        CodeVisitor mv = cw.visitMethod(
            ACC_PROTECTED,
            "OC4J_"+methodStateName,
            "()V",
            null,
            null);


        Label startLabel = new Label();
        mv.visitLabel(startLabel);
        mv.visitLdcInsn(md.getEJBClassName());
        mv.visitMethodInsn(INVOKESTATIC, "java/lang/Class", "forName", "(Ljava/lang/String;)Ljava/lang/Class;");
        // Local 1 holds the bean Class here and is reused for the caught exception in the handler;
        // local 2 holds the Method.
        mv.visitVarInsn(ASTORE, 1);
        mv.visitVarInsn(ALOAD, 1);
        mv.visitLdcInsn(method.getName());
        // The parameter Class array is filled by resolving each parameter type's name with
        // Class.forName, or from the wrapper's TYPE field for a primitive.
        pushIntValue(mv, params.length);
        mv.visitTypeInsn(ANEWARRAY, "java/lang/Class");

        for (int i = 0; i<params.length; i++)
        {
            mv.visitInsn(DUP);
            pushIntValue(mv, i);
            // Example: for onMessage(Object, int), index 0 gets Class.forName("java.lang.Object")
            // and index 1 gets Integer.TYPE.
            if (params[i].isPrimitive())
            {
                mv.visitFieldInsn(GETSTATIC, primitiveWrapperName(params[i]), "TYPE", "Ljava/lang/Class;");
            }
            else
            {
                mv.visitLdcInsn(params[i].getName());
                mv.visitMethodInsn(INVOKESTATIC, "java/lang/Class", "forName", "(Ljava/lang/String;)Ljava/lang/Class;");
            }
            mv.visitInsn(AASTORE);
        }

        mv.visitMethodInsn(
            INVOKEVIRTUAL, "java/lang/Class", "getMethod",
            "(Ljava/lang/String;[Ljava/lang/Class;)Ljava/lang/reflect/Method;");

        mv.visitVarInsn(ASTORE, 2);

        // this is pushed twice: the lower copy is the PUTFIELD target that receives the
        // MethodState, and the upper one makes the getMdbHome call.
        mv.visitVarInsn(ALOAD, 0);
        mv.visitVarInsn(ALOAD, 0);
        mv.visitMethodInsn(
            INVOKEVIRTUAL, getProxyClassName(), "getMdbHome",
            "()Lcom/dorbevel/server/ejb/MessageInflowContract;");

        mv.visitTypeInsn(CHECKCAST, "com/dorbevel/server/ejb/MessageDrivenHome");
        mv.visitVarInsn(ALOAD, 2);

        mv.visitMethodInsn(
            INVOKEVIRTUAL,
            "com/dorbevel/server/ejb/MessageDrivenHome",
            "getMethodState",
            "(Ljava/lang/reflect/Method;)Lcom/dorbevel/server/ejb/interceptor/MethodState;");

        mv.visitFieldInsn(
            PUTFIELD, getProxyClassName(),
            methodStateName, "Lcom/dorbevel/server/ejb/interceptor/MethodState;");
        Label endLabel = new Label();
        mv.visitJumpInsn(GOTO, endLabel);

        Label handlerLabel = new Label();
        mv.visitLabel(handlerLabel);
        mv.visitVarInsn(ASTORE, 1);
        mv.visitLdcInsn("Unable to determine the method used for delivery");
        mv.visitVarInsn(ALOAD, 1);
        mv.visitMethodInsn(
            INVOKESTATIC,
            "com/dorbevel/server/ejb/EJBUtils",
            "createEJBException",
            "(Ljava/lang/String;Ljava/lang/Exception;)Ljavax/ejb/EJBException;");
        mv.visitInsn(ATHROW);

        mv.visitLabel(endLabel);
        mv.visitInsn(RETURN);
        // The protected range runs from startLabel to handlerLabel. Any Exception from the class
        // lookup, getMethod or getMethodState, such as a missing bean class or method, is rethrown
        // as an EJBException with the fixed message.
        mv.visitTryCatchBlock(startLabel, handlerLabel, handlerLabel, "java/lang/Exception");
        mv.visitMaxs(0, 0);
    }

    protected void generateInitMethodState(
        Method method, CodeVisitor mv, String methodStateName)
    {
        // The guard skips the call once the field is set, so the lookup normally runs once per
        // proxy instance; if getMethodState returned null, the lookup would repeat on every call.
        mv.visitVarInsn(ALOAD, 0);
        mv.visitFieldInsn(GETFIELD, getProxyClassName(),
                          methodStateName,
                          "Lcom/dorbevel/server/ejb/interceptor/MethodState;");

        Label skip = new Label();
        mv.visitJumpInsn(IFNONNULL, skip);

        mv.visitVarInsn(ALOAD, 0);
        mv.visitMethodInsn(
            INVOKEVIRTUAL,
            getProxyClassName(),
            "OC4J_"+methodStateName,
            "()V");

        mv.visitLabel(skip);
    }

    /**
     * A missing class becomes an unchecked NoClassDefFoundError, with the cause kept.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException t) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(t);
        }
    }

    /**
     * Maps a primitive Class to the internal name of its wrapper class, whose static TYPE field
     * holds that primitive's Class; the fallback is java/lang/Void.
     */
    private static String primitiveWrapperName(Class c) {
        if (c == Boolean.TYPE) return "java/lang/Boolean";
        if (c == Byte.TYPE) return "java/lang/Byte";
        if (c == Character.TYPE) return "java/lang/Character";
        if (c == Short.TYPE) return "java/lang/Short";
        if (c == Integer.TYPE) return "java/lang/Integer";
        if (c == Long.TYPE) return "java/lang/Long";
        if (c == Float.TYPE) return "java/lang/Float";
        if (c == Double.TYPE) return "java/lang/Double";
        return "java/lang/Void";
    }

}
