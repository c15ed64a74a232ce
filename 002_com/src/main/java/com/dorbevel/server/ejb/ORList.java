/*
 * Keeps a list-valued field as a lazily loaded array that subclasses fill through getObjects and
 * write through persist. Each mutating call rebuilds or edits the array and sets dirty. Additions
 * made before loading go to the separate added array instead. Unlike ORCollection, changes are not
 * recorded per entry, and removals shrink the array directly.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.Replaceable;

import java.sql.SQLException;
import java.util.AbstractList;
import java.util.ArrayList;

abstract public class ORList extends AbstractList implements Replaceable
{
  public DorbevelEntityContext context;
  public Object primaryKey;
  
  protected Object[] objects;
  protected Object[] added;
  
  protected boolean dirty;
  
  abstract protected boolean isImmutable();
  
  public Object get(int pos)
  {
    // The caller may change the returned element, so a read from a mutable list already marks it
    // dirty.
    if (!dirty && !isImmutable()) 
      dirty = true;
    
    if (objects == null)
      objects = getObjects();
    
    return objects[pos];
  }

  public int size()
  {
    if (objects == null)
      objects = getObjects();
    
    return objects.length;
  }

  public Object set(int pos, java.lang.Object object)
  {
    dirty = true;
    
    if (objects == null)
      objects = getObjects();
    
    Object previous = objects[pos];
    
    objects[pos] = object;
    
    return previous;
  }

  public void add(int pos, java.lang.Object object)
  {
    dirty = true;
    
    if (objects == null)
      objects = getObjects();
    
    Object oa[] = objects;
    Object na[] = new Object[objects.length + 1];
    
    // Example: add(1, b) on [a, c] copies a, shifts c one slot right, and gives [a, b, c]; pos
    // must lie between 0 and the current length.
    System.arraycopy(oa, 0, na, 0, pos);
    System.arraycopy(oa, pos, na, pos + 1, oa.length - pos);

    na[pos] = object;
    
    objects = na;
  }

  public abstract Object[] getObjects();
  
  public void clear()
  {
    dirty = true;
    
    // Clearing replaces the array without loading it first.
    objects = new Object[0];
  }
  
  public Object remove(int pos)
  {
    dirty = true;
    
    if (objects == null)
      objects = getObjects();
    
    Object oa[] = objects;
    Object na[] = new Object[objects.length - 1];
    
    System.arraycopy(oa, 0, na, 0, pos);
    // Example: remove(1) on [a, b, c] gives [a, c] and returns b; on an empty list, creating the
    // shorter array fails.
    System.arraycopy(oa, pos + 1, na, pos, na.length - pos);
    
    objects = na;
    
    return oa[pos];
  }

  public boolean add(Object object)
  {
    notifyAddedObject(object);
    
    dirty = true;
    
    // A loaded list appends through add(int, Object); before loading, the object goes to added,
    // which size() and get() do not read.
    if (objects != null)
      add(objects.length, object);
    else 
    {
      if (added == null)
      {
        Object na[] = new Object[1];
        
        na[0] = object;
        
        added = na;
      }
      else 
      {
        Object oa[] = added;
        Object na[] = new Object[oa.length + 1];

        System.arraycopy(oa, 0, na, 0, oa.length);

        na[oa.length] = object;

        added = na;
      }
    }
    
    return true;
  }
  
  abstract public void persist(DataSourceConnection connection) throws SQLException;

  public boolean isDirty()
  {
    return dirty;
  }
  
  public Object getReplacement()
  {
    return new ArrayList(this);
  }
  
  public void initializeObject(Object arg)
  {
    // do nothing.
  }

  public void __clearDirty()
  {
    // do nothing.
  }

  public void __setDirty(java.lang.Object referer)
  {
    dirty = true;
  }

  public com.dorbevel.server.ejb.DorbevelEntityContext __getContext()
  {
    return context;
  }

  public void notifyAddedObject(Object arg)
  {
    this.initializeObject(arg);
  }

  public void notifyRemovedObject(Object arg)
  {
    // do nothing.
  }
}
