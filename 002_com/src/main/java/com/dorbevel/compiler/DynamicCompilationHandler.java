package com.dorbevel.compiler;

/**
 * Implemented by callers that want to be told when dynamic compilation fails.
 */
public interface DynamicCompilationHandler
{
  /**
   * Receives an exception raised during dynamic compilation.
   */
  void exceptionOccurred(DynamicCompilationException ex);
}
