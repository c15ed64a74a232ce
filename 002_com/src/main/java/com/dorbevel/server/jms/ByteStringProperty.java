/*
 * Message property wrapping a ByteString; the string and numeric views both go through toString,
 * so non-numeric text makes getDoubleValue throw NumberFormatException.
 */
package com.dorbevel.server.jms;

import com.dorbevel.util.ByteString;

public class ByteStringProperty
  extends Property
{
  public ByteString value;
  
  public ByteStringProperty(String name, ByteString value )
  {
    this.name = name;
    this.value = value;
  }

  public Object getObjectValue() { return value; }
  public String getStringValue() { return value.toString(); }
  public double getDoubleValue() { return Double.parseDouble( value.toString()); }
}
