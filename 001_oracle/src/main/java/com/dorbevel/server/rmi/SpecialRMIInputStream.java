package com.dorbevel.server.rmi;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamClass;

/**
 * Input stream of a special connection (a call from a servlet to an EJB in
 * the same server). The caller's classes are visible through the calling
 * thread's context class loader, so that loader is tried before the domain
 * class loader of the connection.
 */
public class SpecialRMIInputStream
  extends RMIInputStream
{
  public SpecialRMIInputStream (InputStream in, RMIConnection connection) throws
      IOException
  {
    super (in, connection);
  }

  public Class resolveClass (ObjectStreamClass type) throws IOException,
      ClassNotFoundException
  {
    ClassLoader callerLoader = Thread.currentThread ().getContextClassLoader ();
    if (callerLoader != null)
    {
      try
      {
        return Class.forName (type.getName (), true, callerLoader);
      }
      catch (ClassNotFoundException e)
      {
        // not visible to the caller: use the domain class loader
      }
    }
    return super.resolveClass (type);
  }
}
