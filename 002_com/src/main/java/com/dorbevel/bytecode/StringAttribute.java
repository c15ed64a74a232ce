/*
 * Holds a name and value pair of ByteStrings, stored as given and exposed through public fields
 * and getters.
 */
package com.dorbevel.bytecode;

import com.dorbevel.util.ByteString;

public class StringAttribute
{
  public ByteString name;
  public ByteString value;

  public StringAttribute(ByteString name, ByteString value)
  {
    this.name = name;
    this.value = value;
  }

  public ByteString getName() {return name;}
  public ByteString getValue() {return value;}
}
