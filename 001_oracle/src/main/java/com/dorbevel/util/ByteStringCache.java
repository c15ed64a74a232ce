package com.dorbevel.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one shared ByteString per distinct content, so that paths and names used as map keys
 * are held once and hash fast. The shared instances must not be changed by callers.
 */
public class ByteStringCache
{
  private final Map cache = new HashMap();

  public ByteStringCache()
  {
  }

  public ByteString getByteString(String s)
  {
    return getByteString(new ByteString(s));
  }

  public ByteString getByteString(byte[] data)
  {
    return getByteString(data, 0, data.length);
  }

  public ByteString getByteString(byte[] data, int offset, int length)
  {
    return getByteString(new ByteString(data, offset, length));
  }

  /**
   * The shared instance with the same content; the first time, a copy of the given one becomes
   * the shared instance, so later changes to the argument's array do not reach the cache.
   */
  public synchronized ByteString getByteString(ByteString s)
  {
    ByteString shared = (ByteString) cache.get(s);

    if (shared == null)
    {
      shared = new HashedByteString(s.getBytes(true));
      cache.put(shared, shared);
    }
    return shared;
  }

  public synchronized int size()
  {
    return cache.size();
  }
}
