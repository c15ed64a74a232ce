package com.dorbevel.util;

import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Set;

/**
 * A set of named text properties that a property table can show and edit.
 */
public interface PropertyContainer
{
  public Iterator getPropertyNames();

  public String getProperty(String name);

  public void setProperty(String name, String value);

  public void remove(String name);

  /**
   * The names the owner is known to use, offered as choices when a property is added.
   */
  public Set getKnownKeys();

  public void addPropertyChangeListener(PropertyChangeListener listener);
}
