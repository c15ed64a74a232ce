/*
 * Static front end that delegates every call to one shared OC4JAccessController. That controller
 * is built from the system properties when the class loads and can be replaced by setController.
 * For property reads, file access and class loaders, a true flag runs the operation directly in
 * the caller's context. A false flag runs it as a privileged action, through AccessController when
 * a SecurityManager is installed. The flagless file and property helpers take the privileged path,
 * while checkPermission and assertIsSafe always check.
 */
package oracle.oc4j.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.security.PrivilegedActionException;
import java.util.Properties;

/**
 * Static access to a shared OC4JAccessController.
 */

public class OC4JSecurity {

  /**
   * Built during class initialization, so the controller's constructor takes its own class loader
   * before any static method here can run.
   */
  private static OC4JAccessController controller = OC4JAccessController.getController(System.getProperties());

  public static OC4JAccessController getController()
  {
    return controller;
  }
  public static void setController(Properties props)
  {
    // Every later static call uses the new controller; calls already in progress keep the old one.
    controller = OC4JAccessController.getController(props);
  }

  public static boolean isSecurityOn()
  {
    return controller.isSecurityOn();
  }

  /**
   * The action's own exception comes out as it was thrown, unwrapped from the
   * PrivilegedActionException of the security manager path; runtime exceptions pass through.
   */
  public static Object doPrivileged(OC4JPrivilegedAction action)
    throws PrivilegedActionException, Exception
  {
    return controller.doPrivilegedWithException(action);
  }

  public static Object doPrivileged(OC4JPrivilegedAction.NoException action)
  {
    // Picked at compile time for NoException actions, so callers handle no checked exception; any
    // checked one would be wrapped.
    return controller.doPrivileged(action);
  }


  public static Object doPrivileged(OC4JPrivilegedAction.WithIOException action)
    throws IOException
  {
    // Rethrows IOException from the action and wraps any other checked exception in
    // OC4JPrivilegedActionUnexpectedException.
    return controller.doPrivileged(action);
  }

  public static Object doPrivilegedWithException(OC4JPrivilegedAction action)
    throws Exception
  {
    return controller.doPrivilegedWithException(action);
  }
  public static Object doPrivilegedWithIOException(OC4JPrivilegedAction action)
    throws IOException
  {
    return controller.doPrivilegedWithIOException(action);
  }





  public static void checkPermission(Permission permission, boolean java2)
  {
    controller.checkPermission(permission, java2);
  }

  /**
   * Checks the permission against the callers when a SecurityManager is installed.
   */
  public static void checkPermission(Permission permission)
  {
    // Passing true makes the check happen whenever a SecurityManager is installed; the
    // two-argument form with false skips it.
    controller.checkPermission(permission, true);
  }

  /**
   * The permission guarding the named internal operation.
   */
  public static OC4JRuntimePermission getRuntimePermission(String name)
  {
    return new OC4JRuntimePermission(name);
  }

  /**
   * Fails with a SecurityException unless every caller on the stack may run container-internal
   * code. Without a SecurityManager every caller is safe.
   */
  public static void assertIsSafe()
  {
    controller.checkPermission(ASSERT_IS_SAFE_PERMISSION, true);
  }

  /**
   * Created once and reused by assertIsSafe; static initializers run in textual order before any
   * outside call, so it is set by then.
   */
  private static final Permission ASSERT_IS_SAFE_PERMISSION = new OC4JRuntimePermission("assertIsSafe");

  /**
   * Reads a system property with the container's privileges.
   */
  public static String getProperty(String key)
  {
    // False selects the privileged path, so the read relies on the container's permissions rather
    // than the callers'.
    return controller.systemGetProperty(key, false);
  }

  public static String systemGetProperty(String key, String defaultValue, boolean java2)
  {
    return controller.systemGetProperty(key, defaultValue, java2);
  }
  public static String systemGetProperty(String key, boolean java2)
  {
    return controller.systemGetProperty(key, java2);
  }




  public static FileInputStream newFileInputStream(String file, boolean java2)
    throws IOException
  {
    return controller.newFileInputStream(file, java2);
  }

  public static FileInputStream newFileInputStream(File file, boolean java2)
    throws IOException
  {
    return controller.newFileInputStream(file, java2);
   }


  public static FileOutputStream newFileOutputStream(String file, boolean java2)
    throws IOException
  {
    return controller.newFileOutputStream(file, java2);
  }

  public static FileOutputStream newFileOutputStream(File file, boolean java2)
    throws IOException
  {
    return controller.newFileOutputStream(file, java2);
  }

  public static FileOutputStream newFileOutputStream(File file)
    throws IOException
  {
    // Uses the privileged path, like exists(File) below.
    return controller.newFileOutputStream(file, false);
  }

  public static boolean exists(File file)
  {
    return controller.exists(file, false);
  }

  public static boolean exists(File file, boolean java2)
  {
    return controller.exists(file, java2);
  }






  public static ClassLoader getClassLoader(Object object, boolean java2)
  {
    return controller.getClassLoader(object, java2);
  }

  /**
   * Unlike the rest of this class it is an instance method. The controller tries the given loader
   * first, then its own loader only when init is true, and otherwise throws ClassNotFoundException
   * naming both loaders.
   */
  public Class forName(String name, boolean init, ClassLoader loader)
    throws ClassNotFoundException
  {
    return controller.forName(name, init, loader);
  }
}
