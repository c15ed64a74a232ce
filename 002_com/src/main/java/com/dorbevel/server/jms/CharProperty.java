/*
 * Message property holding a char; the numeric view is its UTF-16 code, so 'A' reads as 65.0.
 */
package com.dorbevel.server.jms;

public class CharProperty
  extends Property
{
  public char value;
  
  public CharProperty(String name, char value )
  {
    this.name  = name;
    this.value = value;
  }
  
  public Object getObjectValue() { return new Character( value); }
  public String getStringValue() { return String.valueOf( value); }
  public double getDoubleValue() { return value; }
}
