/*
 * Carries the parent loader, connection, application name and code source given at construction to
 * RMIClassLoader.getInstance when AccessController runs the action; the loader that call returns
 * becomes the action's result.
 */
package oracle.j2ee.util;

import com.dorbevel.server.rmi.RMIClassLoader;
import com.dorbevel.server.rmi.RMIConnection;

import java.security.CodeSource;
import java.security.PrivilegedAction;

/**
 * Privileged action that obtains an RMIClassLoader from the loader pool inside
 * AccessController.doPrivileged( ).
 */
public class RMIClassLoaderAction implements PrivilegedAction {

  private ClassLoader   fParent;
  private RMIConnection fConnection;
  private String        fApplicationName;
  private CodeSource    fCodeSource;

  public RMIClassLoaderAction(ClassLoader parent, RMIConnection connection, String applicationName, CodeSource codeSource) {
    fParent = parent;
    fConnection = connection;
    fApplicationName = applicationName;
    fCodeSource = codeSource;
  }

  @Override
  public Object run() {
    // Every call passes the same four stored values; whether a new loader is built is left to
    // getInstance.
    return RMIClassLoader.getInstance(fParent, fConnection, fApplicationName, fCodeSource);
  }
}
