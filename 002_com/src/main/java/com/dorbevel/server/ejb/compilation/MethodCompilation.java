/*
 * Base for generators that each turn one reflected method into Java source: the constructor
 * captures the method's parameter and exception types once, a subclass's compile writes into
 * source, and two public static buffers hold further generated text. appendMethodWrapperStart is
 * the shared signature writer.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ClassUtils;

import java.lang.reflect.Method;

public abstract class MethodCompilation
{
  /**
   * Post-increment, so the first call returns 0; synchronized so concurrent callers never get the
   * same number.
   */
  public static synchronized int getNextID()
  {
    return currentID++;
  }

    /**
     * The two static buffers are public and can be reassigned, hence the null checks before
     * resetting them.
     */
    public void reset(){
        source.reset();
        if(staticFuncSource != null) {
            staticFuncSource.reset();
        }
        if(staticDeclSource != null) {
            staticDeclSource.reset();
        }
    }

  public MethodCompilation(ClassCompilation declaringClass, Method method)
  {
    this.declaringClass = declaringClass;
    this.method = method;
    this.args = method.getParameterTypes();
    this.exceptions = method.getExceptionTypes();
  }

  public ByteString getSource()
  {
    return source;
  }

  public abstract void compile() throws CompilationException;


  /**
   * Writes a public signature with parameters named argument0, argument1 and so on, and no opening
   * brace; returns the name and comma-separated parameter types, such as f(java.lang.String,long),
   * with types as ClassUtils.getSourceNotation renders them.
   */
  public String appendMethodWrapperStart( boolean synced )
  {
      StringBuffer sbDms = new StringBuffer();
    source.append("\npublic " + ( synced ? "synchronized " : "" ) );

    String str = method.getReturnType().getName();
    // Nested-class names such as Outer$Inner become the dotted form source code needs.
    str = str.replace('$','.');
    source.append(ClassUtils.getSourceNotation(str, 0));
    source.append(' ');
    source.append(getMethodName());
    sbDms.append(getMethodName() + "(");
    source.append('(');
    for(int i = 0; i < args.length; i++)
    {
      if(i > 0)
        source.append(", ");

      source.append(ClassUtils.getSourceNotation(args[i], 0));
      source.append(" argument");
      source.append(i);
      if( 0 != i ) {
          sbDms.append(",");
      }
      sbDms.append(ClassUtils.getSourceNotation(args[i], 0));
    }

    if(exceptions.length > 0)
    {
      source.append(") throws ");
      for(int i = 0; i < exceptions.length; i++)
      {
        if(i > 0)
          source.append(", ");

        source.append(exceptions[i].getName());
      }
    } else
      source.append(")");
    
    sbDms.append(")");
    return sbDms.toString();
  }

  public void addSupportingMethods() throws CompilationException { }

  public String getMethodName()
  {
    return method.getName();
  }

  /**
   * Passes when any declared exception is the given type or a supertype of it, so a method
   * declaring Exception satisfies a check for IOException; otherwise compilation fails.
   */
  public void checkThrows(Class type) throws CompilationException
  {
    Class[] exceptionTypes = method.getExceptionTypes();
    if(exceptionTypes != null)
    for(int i = 0; i < exceptionTypes.length; i++)
      if(exceptionTypes[i].isAssignableFrom(type))
        return;

    throw new CompilationException("Method " + method + " must throw "
        + ClassUtils.getSourceNotation(type, 0));
  }

  protected Method method;
  protected ClassCompilation declaringClass;

  protected ByteString source = new ByteString(256);
  public ByteString staticFuncSource = new ByteString(256);
  public ByteString staticDeclSource = new ByteString(256);

  protected Class[] args;
  protected Class[] exceptions;

  private static int currentID = 0;
}
