package com.dorbevel.server.jms;

import java.util.Map;

/**
 * Reads and changes the configuration properties (knobs) of a JMS provider
 * while it runs, and tells listeners about changes.
 */
public interface ConfigPropertiesController
{
  /**
   * The properties that may be changed at run time, by name.
   */
  public Map getConfigProperties();

  public Object getConfigProperty(String propertyName);

  /**
   * Sets a property from its text; an unknown name is an IllegalArgumentException.
   */
  public void setConfigProperty(String property, String newValue);

  /**
   * Listens to changes of every property.
   */
  public void addConfigPropertyListener(ConfigPropertyListener l);

  public void addConfigPropertyListener(String propName, ConfigPropertyListener l);

  /**
   * Listens to one property and returns its current value.
   */
  public Object listenToConfigProperty(String propertyName, ConfigPropertyListener l);
}
