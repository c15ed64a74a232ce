/*
 * ObjectInfo variant that also carries a context name. The name is written after the superclass
 * fields and read back in the same order. It is used to build a NamedObjectRemoteInvocationHandler
 * that can look the object up again by that name.
 */
package com.dorbevel.server.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class NamedObjectInfo extends ObjectInfo
{

  String contextName;

  public NamedObjectInfo()
  {
    super();
  }

  public NamedObjectInfo( String contextName )
  {
    super();
    this.contextName = contextName;
  }

  public RemoteInvocationHandler createRemoteInvocationHandler( RMIClientConnection connection,
                                                              RMIContext context )
  {
    return new NamedObjectRemoteInvocationHandler(connection, context, contextName);
  }

  public void writeExternal( ObjectOutput out )
    throws IOException
  {
    super.writeExternal(out);
    // contextName must be non-null here because writeUTF rejects null, so an instance made with
    // the no-argument constructor cannot be written until readExternal has set the name.
    out.writeUTF( contextName );
  }

  public void readExternal( ObjectInput in )
    throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    contextName = in.readUTF();
  }

  public int hashCode()
  {
    return super.hashCode() + contextName.hashCode();
  }

  public boolean equals( Object obj )
  {
    // super.equals already requires the same runtime class, so the cast is reached only when obj
    // is a NamedObjectInfo.
    return super.equals(obj) && contextName.equals( ((NamedObjectInfo)obj).contextName);
  }

  public String toString()
  {
    return "NamedObjectInfo[ contextName=" + contextName + ", " + getContentString() + "]";
  }

  public static final long serialVersionUID = 2676799332747648088L;

}
