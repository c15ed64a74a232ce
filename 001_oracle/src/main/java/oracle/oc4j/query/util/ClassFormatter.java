/*
 * Renders a class file as a Java-like declaration listing. initFormatter must run first: it reads
 * the stream into classData, fields and methods included, and closes the stream. write then emits
 * the optional source comment, the header with supertypes, each field, a blank line, each method
 * and the closing brace. All output goes through writeText, newLine, indent and writeClass, so
 * HTMLClassFormatter changes the whole format by overriding only those four, escaping text and
 * dropping package names.
 */
package oracle.oc4j.query.util;

import com.dorbevel.bytecode.ClassData;
import com.dorbevel.bytecode.ClassSerialization;
import com.dorbevel.bytecode.MemberData;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.lang.reflect.Modifier;

/**
 * Writes the declaration of a class read from its class file, in the form of Java source: the
 * class header, then its fields, constructors and methods without bodies. Each class name goes
 * through writeClass, so subclasses can render names differently (for example as links).
 */
public class ClassFormatter
{
  /**
   * Null until initFormatter fills it; write throws IllegalStateException while it is still null.
   */
  private ClassData classData;

  /**
   * Reads the class file into the formatter and returns it.
   */
  public static ClassFormatter initFormatter(InputStream data, ClassFormatter formatter)
    throws IOException
  {
    try
    {
      formatter.classData = new ClassSerialization().read(null, new DataInputStream(data), null,
          ClassSerialization.READ_FIELDS | ClassSerialization.READ_METHODS, false);
    }
    finally
    {
      // The stream is closed whether or not the read succeeds, so callers must not reuse it
      // afterwards.
      data.close();
    }
    return formatter;
  }

  public ClassData getClassData()
  {
    return classData;
  }

  public void write(Writer out)
    throws Exception
  {
    if (classData == null)
      throw new IllegalStateException("No class data read; use initFormatter first");

    // The comment line is written only when the class file records a source file name.
    if (classData.sourceFile != null)
    {
      writeText("// compiled from " + classData.sourceFile + ", class file version "
                + classData.majorVersion + "." + classData.minorVersion, out);
      newLine(out);
    }

    // Only public, final and abstract are kept from the access flags; abstract is dropped for
    // interfaces, where it is always set and would be redundant in source.
    int classModifiers = classData.modifiers & (Modifier.PUBLIC | Modifier.FINAL | Modifier.ABSTRACT);
    if (classData.isInterface())
      classModifiers &= ~Modifier.ABSTRACT;
    String modifiers = Modifier.toString(classModifiers);
    if (modifiers.length() > 0)
      writeText(modifiers + " ", out);
    writeText(classData.isInterface() ? "interface " : "class ", out);
    writeType(classData.getClassName(), out);

    String superName = classData.getSuperClassName();
    // A superclass of java.lang.Object is implicit in source, so no extends clause is written for
    // it.
    if (superName != null && !superName.equals("java.lang.Object"))
    {
      newLine(out);
      indent(2, out);
      writeText("extends ", out);
      writeType(superName, out);
    }
    String[] interfaces = classData.getInterfaceNames();
    for (int i = 0; i < interfaces.length; i++)
    {
      // The first interface opens the clause on its own indented line; the rest follow after
      // commas. An interface's super-interfaces use "extends".
      if (i == 0)
      {
        newLine(out);
        indent(2, out);
        writeText(classData.isInterface() ? "extends " : "implements ", out);
      }
      else
        writeText(", ", out);
      writeType(interfaces[i], out);
    }
    newLine(out);
    writeText("{", out);
    newLine(out);

    for (int i = 0; i < classData.fieldCount; i++)
      writeMember(classData.fields[i], out);
    // The blank separator appears only when there are both fields and methods to separate.
    if (classData.fieldCount > 0 && classData.methodCount > 0)
      newLine(out);
    for (int i = 0; i < classData.methodCount; i++)
      writeMember(classData.methods[i], out);

    writeText("}", out);
    newLine(out);
  }

  private void writeMember(MemberData member, Writer out)
    throws Exception
  {
    String name = member.name.toString();
    // synthetic members (0x1000) are the compiler's, not the source's
    if ((member.modifiers & 0x1000) != 0)
      return;

    indent(1, out);
    // The static initializer has no modifiers, type or parameters worth showing, so it becomes an
    // empty static block.
    if (name.equals("<clinit>"))
    {
      writeText("static {}", out);
      newLine(out);
      return;
    }
    String modifiers = member.getModifierString();
    if (modifiers.length() > 0)
      writeText(modifiers + " ", out);

    if (name.equals("<init>"))
    {
      String className = classData.getClassName();
      // Constructors take the simple class name: "a.b.Foo" has its last dot at index 3, giving
      // "Foo"; a name without a dot gives -1 + 1 = 0, so the whole name is kept.
      writeText(className.substring(className.lastIndexOf('.') + 1), out);
    }
    else
    {
      writeType(member.getTypeName(), out);
      writeText(" " + name, out);
    }

    if (member.isMethod())
    {
      writeText("(", out);
      String[] parameters = member.getParameterTypeNames();
      for (int i = 0; i < parameters.length; i++)
      {
        if (i > 0)
          writeText(", ", out);
        writeType(parameters[i], out);
      }
      writeText(")", out);
      String[] exceptions = member.getExceptionNames();
      for (int i = 0; i < exceptions.length; i++)
      {
        writeText(i == 0 ? " throws " : ", ", out);
        writeType(exceptions[i], out);
      }
    }
    writeText(";", out);
    newLine(out);
  }

  /**
   * Writes a type in Java source form; the class part goes through writeClass and the array
   * brackets follow as text.
   */
  private void writeType(String type, Writer out)
    throws Exception
  {
    int brackets = type.indexOf('[');
    // For "java.lang.String[][]" the first bracket is at index 16, so element is
    // "java.lang.String" and "[][]" is written afterwards as plain text.
    String element = brackets < 0 ? type : type.substring(0, brackets);
    // Primitive names have no dot and are passed with a null qualified name; everything else is
    // split at its last dot.
    if (element.indexOf('.') < 0 && isPrimitive(element))
      writeClass(element, null, out);
    else
      writeClass(element.substring(element.lastIndexOf('.') + 1), element, out);
    if (brackets >= 0)
      writeText(type.substring(brackets), out);
  }

  private static boolean isPrimitive(String type)
  {
    return type.equals("boolean") || type.equals("byte") || type.equals("char") || type.equals("short")
           || type.equals("int") || type.equals("long") || type.equals("float") || type.equals("double")
           || type.equals("void");
  }

  /**
   * Writes a class name. For a primitive type the qualified name is null.
   */
  protected void writeClass(String unqualifiedName, String fullyQualifiedName, Writer out)
    throws Exception
  {
    // The base formatter prefers the qualified name and falls back to the plain one for
    // primitives.
    writeText(fullyQualifiedName != null ? fullyQualifiedName : unqualifiedName, out);
  }

  protected void writeText(String text, Writer out)
    throws IOException
  {
    out.write(text);
  }

  protected void newLine(Writer out)
    throws IOException
  {
    out.write("\n");
  }

  protected void indent(int level, Writer out)
    throws IOException
  {
    for (int i = 0; i < level; i++)
      out.write("    ");
  }

  /**
   * Writes HTML: text is escaped, lines end with a break and indents are non-breaking spaces.
   * Class names are written unqualified.
   */
  public static class HTMLClassFormatter extends ClassFormatter
  {
    protected void writeClass(String unqualifiedName, String fullyQualifiedName, Writer out)
      throws Exception
    {
      writeText(unqualifiedName, out);
    }

    protected void writeText(String text, Writer out)
      throws IOException
    {
      // Escaping happens per character, so text such as "<init>" comes out as "&lt;init&gt;".
      for (int i = 0; i < text.length(); i++)
      {
        char c = text.charAt(i);
        switch (c)
        {
          case '&': out.write("&amp;"); break;
          case '<': out.write("&lt;"); break;
          case '>': out.write("&gt;"); break;
          case '"': out.write("&quot;"); break;
          default: out.write(c);
        }
      }
    }

    protected void newLine(Writer out)
      throws IOException
    {
      out.write("<br>\n");
    }

    protected void indent(int level, Writer out)
      throws IOException
    {
      for (int i = 0; i < level; i++)
        out.write("&nbsp;&nbsp;&nbsp;&nbsp;");
    }
  }
}
