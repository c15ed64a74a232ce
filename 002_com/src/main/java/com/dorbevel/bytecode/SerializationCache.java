/*
 * Recycles UTF8PoolEntry objects through a stack of up to 1000 free entries: createUTF8Entry pops
 * one or allocates a new one, and release pushes one back.
 */
package com.dorbevel.bytecode;

import com.dorbevel.util.ByteString;

/** @todo watch out for multithreading */
public class SerializationCache
{
  public UTF8PoolEntry[] utfEntries = new UTF8PoolEntry[1000];
  public int utfEntriesAvailable = 0;


  public UTF8PoolEntry createUTF8Entry(ByteString value, int hashCode)
  {
    UTF8PoolEntry _entry = (utfEntriesAvailable > 0
                            ? utfEntries[--utfEntriesAvailable]
                            : new UTF8PoolEntry());
    _entry.value = value;
    _entry.hashCode = hashCode;
    return _entry;
  }

  public void release(UTF8PoolEntry entry)
  {
    // Once all 1000 slots are full, further released entries are dropped.
    if (utfEntriesAvailable < 1000)
    {
      utfEntries[utfEntriesAvailable++] = entry;
    }
  }
}
