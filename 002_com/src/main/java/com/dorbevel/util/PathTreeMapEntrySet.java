package com.dorbevel.util;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 *
 * A set representation for the map entries of a
 * {@link PathTreeMap}.
 */

class PathTreeMapEntrySet extends AbstractSet {
   private PathTreeMap map;

   public PathTreeMapEntrySet (PathTreeMap map) {
      this.map = map;
   }

   public int size () {
      return this.map.length;
   }

   public Iterator iterator () {
      return new PathTreeMapEntrySetIterator (this.map);
   }
}
