package com.dorbevel.util;

import java.util.Arrays;

/**
 * Wraps a byte array so it can serve as a content-based key.
 */
public class HashedByteArray
{

  private byte m_bytes[];

  private int m_hash;

  /**
   * Keeps the given array without copying it. Changing its bytes after hashing leaves the cached
   * hash stale. A null array makes hashCode throw. Zero marks the hash as not yet computed.
   */
  public HashedByteArray(byte data[])
  {
    this.m_bytes = data;
    this.m_hash = 0;
  }

  /**
   * Two instances are equal when their byte arrays hold the same content.
   */
  public boolean equals(Object anObject)
  {
    if (anObject == null || !(anObject instanceof HashedByteArray)) return false;
    HashedByteArray other = (HashedByteArray) anObject;
    return Arrays.equals(m_bytes, other.getBytes());
  }

  /**
   * Returns a hash code computed over the bytes in the same way as
   * {@code String.hashCode()}; the result is cached once it is non-zero.
   */
  public int hashCode()
  {
    int h = m_hash;
    if (h == 0)
    {
      int off = 0;
      byte val[] = m_bytes;
      int len = val.length;
      
      for (int i = 0; i < len; i++)
      {
        // Bytes are signed, so -1 adds -1. For {1, 2} the result is 31*1+2 = 33.
        h = 31 * h + val[off++];
      }
      m_hash = h;
    }
    return h;
  }

  byte[] getBytes()
  {
    return m_bytes;
  }
}
