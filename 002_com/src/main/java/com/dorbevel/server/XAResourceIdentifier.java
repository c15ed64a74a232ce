/*
 * Pairs an integer type with a location string. In a stream it is stored as one byte followed by a
 * modified-UTF-8 string.
 */
package com.dorbevel.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class XAResourceIdentifier
{

  private int     type;
  private String  location;

  public XAResourceIdentifier(int type, String location)
  {
    this.type     = type;
    this.location = location;
  }

  public int getType()
  {
    return type;
  }

  public String getLocation()
  {
    return location;
  }

  public static XAResourceIdentifier read(DataInputStream in)
    throws IOException
  {
    XAResourceIdentifier id
      = new XAResourceIdentifier(in.readByte(), in.readUTF());

    return id;
  }

  public void write(DataOutputStream out)
    throws IOException
  {
    // write(int) keeps only the low eight bits of type, and read gets it back through readByte,
    // which sign-extends. So types 0 to 127 round-trip unchanged, while 200 comes back as -56.
    out.write(type);
    out.writeUTF(location);
  }

}
