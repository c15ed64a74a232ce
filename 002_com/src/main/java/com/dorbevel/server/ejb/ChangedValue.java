/*
 * Pairs the old and new value of one change, and prints them as [changed value: old -> new].
 */
package com.dorbevel.server.ejb;

public class ChangedValue
{

  public Object oldValue;
  public Object newValue;

  public ChangedValue(Object oldValue, Object newValue)
  {
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  public String toString()
  {
    return "[changed value: " + this.oldValue + " -> " + this.newValue + "]";
  }

}
