package com.dorbevel.compiler;

import java.io.OutputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A Java compiler the server feeds generated sources to. compile takes a list of Compilable
 * sources and a property map ("classpath", "encoding", "source.directory", "target.directory",
 * "classLoader", ...) and returns the CompiledObjects produced, inner classes included.
 */
public interface LinkedCompiler
{
  public Collection compile(List sources, Map properties)
    throws InstantiationException, CompilationException;

  /**
   * Drops the state of the last compilation, including any callback.
   */
  public void reset();

  public void setCallback(SpecialCompilation callback);

  public void setOutputStream(OutputStream out);

  /**
   * True when the compiler runs in-process and needs the server's security layer while compiling.
   */
  public boolean needsSecurityManager();

  public boolean usesClassLoader();

  /**
   * Throws when the compiler is not installed or cannot be used.
   */
  public void checkIfValid()
    throws InstantiationException;
}
