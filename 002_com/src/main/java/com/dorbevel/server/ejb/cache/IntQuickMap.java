package com.dorbevel.server.ejb.cache;

/**
 * A map from int keys to int values without boxing. A key that is not mapped reads as 0. Not
 * synchronized.
 */
public class IntQuickMap
{
  private static class Entry
  {
    int key;
    int value;
    Entry next;

    Entry(int key, int value, Entry next)
    {
      this.key = key;
      this.value = value;
      this.next = next;
    }
  }

  private Entry[] table;
  private int size;

  public IntQuickMap(int initialCapacity)
  {
    table = new Entry[initialCapacity < 1 ? 1 : initialCapacity];
  }

  private int indexFor(int key, int length)
  {
    return (key & 0x7fffffff) % length;
  }

  /**
   * The value mapped to the key, 0 if there is none.
   */
  public int get(int key)
  {
    for (Entry e = table[indexFor(key, table.length)]; e != null; e = e.next)
    {
      if (e.key == key)
        return e.value;
    }
    return 0;
  }

  /**
   * Maps the key to the value; returns the value mapped before, 0 if there was none.
   */
  public int put(int key, int value)
  {
    int index = indexFor(key, table.length);
    for (Entry e = table[index]; e != null; e = e.next)
    {
      if (e.key == key)
      {
        int old = e.value;
        e.value = value;
        return old;
      }
    }

    table[index] = new Entry(key, value, table[index]);
    if (++size > table.length * 3 / 4)
      resize();
    return 0;
  }

  /**
   * Removes the key; returns the value it was mapped to, 0 if none.
   */
  public int remove(int key)
  {
    int index = indexFor(key, table.length);
    Entry previous = null;
    for (Entry e = table[index]; e != null; previous = e, e = e.next)
    {
      if (e.key == key)
      {
        if (previous == null)
          table[index] = e.next;
        else
          previous.next = e.next;
        size--;
        return e.value;
      }
    }
    return 0;
  }

  public void clear()
  {
    for (int i = 0; i < table.length; i++)
      table[i] = null;
    size = 0;
  }

  private void resize()
  {
    Entry[] newTable = new Entry[table.length * 2 + 1];
    for (int i = 0; i < table.length; i++)
    {
      Entry e = table[i];
      while (e != null)
      {
        Entry next = e.next;
        int index = indexFor(e.key, newTable.length);
        e.next = newTable[index];
        newTable[index] = e;
        e = next;
      }
    }
    table = newTable;
  }
}
