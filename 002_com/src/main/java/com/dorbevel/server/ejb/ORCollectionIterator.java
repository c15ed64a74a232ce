/*
 * Walks an ORCollection's objects array, yielding plain entries and the new values of added
 * entries, and skipping removed ones. It reads one element ahead, so hasNext only checks the value
 * already fetched. remove() turns the last returned slot into a removal without shrinking the
 * array, which keeps pos valid.
 */
package com.dorbevel.server.ejb;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ORCollectionIterator implements Iterator
{
  //
  // Members
  //
  
  private ORCollection collection;
  private int pos;
  private int lastPos;
  private Object currentObject;
  
  //
  // Constructor
  //
  
  public ORCollectionIterator(ORCollection collection)
  {
    this.collection = collection;
    
    getNextObject();
  }
  
  //
  // Methods
  //
  
  public boolean hasNext()
  {
    return (currentObject != null);
  }
  
  public Object next()
  {
    Object current = currentObject;
    
    if (current == null)
      throw new NoSuchElementException();
    
    getNextObject();
    
    return current;
  }
  
  protected void getNextObject()
  {
    // pos was left one past the element just returned, so lastPos becomes that element's index;
    // the constructor leaves it at -1, so remove() before next() throws.
    lastPos = pos - 1;
    
    collection.checkScope();
    
    while (pos < collection.objects.length)
    {
      Object object = collection.objects[pos++];
      
      if (!(object instanceof ChangedValue))
      {
        currentObject = object;
        return;
      }
      else 
      {
        ChangedValue change = (ChangedValue) object;
        
        if (change.newValue != null)
        {
          currentObject = change.newValue;
          return;
        }
      }
    }
    
    currentObject = null;
  }

  public void remove()
  {
    if(lastPos < 0)
    {
      System.err.println("ORCollectionIterator - remove"+lastPos);
      IllegalStateException e = new IllegalStateException("ORCollectionIterator - remove - nothing to remove lastpos="+lastPos);      
      throw e;
    }
    collection.remove(lastPos);
    // Reset so that a second remove() without a next() in between throws.
    lastPos = -1;
  }
}
