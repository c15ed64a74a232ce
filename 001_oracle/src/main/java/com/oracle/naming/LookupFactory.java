package com.oracle.naming;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

/**
 * Resolves references that stand for an object bound at another JNDI location: looking such a
 * reference up returns what is bound at its "location". When the reference carries
 * "remote-server-ref" = true, the location is looked up in the naming service described by the
 * properties file of its "jndi-properties-file" (a file, or else a class path resource).
 */
public class LookupFactory implements ObjectFactory
{
  public static final String LOCATION = "location";
  public static final String REMOTE_SERVER_REF = "remote-server-ref";
  public static final String JNDI_PROPERTIES_FILE = "jndi-properties-file";

  /**
   * A reference to the object of the given type bound at the location.
   */
  public static Reference createBinding(Class type, String location)
  {
    return new Reference(type.getName(), new StringRefAddr(LOCATION, location),
                         LookupFactory.class.getName(), null);
  }

  public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment)
    throws Exception
  {
    if (!(obj instanceof Reference))
      return null;
    Reference ref = (Reference) obj;
    RefAddr location = ref.get(LOCATION);
    if (location == null)
      throw new NamingException("No location found in reference " + ref);
    String target = (String) location.getContent();

    RefAddr remote = ref.get(REMOTE_SERVER_REF);
    if (remote != null && "true".equalsIgnoreCase((String) remote.getContent()))
    {
      RefAddr file = ref.get(JNDI_PROPERTIES_FILE);
      Properties props = loadProperties(file == null ? null : (String) file.getContent());
      Context remoteContext = new InitialContext(props);
      try
      {
        return remoteContext.lookup(target);
      }
      finally
      {
        remoteContext.close();
      }
    }

    if (nameCtx != null)
      return nameCtx.lookup(target);
    Context initialContext = new InitialContext(environment);
    try
    {
      return initialContext.lookup(target);
    }
    finally
    {
      initialContext.close();
    }
  }

  private static Properties loadProperties(String fileName) throws NamingException
  {
    if (fileName == null || fileName.length() == 0)
      throw new NamingException("A remote-server-ref needs a jndi-properties-file");
    Properties props = new Properties();
    try
    {
      InputStream in;
      File file = new File(fileName);
      if (file.isFile())
        in = new FileInputStream(file);
      else
      {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        in = loader == null ? ClassLoader.getSystemResourceAsStream(fileName) : loader.getResourceAsStream(fileName);
        if (in == null)
          throw new NamingException("JNDI properties file not found: " + fileName);
      }
      try
      {
        props.load(in);
      }
      finally
      {
        in.close();
      }
    }
    catch (IOException e)
    {
      NamingException ne = new NamingException("Error reading JNDI properties file " + fileName);
      ne.setRootCause(e);
      throw ne;
    }
    return props;
  }
}
