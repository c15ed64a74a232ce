package com.dorbevel.compiler;

/**
 * A compilation failure raised while compiling on demand, passed to a DynamicCompilationHandler.
 */
public class DynamicCompilationException extends CompilationException
{
  public DynamicCompilationException(String message)
  {
    super(message);
  }
}
