/*
 * Builds a subclass of a given parent class at run time with ASM, makes it implement one or more
 * interfaces, and defines it through a ProxyClassLoader. generateProxy names the class, emits a
 * no-arg constructor, and emits one wrapper body for each non-static interface method not declared
 * by the four javax.ejb object and home interfaces, skipping duplicates by name plus descriptor.
 * Each wrapper caches a MethodState in a generated field and reads the current ThreadState. It
 * boxes the arguments and calls the startCall, invokeMethod, handleUncheckedException and endCall
 * hooks on the proxy itself, so the parent class must supply them. The remote, copyByValue and
 * corba settings decide whether parameters and results go through the clone and transport hooks,
 * so they must be set before generateProxy.
 */
package com.dorbevel.server.ejb.proxy;

import com.dorbevel.util.ClassUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.CodeVisitor;
import org.objectweb.asm.Constants;
import org.objectweb.asm.Label;
import org.objectweb.asm.Type;

/**
 * Implements Constants only to use the ASM opcode and access-flag names unqualified.
 */
public class ProxyGenerator implements Constants {

    /**
     * Shared by every generator instance: generateProxyClassName and generateMethodState both take
     * and advance it, so class and field suffixes come from one sequence. For example, a proxy
     * named Foo0 whose single method gets the field methodState1.
     */
    protected static int count = 0;

    /**
     * When set, the wrapper passes false as the local flag to the method-state lookup, and
     * parameters and results may be cloned.
     */
    private boolean remote;
    /**
     * Selects isRMICall over isCallerORMI in the clone check, and turns on transport-specific
     * conversion of EJBObject and EJBHome results.
     */
    private boolean corba;
    /**
     * Passed as the second boolean to the method-state lookup.
     */
    private boolean home;
    /**
     * True makes each generated methodState field static, one per proxy class and read with
     * GETSTATIC; false makes it an instance field set per proxy object.
     */
    private boolean staticMethodState = true;
    /**
     * Cloning happens only when both this and remote are true; shouldClone returns false whenever
     * this is off.
     */
    private boolean copyByValue = true;
    private Class parentClass;
    /**
     * Null until generateProxy runs; every emitter uses it as the owner of self-invocations and
     * methodState fields, so they must run after it is set.
     */
    private String proxyClassName;
    /**
     * Index 0 holds the interface given to the constructor; it drives the class name and the
     * protection domain.
     */
    private ArrayList proxyInterfaces = new ArrayList();


    /**
     * Registers the constructor's interface as the first entry; more can be added through the list
     * that getProxyInterfaces returns.
     */
    public ProxyGenerator(Class parentClass, Class proxyInterface) {
        this.setParentClass(parentClass);
        this.proxyInterfaces.add(proxyInterface);
    }


    //-------------------------
    // Configuration
    //------------------------

    public void setParentClass(Class parentClass) {
        this.parentClass = parentClass;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;

    }

    public void setCorba(boolean corba) {
        this.corba = corba;
    }

    public void setHome(boolean home) {
        this.home = home;
    }


    public void setStaticMethodState(boolean staticMethodState) {
        this.staticMethodState = staticMethodState;
    }


    public void setCopyByValue(boolean copyByValue) {
        this.copyByValue = copyByValue;
    }

    public boolean isRemote() {
        return this.remote;
    }

    public boolean isCorba() {
        return this.corba;
    }

    public boolean isHome() {
        return this.home;
    }

    public boolean isStaticMethodState() {
        return this.staticMethodState;
    }

    public Class getParentClass() {
        return this.parentClass;
    }

    /**
     * First proxy interface that is interesting
     */
    public Class getProxyInterface() {
        // ArrayList.get(0) throws IndexOutOfBoundsException if the list was emptied through
        // getProxyInterfaces.
        return (Class)this.proxyInterfaces.get(0)
            ;
    }

    /**
     * Returns the live list, not a copy, so additions made through it are picked up by the next
     * generateProxy call.
     */
    public List getProxyInterfaces() {
        return this.proxyInterfaces;
    }

    public String getProxyClassName() {
        return this.proxyClassName;
    }

    public boolean isCopyByValue() {
        return this.copyByValue;
    }

    /**
     * Generate the new proxy class name
     */
    protected String generateProxyClassName() {
        // Internal names use slashes, such as com/example/Foo, so the proxy sits in the
        // interface's package unless the name is stripped below; javax names also match the java
        // prefix.
        String baseName = Type.getInternalName(this.getProxyInterface());

        // strip the package of java/javax interfaces
        if (baseName.startsWith("java"))
            baseName = baseName.substring(baseName.lastIndexOf('/') + 1);

        // Post-increment returns the current count and then advances it: com/example/Foo with
        // count 0 yields com/example/Foo0 and leaves count at 1, and java/lang/Runnable with count
        // 3 yields Runnable3.
        return baseName + (count++);
    }


    /**
     * Generate the new class while using the passed in classloader to make the
     * new class available
     */
    public Class generateProxy(ProxyClassLoader cl) {
        // Generate the className
        this.proxyClassName = generateProxyClassName();

        /// setup the custom interfaces
        String[] interfaces = new String[this.proxyInterfaces.size()];

        // Converts each interface to its slash-separated internal name for the class header.
        for (int i = 0; i < interfaces.length; i++)
            interfaces[i] = Type
                .getInternalName((Class)this.proxyInterfaces.get(i))
                ;

        // Create the writer
        ClassWriter cw = new ClassWriter(true);

        // Define the class
        cw.visit(46, ACC_PUBLIC + ACC_SUPER, this.proxyClassName,
            Type.getInternalName(this.parentClass), interfaces, null);


        // add the standard constructor
        generateConstructor(cw);

        // The methods that were already generated
        HashSet generatedMethods = new HashSet();

        // Create the proxy class
        for (int i = 0; i < this.proxyInterfaces.size(); i++) {
            Class proxyInterface = (Class)this.proxyInterfaces.get(i);
            // getMethods also returns methods inherited from superinterfaces, so those members
            // arrive here too and shouldGenerateMethod filters them.
            Method[] methods = proxyInterface.getMethods();

            for (int j = 0; j < methods.length; j++) {
                Method method = methods[j];

                // ignore all static methods
                if (Modifier.isStatic(method.getModifiers()))
                    continue;

                // shouldn't happen
                if (method.getName().equals("<clinit>"))
                    continue;

                // Methods declared directly by the EJB object and home interfaces get no wrapper
                // here and are left to the parent class.
                if (!shouldGenerateMethod(method)) {
                    // then we should ignore this
                    continue;
                }

                // Name plus descriptor identifies one overload, such as find(I)Ljava/lang/Object;.
                // A method reached through two interfaces is emitted once, while each overload
                // gets its own body.
                String key = method.getName()
                    + Type
                        .getMethodDescriptor(method)
                    ;

                if (generatedMethods.contains(key))
                    continue;

                // Emits the wrapper body together with its methodState field.
                generateMethodProxy(method, cw);

                generatedMethods.add(key);
            }
        }

        // finish methods
        afterGenerateMethods(cw);

        // finish it
        cw.visitEnd();

        // The class bytes are complete only after visitEnd.
        byte[] classFile = cw.toByteArray();

        // The loader receives the dotted binary name and the first interface's protection domain.
        return cl
            .makeProxy(this.proxyClassName.replace('/', '.'), classFile, getProxyInterface().getProtectionDomain())
            ;

    }

    /**
     * Filled lazily by loadClass on first use; each static Class field in this class stays null
     * until an expression that needs it runs.
     */
    static Class ejbLocalObjectClass;
    static Class ejbObjectClass;
    static Class ejbHomeClass;

    static Class ejbLocalHomeClass;

    /**
     * Compares the declaring class by identity, so false comes only for methods declared directly
     * by EJBLocalObject, EJBObject, EJBHome or EJBLocalHome; a redeclaration in a subinterface is
     * still generated.
     */
    protected boolean shouldGenerateMethod(Method method) {
        // don't generate these methods

        return (
            (method.getDeclaringClass() !=
                (ejbLocalObjectClass == null
                    ? (ejbLocalObjectClass =
                    loadClass("javax.ejb.EJBLocalObject"))
                    : ejbLocalObjectClass))
                && (method.getDeclaringClass() !=
                (ejbObjectClass == null
                    ? (ejbObjectClass =
                    loadClass("javax.ejb.EJBObject"))
                    : ejbObjectClass))
                && (method.getDeclaringClass() !=
                (ejbHomeClass == null
                    ? (ejbHomeClass =
                    loadClass("javax.ejb.EJBHome"))
                    : ejbHomeClass))
                && (method.getDeclaringClass() !=
                (ejbLocalHomeClass == null
                    ? (ejbLocalHomeClass =
                    loadClass("javax.ejb.EJBLocalHome"))
                    : ejbLocalHomeClass)))
            ;
    }

    /**
     * Runs after all wrappers and before visitEnd; it is empty here, so extra members can be
     * appended to the same class at this point.
     */
    protected void afterGenerateMethods(ClassVisitor cw) {

    }

    /**
     * Emits a public no-arg constructor that only calls the parent's no-arg constructor, so the
     * parent class needs one the proxy can reach.
     */
    protected void generateConstructor(ClassVisitor cw) {
        CodeVisitor mv = cw.visitMethod(ACC_PUBLIC, "<init>", "()V", null, null);
        mv.visitVarInsn(ALOAD, 0); // push this
        mv.visitMethodInsn(INVOKESPECIAL, Type.getInternalName(this.getParentClass()), "<init>", "()V"); // super()
        mv.visitInsn(RETURN); // return
        // The writer was built with new ClassWriter(true), which makes it compute max stack and
        // locals itself, so zeros are passed here and in generateMethodProxy.
        mv.visitMaxs(0, 0);
    }

    /**
     * Declares one private MethodState field per wrapper, static when isStaticMethodState, and
     * returns its name. The field starts null, and generateInitMethodState fills it on the first
     * call.
     */
    protected String generateMethodState(ClassVisitor cw, Method method) {
        // Generate methodstate for method
        String methodStateName = "methodState" + (count++);

        int modifiers = ACC_PRIVATE;

        if (isStaticMethodState())
            modifiers += ACC_STATIC;


        cw.visitField(modifiers, methodStateName, "Lcom/dorbevel/server/ejb/interceptor/MethodState;",
            null, null);

        return methodStateName;
    }

    /**
     * Pushes the field's current value: GETSTATIC needs no receiver, while the instance form loads
     * this first.
     */
    protected void generateAccessMethodState(CodeVisitor mv, String methodStateName) {
        if (isStaticMethodState()) {
            mv.visitFieldInsn(GETSTATIC, this.proxyClassName, methodStateName,
                "Lcom/dorbevel/server/ejb/interceptor/MethodState;");
        } else {
            mv.visitVarInsn(ALOAD, 0);
            mv.visitFieldInsn(GETFIELD, this.proxyClassName, methodStateName,
                "Lcom/dorbevel/server/ejb/interceptor/MethodState;");
        }
    }

    /**
     * Emits one wrapper: get the ThreadState and the first-on-stack flag and maybe compute the
     * clone flag, then try startCall, parameter boxing, invokeMethod and storing the result.
     * Declared exceptions are rethrown and other Exceptions go to handleUncheckedException. A
     * finally subroutine, reached by JSR from the normal and the throwing paths, calls endCall and
     * restores the flag.
     */
    protected void generateMethodProxy(Method method, ClassVisitor cw) {
        // Create fields and descriptions
        Class[] params = method.getParameterTypes();
        Class returnType = method.getReturnType();

        // all offsets of the variables; each variable is in a specific offset
        // in the stack frame
        int[] param_offsets = new int[params.length];
        if (params.length > 0) {
            // Slot 0 holds this, so the first parameter starts at 1, and each later offset adds
            // the previous parameter's size (2 for long and double). For (long a, int b) the
            // offsets are 1 and 3.
            param_offsets[0] = 1;

            for (int i = 1; i < params.length; i++) {
                Type t = Type.getType(params[i - 1]);
                param_offsets[i] = param_offsets[i - 1] + t.getSize();
            }
        }

        int var_this = 0;
        int var_offset = 1;

        // The next free slot follows the last parameter. For (long a, int b) that is 3 + 1 = 4, so
        // threadState is 4, firstOnStack 5 and params 6.
        if (params.length > 0)
            var_offset = param_offsets[params.length - 1]
                + Type.getType(params[params.length - 1]).getSize();

        // this;
        int var_threadState = var_offset++; // ThreadState threadState =
        // ThreadState.getCurrentState();
        int var_firstOnStack = var_offset++; // boolean firstOnStack =
        // threadState.getAndReset_firstEJBOnStack();
        int var_params = var_offset++; // Object[] params = new Object[nr];
        // params[i] = (Class)p0;

        String methodStateName = generateMethodState(cw, method);

        // Prepare the exceptions
        Class[] exceptions = method.getExceptionTypes();
        String[] exceptionNames = new String[exceptions.length];
        Label[] exceptionLabels = new Label[exceptions.length];

        for (int i = 0; i < exceptions.length; i++)
            exceptionNames[i] = Type.getInternalName(exceptions[i]);


        // Declares the same name, descriptor and throws clause as the interface method, so this
        // body implements it.
        CodeVisitor mv = cw.visitMethod(ACC_PUBLIC, method.getName(),
            Type.getMethodDescriptor(method), exceptionNames, null);

        // generate initializationBlock for methodstate
        generateInitMethodState(method, mv, methodStateName);

        // Loaded once into a local so that startCall, invokeMethod and the finally block all see
        // the same ThreadState.
        mv.visitMethodInsn(INVOKESTATIC, "com/dorbevel/server/ThreadState",
            "getCurrentState", "()Lcom/dorbevel/server/ThreadState;");
        mv.visitVarInsn(ASTORE, var_threadState);

        //
        // boolean firstOnStack = threadState.getAndReset_firstEJBOnStack();
        //
        mv.visitVarInsn(ALOAD, var_threadState);
        // The flag is read and reset in one call, so EJB calls nested on this thread see false;
        // the finally block sets it back only when this call saw true.
        mv.visitMethodInsn(INVOKEVIRTUAL, "com/dorbevel/server/ThreadState",
            "getAndReset_firstEJBOnStack", "()Z");
        mv.visitVarInsn(ISTORE, var_firstOnStack);

        //
        // Clone if needed boolean clone = firstOnStack &&
        // (threadState.isRMICall()) ? false : true
        //
        int var_clone = 0;

        // only the remote interfaces need to clone only when this is set
        if (isRemote() && isCopyByValue()) {
            // Allocated only in this branch; otherwise var_clone stays 0 and nothing reads it.
            // Parameter cloning needs remote plus shouldClone, which is false with copy-by-value
            // off, and the return path checks isRemote first.
            var_clone = var_offset++; // boolean clone = firstOnStack &&
            // threadState.isRMI()
            // ? false : true
            generateCloneCheck(var_threadState, var_firstOnStack, mv, var_clone);
        }

        //
        // Try
        //

        Label lbl_outer_try = new Label(); // try{
        // Start of the catch-all range whose handler runs the finally subroutine.
        mv.visitLabel(lbl_outer_try);

        //
        // this.OC4J_startCall(threadState, firstOnStack)
        //
        mv.visitVarInsn(ALOAD, var_this);
        mv.visitVarInsn(ALOAD, var_threadState);
        mv.visitVarInsn(ILOAD, var_firstOnStack);
        // The startCall hook is resolved against the proxy class, so it must be inherited from the
        // parent class.
        mv
            .visitMethodInsn(INVOKEVIRTUAL, this.proxyClassName,
                "OC4J_startCall", "(Lcom/dorbevel/server/ThreadState;Z)V"); // this.OC4J_startCall(threadState,firstOnStack);

        // Store in object structure, so send as an array
        generateParameterArray(params, param_offsets, var_params, mv, var_clone);


        // Create return and its offset
        int var_return = 0;

        if (returnType != Void.TYPE) {
            var_return = var_offset++;

            // Pre-stores a zero or null so the local is assigned on every path to the return,
            // including when handleUncheckedException returns without throwing.
            var_offset = generateResponseVariable(returnType, var_offset, mv,
                var_return);
        }

        //
        // Inner Try
        //
        Label lbl_inner_try = new Label(); // try{
        // Start of the range covered by the declared-exception and Exception handlers; startCall
        // and the boxing sit before it, so their failures reach only the outer catch-all.
        mv.visitLabel(lbl_inner_try);

        //
        // Response is invoked
        //
        mv.visitVarInsn(ALOAD, var_this); // this

        // The stack is now this and methodState; params and threadState follow to match the
        // invokeMethod descriptor.
        generateAccessMethodState(mv, methodStateName);


        mv.visitVarInsn(ALOAD, var_params); // params
        mv.visitVarInsn(ALOAD, var_threadState); // threadState
        mv
            .visitMethodInsn(
                INVOKEVIRTUAL,
                this.proxyClassName,
                "OC4J_invokeMethod",
                "(Lcom/dorbevel/server/ejb/interceptor/MethodState;[Ljava/lang/Object;Lcom/dorbevel/server/ThreadState;)Ljava/lang/Object;"); // response
        // =
        // this.OC4J_invokeMethod(methodState,params,threadState);

        // Store the response

        if (returnType == Void.TYPE) {
            // discard the stack so to be clean
            mv.visitInsn(POP); // discard the result, its invalid

        } else {
            // store response depending on its type
            generateStoreResponse(returnType, mv, var_return);
        }
        //
        // Return, but before performing finally
        //
        Label lbl_prepare_return = new Label();
        // On success, skips the handler code and goes straight to the finally jump.
        mv.visitJumpInsn(GOTO, lbl_prepare_return);

        //
        // Catch application exceptions
        //
        int var_exception = var_offset++;

        // Each declared exception gets a handler that stores and rethrows it, so it leaves
        // unchanged instead of reaching the Exception handler; the rethrow still lies in the outer
        // range, so finally runs.
        for (int i = 0; i < exceptions.length; i++) {
            exceptionLabels[i] = new Label(); // } catch(TypeI exception){
            mv.visitLabel(exceptionLabels[i]);

            mv.visitVarInsn(ASTORE, var_exception);
            mv.visitVarInsn(ALOAD, var_exception); // exception
            mv.visitInsn(ATHROW); // throw

        }
        //
        // Catch non-application exception
        //
        Label lbl_inner_last_catch = new Label(); // } catch(Exception e) {
        // Handles any other Exception by passing it to handleUncheckedException. If that returns
        // normally, control falls through to the finally jump, and the method returns the
        // pre-stored default, or nothing for void.
        mv.visitLabel(lbl_inner_last_catch);
        mv.visitVarInsn(ASTORE, var_exception);
        mv.visitVarInsn(ALOAD, var_this); // this
        mv.visitVarInsn(ALOAD, var_exception); // exception
        mv
            .visitMethodInsn(
                INVOKEVIRTUAL,
                this.proxyClassName,
                "OC4J_handleUncheckedException",
                "(Ljava/lang/Throwable;)V"); // this.OC4J_handleUncheckedException(exception);


        // Both the success path and a returning unchecked handler arrive here; the outer range
        // ends at this label, so the JSR and the return below are outside it.
        mv.visitLabel(lbl_prepare_return);
        //
        // Inner finally command block
        //
        Label lbl_outer_finally = new Label(); // } finally{
        // JSR pushes a return address and runs the finally subroutine, which RETs back to the
        // return code below; class-file version 46, set in generateProxy, still allows JSR and
        // RET.
        mv.visitJumpInsn(JSR, lbl_outer_finally); // jsr

        //
        // Do the return
        //
        Label lbl_return = new Label();
        mv.visitLabel(lbl_return);

        if (returnType == Void.TYPE) {
            mv.visitInsn(RETURN);
        } else if (returnType.isPrimitive() && !returnType.isArray()) {
            //
            // Load result
            //
            Type t = Type.getType(returnType);
            // Type.getOpcode adapts ILOAD and IRETURN to the value's type, such as LLOAD and
            // LRETURN for long.
            mv.visitVarInsn(t.getOpcode(ILOAD), var_return); // return
            // response
            mv.visitInsn(t.getOpcode(IRETURN)); // == return primitive
        } else {
            //
            // Load result
            //
            mv.visitVarInsn(ALOAD, var_return); // return response

            // Clone and transport handling apply only to reference results of remote interfaces.
            if (this.isRemote()) {

                // Uses the clone flag computed on entry; generateConditionalClone consumes the
                // loaded response and leaves either it or its clone on the stack.
                if (shouldCloneReturnValue(method, returnType)) {
                    // clone the return value
                    generateConditionalClone(mv, returnType, var_clone,
                        var_return);
                }
                // Converts the result only for CORBA, and only when the declared return type is a
                // subtype of EJBObject or EJBHome; both Class fields are loaded lazily in the
                // condition.
                if (isCorba() && ((ejbObjectClass == null ? (ejbObjectClass = loadClass("javax.ejb.EJBObject")) :
                    ejbObjectClass).isAssignableFrom(returnType) || (ejbHomeClass == null ? (ejbHomeClass = loadClass(
                    "javax.ejb.EJBHome")) :
                    ejbHomeClass).isAssignableFrom(returnType))) {

                    // change response into a valid response
                    generateTransportSpecificResponse(mv, var_return, returnType);
                }
            }

            mv.visitInsn(ARETURN); // == return object
        }
        //
        // Outer catch (only for finally block)
        //
        Label lbl_outer_catch = new Label(); // } catch(Throwable throwable) {
        // Catch-all handler: saves the throwable, runs the finally subroutine, then rethrows the
        // same object.
        mv.visitLabel(lbl_outer_catch);
        mv.visitVarInsn(ASTORE, var_exception); // throwable
        mv
            .visitJumpInsn(JSR, lbl_outer_finally); // jsr finally
        mv.visitVarInsn(ALOAD, var_exception); // throwable
        mv.visitInsn(ATHROW); // throw

        //
        // Outer finally part
        //
        mv.visitLabel(lbl_outer_finally);
        // A new slot for the return address that JSR pushed; RET reads it from a local, and this
        // slot is allocated after every other local.
        int var_jsr = var_offset++;
        mv.visitVarInsn(ASTORE, var_jsr); // storeret
        mv.visitVarInsn(ALOAD, var_this); // this
        mv.visitVarInsn(ALOAD, var_threadState); // threadState
        mv.visitVarInsn(ILOAD, var_firstOnStack); // firstOnStack
        // Ends the call with the same ThreadState and flag that startCall received.
        mv
            .visitMethodInsn(INVOKEVIRTUAL, this.proxyClassName,
                "OC4J_endCall", "(Lcom/dorbevel/server/ThreadState;Z)V"); // this.OC4J_endCall(threadState,firstOnStack);

        //
        // If you are on first, then reset it back
        //
        mv.visitVarInsn(ILOAD, var_firstOnStack); // firstOnStack
        Label lbl_if2 = new Label();
        // Only a call that consumed the first-on-stack flag on entry restores it; an outer call
        // that saw true sets it back, while nested calls that saw false leave it alone.
        mv.visitJumpInsn(IFEQ, lbl_if2);
        mv.visitVarInsn(ALOAD, var_threadState); // threadState
        mv.visitMethodInsn(INVOKEVIRTUAL,
            "com/dorbevel/server/ThreadState",
            "set_firstEJBOnStack", "()V"); // threadState.set_firstEJBOnStack();
        mv.visitLabel(lbl_if2);

        // ret back in correct position
        mv.visitVarInsn(RET, var_jsr); // ret



        //
        // Add the try/catch blocks
        //
        for (int i = 0; i < exceptionLabels.length; i++)
            mv.visitTryCatchBlock(lbl_inner_try, exceptionLabels[0],
                exceptionLabels[i],
                Type.getInternalName(exceptions[i]));

        // The JVM tries handlers in registration order, so the declared-exception entries win over
        // this java/lang/Exception entry. Its range ends where the first handler begins, or at
        // this handler when there are none, so the handlers' own throws are not caught here again.
        if (exceptionLabels.length > 0)
            mv
                .visitTryCatchBlock(lbl_inner_try, exceptionLabels[0],
                    lbl_inner_last_catch,
                    "java/lang/Exception");
        else
            mv
                .visitTryCatchBlock(lbl_inner_try, lbl_inner_last_catch,
                    lbl_inner_last_catch,
                    "java/lang/Exception");

        // A null type catches everything from lbl_outer_try up to the finally jump: startCall and
        // the inner handlers. Errors and rethrown application exceptions reach the finally block
        // this way.
        mv
            .visitTryCatchBlock(lbl_outer_try, lbl_prepare_return,
                lbl_outer_catch, null);

        mv.visitMaxs(0, 0);
    }

    /**
     * Expects the response on the stack. Null stays null; otherwise the value reloaded from
     * var_return is replaced by getTransportSpecificResponse's result, cast back to the declared
     * type unless that type is Object.
     */
    protected void generateTransportSpecificResponse(CodeVisitor mv, int var_return,
                                                     Class returnType) {

        Label lbl_notNull = new Label();

        // IFNONNULL consumes the value, so the null branch pushes a fresh null to keep one value
        // on the stack for ARETURN.
        mv.visitJumpInsn(IFNONNULL, lbl_notNull);

        mv.visitInsn(Constants.ACONST_NULL);

        Label lbl_end = new Label();

        mv.visitJumpInsn(GOTO, lbl_end);

        mv.visitLabel(lbl_notNull);

        mv.visitVarInsn(ALOAD, 0); // this
        mv.visitVarInsn(ALOAD, var_return); // response

        mv
            .visitMethodInsn(INVOKEVIRTUAL, this.proxyClassName,
                "OC4J_getTransportSpecificResponse",
                "(Ljava/lang/Object;)Ljava/lang/Object;");

        // The CHECKCAST is skipped for a declared type of Object, since the hook already returns
        // Object.
        if (returnType != (objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass)) {
            // if not Object then cast it
            mv.visitTypeInsn(CHECKCAST, Type.getInternalName(returnType));
        }


        mv.visitLabel(lbl_end);


    }

    /**
     * Converts the Object left by invokeMethod to the declared return type and stores it in
     * var_return. A primitive is cast to its wrapper and unboxed (an int via Integer.intValue); a
     * reference is cast to the declared class.
     */
    protected void generateStoreResponse(Class returnType, CodeVisitor mv,
                                         int var_return) {
        Type t = Type.getType(returnType);

        // ok, its a primitive type
        if (returnType.isPrimitive() && !returnType.isArray()) {
            // A null response makes the unboxing call throw NullPointerException, which lies
            // inside the inner try and so goes to handleUncheckedException.
            if (returnType == Integer.TYPE) {
                mv.visitTypeInsn(CHECKCAST, "java/lang/Integer");
                mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Integer", "intValue",
                    "()I");
            }
            if (returnType == Long.TYPE) {
                mv.visitTypeInsn(CHECKCAST, "java/lang/Long");
                mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Long", "longValue",
                    "()J");
            }
            if (returnType == Byte.TYPE) {
                mv.visitTypeInsn(CHECKCAST, "java/lang/Byte");
                mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Byte", "byteValue",
                    "()B");

            }
            if (returnType == Boolean.TYPE) {
                mv.visitTypeInsn(CHECKCAST, "java/lang/Boolean");
                mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Boolean",
                    "booleanValue", "()Z");
            }
            if (returnType == Character.TYPE) {
                mv.visitTypeInsn(CHECKCAST, "java/lang/Character");
                mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Character",
                    "charValue", "()C");
            }
            if (returnType == Short.TYPE) {
                mv.visitTypeInsn(CHECKCAST, "java/lang/Short");
                mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Short",
                    "shortValue", "()S");

            }
            if (returnType == Float.TYPE) {
                mv.visitTypeInsn(CHECKCAST, "java/lang/Float");
                mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Float", "floatValue",
                    "()F");
            }
            if (returnType == Double.TYPE) {
                mv.visitTypeInsn(CHECKCAST, "java/lang/Double");
                mv.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Double",
                    "doubleValue", "()D");
            }
        } else {
            // Reference and array results need only a CHECKCAST; a value of the wrong type throws
            // ClassCastException inside the inner try, which also ends in
            // handleUncheckedException.
            mv.visitTypeInsn(CHECKCAST, Type.getInternalName(returnType)); // cast
        }

        // response
        mv.visitVarInsn(t.getOpcode(ISTORE), var_return); // return

    }

    /**
     * Emits clone = !(firstOnStack && remoteCall), where remoteCall is isRMICall for CORBA and
     * isCallerORMI otherwise. Only when both are true is clone 0: firstOnStack true with isRMICall
     * false gives 1.
     */
    protected void generateCloneCheck(int var_threadState, int var_firstOnStack,
                                      CodeVisitor mv, int var_clone) {
        mv.visitVarInsn(ILOAD, var_firstOnStack); // firstOnStack
        Label lbl_false = new Label();
        // A false firstOnStack jumps straight to pushing 1 without calling ThreadState.
        mv.visitJumpInsn(IFEQ, lbl_false);
        mv.visitVarInsn(ALOAD, var_threadState);

        if (isCorba()) {
            mv.visitMethodInsn(INVOKEVIRTUAL,
                "com/dorbevel/server/ThreadState", "isRMICall",
                "()Z");
        } else {
            mv.visitMethodInsn(INVOKEVIRTUAL,
                "com/dorbevel/server/ThreadState",
                "isCallerORMI", "()Z");
        }

        mv.visitJumpInsn(IFEQ, lbl_false);

        // first on stack and called remotely: no clone
        mv.visitInsn(ICONST_0);
        // jmp over
        Label lbl_end = new Label();
        mv.visitJumpInsn(GOTO, lbl_end);

        mv.visitLabel(lbl_false);
        mv.visitInsn(ICONST_1);
        mv.visitLabel(lbl_end);
        // finish if
        mv.visitVarInsn(ISTORE, var_clone); // store clone
    }

    /**
     * Reserves the response slot, writes the type's default into it and returns the next free
     * slot, one further for long and double. With var_return 8 for a long, var_offset ends at 10.
     */
    protected int generateResponseVariable(Class returnType, int var_offset, CodeVisitor mv,
                                           int var_return) {
        Type t = Type.getType(returnType);

        if (t.getSize() > 1) {
            var_offset++; // add a slot, the methods requires this to be empty
        }

        // Create default values for primitive returns
        if (returnType.isPrimitive()) {
            // Boolean, byte, char and short locals use int's zero in the JVM.
            if (returnType == Integer.TYPE || returnType == Byte.TYPE
                || returnType == Boolean.TYPE || returnType == Character.TYPE
                || returnType == Short.TYPE)
                mv.visitInsn(ICONST_0);

            if (returnType == Long.TYPE)
                mv.visitInsn(LCONST_0);

            if (returnType == Float.TYPE)
                mv.visitInsn(FCONST_0);

            if (returnType == Double.TYPE)
                mv.visitInsn(DCONST_0);
        } else
            mv.visitInsn(ACONST_NULL);

        // ISTORE adapted to the type, such as LSTORE or ASTORE.
        mv.visitVarInsn(t.getOpcode(ISTORE), var_return);

        return var_offset;
    }

    /**
     * Leaves an Object[] of the arguments in var_params, primitives boxed through
     * PrimitiveTypeCache.valueOf and references passed through generateConditionalClone when
     * remote cloning applies. With no parameters the variable holds null, not an empty array.
     */
    protected void generateParameterArray(Class[] params, int[] param_offsets, int var_params,
                                          CodeVisitor mv, int var_clone) {
        if (params.length == 0) {
            // no parameters: pass null
            mv.visitInsn(ACONST_NULL);
            // A CHECKCAST on null always succeeds; it types the null as Object[] for the store.
            mv.visitTypeInsn(CHECKCAST, "[Ljava/lang/Object;");
            mv.visitVarInsn(ASTORE, var_params);
        } else {
            // Make the array
            pushIntValue(mv, params.length);

            mv.visitTypeInsn(ANEWARRAY, "java/lang/Object");

            for (int i = 0; i < params.length; i++) {

                // DUP keeps the array reference under the index and value, since each AASTORE
                // consumes one copy.
                mv.visitInsn(DUP);

                pushIntValue(mv, i);

                Type t = Type.getType(params[i]);

                // Loads the argument from its computed slot with the type-specific opcode, such as
                // DLOAD for a double.
                mv.visitVarInsn(t.getOpcode(ILOAD), param_offsets[i]);

                if (params[i].isPrimitive() && !params[i].isArray())
                // its a primitive
                {

                    // Maps each primitive to its wrapper class; exactly one of the checks below
                    // matches, since void cannot be a parameter type.
                    Class wrapperType = null;

                    if (params[i] == Integer.TYPE) {
                        wrapperType = (integerClass == null
                            ? (integerClass = loadClass("java.lang.Integer"))
                            :
                            integerClass);
                    }

                    if (params[i] == Long.TYPE)
                        wrapperType = (longClass == null ? (longClass = loadClass("java.lang.Long")) :
                            longClass);

                    if (params[i] == Byte.TYPE)
                        wrapperType = (byteClass == null ? (byteClass = loadClass("java.lang.Byte")) :
                            byteClass);

                    if (params[i] == Short.TYPE)
                        wrapperType = (shortClass == null ? (shortClass = loadClass("java.lang.Short")) :
                            shortClass);

                    if (params[i] == Boolean.TYPE)
                        wrapperType = (booleanClass == null ? (booleanClass =
                                loadClass("java.lang.Boolean")) :
                            booleanClass);

                    if (params[i] == Character.TYPE)
                        wrapperType = (characterClass == null ? (characterClass =
                                loadClass("java.lang.Character")) :
                            characterClass);

                    if (params[i] == Float.TYPE)
                        wrapperType = (floatClass == null ? (floatClass = loadClass("java.lang.Float")) :
                            floatClass);

                    if (params[i] == Double.TYPE)
                        wrapperType = (doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) :
                            doubleClass);

                    // use the primitive type cache and make
                    String methodDesc = Type
                        .getMethodDescriptor(Type.getType(wrapperType),
                            new Type[]{Type
                                .getType(params[i]
                                )
                            });

                    // Calls a static valueOf whose descriptor is built from the primitive and its
                    // wrapper, such as (I)Ljava/lang/Integer; for int, leaving the boxed value for
                    // AASTORE.
                    mv
                        .visitMethodInsn(
                            INVOKESTATIC,
                            "com/dorbevel/server/ejb/PrimitiveTypeCache",
                            "valueOf",
                            methodDesc
                        );
                } else if (isRemote() && shouldClone(params[i]))
                // clone all parameter
                {
                    // Passing null as the type means no CHECKCAST after cloning, since the array
                    // element is Object anyway.
                    generateConditionalClone(mv, null, var_clone,
                        param_offsets[i]);
                }

                mv.visitInsn(AASTORE);
            }

            mv.visitVarInsn(ASTORE, var_params);
        }
    }

    /**
     * inline integer loader
     */
    protected void pushIntValue(CodeVisitor mv, int value) {
        // ICONST_0 to ICONST_5 cover 0 to 5 in one byte each; other values use BIPUSH, whose
        // signed-byte operand holds -128 to 127.
        switch (value) {
            case 0:
                mv.visitInsn(ICONST_0);
                break;
            case 1:
                mv.visitInsn(ICONST_1);
                break;
            case 2:
                mv.visitInsn(ICONST_2);
                break;
            case 3:
                mv.visitInsn(ICONST_3);
                break;
            case 4:
                mv.visitInsn(ICONST_4);
                break;
            case 5:
                mv.visitInsn(ICONST_5);
                break;
            default:
                mv.visitIntInsn(BIPUSH, value);
        }

    }

    /**
     * Whether or not to clone the return value
     */
    protected boolean shouldCloneReturnValue(Method method, Class returnType) {
        // The method argument is not consulted; the decision rests on the type alone.
        return shouldClone(returnType);
    }

    /**
     * Whether or not the class should get cloned
     */
    protected boolean shouldClone(Class type) {
        // Beyond this check, a type is not cloned if it is exactly javax.ejb.Handle or String, if
        // ClassUtils.getPrimitiveType maps it to a primitive, or if it is assignable to an EJB
        // object or home interface, EntityContext, java.rmi.Remote, UserTransaction, Locale,
        // BigInteger or InitialContext. Subtypes of those are excluded too: a BigInteger is not
        // cloned, a Date is.
        if (!isCopyByValue())
            return false;

        // primitives, immutables and EJB/remote references are not cloned
        return (
            (handleClass == null ? (handleClass = loadClass("javax.ejb.Handle"))
                :
                handleClass) != type &&  // to not duplicate the handle
                !ClassUtils
                    .getPrimitiveType(type)
                    .isPrimitive() && type != (stringClass == null
                ? (stringClass = loadClass("java.lang.String"))
                :
                stringClass) && !(ejbObjectClass == null ? (ejbObjectClass =
                    loadClass("javax.ejb.EJBObject"))
                    :
                    ejbObjectClass)
                .isAssignableFrom(type) && !(entityContextClass == null ? (entityContextClass =
                    loadClass("javax.ejb.EntityContext"))
                : entityContextClass)
                .isAssignableFrom(type)
                && !(ejbHomeClass == null ? (ejbHomeClass = loadClass("javax.ejb.EJBHome"))
                : ejbHomeClass)
                .isAssignableFrom(type)
                && !(ejbLocalObjectClass == null ? (ejbLocalObjectClass =
                    loadClass("javax.ejb.EJBLocalObject"))
                    :
                    ejbLocalObjectClass)
                .isAssignableFrom(type) && !(ejbLocalHomeClass == null ? (ejbLocalHomeClass =
                    loadClass("javax.ejb.EJBLocalHome"))
                : ejbLocalHomeClass)
                .isAssignableFrom(type)
                && !(remoteClass == null ? (remoteClass = loadClass("java.rmi.Remote"))
                : remoteClass)
                .isAssignableFrom(type) && !(userTransactionClass == null ? (userTransactionClass =
                    loadClass("javax.transaction.UserTransaction"))
                : userTransactionClass)
                .isAssignableFrom(type)
                && !(localeClass == null ? (localeClass = loadClass("java.util.Locale")) : localeClass)
                .isAssignableFrom(type) && !(bigIntegerClass == null
                ?
                (bigIntegerClass = loadClass("java.math.BigInteger"))
                :
                bigIntegerClass).isAssignableFrom(type)
                &&
                !(initialContextClass == null ?
                    (initialContextClass = loadClass("javax.naming.InitialContext"))
                    :
                    initialContextClass).isAssignableFrom(type)
        );
    }


    /**
     * Loaded lazily by shouldClone, which tests it, like the Class fields below, with
     * isAssignableFrom.
     */
    static Class entityContextClass;

    static Class remoteClass;

    static Class userTransactionClass;

    static Class localeClass;

    static Class bigIntegerClass;

    static Class initialContextClass;

    /**
     * Expects the value on the stack; IFNONNULL consumes it. The emitted code then pushes var_arg
     * for null, the cloneParameter result when the clone flag is set, or var_arg unchanged
     * otherwise, leaving one reference to store or return.
     */
    protected void generateConditionalClone(CodeVisitor mv, Class returnType, int var_clone,
                                            int var_arg) {
        // if clone, then clone, else don't

        Label lbl_else = new Label();
        mv.visitJumpInsn(IFNONNULL, lbl_else);
        mv.visitVarInsn(ALOAD, var_arg);

        Label lbl_end = new Label();
        mv.visitJumpInsn(GOTO, lbl_end);

        mv.visitLabel(lbl_else);
        mv.visitVarInsn(ILOAD, var_clone);

        Label lbl_skip = new Label();
        mv.visitJumpInsn(IFEQ, lbl_skip);

        mv.visitVarInsn(ALOAD, 0); // this
        mv.visitVarInsn(ALOAD, var_arg);
        mv
            .visitMethodInsn(INVOKEVIRTUAL, this.proxyClassName,
                "OC4J_cloneParameter",
                "(Ljava/lang/Object;)Ljava/lang/Object;");

        // null means we don't need a cast, return == Object.class
        if (returnType != null && returnType != (objectClass == null ? (objectClass = loadClass("java.lang.Object")) :
            objectClass)) {
            // Casts the Object returned by cloneParameter back to the declared type so the ARETURN
            // verifies.
            mv.visitTypeInsn(CHECKCAST, Type.getInternalName(returnType));
        }

        // cloned jmp end
        mv.visitJumpInsn(GOTO, lbl_end);

        mv.visitLabel(lbl_skip);
        mv.visitVarInsn(ALOAD, var_arg);

        mv.visitLabel(lbl_end);
    }

    /**
     * Cached by the first lookup in generateTransportSpecificResponse or generateConditionalClone.
     */
    static Class objectClass;

    /**
     * This and the following wrapper Class fields are cached by generateParameterArray while
     * boxing.
     */
    static Class integerClass;

    static Class longClass;

    static Class byteClass;

    static Class shortClass;

    static Class booleanClass;

    static Class characterClass;

    static Class floatClass;

    static Class doubleClass;

    static Class handleClass;

    static Class stringClass;


    /**
     * Emits: if methodState is null, set it from getMethodState(!remote, home, key). The lookup
     * runs while the field is null, and later calls reuse the stored value.
     */
    protected void generateInitMethodState(Method method, CodeVisitor mv, String methodStateName) {
        // The key is the method name followed by whatever ClassUtils.getCodedArguments returns for
        // the method.
        String methodStateMethodName = method.getName()
            + ClassUtils
            .getCodedArguments(method);

        // generate the if block
        generateAccessMethodState(mv, methodStateName);
        Label lbl_if1 = new Label();
        mv.visitJumpInsn(IFNONNULL, lbl_if1);

        // PUTFIELD needs the receiver below the value, so the instance form pushes this twice:
        // once as the field's target and once as the receiver of getMethodState.
        if (!isStaticMethodState())
            mv.visitVarInsn(ALOAD, 0);
        mv.visitVarInsn(ALOAD, 0);


        // generate the local flag (inverse of remote)
        if (isRemote())
            mv.visitInsn(ICONST_0);
        else
            mv.visitInsn(ICONST_1);

        // generate home variable
        if (isHome())
            mv.visitInsn(ICONST_1);
        else
            mv.visitInsn(ICONST_0);

        // generate the method name
        mv.visitLdcInsn(methodStateMethodName);

        mv
            .visitMethodInsn(INVOKEVIRTUAL, this.proxyClassName,
                "OC4J_getMethodState",
                "(ZZLjava/lang/String;)Lcom/dorbevel/server/ejb/interceptor/MethodState;");

        mv.visitFieldInsn(isStaticMethodState() ? PUTSTATIC : PUTFIELD, this.proxyClassName, methodStateName,
            "Lcom/dorbevel/server/ejb/interceptor/MethodState;");

        mv.visitLabel(lbl_if1);


    }

    /**
     * Class.forName resolves through this class's own loader; a missing class becomes a
     * NoClassDefFoundError carrying the original as its cause, and the outer catch passes any
     * throwable on unchanged.
     */
    static Class loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException classnotfoundexception) {
                throw (NoClassDefFoundError) new NoClassDefFoundError()
                    .initCause(classnotfoundexception);
            }
        }

        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable exc) throws T {
        // The cast to the type parameter is unchecked and erased, so the original throwable
        // propagates as-is without a throws clause; the RuntimeException return type lets callers
        // write throw rethrow(...) to end a path.
        throw (T) exc;
    }
}
