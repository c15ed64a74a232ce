package com.dorbevel.compiler;

/**
 * Callback a compiler runs once the main sources are compiled, for classes that need a further
 * generation step (for example IIOP stubs and ties).
 */
public interface SpecialCompilation
{
  /**
   * Returns true when any special classes were generated.
   */
  public boolean generateAnySpecialClasses() throws CompilationException;
}
