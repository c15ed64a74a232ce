/*
 * Message property holding its own copy of a slice of a byte array; the text and numeric views
 * decode it with the platform default charset.
 */
package com.dorbevel.server.jms;

public class ByteArrayProperty
  extends Property
{
  public byte[] value;
  
  public ByteArrayProperty(String name, byte[] value, int offset, int length )
  {
    // The slice runs from offset up to, but not including, the length argument, so offset 2 and
    // length 6 copy 4 bytes.
    if ( offset < 0 || offset > length || offset >= value.length ) throw new IllegalArgumentException();
    
    this.name  = name;
    this.value = new byte[ length - offset];
    System.arraycopy( value, offset, this.value, 0, length - offset);
  }
  
  public Object getObjectValue() { return value; }
  public String getStringValue() { return new String( value); }
  public double getDoubleValue() { return Double.parseDouble( new String( value)); }
}
