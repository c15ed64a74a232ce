package com.dorbevel.bytecode;

import com.dorbevel.util.ByteString;

/**
 * A UTF8 constant of a class file's constant pool with its hash code; instances are pooled by
 * SerializationCache, which overwrites both fields on reuse.
 */
public class UTF8PoolEntry
{
  public ByteString value;
  public int hashCode;
}
