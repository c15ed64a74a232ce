/*
 * Keeps entries in an array of singly linked bucket chains. hash() folds the comparator's hash,
 * index() picks the bucket, and find() scans that one chain, checking the stored hash before
 * asking the comparator. put() adds new keys at the head of their chain and grows the table once
 * the entries average more than two per bucket. Every structural change bumps modCount, and the
 * entry iterator compares it on each step, so iterators fail fast. AbstractMap builds keySet,
 * values and equals on top of entrySet().
 */
package com.dorbevel.util;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A hash map whose keys are compared and hashed by an ExternalComparator instead of their own
 * equals and hashCode. Without a comparator the keys' own methods are used. Null keys are allowed.
 * Not synchronized.
 */
public class ExternalHashMap extends AbstractMap implements Serializable
{
  static class Entry implements Map.Entry, Serializable
  {
    final Object key;
    /**
     * The hash is cached, so resize() relinks entries without calling the comparator again, and
     * find() skips most comparator calls when the stored hashes differ.
     */
    final int hash;
    Object value;
    Entry next;

    Entry(Object key, int hash, Object value, Entry next)
    {
      this.key = key;
      this.hash = hash;
      this.value = value;
      this.next = next;
    }

    public Object getKey()
    {
      return key;
    }

    public Object getValue()
    {
      return value;
    }

    public Object setValue(Object value)
    {
      Object old = this.value;

      this.value = value;
      return old;
    }

    public boolean equals(Object o)
    {
      if (!(o instanceof Map.Entry))
        return false;

      Map.Entry other = (Map.Entry) o;

      // Entry equality and hashCode use the key's own methods, not the map's comparator, so
      // comparing entries or entry sets follows the Map.Entry contract rather than the comparator.
      return (key == null ? other.getKey() == null : key.equals(other.getKey()))
        && (value == null ? other.getValue() == null : value.equals(other.getValue()));
    }

    public int hashCode()
    {
      return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    public String toString()
    {
      return key + "=" + value;
    }
  }

  private final ExternalComparator comparator;
  private Entry[] table;
  private int size;
  /**
   * The entry iterator reads this counter when it is created and checks it before each step.
   */
  private transient int modCount;

  public ExternalHashMap()
  {
    this(ExtendedComparator.DEFAULT_COMPARATOR);
  }

  public ExternalHashMap(ExternalComparator comparator)
  {
    this.comparator = comparator != null ? comparator : ExtendedComparator.DEFAULT_COMPARATOR;
    this.table = new Entry[16];
  }

  /**
   * Rebuilds the table with the given number of buckets (at least 1). The map grows by itself, so
   * this only tunes the starting size.
   */
  public void setHashSize(int buckets)
  {
    resize(Math.max(buckets, 1));
  }

  private int hash(Object key)
  {
    int h = key == null ? 0 : comparator.hashCode(key);

    // The high half is folded into the low bits because index() keeps only the remainder by the
    // table length; for example h = 0x10000 becomes 0x10001.
    return h ^ (h >>> 16);
  }

  private int index(int hash, int length)
  {
    // Masking the sign bit keeps the index non-negative; for example a hash of -1 becomes
    // 2147483647, which lands in bucket 15 of 16.
    return (hash & 0x7fffffff) % length;
  }

  private boolean same(Object a, Object b)
  {
    // The identity test also covers two nulls, and the next test returns before the comparator
    // could ever receive null.
    if (a == b)
      return true;
    if (a == null || b == null)
      return false;
    return comparator.equals(a, b);
  }

  private Entry find(Object key)
  {
    int h = hash(key);

    for (Entry e = table[index(h, table.length)]; e != null; e = e.next)
    {
      if (e.hash == h && same(e.key, key))
        return e;
    }
    return null;
  }

  private void resize(int length)
  {
    Entry[] old = table;
    Entry[] grown = new Entry[length];

    for (int i = 0; i < old.length; i++)
    {
      Entry e = old[i];

      while (e != null)
      {
        Entry next = e.next;
        int index = index(e.hash, length);

        // Each entry is pushed onto the head of its new chain, so the order within a bucket can
        // change after a resize.
        e.next = grown[index];
        grown[index] = e;
        e = next;
      }
    }
    table = grown;
    // Counting a resize as a modification makes any open iterator throw rather than walk the old
    // table.
    modCount++;
  }

  public int size()
  {
    return size;
  }

  public boolean containsKey(Object key)
  {
    return find(key) != null;
  }

  public Object get(Object key)
  {
    Entry e = find(key);

    return e == null ? null : e.value;
  }

  public Object put(Object key, Object value)
  {
    Entry e = find(key);

    if (e != null)
      return e.setValue(value);

    int h = hash(key);
    int index = index(h, table.length);

    table[index] = new Entry(key, h, value, table[index]);
    size++;
    modCount++;
    // Growth comes at more than two entries per bucket: with 16 buckets the 33rd entry resizes to
    // 33 buckets, and the next growth goes to 67.
    if (size > table.length * 2)
      resize(table.length * 2 + 1);
    return null;
  }

  public Object remove(Object key)
  {
    int h = hash(key);
    int index = index(h, table.length);
    Entry previous = null;

    // previous trails e, so the match can be unlinked either from the bucket head or from the
    // entry before it.
    for (Entry e = table[index]; e != null; previous = e, e = e.next)
    {
      if (e.hash == h && same(e.key, key))
      {
        if (previous == null)
          table[index] = e.next;
        else
          previous.next = e.next;
        size--;
        modCount++;
        return e.value;
      }
    }
    return null;
  }

  public void clear()
  {
    // The bucket count is kept, so a map grown by earlier puts stays that large after being
    // cleared.
    table = new Entry[table.length];
    size = 0;
    modCount++;
  }

  public Set entrySet()
  {
    return new AbstractSet()
    {
      public int size()
      {
        return size;
      }

      public Iterator iterator()
      {
        return new EntryIterator();
      }
    };
  }

  private class EntryIterator implements Iterator
  {
    private int bucket = -1;
    private Entry next;
    private Entry current;
    private int expectedModCount = modCount;

    EntryIterator()
    {
      advance();
    }

    private void advance()
    {
      // advance() first follows the current chain, then scans forward to the next non-empty
      // bucket; at the end next stays null, and hasNext() reports that.
      if (next != null)
        next = next.next;
      while (next == null && ++bucket < table.length)
        next = table[bucket];
    }

    public boolean hasNext()
    {
      return next != null;
    }

    public Object next()
    {
      if (modCount != expectedModCount)
        throw new ConcurrentModificationException();
      if (next == null)
        throw new NoSuchElementException();
      current = next;
      advance();
      return current;
    }

    public void remove()
    {
      if (current == null)
        throw new IllegalStateException();
      if (modCount != expectedModCount)
        throw new ConcurrentModificationException();
      // Removing through the map bumps modCount, so expectedModCount is synced again; resetting
      // current makes a second remove() throw IllegalStateException.
      ExternalHashMap.this.remove(current.key);
      expectedModCount = modCount;
      current = null;
    }
  }
}
