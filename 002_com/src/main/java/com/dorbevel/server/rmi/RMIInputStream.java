/*
 * Deserializes incoming RMI data, replacing ObjectInfo and CallbackReference records with the
 * objects the connection has bound for them. Classes are loaded through the connection's domain
 * class loader. When that fails, they are loaded through an RMIClassLoader that the connection
 * derives from the domain loader.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.io.ClassLoaderObjectInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamClass;

/**
 *  Provide ClassLoaderProvider for processing callbacks (uses ClassLoader
 * 				defined by server)
 *
 */
public class RMIInputStream
	extends ClassLoaderObjectInputStream
{
  private RMIConnection connection;

  public RMIInputStream (InputStream in, RMIConnection connection) throws
	  IOException
  {
	super (in, null);
	this.connection = connection;
	// Without this call, resolveObject would never be invoked and the records would reach callers
	// unresolved.
	enableResolveObject (true);
  }

  public Object resolveObject (Object object) throws IOException
  {
	// Each record type is resolved by its own getBoundObject overload; every other object passes
	// through unchanged.
	if (object instanceof ObjectInfo)
	  return connection.getBoundObject ( (ObjectInfo) object);
	else if (object instanceof CallbackReference)
	  return connection.getBoundObject ( (CallbackReference) object);
	else
	  return object;
  }

  public ClassLoader getClassLoader ()
  {
	return connection.getDomainClassLoader ();
  }

  public Class resolveClass (ObjectStreamClass type) throws IOException,
	  ClassNotFoundException
  {
	try
	{
	  // Classes are initialized as they load, through the connection's current domain loader.
	  return Class.forName (type.getName (), true, getClassLoader ());
	}
	catch (ClassNotFoundException e)
	{
	  // If the domain loader is already an RMIClassLoader, there is nothing further to try, so the
	  // failure is rethrown.
	  if (getClassLoader () instanceof RMIClassLoader)
		throw e;
	  else
	  {
		RMIClassLoader loader = connection.getRMIClassLoader (getClassLoader ());
		return Class.forName (type.getName (), true, loader);
	  }
	}
  }
}
