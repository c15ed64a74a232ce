/*
 * Searches class bytecode for call sites of one or more methods given as source-style signatures,
 * and reports which methods contain them. Each argument is parsed by Signature into a
 * slash-separated owner, a method name and a JVM descriptor, and prepare then turns the list into
 * an array. For each class, ASM reads the bytes and drives this object as both class visitor and
 * code visitor. visitMethod records the method being read, and every method-call instruction
 * inside it is compared with all signatures, adding one hit line per match. buildReport prints the
 * signatures, the counters inherited from ClassQuery and the hits.
 */
package oracle.oc4j.query;

import java.util.ArrayList;
import java.util.List;

import oracle.classloader.query.ClassQuery;

import org.objectweb.asm.Attribute;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.CodeVisitor;
import org.objectweb.asm.Label;

/**
 * Callers query.
 */
public class Callers extends ClassQuery
                     implements ClassVisitor, CodeVisitor {

  /**
   * Defines a method signature.
   */
  public static class Signature {
    
    /** Original. */
    private String  _orig;
    
    /** Class name. */
    private String  _className;
    
    /** Method name. */
    private String  _methodName;
    
    /** Method descriptor. */
    private String  _methodDescriptor;
    
    /**
     * Construct a new instance.
     */
    public Signature(String sig) {
      // The raw text is kept so that toString, and therefore the report, shows the signature
      // exactly as the user typed it.
      _orig = sig;
      
      int openParen  = sig.indexOf('(');
      int closeParen = sig.indexOf(')');
      
      // A valid signature needs '(' at index 2 or later and ')' no earlier than '('. Anything
      // else, or a missing dot before the method name, falls through to the RuntimeException
      // below.
      if (openParen > 1 && closeParen >= openParen) {
        String classNMethod = sig.substring(0, openParen);
        int    lastDot      = classNMethod.lastIndexOf('.');
        if (lastDot > 0) {
          // Dots become slashes so the owner has the internal form that ASM passes to
          // visitMethodInsn, e.g. java.lang.System becomes java/lang/System.
          _className  = classNMethod.substring(0, lastDot).replace('.', '/');
          _methodName = classNMethod.substring(lastDot + 1);
          
          String params = sig.substring(openParen + 1, closeParen);
          StringBuffer desc = new StringBuffer(128);
          desc.append('(');
          int start = 0;
          // Splits parameters on ';'. For "java.lang.String;boolean" the loop appends
          // Ljava/lang/String; and leaves "boolean" for the call after the loop.
          for (int comma; (comma = params.indexOf(';', start)) > 0; start = comma + 1) {
            appendType(desc, params.substring(start, comma));
          }
          // Handles the last or only parameter. For "()" the text is empty and appendType adds
          // nothing, giving "()".
          appendType(desc, params.substring(start));
          desc.append(')');
          
          // With no return type the descriptor ends in V. So
          // java.lang.System.load(java.lang.String) yields (Ljava/lang/String;)V.
          if (sig.length() > closeParen + 1) {
            appendType(desc, sig.substring(closeParen + 1));
          }
          else {
            desc.append('V');
          }
          
          _methodDescriptor = desc.toString();
          
          return;
        }
      }
      
      throw new RuntimeException("Invalid signature: " + sig);
    }
    
    public String toString() {
      return _orig;
    }
    
    /**
     * All three parts must be equal, so overloads with the same name are told apart only by the
     * descriptor.
     */
    public boolean matches(String classDesc, String methodName, String methodDescriptor) {
      return _className       .equals(classDesc)  &&
             _methodName      .equals(methodName) &&
             _methodDescriptor.equals(methodDescriptor);
    }
    
    /**
     * Appends the descriptor of the named type.
     */
    private void appendType(StringBuffer desc, String name) {
      // Trimming lets users put spaces around names, such as "int ; long".
      name = name.trim();
      
      if (name.length() > 0) {
        int openBracket = name.indexOf('[');
        if (openBracket >= 0) {
          // Each dimension is written as a "[]" pair.
          for (int dimensions = (name.length() - openBracket) / 2; dimensions > 0; dimensions--) {
            desc.append('[');
          }
          
          name = name.substring(0, openBracket);
        }
        
        if (name.equals("byte")) {
          desc.append('B');
        }
        else if (name.equals("char")) {
          desc.append('C');
        }
        else if (name.equals("double")) {
          desc.append('D');
        }
        else if (name.equals("float")) {
          desc.append('F');
        }
        else if (name.equals("int")) {
          desc.append('I');
        }
        else if (name.equals("long")) {
          desc.append('J');
        }
        else if (name.equals("short")) {
          desc.append('S');
        }
        else if (name.equals("boolean")) {
          desc.append('Z');
        }
        else {
          desc.append('L');
          desc.append(name.replace('.', '/'));
          desc.append(';');
        }
      }
    }
  }
  
  /** Signatures list builder. */
  private List          origSigs  = new ArrayList();
  
  /** Signatures Model. */
  private Signature[]   signatures;
  
  /** Total method count. */
  private int           methodsCount;
  
  /** Current method name. */
  private String        currentMethodName;
  
  /** Current method descriptor. */
  private String        currentMethodDesc;
  
  public Callers() {
    // Do nothing.
  }
  
  public String getDescription() {
    return "List all classes that call the specified method(s).\n" +
        "\n" +
        "Args: <signature> ... [loaderName]\n" +
        "\n" +
        "Where <signature> is:\n" +
        "\n" +
        "    <class-type>.<method-name>([parameter-type]*)<return-type>\n" +
        "\n" +
        "Multiple parameter-types must be ';' separated. Types must be either " +
        "fully qualified class names or primitive names. For void return types, " +
        "the <return-type> may be omitted. For example, to find calls to " +
        "System.load(String), pass:\n" +
        "\n" +
        "    java.lang.System.load(java.lang.String)\n" +
        "\n" +
        "To find calls to either version of Class.forName(), pass both:\n" +
        "\n" +
        "    java.lang.Class.forName(java.lang.String)java.lang.Class\n" +
        "    java.lang.Class.forName(java.lang.String;boolean;java.lang.ClassLoader)java.lang.Class\n" +
        "\n" +
        "Use '<init>' to specify a constructor. For example, to find calls to " +
        "java.util.Date(), pass:\n" +
        "\n" +
        "    java.util.Date.<init>()\n" +
        "\n" +
        "If loader name is specified, all classes visible from that loader will " +
        "be checked. If not specified, checks all classes visible to all loaders " +
        "from the 'api' downwards.";
  }

  /**
   * The M0, M1 labels printed here match the "(Mn)" suffix that visitMethodInsn adds to hits when
   * there is more than one signature.
   */
  protected void buildReport() {
    appendln();
    append("Search report for calls to");
    if (signatures.length == 1) {
      append(' ');
      append(signatures[0]);
      appendln('.');
    }
    else {
      // Report multiple signatures.
      appendln(':');
      appendln();
      
      for (int i = 0; i < signatures.length; i++) {
        indent();
        append('M');
        append(i);
        append(": ");
        appendln(signatures[i]);
      }
    }
    
    appendln();
    append("Calling methods found: ");
    appendln(hits.size());
    
    append(" Code-sources checked: ");
    appendln(codeSourcesCount);
    
    append("      Classes checked: ");
    appendln(classesCount);
    
    append("   Average class size: ");
    // Integer division, guarded against zero classes. For example, 3 classes totalling 3000 bytes
    // prints 1000.
    appendln(classesCount > 0 ? totalClassSize / classesCount : 0);
    
    append("   Maximum class size: ");
    append(maxClassSize);
    append(" (");
    append(maxClassName);
    appendln(')');
    
    append("      Methods checked: ");
    appendln(methodsCount);
    
    append("          Search time: ");
    // Elapsed time from the inherited startTime up to the moment the report is built.
    getReportBuffer().append(System.currentTimeMillis() - startTime);
    appendln(" ms");
    
    appendln();
    
    // Report the calling methods.
    if (hits.isEmpty()) {
      appendln("No calls found.");
    }
    else {
      appendln("Calling methods:");
      appendln();
      appendNumberedList(hits);
    }
    
    appendln();
    
    // Report the errors.
    if (!errors.isEmpty()) {
      appendln("Errors:");
      appendln();
      appendNumberedList(errors);
    }
  }
  
  /**
   * Every class is scanned, because a call to the target can appear anywhere.
   */
  protected boolean shouldVisitClass(String className) {
    return true;
  }
  
  /**
   * classSize bounds the bytes ASM reads; the reader then calls back into the visitor methods of
   * this object.
   */
  protected void visitClass(String className, byte[] classData, int classSize) {
    ClassReader reader = new ClassReader(classData, 0, classSize);
    reader.accept( this, false);
  }
  
  protected void visitArgument(String arg) {
    // Parsing happens as each argument arrives, so a malformed signature fails here, before any
    // class is scanned.
    origSigs.add(new Signature(arg));
  }
  
  /**
   * signatures stays null until this runs, so it must come before any class visit reaches
   * visitMethodInsn.
   */
  protected void prepare() {
    signatures = new Signature[origSigs.size()];
    origSigs.toArray(signatures);
  }
  
  // Interface ClassVisitor methods:
  
  public void visit(int version, int access, String name, String superName, String[] interfaces, String sourceFile) {
    // Do nothing.
  }
  
  public void visitInnerClass(String name, String outerName, String innerName, int access) {
    // Do nothing.
  }
  
  public void visitField(int access, String name, String desc, Object value, Attribute attrs) {
    // Do nothing.
  }
  
  /**
   * Returning this routes the method's instructions to this object. The recorded name and
   * descriptor stay in place until the next visitMethod, so each hit names its enclosing method.
   * methodsCount grows across all classes.
   */
  public CodeVisitor visitMethod(int access, String name, String desc, String[] exceptions, Attribute attrs) {
    methodsCount++;
    currentMethodName = name;
    currentMethodDesc = desc;
    return this;
  }
  
  public void visitAttribute(Attribute attr) {
    // Do nothing.
  }
  
  public void visitEnd() {
    // Do nothing.
  }
  
  // Interface CodeVisitor methods:
  
  public void visitInsn(int opcode) {
    // Do nothing.
  }
  
  public void visitIntInsn(int opcode, int operand) {
    // Do nothing.
  }
  
  public void visitVarInsn(int opcode, int var) {
    // Do nothing.
  }
  
  public void visitTypeInsn(int opcode, String desc) {
    // Do nothing.
  }
  
  public void visitFieldInsn(int opcode, String owner, String name, String desc) {
    // Do nothing.
  }
  
  /**
   * Every signature is checked, so one instruction that matches several signatures adds several
   * hits.
   */
  public void visitMethodInsn(int opcode, String owner, String name, String desc) {
    for (int i = 0; i < signatures.length; i++) {
      Signature signature = signatures[i];
      if (signature.matches(owner, name, desc)) {
        StringBuffer buf = new StringBuffer();
        
        buf.append( currentClassName );
        buf.append('.');
        buf.append( currentMethodName );
        buf.append( currentMethodDesc );
        
        if (signatures.length > 1) {
          buf.append(" (M");
          buf.append(i);
          buf.append(')');
        }
        
        buf.append(" in ");
        buf.append(getDisplayPath(currentSource));
        buf.append(".");
        
        // A hit reads, for example, com.x.Foo.run()V (M1) in <display path>.
        hits.add(buf.toString());
      }
    }
  }
  
  public void visitJumpInsn(int opcode, Label label) {
    // Do nothing.
  }
  
  public void visitLabel(Label label) {
    // Do nothing.
  }
  
  public void visitLdcInsn(Object cst) {
    // Do nothing.
  }
  
  public void visitIincInsn(int var, int increment) {
    // Do nothing.
  }
  
  public void visitTableSwitchInsn(int min, int max, Label dflt, Label[] labels) {
    // Do nothing.
  }
  
  public void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels) {
    // Do nothing.
  }
  
  public void visitMultiANewArrayInsn(String desc, int dims) {
    // Do nothing.
  }
  
  public void visitTryCatchBlock(Label start, Label end, Label handler, String type) {
    // Do nothing.
  }
  
  public void visitMaxs(int maxStack, int maxLocals) {
    // Do nothing.
  }
  
  public void visitLocalVariable(String name, String desc, Label start, Label end, int index) {
    // Do nothing.
  }
  
  public void visitLineNumber(int line, Label start) {
    // Do nothing.
  }
}
