package com.dorbevel.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A PropertyContainer over a map; keys and values are shown as their text. Changes go to the
 * map and are reported to the listeners under the property name.
 */
public class DefaultPropertyContainer implements PropertyContainer
{
  private final Map map;
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  public DefaultPropertyContainer(Map map)
  {
    this.map = map;
  }

  /**
   * The names as text, in the map's order, taken when called.
   */
  public Iterator getPropertyNames()
  {
    ArrayList names = new ArrayList();

    for (Iterator it = map.keySet().iterator(); it.hasNext();)
      names.add(String.valueOf(it.next()));
    return names.iterator();
  }

  public String getProperty(String name)
  {
    Object value = map.get(name);

    return value == null ? null : value.toString();
  }

  public void setProperty(String name, String value)
  {
    Object old = map.put(name, value);

    changeSupport.firePropertyChange(name, old, value);
  }

  public void remove(String name)
  {
    Object old = map.remove(name);

    changeSupport.firePropertyChange(name, old, null);
  }

  public Set getKnownKeys()
  {
    return Collections.EMPTY_SET;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    changeSupport.addPropertyChangeListener(listener);
  }

}
