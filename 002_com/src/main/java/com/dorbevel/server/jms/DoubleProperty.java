/*
 * Message property holding a double; the numeric view returns it unchanged and the string view
 * uses String.valueOf, so 1.5 gives "1.5".
 */
package com.dorbevel.server.jms;

public class DoubleProperty
  extends Property
{
  public double value;
  
  public DoubleProperty(String name, double value )
  {
    this.name  = name;
    this.value = value;
  }
  
  public Object getObjectValue() { return new Double( value); }
  public String getStringValue() { return String.valueOf( value); }
  public double getDoubleValue() { return value; }
}
