package oracle.j2ee.util;

import java.security.PrivilegedAction;

/**
 * Privileged action that sets the context class loader of a thread inside
 * AccessController.doPrivileged( ). run() returns the loader the thread had before.
 */
public class SetContextClassLoaderAction implements PrivilegedAction {

  private Thread      fThread;
  private ClassLoader fLoader;

  public SetContextClassLoaderAction(Thread thread, ClassLoader loader) {
    fThread = thread;
    fLoader = loader;
  }

  @Override
  public Object run() {
    ClassLoader old = fThread.getContextClassLoader();
    fThread.setContextClassLoader(fLoader);
    return old;
  }
}
