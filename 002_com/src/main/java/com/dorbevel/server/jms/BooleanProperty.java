/*
 * Message property holding a boolean, read as a Boolean, as "true" or "false", or numerically as
 * 1.0 or 0.0.
 */
package com.dorbevel.server.jms;

public class BooleanProperty
  extends Property
{
  public boolean value;
  
  public BooleanProperty(String name, boolean value )
  {
    this.name  = name;
    this.value = value;
  }
  
  public Object getObjectValue() { return new Boolean( value); }
  public String getStringValue() { return String.valueOf( value); }
  public double getDoubleValue() { return (value ? 1 : 0); }
}
