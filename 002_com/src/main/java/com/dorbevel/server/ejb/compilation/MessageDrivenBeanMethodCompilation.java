/*
 * Generates the Java source of one message-driven bean wrapper method, writing into the inherited
 * source buffer with the tab depth kept in tabCnt. The emitted body finds the listener interface's
 * Method by reflection and calls startOfActualDelivery. It takes a bean from
 * getMdbHome().beforeInvocation(), calls the method on it through the interface, then calls
 * afterInvocation, and ends in a finally that calls endOfActualDelivery. Each begin helper must be
 * matched by one endBlock, or every later line is indented wrongly.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;

import java.lang.reflect.Method;

public class MessageDrivenBeanMethodCompilation extends MethodCompilation {
    /**
     * Starts at one tab so the method sits inside a class body; endBlock lowers it before writing
     * the brace, so each closing brace lines up with its opener.
     */
    private int tabCnt = 1;

    public MessageDrivenBeanMethodCompilation(MessageDrivenBeanCompilation declaringClass, Method mthd) {
        super(declaringClass, mthd);
    }

    public void compile() throws CompilationException {
        addMethodHeader();
        beginMethod();
        writeln("java.lang.Class msgListenerIface;");
        writeln("java.lang.reflect.Method thisMthd;");
        beginTryBlock();
        writeln("msgListenerIface = Class.forName(\"" + ((MessageDrivenBeanCompilation) declaringClass).interfaceClass.getName() + "\");");
        // The getMethod call is built over several appends; with no parameters the second argument
        // is emitted as null, which Class.getMethod treats as an empty array.
        startPartialLn("thisMthd = msgListenerIface.getMethod(\"" + method.getName() + "\", ");
        Class[] params = method.getParameterTypes();
        int numParams = params.length;
        if (numParams > 0) {
            continuePartialLn("new Class[] {");
            for (int i = 0; i < numParams; i++) {
                if (i > 0)
                    continuePartialLn(" , ");
                // Primitives become class literals and other types Class.forName lookups by
                // runtime name, so parameters (int, String) yield new Class[] {int.class ,
                // Class.forName("java.lang.String")}.
                continuePartialLn(params[i].isPrimitive() ? params[i].getName() + ".class" : "Class.forName(\"" + params[i].getName() + "\")");
            }
            continuePartialLn("}");

        } else
            continuePartialLn("null");
        endPartialLn(");");
        endBlock();
        beginCatchBlock("Exception e");
        writeln("throw new EJBException(\"Unable to determine the method used for delivery\");");
        endBlock();
        writeln("super.startOfActualDelivery(thisMthd);");
        writeln("MessageDrivenBean bean = getMdbHome().beforeInvocation();");
        writeln("saveBean(bean);");
        beginTryBlock();
        Class returnType = method.getReturnType();
        boolean returnsValue = returnType != void.class;
        // Passes argument0, argument1 and so on, the names appendMethodWrapperStart gave the
        // parameters; String onMessage(Message) on interface a.B emits java.lang.String result =
        // ((a.B)bean).onMessage(argument0);.
        startPartialLn((returnsValue ? returnType.getCanonicalName() + " result = " : "") + "((" + ((MessageDrivenBeanCompilation) declaringClass).interfaceClass.getName() + ")bean)." + method.getName() + "(");
        for (int i = 0; i < args.length; i++) {
            if (i > 0)
                continuePartialLn(",");

            continuePartialLn("argument" + i);
        }
        endPartialLn(");");
        writeln("getMdbHome().afterInvocation(getContext(), bean, getMethod(), null);");
        if (returnsValue)
            writeln("return result;");
        endBlock();
        beginCatchBlock("ClassCastException e");
        writeln("throw new EJBException(\"Message driven bean returned does not match expected interface\");");
        endBlock();
        
        // Each declared exception gets its own catch that reports no error to afterInvocation,
        // calls afterDelivery and rethrows it unchanged.
        for (int i = 0; i < exceptions.length; i++) {
            beginCatchBlock(exceptions[i].getName() + " declEx");
            writeln("getMdbHome().afterInvocation(getContext(), bean, getMethod(), null);");
            writeln("afterDelivery();");
            writeln("throw declEx;");
            endBlock();
        }
        // The runtime failure is passed to afterInvocation; if that call throws an EJBException,
        // afterDelivery runs and that exception is thrown in place of t.
        beginCatchBlock("RuntimeException t");
        beginTryBlock();
        writeln("getMdbHome().afterInvocation(getContext(), bean, getMethod(), t);");
        endBlock();
        
        beginCatchBlock("EJBException ex");
        writeln("afterDelivery();");
        writeln("throw ex;");
        endBlock();
        // A method with a result has none to return here, so the exception goes on.
        if (returnsValue)
            writeln("throw t;");
        endBlock();
        beginFinallyBlock();
            writeln("super.endOfActualDelivery();");
        endBlock();
        endMethod();
    }

    void addMethodHeader() {
        indent();
        appendMethodWrapperStart(false);
    }

    /**
     * startPartialLn indents once, continuePartialLn adds text without indent and endPartialLn
     * ends the line, so a line begun with the first must be ended with the last.
     */
    void startPartialLn(String s){
        indent();
        source.append(s);
    }
    void continuePartialLn(String s){
        source.append(s);
    }
    void endPartialLn(String s){
        source.append(s);
        writeln();
    }
    void writeln(String s){
        indent();
        source.append(s + "\n");
    }

    void writeln(){
        source.append("\n");
    }
    void beginMethod(){
        writeln("{");
        increaseIndent();
    }
    void endMethod(){
        endBlock();
    }
    void beginTryBlock(){
        writeln("try");
        writeln("{");
        increaseIndent();
    }
    void beginCatchBlock(final String s){
        writeln("catch (" + s + ")");
        writeln("{");
        increaseIndent();
    }
    void beginFinallyBlock(){
        writeln("finally");
        writeln("{");
        increaseIndent();
    }
    void decreaseIndent(){
        tabCnt--;
    }
    void increaseIndent(){
        tabCnt++;
    }
    void indent(){
        for(int i=0;i<tabCnt;i++){
            source.append("\t");
        }
    }
    void endBlock(){
        decreaseIndent();
        writeln("}");
    }

    void beginBlock(){
        writeln("{");
        increaseIndent();
    }

    void beginClass(){
        beginBlock();
    }
    void endClass(){
        endBlock();
    }

}
