/*
 * Message property holding a signed byte; the numeric view keeps the sign, so -1 is returned as
 * -1.0.
 */
package com.dorbevel.server.jms;

public class ByteProperty
  extends Property
{
  public byte value;
  
  public ByteProperty(String name, byte value )
  {
    this.name  = name;
    this.value = value;
  }
  
  public Object getObjectValue() { return new Byte( value); }
  public String getStringValue() { return String.valueOf( value); }
  public double getDoubleValue() { return value; }
}
