/*
 * Generates source for a FinderCache subclass that identifies a finder call by its argument
 * values. The subclass has one field per finder parameter and a constructor that stores each
 * argument, and its equals and hashCode use only those fields. The class name is the given prefix
 * plus an id from ClassCompilation. compile() fills the source read through getSource();
 * cleanSource() discards it, and getSource() then returns null.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.Compilable;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ClassUtils;

import java.lang.reflect.Method;

/**
 * This class generates java-code for a FinderCache subclass whose
 * instances identify finder invocations by their parameter values,
 * with matching equals and hashCode implementations.
 */
public class FinderCacheCompilation
    implements Compilable
{
  private String      name;
  private Method    method;
  private ByteString      source = new ByteString(1000);
  private Class[]    parameterTypes;

  public FinderCacheCompilation(Method method, String prefix)
  {
    this.method = method;

    parameterTypes = method.getParameterTypes();

    this.name = prefix + ClassCompilation.getNextID();
  }

  public String getName()
  {
    return name;
  }

  public void cleanSource()
  {
    source.reset();
    source = null;
  }

  public ByteString getSource ()
  {
    return source;
  }

  public void compile()
  {
    source.append("public class " + name + " extends com.dorbevel.server.ejb.FinderCache\n");
    source.append("{\n");

    // define the parameters
    for(int i = 0; i < parameterTypes.length; i++)
    {
      // For parameters (String, int), this declares "java.lang.String param0;" and "int param1;".
      source.append(parameterTypes[i].getName() + " param" + i + ";\n");
    }

    source.append("\npublic " + name + "(");
    for(int i = 0; i < parameterTypes.length; i++)
    {
      if(i > 0)
        source.append(", ");

      source.append(parameterTypes[i].getName());
      source.append(" param");
      source.append(String.valueOf(i));
    }

    source.append(")\n" +
                  "{\n");

    for(int i = 0; i < parameterTypes.length; i++)
    {
      source.append("this.param" + i + " = param" + i + ";\n");
    }

    source.append("}\n\n");

    // compare parameters, please
    source.append(
      "public boolean equals(Object otherGeneric)\n" +
      "{\n" +
      "if(otherGeneric instanceof " + name + ")\n" +
      "{\n" + name + " other = (" + name + ")otherGeneric;\n" +
      "return ");

    // The names param0 to paramN-1 match the declared fields and are passed to ClassUtils for both
    // the comparison and the hash expressions.
    String[] fieldNames  = new String[ parameterTypes.length ];
    for( int i=0; i < parameterTypes.length; i++)
      fieldNames[i] = "param"+i;

    source.append(ClassUtils.getComparationExpression("this.", "other.", fieldNames, parameterTypes));

    // An object that is not of this generated class is never equal.
    source.append(";\n}else return false;\n}\n\n");

    // hashcode
    source.append("public int hashCode()\n{\nreturn " + ClassUtils.getHashCodeExpression("this.", fieldNames, parameterTypes) + ";" + "}\n" +
                  "}\n");

  }

}
