package com.dorbevel.util;

import java.beans.PropertyChangeListener;

/**
 * Something with a name, a display name and a description that a user can edit, reporting each
 * change as a property change event named after the property.
 */
public interface Describable
{
  public String getName();

  public void setName(String name);

  public String getDisplayName();

  public void setDisplayName(String displayName);

  public String getDescription();

  public void setDescription(String description);

  public void addPropertyChangeListener(PropertyChangeListener listener);

  public void removePropertyChangeListener(PropertyChangeListener listener);
}
