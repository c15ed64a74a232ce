package oracle.oc4j.util;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map implementation that automatically removes the least recently used entry
 * when the max size is reached. Values that are Closeable are closed before
 * they are removed from the Map.
 */
public class LRUMap extends java.util.LinkedHashMap {

  // Max number of entries in the map; 0 or less means no limit.
  private int m_maxSize;  

  public LRUMap() {
    // The third argument turns on access order: get and put move an entry to the most recently
    // used end, so iteration starts at the least recently used one.
    super(10, (float) 0.75, true);
  }
  
  public LRUMap(int maxSize) {
    this();
    // A maxSize of 0 or less means no limit.
    m_maxSize = maxSize;
  }
  
  /** 
   *  Convenience method for the common scenario in which the key==value.
   */
  public void add(Object data) {
    put(data, data);
  }
  
  public int getMaxSize() {
    return m_maxSize;
  }
  
  public void setMaxSize(int maxSize) {
    m_maxSize = maxSize;
  }

   /**
    * Put the key-value into the map, 
    * remove the least recently used entry, if the maximum is reached.
    *
    * If all entries in the Map are active(aka acquired by the client), all
    * of them are closed; otherwise the active entries are moved to the top
    * (aka the most recently used), since the Map itself maintains the access order.
    */
  public Object put(Object key, Object value) {
  
    // if the max size is set(>0) and the max size reached.
    if ( m_maxSize > 0 && size() >= getMaxSize() && !containsKey(key) ) {

      // Eviction runs before insertion. A key that is already present only has its value
      // replaced, so no entry is dropped for it.
      Set es = entrySet();
      Set activeEntries = null;
      Iterator itor = es.iterator();

      // Walks from the least recently used end and stops at the first entry it can drop.
      // Non-Closeable values are removed, inactive Closeables are closed and removed, and active
      // ones are skipped and remembered.
      while ( itor.hasNext() ) {
        Map.Entry entry = (Map.Entry)itor.next();
        // get object close it and remove it from the Map.
        Closeable v = getCloseable(entry);

        // no closeable value: just remove the entry
        if ( v == null ) {
          // removed this entry.
          itor.remove();
          break;
        } else if ( v instanceof ActiveResource && ( (ActiveResource)v ).isActive() ) {
          if ( activeEntries == null )
            activeEntries = new java.util.HashSet();

          activeEntries.add(entry);
        } else {          // inactive object: close and remove it
          if (closeObject(v)) {
            itor.remove();
          }
          break;
        } // else
      }  // while

      // some of the least recently used entries were active
      if ( activeEntries != null ) {
        // if all entries in the LRU Map is active, close all of them,
        // otherwise, cycle the active ones up. Just make a simple rule. 
        if ( activeEntries.size() >= getMaxSize() ) {
          // close every entry
          itor = es.iterator();
          while ( itor.hasNext() ) {
            Map.Entry entry = (Map.Entry)itor.next();
            // get object close it and remove it from the Map.
            Closeable v = getCloseable(entry);
            if (closeObject(v)) {
              itor.remove();
            }
          }
        } // if
        else {
          // Calling "get" on an entry of an access-ordered LinkedHashMap
          // moves it to the most recently used end of the map.
          itor = activeEntries.iterator();
          // Iterating activeEntries, a separate set, lets get reorder the map without disturbing
          // an iterator over the map itself.
          while ( itor.hasNext() ) {
            Map.Entry entry = (Map.Entry)itor.next();
            get( entry.getKey() );
          } // while
        } // else
      } // if   
    } // if

    // Finally to really put it inside.
    return super.put(key, value);
  }
  
   /**
    * retrieving the value from the known Entry, such that it is possible do something on the
    * object, which shouldn't be able accessible to the client Such as
    * close it from the cache map
    */
  protected Closeable getCloseable(Map.Entry entry) {
    Closeable closeable = null;
    if ( null != entry ) {
      Object v = entry.getValue();
      if ( v instanceof Closeable ) {
        closeable = (Closeable) v;
      }
    }
    return closeable;
  }
  
  protected boolean closeObject(Closeable object) {
    boolean r = false;
    try {
      object.close();
      r = true;
    } catch ( IOException ioe ) {
      // A close failure is rethrown unchecked, so the new entry is not put and false is never
      // returned.
      throw new java.lang.RuntimeException(ioe); 
    }
    return r;
  }  
  
}
