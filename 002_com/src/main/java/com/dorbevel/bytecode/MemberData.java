package com.dorbevel.bytecode;

import com.dorbevel.util.ByteString;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A field or method read from a class file: access flags, name and descriptor, the declared
 * exceptions of a method and, when kept, the bytes of its Code attribute.
 */
public class MemberData
{
  private static final int FIELD_MODIFIERS = Modifier.PUBLIC | Modifier.PRIVATE | Modifier.PROTECTED | Modifier.STATIC
                                             | Modifier.FINAL | Modifier.VOLATILE | Modifier.TRANSIENT;
  private static final int METHOD_MODIFIERS = Modifier.PUBLIC | Modifier.PRIVATE | Modifier.PROTECTED | Modifier.STATIC
                                              | Modifier.FINAL | Modifier.SYNCHRONIZED | Modifier.NATIVE
                                              | Modifier.ABSTRACT | Modifier.STRICT;

  public int modifiers;
  public ByteString name;
  public ByteString descriptor;
  /** internal names of the declared exceptions of a method; empty for a field */
  public ByteString[] exceptions = new ByteString[0];
  /** the Code attribute of a method when the reader kept code, else null */
  public byte[] code;

  public boolean isMethod()
  {
    return descriptor.length() > 0 && descriptor.charAt(0) == '(';
  }

  /**
   * The modifiers that apply to this kind of member, as Java keywords.
   */
  public String getModifierString()
  {
    return Modifier.toString(modifiers & (isMethod() ? METHOD_MODIFIERS : FIELD_MODIFIERS));
  }

  /**
   * The type of a field or the return type of a method, as in Java source: "int[]",
   * "java.lang.String".
   */
  public String getTypeName()
  {
    String desc = descriptor.toString();
    int[] position = new int[] { isMethod() ? desc.indexOf(')') + 1 : 0 };
    return typeName(desc, position);
  }

  /**
   * The parameter types of a method as in Java source; none for a field.
   */
  public String[] getParameterTypeNames()
  {
    if (!isMethod())
      return new String[0];
    String desc = descriptor.toString();
    List types = new ArrayList();
    int[] position = new int[] { 1 };
    while (position[0] < desc.length() && desc.charAt(position[0]) != ')')
      types.add(typeName(desc, position));
    return (String[])types.toArray(new String[types.size()]);
  }

  /**
   * The declared exceptions of a method as qualified class names.
   */
  public String[] getExceptionNames()
  {
    String[] names = new String[exceptions.length];
    for (int i = 0; i < exceptions.length; i++)
      names[i] = exceptions[i].toString().replace('/', '.');
    return names;
  }

  /**
   * The declaration as in Java source, such as "public static int count" or
   * "public void run(java.lang.String, int) throws java.io.IOException"; constructors show as
   * "public <init>(int)".
   */
  public String getReadableForm()
  {
    StringBuffer sb = new StringBuffer();
    String mods = getModifierString();
    if (mods.length() > 0)
      sb.append(mods).append(' ');
    // a constructor or static initializer has no return type to show
    if (!isMethod() || name.length() == 0 || name.charAt(0) != '<')
      sb.append(getTypeName()).append(' ');
    sb.append(name.toString());
    if (isMethod())
    {
      String[] parameters = getParameterTypeNames();
      sb.append('(');
      for (int i = 0; i < parameters.length; i++)
      {
        if (i > 0)
          sb.append(", ");
        sb.append(parameters[i]);
      }
      sb.append(')');
      String[] thrown = getExceptionNames();
      for (int i = 0; i < thrown.length; i++)
        sb.append(i == 0 ? " throws " : ", ").append(thrown[i]);
    }
    return sb.toString();
  }

  public String toString()
  {
    return getReadableForm();
  }

  /**
   * Reads one type of the descriptor at position[0] and moves position[0] past it.
   */
  static String typeName(String desc, int[] position)
  {
    int dimensions = 0;
    while (desc.charAt(position[0]) == '[')
    {
      dimensions++;
      position[0]++;
    }
    String type;
    char c = desc.charAt(position[0]++);
    switch (c)
    {
      case 'B': type = "byte"; break;
      case 'C': type = "char"; break;
      case 'D': type = "double"; break;
      case 'F': type = "float"; break;
      case 'I': type = "int"; break;
      case 'J': type = "long"; break;
      case 'S': type = "short"; break;
      case 'Z': type = "boolean"; break;
      case 'V': type = "void"; break;
      case 'L':
      {
        int end = desc.indexOf(';', position[0]);
        if (end < 0)
          throw new IllegalArgumentException("Malformed descriptor: " + desc);
        type = desc.substring(position[0], end).replace('/', '.');
        position[0] = end + 1;
        break;
      }
      default:
        throw new IllegalArgumentException("Malformed descriptor: " + desc);
    }
    StringBuffer sb = new StringBuffer(type);
    for (int i = 0; i < dimensions; i++)
      sb.append("[]");
    return sb.toString();
  }
}
