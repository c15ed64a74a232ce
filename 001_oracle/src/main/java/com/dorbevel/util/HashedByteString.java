/*
 * Caches ByteString's hash in a public field on first call; zero marks not computed, so a zero
 * hash is recomputed each time.
 */
package com.dorbevel.util;

public class HashedByteString extends ByteString
{
  public int hashCode;

  public HashedByteString(byte[] buf)
  {
    super(buf);
  }

  public HashedByteString(byte[] buf, int offset, int length)
  {
    super(buf, offset, length);
  }

  public HashedByteString(String s)
  {
    super(s);
  }

  public int hashCode()
  {
    if (hashCode != 0) return hashCode;

    hashCode = super.hashCode();

    return hashCode;
  }

}
