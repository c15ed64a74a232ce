package com.dorbevel.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Holds the description group of a deployment descriptor element (name, display name,
 * description, small and large icon) and notifies listeners of changes. The setters fire an event
 * named "name", "displayName", "description", "smallIcon" or "largeIcon" with the old and the new
 * value; subclasses fire their own events through firePropertyChangeEvent. Listeners are not
 * serialized.
 */
public abstract class AbstractDescribable implements Describable, Serializable
{
  protected String name;
  protected String displayName;
  protected String description;
  protected String smallIcon;
  protected String largeIcon;

  private transient PropertyChangeSupport changeSupport;

  public AbstractDescribable()
  {
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    String old = this.name;

    this.name = name;
    firePropertyChangeEvent("name", old, name);
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public void setDisplayName(String displayName)
  {
    String old = this.displayName;

    this.displayName = displayName;
    firePropertyChangeEvent("displayName", old, displayName);
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    String old = this.description;

    this.description = description;
    firePropertyChangeEvent("description", old, description);
  }

  public String getSmallIcon()
  {
    return smallIcon;
  }

  public void setSmallIcon(String smallIcon)
  {
    String old = this.smallIcon;

    this.smallIcon = smallIcon;
    firePropertyChangeEvent("smallIcon", old, smallIcon);
  }

  public String getLargeIcon()
  {
    return largeIcon;
  }

  public void setLargeIcon(String largeIcon)
  {
    String old = this.largeIcon;

    this.largeIcon = largeIcon;
    firePropertyChangeEvent("largeIcon", old, largeIcon);
  }

  public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
  {
    if (changeSupport == null)
      changeSupport = new PropertyChangeSupport(this);
    changeSupport.addPropertyChangeListener(listener);
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
  {
    if (changeSupport != null)
      changeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Tells the listeners that a property changed. Nothing is sent when both values are equal and
   * not null, or when there are no listeners.
   */
  protected void firePropertyChangeEvent(String property, Object oldValue, Object newValue)
  {
    PropertyChangeSupport support;

    synchronized (this)
    {
      support = changeSupport;
    }
    if (support != null)
      support.firePropertyChange(property, oldValue, newValue);
  }
}
