package com.dorbevel.compiler;

import com.dorbevel.util.ByteString;

/**
 * Class which adapts String compilables into Compilable implementations to be submitted to compilers.
 */
public class CompilableStringAdapter implements Compilable
{
  // Name of the compilable:
  private String m_name;

  // Holder/storage of the source code:
  private ByteString m_source;

  public CompilableStringAdapter(String name,
                                 ByteString source)
  {
    // A missing or empty name and a missing source are rejected here. So getName and getSource do
    // not return null until cleanSource runs.
    if ((name == null) || ("".equals(name)) || (source == null) || ("".equals(source)))
    {
      throw new IllegalArgumentException("Invalid name or source value; name = '" + name + " source: " + source);
    }

    m_name = name;
    m_source = source;
  }

  public String getName()
  {
    return m_name;
  }

  public ByteString getSource()
  {
    return m_source;
  }

  /**
   * Afterwards getSource returns null, and a second call does nothing.
   */
  public void cleanSource()
  {
    // reset the source and drop the reference to it
    if (null != m_source)
    {
      m_source.reset();
      m_source = null;
    }
  }
}
