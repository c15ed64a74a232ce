/*
 * Describes a remote object by id, checksum and type number, plus interface names when the type
 * number is negative, and turns that description into a RemoteInvocationHandler for a client
 * connection. The Externalizable form writes the interface count as one byte, then each name, then
 * type, id and checksum. readExternal must read these in exactly that order, and subclasses append
 * their own fields after calling super. Equality uses id, type and interface names but not
 * checksum.
 */
package com.dorbevel.server.rmi;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.Arrays;

public class ObjectInfo
  implements Serializable, Externalizable
{
  long id;

  long checksum;

  int type;

  String[] interfaceNames;

  public ObjectInfo()
  {  
  }

  public void initObjectInfo( long id, long checksum, int typeID, RMIInterfaceType type )
  {
    this.type = typeID;
    this.checksum = checksum;
    this.id = id;

    // Only negative type numbers collect interface names. For zero or positive ones,
    // interfaceNames keeps its previous value, which is null on a fresh instance and is written as
    // a count of 0.
    if ( this.type < 0 )
    {
      type.initInterfaceTypes();
      interfaceNames = new String[type.getInterfaces().length];
      for (int i = 0; i < interfaceNames.length; i++)
        interfaceNames[i] = type.getInterfaces()[i].getName();
    }
  }
  

  public RemoteInvocationHandler createRemoteInvocationHandler( RMIClientConnection connection,
                                                              RMIContext context )
  {
    return new RemoteInvocationHandler(connection, context);
  }

  public void writeExternal( ObjectOutput out )
    throws IOException
  {
    // The count goes out as a single byte through write(int), so it must stay between 0 and 200
    // for readExternal to accept it.
    out.write( interfaceNames == null ? 0 : interfaceNames.length);
    if (interfaceNames != null)
    {
      for (int i = 0; i < interfaceNames.length; i++)
        out.writeUTF( interfaceNames[i] );
    }
    out.writeInt( type );
    out.writeLong( id );
    out.writeLong( checksum );
  }

  public void readExternal( ObjectInput in )
    throws IOException, ClassNotFoundException
  {
    // read() returns -1 at end of stream, which this check turns into an IOException. A null array
    // written as count 0 comes back as an empty array.
    int numbers = in.read();
    if (numbers < 0 || numbers > 200)
      throw new IOException("Invalid interface count");

    interfaceNames = new String[numbers];

    for (int i = 0; i < interfaceNames.length; i++)
      interfaceNames[i] = in.readUTF();

    type = in.readInt();
    id = in.readLong();
    checksum = in.readLong();
  }

  public int hashCode()
  {
    // Adds type to the low 32 bits of id. This agrees with equals because both fields also take
    // part in that comparison.
    return type + (int) (id & 0xffffffffL);
  }

  public boolean equals( Object obj )
  {
    // Requires the exact same runtime class, so an ObjectInfo never equals a NamedObjectInfo that
    // has the same fields.
    if ( obj == null || !(getClass().equals(obj.getClass())) )
      return false;
    else
    {
      ObjectInfo o = (ObjectInfo) obj;
      if (id != o.id || type != o.type || !Arrays.equals(interfaceNames, o.interfaceNames))
        return false;
    }

    return true;
  }

  public String toString()
  {
    return "ObjectInfo [" + getContentString() + "]";
  }

  protected String getContentString()
  {
    StringBuffer sb = new StringBuffer("type=");
    sb.append(type).append(", id=").append(id).append(", checksum=").append(checksum);
    sb.append(", interfaces=").append(Arrays.toString(interfaceNames));
    return sb.toString();
  }
  public static final long serialVersionUID = 2676799332747648088L;
}
