/*
 * Keeps a collection-valued relationship field as a lazily loaded array that records pending
 * changes in place. A removal turns an entry into a ChangedValue with no new value, and a tracked
 * addition appends a ChangedValue with no old value. deleted counts the removed entries so that
 * size() can subtract them. Subclasses supply loading through getObjects, the scope check,
 * immutability, and the SQL written by persist and deleteEntries. Additions made before loading go
 * to the separate added array. ORCollectionIterator walks the same array and skips removed
 * entries, and clearRemoved physically drops them.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

import java.sql.SQLException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

abstract public class ORCollection extends AbstractCollection implements CMRCollectionField
{
  public DorbevelEntityContext context;
  public Object primaryKey;
  
  /**
   * Loaded entries: plain objects, or ChangedValue wrappers that record an addition (no old value)
   * or a removal (no new value); null until first loaded through getObjects.
   */
  protected Object[] objects;
  /**
   * Tracked additions made while objects is still null; size(), contains() and the iterator read
   * only objects, so they do not see these.
   */
  protected Object[] added;
  /**
   * Number of ChangedValue entries in objects whose new value is null; size() subtracts it, and
   * clearRemoved resets it.
   */
  protected int deleted;
  protected boolean loaded = false;
  
  protected boolean dirty;
  
  public Object getReplacement()
  {
    // ArrayList copies through size() and iterator(), so this loads the array, runs checkScope and
    // marks a mutable collection dirty.
    return new ArrayList(this);
  }
  
  abstract public Object[] getObjects();

  abstract public void checkScope();
  
  abstract public boolean isImmutable();

  public Object getPrimaryKey()
  {
    return primaryKey;
  }

  public void clear()
  {
    clear(true);
  }

  public void clear(boolean notifyRemoved)
  {
    // Loads the array, or reloads it when isPopulationRequired says so, before marking entries.
    if (objects == null || isPopulationRequired())
      objects = getObjects();
    
    // Entries that are already removed are skipped. Example: [a, ChangedValue(null, b),
    // ChangedValue(c, null)] ends as three removal entries, and deleted rises by 2.
    for (int i = 0; i < objects.length; i++)
    {
      if (objects[i] instanceof ChangedValue)
      {
        ChangedValue changed = (ChangedValue) objects[i];
        if (changed.newValue != null)
        {
          if (notifyRemoved)
            notifyRemovedObject(changed.newValue);
          
          changed.newValue = null;
          deleted++;
        }
      }
      else 
      {
        if (notifyRemoved)
          notifyRemovedObject(objects[i]);
        
        objects[i] = new ChangedValue(objects[i], null);
        deleted++;
      }
    }
    
    dirty = true;
  }
  
  public int size()
  {
    if (objects == null)
      objects = getObjects();
    
    // Example: 5 slots with 2 removal entries gives a size of 3.
    return objects.length - deleted;
  }

  public Iterator iterator()
  {
    checkScope();
    
    if (objects == null)
      objects = getObjects();
    
    // An iterator can remove entries, so a mutable collection is marked dirty as soon as one is
    // handed out.
    if (!isImmutable())
      dirty = true;
    
    return new ORCollectionIterator(this);
  }

  /**
   * Used by ORCollectionIterator.remove. It turns the slot into a removal without changing the
   * array's length, so the iterator's positions stay valid. The array must already be loaded, and
   * a slot that is already removed is left alone.
   */
  public void remove(int pos)
  {
    dirty = true;
    
    if (objects[pos] instanceof ChangedValue)
    {
      if (((ChangedValue) objects[pos]).newValue != null)
      {
        notifyRemovedObject(((ChangedValue) objects[pos]).newValue);
        
        deleted++;
        ((ChangedValue) objects[pos]).newValue = null;
      }
    }
    else 
    {
      notifyRemovedObject(objects[pos]);
      
      objects[pos] = new ChangedValue(objects[pos], null);
      deleted++;
    }
  }

  public boolean remove(Object object)
  {
    return remove(object, true, true);
  }
  
  /**
   * Removes the object from the collection. With triggerChange the entry is
   * kept as a change and the collection is marked dirty; otherwise the entry
   * is dropped from the array directly.
   */
  public boolean remove(Object object,boolean triggerChange, boolean notifyRemoved)
  {
    if (objects == null || isPopulationRequired())
      objects = getObjects();
    
    if (triggerChange)
    {
      // A tracked removal keeps the slot as ChangedValue(old, null). Entries are matched by
      // identity, equals or same primary key, and the last test casts object to EntityEJBObject
      // whenever the first two fail.
      for (int i = 0; i < objects.length; i++)
      {
        Object other = objects[i];
        
        if (other instanceof ChangedValue)
        {
          ChangedValue change = (ChangedValue) other;
          
          if (change.newValue != null && (
                (object == change.newValue) ||
                (object.equals(change.newValue)) ||
                (((EntityEJBObject)object).hasSamePrimaryKey(change.newValue))
             ))
          {
            if (notifyRemoved)
              notifyRemovedObject(object);
            
            change.newValue = null;
            
            deleted++;
            dirty = true;
            return true;
          }
        }
        else 
        {
          if ((object == other) || (object.equals(other)) || ((EntityEJBObject)object).hasSamePrimaryKey(other))
          {
            if (notifyRemoved)
              notifyRemovedObject(object);
            
            objects[i] = new ChangedValue(other, null);
            
            deleted++;
            dirty = true;
            
            return true;
          }
        }
      }
    }

    // Hardcore physical removal (GIGO)
    
    else 
    {
      // An untracked removal cuts the matching slot out of the array, leaves deleted and dirty as
      // they are, and sends no removal notice.
      for (int i = 0; i < objects.length; i++)
      {
        Object other = objects[i];
        
        if (other instanceof ChangedValue)
        {
          ChangedValue change = (ChangedValue) other;
          
          if (change.newValue != null && (
              (object == change.newValue) ||
              (object.equals(change.newValue)) ||
              (((EntityEJBObject)change.newValue).hasSamePrimaryKey(object))
            ))
          {
            // Example: removing index 1 from [a, b, c] copies a, then c, into a two-slot array.
            Object newObjects[] = new Object[objects.length - 1];
            
            System.arraycopy(objects, 0, newObjects, 0, i);
            System.arraycopy(objects, i+1, newObjects, i, objects.length - (i+1));
            
            objects = newObjects;
            
            return true;
          }
        }
        else 
        {
          if ((object == other) || (object.equals(other)) || ((EntityEJBObject)object).hasSamePrimaryKey(other))
          {
            Object newObjects[] = new Object[objects.length - 1];
            
            System.arraycopy(objects, 0, newObjects, 0, i);
            System.arraycopy(objects, i+1, newObjects, i, objects.length - (i+1));
            
            objects = newObjects;
            
            return true;
          }
        }
      }
    }
    
    return false;
  }
  
  public boolean isLoaded()
  {
	return loaded;
  }
  
  public void setToLoaded()
  {
	loaded = true;
  }

  public boolean add(Object object)
  {
    return add(object, true, true);
  }

  public void initializeObject(Object object)
  {
    // nothing
  }

  /**
   * Adds the object to the collection. With triggerChange the addition is
   * recorded as a change and the collection is marked dirty. If the
   * collection is not loaded yet, the object is kept in the added list.
   */
  public boolean add(Object object,boolean triggerChange, boolean notifyAdded)
  {
    if(object == null)
      throw new IllegalArgumentException("Illegal adding of null "+
            "to a collection cmr-field, "+
            "see the EJB specification 10.3.8");
    
    // When population is required, a duplicate is refused with false; contains loads the array
    // first.
    if (isPopulationRequired())
    {
      if (contains(object)) return false;
    }
    
    if (notifyAdded)
      notifyAddedObject(object);
    
    // An untracked addition needs the real array, so it is loaded here; a tracked addition on an
    // unloaded collection goes to added instead.
    if (! triggerChange && objects == null)
      objects = getObjects();
    
    if (triggerChange)
      dirty = true;
    
    if (objects != null)
    {
      Object oa[] = objects;
      Object na[] = new Object[oa.length + 1];

      System.arraycopy(oa, 0, na, 0, oa.length);

      // A tracked addition is wrapped as ChangedValue(null, object), which marks it as an
      // addition.
      na[oa.length] = triggerChange ? new ChangedValue(null, object) : object;

      objects = na;
    }
    else 
    {
      if (added == null)
      {
        Object na[] = new Object[1];
        
        na[0] = triggerChange ? new ChangedValue(null, object) : object;
        
        added = na;
      }
      else 
      {
        Object oa[] = added;
        Object na[] = new Object[oa.length + 1];

        System.arraycopy(oa, 0, na, 0, oa.length);

        na[oa.length] = triggerChange ? new ChangedValue(null, object) : object;

        added = na;
      }
    }
    
    return true;
  }
  
  public boolean contains(Object other)
  {
    if (other == null) 
      return false;
    
    if (objects == null)
      objects = getObjects();
    
    for (int i = 0; i < objects.length; i++)
    {
      Object object = objects[i];
        
      if (object instanceof ChangedValue)
      {
        ChangedValue change = (ChangedValue) object;
          
        if (change.newValue != null && (
              (other == change.newValue) ||
              (other.equals(change.newValue)) || (((EntityEJBObject)other).hasSamePrimaryKey(change.newValue))
           ))
        {
          return true;
        }
      }
      else 
      {
        // Like remove, this casts the argument to EntityEJBObject for the primary-key test
        // whenever identity and equals both fail.
        if ((other == object) || (other.equals(object)) || ((EntityEJBObject)other).hasSamePrimaryKey(object))
        {
          return true;
        }
      }
    }
    
    return false;
  }

  public void __setDirty(java.lang.Object referer)
  {
    dirty = true;
  }
  
  public boolean isDirty()
  {
    return dirty;
  }
  
  /**
   * Drops every removed entry (a ChangedValue with no new value) by moving the last slot into its
   * place, so order is not kept; i-- rechecks the moved entry. For example, [a, X, b, Y] with X and
   * Y removed becomes [a, b]. objects must already be loaded.
   */
  public void clearRemoved()
  {
    int l=objects.length;
    for (int i=0;i<l;i++)
      if (objects[i] instanceof ChangedValue && ((ChangedValue) objects[i]).newValue == null)
      { objects[i]=objects[l-1];
        l--;
        i--;
      };
    if (l!=objects.length)
    { Object list[] = new Object[l];
      System.arraycopy(objects,0,list,0,l);
      objects=list;
    };
    // No removal entries remain, so the count goes back to zero.
    deleted=0;
  };

  abstract public void persist(DataSourceConnection connection) throws SQLException;
  abstract public void deleteEntries(DataSourceConnection connection) throws SQLException;

  public void __clearDirty()
  {
    // do nothing.
  }

  public void __setDirty()
  {
    dirty = true;
  }

  public DorbevelEntityContext __getContext()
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

  /**
   * Applies a change coming from the other side of a many-to-many link without change tracking:
   * the object is stored or cut out directly, and dirty is not set.
   */
  public void updateManyToMany(Object toBeUpdated, boolean isAdd)
  {
    if (isAdd)
    {
      this.add(toBeUpdated, false, true);
    }
    else
    {
      this.remove(toBeUpdated, false, true);
    }
  }

  private boolean isPopulationRequired()
  {
    try
    {
      // Returns false when no SQL has run yet and the descriptor does not ask for a select before
      // insert. Otherwise loading is required until the collection is marked loaded. If the check
      // throws, the stack trace is printed and loading is treated as required.
      if (! this.context.isSqlExecuted()
          && ! ((EntityBeanDescriptor) this.context.getHome().getBeanDescriptor()).getDoSelectBeforeInsert())
      { // no SQL executed and no select before insert: nothing to load
        return false;
      }
      // if collection is loaded it is not required to select it again
      return ! isLoaded();
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    return true;
  }
  
  protected void setLoaded(boolean aValue)
  {
    loaded = aValue;
  }
}
