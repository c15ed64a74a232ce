/*
 * Pairs a source name with its content as a `ByteString`. `reset` and `cleanSource` clear that
 * content and drop the reference, after which `getSource` returns null.
 */
package com.dorbevel.compiler;

import com.dorbevel.util.ByteString;

public class SourceObject
  implements Compilable
{
  private String name;
  private ByteString source;

  public SourceObject(String name, ByteString source)
  {
    this.name = name;
    this.source = source;
  }

  public String getName()
  {
    return this.name;
  }

  public void cleanSource()
  {
    reset();
  }

  public void reset()
  {
    this.source.reset();
    this.source = null;
  }

  public ByteString getSource() {
    return this.source;
  }
}
