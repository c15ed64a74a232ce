package oracle.oc4j.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedActionException;
import java.util.Properties;

/**
 * Performs OC4J actions with privileges enabled when a SecurityManager
 * is installed, and directly otherwise.
 */

public class OC4JAccessController
{
  /**
   * Loader of this class, used as the fallback in forName.
   */
  private ClassLoader myClassLoader;

  /**
   * Create an access controller object. The properties are currently unused.
   *
   * @param props Properties to use with the access controller.
   */
  static public OC4JAccessController getController(Properties props)
  {
    return new OC4JAccessController(props);
  }

  private OC4JAccessController(Properties props)
  {
    // false means the lookup runs as a privileged action.
    myClassLoader = getClassLoader(this, false);
  }


  /**
   * Returns true if a SecurityManager is installed.
   *
   * @return true if a SecurityManager is installed
   */
  public boolean isSecurityOn()
  {
    return System.getSecurityManager() != null;
  }

  /**
   * Perform the specified OC4JPrivilegedAction, with privileges enabled.
   *
   * @param action the OC4JPrivilegedAction
   *
   * @return the Object returned by the OC4JPrivilegedAction
   *
   * @exception OC4JPrivilegedActionUnexpectedException thrown to wrap the underlying
   * exception thrown by the action if it throws a checked exception which
   * cannot be thrown by this method.
   */
  public Object doPrivileged(OC4JPrivilegedAction action)
  {
    try
    {
      // Checked and runtime exceptions from the action alike come out wrapped in
      // OC4JPrivilegedActionUnexpectedException.
      return doPrivilegedWithException(action);
    }
    catch (Exception ex) // Did not declare this exception in the method, so wrap it
    {
      throw new OC4JPrivilegedActionUnexpectedException(ex);
    }
  }

  public Object doPrivileged(OC4JPrivilegedAction.NoException action)
  {
    return doPrivileged((OC4JPrivilegedAction)action);
  }

  public Object doPrivileged(OC4JPrivilegedAction.WithIOException action) 
    throws IOException
  {
    // IOException passes through unwrapped; any other exception is wrapped.
    return doPrivilegedWithIOException(action);
  }

  /**
   * Perform the specified OC4JPrivilegedAction, with privileges enabled.
   *
   * @param action the OC4JPrivilegedAction
   *
   * @return the Object returned by the OC4JPrivilegedAction
   *
   * @exception Exception thrown if the action throws that exception.
   */
  public Object doPrivilegedWithException(OC4JPrivilegedAction action)
    throws Exception
  {
    try
    {
      // Without a SecurityManager the action runs directly in the caller's context. With one,
      // AccessController.doPrivileged runs it under this code's privileges.
      if (!isSecurityOn())
      {
        return action.oc4jRun();
      }
      else
      {
        return AccessController.doPrivileged(action);
      }
    }
    catch(PrivilegedActionException paex)
    {
      // Unwraps the checked exception so callers see the action's own exception. Runtime
      // exceptions are not wrapped by AccessController and propagate as they are.
      throw paex.getException();
    }
  }


  /**
   * Perform the specified OC4JPrivilegedAction, with privileges enabled.
   *
   * @param action the OC4JPrivilegedAction
   *
   * @return the Object returned by the OC4JPrivilegedAction
   *
   * @exception IOException thrown if the action throws that exception.
   * @exception OC4JPrivilegedActionUnexpectedException thrown to wrap the underlying
   * exception thrown by the action if it throws a checked exception which
   * cannot be thrown by this method.
   */
  public Object doPrivilegedWithIOException(OC4JPrivilegedAction action)
    throws IOException
  {
    try
    {
      return doPrivilegedWithException(action);
    }
    catch (IOException ioex)
    {
      // Must come before the Exception clause so an IOException is rethrown unwrapped.
      throw ioex;
    }
    catch (Exception ex) // Did not declare this exception in the method, so wrap it
    {
      throw new OC4JPrivilegedActionUnexpectedException(ex);
    }
  }




  /**
   * A no-op unless java2 is true and a SecurityManager is installed.
   */
  public void checkPermission(Permission permission, boolean java2)
  {
    if (java2)
    {
      SecurityManager security = System.getSecurityManager();
      if (security != null)
      {
        security.checkPermission(permission);
      }
    }
  }

  /**
   * java2 true reads the property with the caller's permissions, false inside a privileged action.
   * Both return defaultValue when the key is unset.
   */
  public String systemGetProperty(String key, String defaultValue, boolean java2)
  {
    String property;
    if (java2)
    {
      property = System.getProperty(key, defaultValue);
    }
    else
    {
      OC4JPrivilegedAction action = OC4JPrivilegedAction.systemGetProperty(key, defaultValue);
      property = (String)doPrivileged(action);
    }
    return property;
  }

  public String systemGetProperty(String key, boolean java2)
  {
    return systemGetProperty(key, null, java2);
  }


  /**
   * java11 true opens the file with the caller's permissions, false inside a privileged action. An
   * IOException passes through either way.
   */
  public FileInputStream newFileInputStream(String file, boolean java11)
    throws IOException
  {
    FileInputStream stream;
    if (java11)
    {
      stream = new FileInputStream(file);
    }
    else
    {
      OC4JPrivilegedAction action = OC4JPrivilegedAction.newFileInputStream(file);
      stream = (FileInputStream)doPrivilegedWithIOException(action);
    }
    return stream;
  }
  public FileInputStream newFileInputStream(File file, boolean java11)
    throws IOException
  {
    FileInputStream stream;
    if (java11)
    {
      stream = new FileInputStream(file);
    }
    else
    {
      OC4JPrivilegedAction action = OC4JPrivilegedAction.newFileInputStream(file);
      stream = (FileInputStream)doPrivilegedWithIOException(action);
    }
    return stream;
  }



  public FileOutputStream newFileOutputStream(String file, boolean java11)
    throws IOException
  {
    FileOutputStream stream;
    if (java11)
    {
      stream = new FileOutputStream(file);
    }
    else
    {
      OC4JPrivilegedAction action = OC4JPrivilegedAction.newFileOutputStream(file);
      stream = (FileOutputStream)doPrivilegedWithIOException(action);
    }
    return stream;
  }
  public FileOutputStream newFileOutputStream(File file, boolean java11)
    throws IOException
  {
    FileOutputStream stream;
    if (java11)
    {
      stream = new FileOutputStream(file);
    }
    else
    {
      OC4JPrivilegedAction action = OC4JPrivilegedAction.newFileOutputStream(file);
      stream = (FileOutputStream)doPrivilegedWithIOException(action);
    }
    return stream;
  }

  public boolean exists(String file, boolean java11)
    throws IOException
  {
    return exists(new File(file), java11);
  }
  public boolean exists(File file, boolean java11)
  {
    boolean e;
    if (java11)
    {
      e = file.exists();
    }
    else
    {
      OC4JPrivilegedAction action = OC4JPrivilegedAction.fileExists(file);
      // fileExists always yields a Boolean, so the unboxing cannot meet null.
      e = ((Boolean)doPrivileged(action)).booleanValue();
    }
    return e;
  }


  public ClassLoader getClassLoader(Object object, boolean java11)
  {
    ClassLoader loader;
    if (java11)
    {
      loader = object.getClass().getClassLoader();
    }
    else
    {
      OC4JPrivilegedAction action = OC4JPrivilegedAction.getClassLoader(object);
      loader = (ClassLoader)doPrivileged(action);
    }
    return loader;
  }

  /**
   * Tries the given loader first, skipped when it is null, then this class's loader only when init
   * is true. Example: a null loader with init false always throws ClassNotFoundException.
   */
  public Class forName(String name, boolean init, ClassLoader loader) 
    throws ClassNotFoundException
  {
    Class clazz = null;

    if (clazz == null && loader != null)
    {
      try {
        clazz = Class.forName(name, init, loader);
      }
      catch (ClassNotFoundException ignore) {}
    }

    if (clazz == null && init)
    {
      try {
        clazz = Class.forName(name, init, myClassLoader);
      }
      catch (ClassNotFoundException ignore) {}
    }

    if (clazz == null)
      throw new ClassNotFoundException("name not found using " + loader + " or " + myClassLoader);

    return clazz; 
  }
}
