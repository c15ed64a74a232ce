/*
 * Collects the five values an ApplicationClientClassLoader needs and builds the loader only when
 * run() is called, so the construction can be handed to AccessController.doPrivileged as a
 * PrivilegedAction. The constructor only stores the references it is given, and run() passes them
 * on in the same order.
 */
package oracle.j2ee.util;

import com.dorbevel.client.applicationlauncher.ApplicationClientClassLoader;
import com.dorbevel.server.administration.ApplicationClientConnector;

import java.security.PrivilegedAction;

import javax.naming.Context;

public class ApplicationClientClassLoaderAction implements PrivilegedAction
{
  private ClassLoader               fParent;
  private Context[]                 fContext;
  private ApplicationClientConnector fConnector;
  private String                    fApplicationName;
  private String                    fCacheDirectory;

  public ApplicationClientClassLoaderAction(ClassLoader parent, Context[] context,
                                            ApplicationClientConnector connector,
                                            String applicationName,
                                            String cacheDirectory)
  {
    fParent = parent;
    fContext = context;
    fConnector = connector;
    fApplicationName = applicationName;
    fCacheDirectory = cacheDirectory;
  }

  public Object run()
  {
    // Each call returns a new loader built from the stored fields.
    return new ApplicationClientClassLoader(fParent, fContext, fConnector, fApplicationName, fCacheDirectory);
  }
}
