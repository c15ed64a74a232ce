/*
 * Read-only list whose element 0 is kept in its own field and later elements in an array shifted
 * by one.
 */
package com.dorbevel.util;

import java.util.AbstractList;

public class LazyArrayList extends AbstractList {
  private Object first;
  private Object[] array;
  private int size;

  public Object get(int i) {
    if (i>=this.size)
      throw new IndexOutOfBoundsException(String.valueOf(i));

    if (i==0)
      return first;
    else
      return array[i-1];
  }

  public int size() {
    return size;
  }
}
