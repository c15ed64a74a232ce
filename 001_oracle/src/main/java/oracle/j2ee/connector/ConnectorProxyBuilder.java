/*
 * Generates, with BCEL, the bytecode of proxy classes built on a ConnectorProxy superclass. It
 * emits a two-argument constructor that passes straight through to the superclass. For each
 * interface method it emits a body that calls oc4j_intercept and then invokes the same method on
 * the inherited m_target field, optionally wrapping the result in another proxy. instantiate
 * creates an instance of a generated class with null arguments, and cloneProxy copies such an
 * instance and fills in this builder's target, parent and data. ArgumentList maps each method
 * argument to the local variable slot used by the generated loads.
 */
package oracle.j2ee.connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import oracle.j2ee.connector.proxy.AbstractProxy;
import oracle.j2ee.connector.proxy.BCELProxyBuilder;

import org.apache.bcel.Constants;
import org.apache.bcel.generic.ALOAD;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.INVOKESPECIAL;
import org.apache.bcel.generic.InstructionConstants;
import org.apache.bcel.generic.InstructionFactory;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.generic.PUSH;
import org.apache.bcel.generic.Type;

public class ConnectorProxyBuilder implements BCELProxyBuilder {

    // CLASS DATA

    private static final Class[] CONNECTORPROXY_CONSTRUCTOR_PARAMETER_TYPES = {
            ConnectorProxyBuilder.objectClass == null ? (ConnectorProxyBuilder.objectClass = classForName("java.lang.Object")) : ConnectorProxyBuilder.objectClass, ConnectorProxyBuilder.constructionDataClass == null ? (ConnectorProxyBuilder.constructionDataClass = classForName("oracle.j2ee.connector.ConnectorProxyConstructionData")) : ConnectorProxyBuilder.constructionDataClass
    };
    /**
     * Declared return type of oc4j_getProxyForReturnedObject in the generated calls.
     */
    private static final ObjectType ABSTRACTPROXY_TYPE =
            new ObjectType((ConnectorProxyBuilder.abstractProxyClass == null ? (ConnectorProxyBuilder.abstractProxyClass = classForName("oracle.j2ee.connector.proxy.AbstractProxy")) : ConnectorProxyBuilder.abstractProxyClass).getName());


    protected Object m_target;
    private ConnectorProxyConstructionData m_data;
    private AbstractProxy m_parent;
    /**
     * Class caches filled by classForName on first use. They have no initializers, so values set
     * while the static constants above initialize are kept.
     */
    static Class connectorProxyClass;
    static Class abstractProxyClass;
    static Class constructionDataClass;
    static Class objectClass;
    /**
     * Stored and returned by getRequiredTypeClassName; the generated code pushes the method's
     * return type name instead.
     */
    protected String m_requiredTypeClassName;

    public ConnectorProxyBuilder(Object target, AbstractProxy parent, ConnectorProxyConstructionData data, String requiredTypeClassName) {
        this.m_target = target;
        this.m_data = data;
        this.m_parent = parent;
        this.m_requiredTypeClassName = requiredTypeClassName;
    }

    /**
     * The generated body loads this and both arguments, calls superClass's (Object,
     * ConnectorProxyConstructionData) constructor, then returns. superClass must declare that
     * constructor, as ConnectorProxy does.
     */
    public MethodGen buildConstructor(String className, Class superClass, ConstantPoolGen constantPool, InstructionFactory instructionFactory) {
        InstructionList il = new InstructionList();
        il.append(InstructionConstants.THIS);
        il.append(new ALOAD(1));
        il.append(new ALOAD(2));
        // The descriptor built here is
        // (Ljava/lang/Object;Loracle/j2ee/connector/ConnectorProxyConstructionData;)V.
        il.append(new INVOKESPECIAL(constantPool.addMethodref(superClass.getName(), "<init>", new StringBuffer().append("(").append(
                Type.getType(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass).getSignature()).append(Type.getType(constructionDataClass == null ? (constructionDataClass = classForName("oracle.j2ee.connector.ConnectorProxyConstructionData")) : constructionDataClass).getSignature()).append(")V").toString())));
        il.append(InstructionConstants.RETURN);
        MethodGen mg = new MethodGen(Constants.ACC_PUBLIC, Type.VOID,
                new Type[]{
                        Type.OBJECT, Type.getType(constructionDataClass == null ? (constructionDataClass = classForName("oracle.j2ee.connector.ConnectorProxyConstructionData")) : constructionDataClass)
                }, null, "<init>", className, il, constantPool);
        return mg;
    }

    public MethodGen buildMethod(String className, Class intf, Method targetMethod, ConstantPoolGen constantPool, InstructionFactory instructionFactory, boolean getProxyForReturnedObjects, Method preInvokeMethod) {
        InstructionList instructionList = new InstructionList();

        String signature = Type.getSignature(targetMethod);
        Type returnType = Type.getReturnType(signature);
        Type[] argumentTypes = Type.getArgumentTypes(signature);
        ArgumentList argumentList = new ArgumentList(argumentTypes);
        // The generated method takes targetMethod's name and signature with no declared
        // exceptions, so it implements the interface method directly.
        MethodGen methodGen = new MethodGen(Constants.ACC_PUBLIC, returnType, argumentTypes, null, targetMethod.getName(), className, instructionList, constantPool);

        // The intercept is emitted before the target call so the connection is matched to the
        // current transaction first.
        addInterceptInvocation(instructionList, instructionFactory);

        if(getProxyForReturnedObjects) {
            addTargetInvocationWithProxiedResults(instructionList, instructionFactory, constantPool, intf, targetMethod, argumentList, signature);
        } else {
            addTargetInvocation(instructionList, instructionFactory, intf, targetMethod, argumentList, signature);
        }

        // The return instruction follows the type: ireturn for int, areturn for references, plain
        // return for void.
        instructionList.append(InstructionFactory.createReturn(returnType));
        return methodGen;
    }

    public AbstractProxy instantiate(Class cl) throws InstantiationException {
        try {
            Constructor constructor = cl.getConstructor(CONNECTORPROXY_CONSTRUCTOR_PARAMETER_TYPES);
            // Both arguments are null, so the instance has no target or data until cloneProxy sets
            // them. Any reflection failure becomes an InstantiationException carrying only the
            // message text.
            return (AbstractProxy) constructor.newInstance(null, null);
        } catch (Exception e) {
            throw new InstantiationException(e.toString());
        }
    }

    public Object getTarget() {
        return m_target;
    }

    private InstructionHandle addInterceptInvocation(InstructionList il, InstructionFactory instructionFactory) {
        // The handle of this first appended instruction is what the method returns.
        InstructionHandle tryStartInstruction = il.append(InstructionConstants.THIS);
        // Emitted as a virtual call on ConnectorProxy, so the generated class must be a
        // ConnectorProxy subtype.
        il.append(instructionFactory.createInvoke((connectorProxyClass == null ? (connectorProxyClass = classForName("oracle.j2ee.connector.ConnectorProxy")) : connectorProxyClass).getName(),
                OC4J_INTERCEPT_METHOD_NAME,
                Type.VOID,
                Type.NO_ARGS,
                Constants.INVOKEVIRTUAL));
        return tryStartInstruction;
    }

    private static final String OC4J_GETPROXYIFREQUIRED_METHOD_NAME = "oc4j_getProxyForReturnedObjectIfRequired";
    private static final String OC4J_GETPROXY_METHOD_NAME = "oc4j_getProxyForReturnedObject";
    private static final String OC4J_INTERCEPT_METHOD_NAME = "oc4j_intercept";


    private void addTargetInvocation(InstructionList il,
                                     InstructionFactory instructionFactory,
                                     Class intf,
                                     Method targetMethod,
                                     ArgumentList argumentList,
                                     String signature) {
        int numberOfArguments = argumentList.getNumberOfArguments();

        // After these steps the stack holds the target and each argument; the interface call then
        // leaves the result, if there is one.
        il.append(InstructionConstants.THIS);
        il.append(instructionFactory.createGetField((abstractProxyClass == null ? (abstractProxyClass = classForName("oracle.j2ee.connector.proxy.AbstractProxy")) : abstractProxyClass).getName(),
                "m_target",
                Type.OBJECT));

        // Each load uses the argument's type and slot, for example lload for a long.
        for(int i = 0; i < numberOfArguments; i++)
            il.append(InstructionFactory.createLoad(argumentList.getArgumentType(i), argumentList.getArgumentIndex(i)));

        // intf must declare targetMethod, since the call is resolved on the interface by name and
        // signature.
        il.append(instructionFactory.createInvoke(intf.getName(),
                targetMethod.getName(),
                Type.getReturnType(signature),
                Type.getArgumentTypes(signature),
                Constants.INVOKEINTERFACE));
    }

    /**
     * Notes
     * The local variables are as follows; index 0 is 'this' so the arguments start at index 1.
     */
    private void addTargetInvocationWithProxiedResults(InstructionList il,
                                                       InstructionFactory instructionFactory,
                                                       ConstantPoolGen constantPool,
                                                       Class intf,
                                                       Method targetMethod,
                                                       ArgumentList argumentList,
                                                       String signature) {
        Class methodReturnType = targetMethod.getReturnType();
        // Only a return type of exactly Object selects the IfRequired variant; any other reference
        // type uses the plain one.
        boolean returnTypeObject = methodReturnType == (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass);

        //LOAD THIS
        il.append(InstructionConstants.THIS);

        // The stack goes from this to this plus the result. After the name is pushed, the proxy
        // call consumes all three values and leaves the proxied object. For example, a method
        // returning java.sql.Statement pushes "java.sql.Statement" and calls
        // oc4j_getProxyForReturnedObject, typed AbstractProxy.
        addTargetInvocation(il, instructionFactory, intf, targetMethod, argumentList, signature);

        // Push requiredTypeClassName onto the stack
        il.append(new PUSH(constantPool, methodReturnType.getName()));

        // Invoke the proxy method

        il.append(instructionFactory.createInvoke((abstractProxyClass == null ? (abstractProxyClass = classForName("oracle.j2ee.connector.proxy.AbstractProxy")) : abstractProxyClass).getName(),
                returnTypeObject ? OC4J_GETPROXYIFREQUIRED_METHOD_NAME : OC4J_GETPROXY_METHOD_NAME,
                returnTypeObject ? Type.OBJECT : ABSTRACTPROXY_TYPE,
                new Type[]{Type.OBJECT, Type.STRING},
                Constants.INVOKEVIRTUAL));
    }

    public AbstractProxy getParent() {
        return m_parent;
    }

    public ConnectorProxyConstructionData getData() {
        return m_data;
    }

    public String getRequiredTypeClassName() {
        return m_requiredTypeClassName;
    }

    public AbstractProxy cloneProxy(AbstractProxy proxy) {
        ConnectorProxy clonedProxy = null;
        // proxy must clone to a ConnectorProxy. The clone then takes this builder's target, parent
        // and data, and oc4j_setData also reloads its connection context from the data.
        clonedProxy = (ConnectorProxy) proxy.clone();
        clonedProxy.oc4j_setTarget(getTarget());
        clonedProxy.oc4j_setParent(getParent());
        clonedProxy.oc4j_setData(getData());

        return clonedProxy;
    }


    /**
     * Wraps a missing class in NoClassDefFoundError with the original cause, so field initializers
     * need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnf) {
            throw (NoClassDefFoundError) new
                    NoClassDefFoundError().initCause(cnf);
        }
    }


    /**
     * Local variable slots for a method's arguments. Slot 0 is this, and long or double take two
     * slots each, so (int, long, String) maps to slots 1, 2 and 4.
     */
    class ArgumentList {
        private Type[] m_argumentTypes;
        private int[] m_argumentIndexes;

        public ArgumentList(Type[] argumentTypes) {
            m_argumentTypes = argumentTypes;
            m_argumentIndexes = new int[m_argumentTypes.length];

            int nextIndex = 1;
            for(int i = 0; i < argumentTypes.length; i++) {
                m_argumentIndexes[i] = nextIndex;
                nextIndex = nextIndex + argumentTypes[i].getSize();
            }
        }

        public Type getArgumentType(int argNumber) {
            return m_argumentTypes[argNumber];
        }

        public int getNumberOfArguments() {
            return m_argumentTypes.length;
        }

        public int getArgumentIndex(int argNumber) {
            return m_argumentIndexes[argNumber];
        }
    }


}
