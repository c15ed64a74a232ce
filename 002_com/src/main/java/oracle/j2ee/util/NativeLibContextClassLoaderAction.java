/*
 * Collects the six values a NativeLibContextClassLoader needs and builds the loader only when
 * run() is called, so the construction can be handed to AccessController.doPrivileged as a
 * PrivilegedAction. The constructor only stores the references it is given, and run() passes them
 * on in the same order.
 */
package oracle.j2ee.util;

import com.dorbevel.naming.NativeLibContextClassLoader;

import java.security.PermissionCollection;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.util.List;

import javax.naming.Context;

public class NativeLibContextClassLoaderAction implements PrivilegedAction
{
  private ClassLoader fParent;
  private Context[] fContexts;
  private List fFriends;
  private ProtectionDomain fDomain;
  private String fNativeLibraryPath;
  private PermissionCollection fPermissions;

  public NativeLibContextClassLoaderAction(ClassLoader parent, Context[] contexts,
                                           List friends,
                                           ProtectionDomain domain, String nativeLibraryPath,
                                           PermissionCollection permissions)
  {
    fParent = parent;
    fContexts = contexts;
    fFriends = friends ;
    fDomain = domain;
    fNativeLibraryPath = nativeLibraryPath;
    fPermissions = permissions;
  }

  public Object run()
  {
    // Each call returns a new loader built from the stored fields.
    return new NativeLibContextClassLoader(fParent, fContexts, fFriends, fDomain, fNativeLibraryPath, fPermissions);
  }
}
