/*
 * Walks the map's entries array by index, with pos running from 0 up to map.length; next wraps the
 * array and the current index in an ObjectArrayPairMapEntry, and remove steps pos back so that
 * index is read again.
 */
package com.dorbevel.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator for an entry set of path-tree map.
 */

class PathTreeMapEntrySetIterator implements Iterator {
   private PathTreeMap map;
   private int pos;

   public PathTreeMapEntrySetIterator (PathTreeMap map) {
      this.map = map;
   }

   public Object next () {
      if (this.pos >= this.map.length)
	 throw new NoSuchElementException ();

      return new ObjectArrayPairMapEntry (this.map.entries, this.pos++);
   }

   public void remove () {
      this.map.remove (--this.pos);
   }

   public boolean hasNext () {
      return this.pos < this.map.length;
   }
}
