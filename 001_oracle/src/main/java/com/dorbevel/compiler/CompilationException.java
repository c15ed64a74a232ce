package com.dorbevel.compiler;

/**
 * Thrown when generated or user source cannot be compiled, or the compilation step fails.
 */
public class CompilationException extends Exception
{
  public CompilationException(String message)
  {
    super(message);
  }
}
