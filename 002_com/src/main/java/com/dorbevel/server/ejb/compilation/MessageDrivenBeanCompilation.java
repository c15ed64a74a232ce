/*
 * Generates the source of a MessageEndpoint class for a message-driven bean; the class implements
 * the descriptor's message-listener interface and extends the connector's MessageEndpointImpl.
 * compile writes the imports, the class header and a constructor that forwards the home and
 * XAResource. The inherited compileMethods and appendMethods then emit the methods, each built by
 * compileMethod, and finally the generated class name is recorded on the descriptor. The writing
 * helpers share tabCnt, so each begin call must be matched by an end call to keep later lines
 * aligned.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;

import java.lang.reflect.Method;

public class MessageDrivenBeanCompilation extends ClassCompilation {
  private MessageDrivenBeanDescriptor m_descriptor;

  public boolean areYouRemote() {
    return false;
  }

  public MessageDrivenBeanCompilation(MessageDrivenBeanDescriptor descriptor)
      throws InstantiationException {
    super("MessageEndpoint", descriptor.getMessageListener());
    m_descriptor = descriptor;
  }

  public void compile() throws CompilationException {
    writeln("import oracle.j2ee.connector.messageinflow.*;");
    writeln("import javax.ejb.EJBException;");
    writeln("import com.dorbevel.server.ejb.MessageInflowContract;");
    writeln("import javax.ejb.MessageDrivenBean;");
    writeln("import javax.transaction.xa.XAResource;");
    writeln("import javax.resource.spi.endpoint.MessageEndpoint;");
    writeln("import " + interfaceClass.getName() + ";");
    writeln();
    writeln("public class " + className);
    // The indent is raised only for the extends and implements lines and is restored before the
    // class body opens.
    increaseIndent();
    writeln("extends oracle.j2ee.connector.messageinflow.MessageEndpointImpl");
    writeln("implements MessageEndpoint," + interfaceClass.getName());
    decreaseIndent();
    beginClass();
    writeln("public " + className +
            "(MessageInflowContract mdbHome, XAResource res)");
    beginMethod();
    writeln("super(mdbHome, res);");
    endMethod();

    compileMethods();
    appendMethods();
    endClass();

    if (ApplicationServer.DEBUG) {
      System.out.println("Generating wrapper = " + getName() + " for :" +
                         m_descriptor.getName());
      System.out.println("Generated code follows: \n" + source);
    }
    // Done last, so the descriptor names the wrapper only after its source is complete.
    m_descriptor.setWrapperClassName(getName());
  }

  /**
   * @param method Method
   * @return MethodCompilation
   * @throws com.dorbevel.compiler.CompilationException
   */
  public MethodCompilation compileMethod(Method method) throws CompilationException {
    // Each method gets its own MessageDrivenBeanMethodCompilation, compiled before it is returned.
    MethodCompilation methodWrapper = new MessageDrivenBeanMethodCompilation(
        this, method);
    methodWrapper.compile();
    return methodWrapper;
  }

  public void cleanSource() {
    resetSource();
  }

  void startPartialLn(String s) {
    indent();
    source.append(s);
  }

  void continuePartialLn(String s) {
    source.append(s);
  }

  void endPartialLn(String s) {
    writeln(s);
  }

  void writeln(String s) {
    indent();
    source.append(s + "\n");
  }

  void writeln() {
    source.append("\n");
  }

  void beginMethod() {
    writeln("{");
    increaseIndent();
  }

  void endMethod() {
    endBlock();
  }

  void beginTryBlock() {
    writeln("try");
    writeln("{");
    increaseIndent();
  }

  void beginCatchBlock(String exName) {
    writeln("catch (" + exName + ")");
    writeln("{");
    increaseIndent();
  }

  void beginFinallyBlock() {
    writeln("finally");
    writeln("{");
    increaseIndent();
  }

  void decreaseIndent() {
    tabCnt--;
  }

  void increaseIndent() {
    tabCnt++;
  }

  void indent() {
    for (int i = 0; i < tabCnt; i++) {
      source.append("\t");
    }
  }

  /**
   * Lowers the indent before writing the brace, so the closing brace lines up with its opening
   * line.
   */
  void endBlock() {
    decreaseIndent();
    writeln("}");
  }

  void beginBlock() {
    writeln("{");
    increaseIndent();
  }

  void beginClass() {
    beginBlock();
  }

  void endClass() {
    endBlock();
  }

  /**
   * Current nesting depth, written as one tab per level.
   */
  private int tabCnt = 0;
}
