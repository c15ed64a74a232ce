package com.dorbevel.server.test;

/**
 * An int value for the set tests. Equal values give equal entries, and the value is the hash
 * code, so small hash tables see many collisions.
 */
public class IntTestEntry
{
  private int value;

  public IntTestEntry(int value)
  {
    this.value = value;
  }

  public boolean equals(Object o)
  {
    return (o instanceof IntTestEntry) && ((IntTestEntry)o).value == value;
  }

  public int hashCode()
  {
    return value;
  }

  public String toString()
  {
    return String.valueOf(value);
  }
}
