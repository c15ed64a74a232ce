/*
 * Maps int keys to objects with separate chaining: a bucket array indexed by the key's
 * non-negative remainder, each bucket a singly linked chain of IntLinkedEntry nodes. put, get and
 * remove find the bucket the same way. setHashSize is the only method that replaces the array, and
 * it relinks the existing nodes. The Object-keyed overloads unwrap a Number to its int value. The
 * entry set walks buckets in index order, then along each chain.
 */
package com.dorbevel.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

public class IntHashMap extends AbstractMap {

  private IntLinkedEntry[] entries;
  private       int   size;
  /**
   * The table grows only when size exceeds the bucket count, and then to size*loadFactor buckets:
   * with 100 buckets, the 101st new key makes size 101 and the table grows to 202 buckets.
   */
  private final float loadFactor=2.0f;

  public class IntHashMapEntrySetIterator implements Iterator {
    private int  pos;
    private IntLinkedEntry previousEntry;
    private IntLinkedEntry entry;

    public IntHashMapEntrySetIterator() {
      // pos starts at 0, so bucket 0 is taken directly; otherwise getNextEntry scans forward from
      // bucket 1, leaving entry null for an empty map.
      if (entries[0]!=null)
        this.entry=entries[0];
      else
        getNextEntry();
    }

    public Object next() {
      if (entry==null)
        throw new NoSuchElementException();
      IntLinkedEntry returnValue=entry;
      getNextEntry();
      return returnValue;
    }

    public void remove() {
      if (previousEntry==null)
        throw new IllegalStateException();
      // Removing by key works mid-iteration because entry already points past the removed node;
      // clearing previousEntry allows one remove per next.
      IntHashMap.this.remove(previousEntry.key);
      previousEntry=null;
    }

    public boolean hasNext() {
      return entry!=null;
    }

    private void getNextEntry() {
      previousEntry=entry;
      if (entry!=null && entry.next!=null)
        this.entry=entry.next; // if another entry in this hashed bucket, take it
      else {
        do {
          pos++;
          if (pos>=entries.length) {
            this.entry=null;
            return;
          }
        } while (entries[pos]==null);
        this.entry=entries[pos];
      }
    }
  }

  public static class IntHashMapEntrySet extends AbstractSet {
    private final IntHashMap map;

    public IntHashMapEntrySet(IntHashMap map) {
      this.map=map;
    }

    public Iterator iterator() {
      return map.new IntHashMapEntrySetIterator();
    }

    public int size() {
      return map.size;
    }
  }

  public IntHashMap() {
    this.entries=new IntLinkedEntry[100];
  }

  public Set entrySet() {
    return new IntHashMapEntrySet(this);
  }

  public Object get(Object key) {
    try {
      return get(((Number)key).intValue());
    } catch (ClassCastException ex) {
      return null;
    }
  }


  public Object get(int key) {
    // Masking the sign bit keeps the remainder non-negative: key -1 becomes 2147483647, which
    // lands in bucket 47 of 100.
    int pos=(key & 0x7fffffff) % this.entries.length;

    IntLinkedEntry le=entries[pos];
    while (le!=null) {
      if (le.key==key)
        return le.value;
      le=le.next;
    }

    return null;
  }


  public Object put(Object key, Object value) {
    // Unlike get and remove, a non-Number key is not caught here, so the ClassCastException
    // reaches the caller.
    return put(((Number)key).intValue(), value);
  }

  public Object put(int keyObj, Object value) { // returns old value
    int key=keyObj;
    int pos=(key & 0x7fffffff) % this.entries.length;

    if (entries[pos]!=null) {
      IntLinkedEntry le=entries[pos];
      while (le!=null) {
        if (le.key==key) {
          Object returnValue=le.value;
          le.value=value;
          return returnValue;
        }
        le=le.next;
      }
    }

    size++;

    // The old chain head becomes the new node's successor, so the newest key in a bucket is found
    // first.
    entries[pos]=new IntLinkedEntry(key, value, entries[pos]);

    if (size>entries.length)
      setHashSize((int)(size*loadFactor));
    return null;
  }

  public Object remove(Object key) {
    try {
      return remove(((Number)key).intValue());
    } catch (ClassCastException ex) {
      return null;
    }
  }

  public Object remove(int keyObj) { // returns old value
    int key=keyObj;
    int pos=(key & 0x7fffffff) % this.entries.length;

    if (entries[pos]!=null) {
      IntLinkedEntry previousEntry=null;
      IntLinkedEntry le=entries[pos];
      do {
        if (le.key==key) {
          size--;
          if (previousEntry!=null)
            previousEntry.next=le.next;
          else
            entries[pos]=le.next;
          return le.value;
        }
        previousEntry=le;
        le=le.next;
      } while (le!=null);
    }
    return null;
  }

  public int size() {
    return size;
  }

  public void setHashSize(int length) {
    if (length==this.entries.length)
      return;
    if (length<1)
      throw new IllegalArgumentException("Invalid length");

    IntLinkedEntry[] entries=this.entries;
    IntLinkedEntry[] newEntries=new IntLinkedEntry[length];

    for (int i=0;i<entries.length;i++) {
      if (entries[i]!=null) {
        IntLinkedEntry next=entries[i];
        while (next!=null) {
          IntLinkedEntry entry=next;
          next=entry.next;

          // Each node is pushed onto the front of its new chain, so nodes that stay together end
          // up in reverse order.
          int newPos=(entry.key & 0x7fffffff) % length;

          entry.next=newEntries[newPos];
          newEntries[newPos]=entry;
        }
      }
    }

    this.entries=newEntries;
  }
}
