package com.dorbevel.server.jms;

import java.util.EventObject;

/**
 * A configuration property of the JMS provider was given a new value.
 */
public class ConfigPropertyEvent
  extends EventObject
{
  public ConfigPropertyEvent(Object source, String propertyName, Object newValue)
  {
    super(source);
    m_name = propertyName;
    m_value = newValue;
  }

  public String getPropertyName()
  {
    return m_name;
  }

  /**
   * The new value, wrapped according to the property's type.
   */
  public Object getNewValue()
  {
    return m_value;
  }

  public String toString()
  {
    return "ConfigPropertyEvent[" + m_name + "=" + m_value + "]";
  }

  private final String m_name;
  private final transient Object m_value;

  static final long serialVersionUID = 1439277019146275831L;
}
