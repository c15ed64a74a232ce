/*
 * Object input stream for one RMIConnection. It replaces serialized remote references with live
 * objects bound to that connection. Classes load through the connection's domain class loader, and
 * when that loader cannot find a class the stream falls back to an RMIClassLoader obtained from
 * the connection.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.server.ejb.EJBInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamClass;

class RmiEjbInputStream extends EJBInputStream
{
  private RMIConnection connection ;

  public RmiEjbInputStream (InputStream in, RMIConnection connection)
    throws IOException
  {
    super(in, (ClassLoader)null);
    this.connection = connection;
  }

  public Object resolveObject (Object target)
    throws IOException
  {
    if (target instanceof ObjectInfo)
    {
      return connection.getBoundObject ((ObjectInfo) target) ;
    }
    else if (target instanceof CallbackReference)
    {
      return connection.getBoundObject ((CallbackReference)target) ;
    }
    else if (connection.clusterConnection) 
    {
      return super.resolveObject(target);
    }
    return target;
  }

  public ClassLoader getClassLoader ()
  {
    return connection.getDomainClassLoader ();
  }

  public Class resolveClass (ObjectStreamClass s)
    throws IOException, ClassNotFoundException
  {
    try
    {
      return Class.forName (s.getName(), true, getClassLoader ());
    }
    catch (ClassNotFoundException ex)
    {
      // When the domain loader is already an RMIClassLoader there is no further fallback, so the
      // original ClassNotFoundException propagates.
      if (getClassLoader () instanceof RMIClassLoader)
        throw ex ;
    }

    RMIClassLoader loader = connection.getRMIClassLoader (getClassLoader());
    return Class.forName(s.getName(), true, loader);
  }
}
