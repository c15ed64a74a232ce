package com.dorbevel.compiler;

import com.dorbevel.util.ByteString;

/**
 * A unit of generated Java source handed to a LinkedCompiler. The name is the fully qualified
 * class name, for example "a.b.C".
 */
public interface Compilable
{
  public String getName();

  public ByteString getSource();

  /**
   * Releases the source once it is no longer needed; getSource may return null afterwards.
   */
  public void cleanSource();
}
