package com.dorbevel.security;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.util.PropertyContainer;

import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * The configuration of a user manager as edited in a tool: the name holds the class name of the
 * manager, and the properties are the settings passed to UserManager.init. Each property change
 * fires a "properties" event.
 */
public class UserManagerInfo
  extends AbstractDescribable
  implements PropertyContainer
{
  protected Properties properties = new Properties();

  public UserManagerInfo()
  {
  }

  public UserManagerInfo(String className, Properties properties)
  {
    this.name = className;
    if (properties != null)
    {
      this.properties.putAll(properties);
    }
  }

  public Properties getProperties()
  {
    return properties;
  }

  public int getPropertyCount()
  {
    return properties.size();
  }

  public Iterator getPropertyNames()
  {
    return properties.keySet().iterator();
  }

  public String getProperty(String key)
  {
    return properties.getProperty(key);
  }

  public void setProperty(String key, String value)
  {
    String old = properties.getProperty(key);

    properties.setProperty(key, value);
    firePropertyChangeEvent("properties", old, value);
  }

  public void remove(String key)
  {
    Object old = properties.remove(key);

    firePropertyChangeEvent("properties", old, null);
  }

  /**
   * The settings a manager is known to read; none are known for an arbitrary class.
   */
  public Set getKnownKeys()
  {
    return Collections.EMPTY_SET;
  }
}
