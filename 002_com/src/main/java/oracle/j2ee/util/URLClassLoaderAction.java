/*
 * Keeps the URL array and parent given at construction and builds a fresh URLClassLoader from them
 * on each run().
 */
package oracle.j2ee.util;

import java.net.URL;
import java.net.URLClassLoader;
import java.security.PrivilegedAction;

/**
 * Privileged action that creates a URLClassLoader inside AccessController.doPrivileged( ).
 */
public class URLClassLoaderAction implements PrivilegedAction {

  private URL[]       fUrls;
  private ClassLoader fParent;

  public URLClassLoaderAction(URL[] urls, ClassLoader parent) {
    fUrls = urls;
    fParent = parent;
  }

  @Override
  public Object run() {
    // A null parent makes the new loader delegate to the bootstrap loader.
    return new URLClassLoader(fUrls, fParent);
  }
}
