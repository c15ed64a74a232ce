package oracle.j2ee.util;

import com.dorbevel.net.DynamicClassLoader;

import java.security.PrivilegedAction;

/**
 * Privileged action that creates a DynamicClassLoader inside AccessController.doPrivileged( ).
 * Each run() creates a new loader over the stored parent.
 */
public class DynamicClassLoaderAction implements PrivilegedAction {

  private ClassLoader fParent;

  public DynamicClassLoaderAction(ClassLoader parent) {
    fParent = parent;
  }

  @Override
  public Object run() {
    return new DynamicClassLoader(fParent);
  }
}
