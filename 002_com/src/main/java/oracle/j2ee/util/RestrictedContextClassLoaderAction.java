/*
 * Keeps a parent loader, contexts, friends, a protection domain and restricted package names.
 * run() returns a new RestrictedContextClassLoader built from those five values each time it is
 * called.
 */
package oracle.j2ee.util;

import com.dorbevel.naming.RestrictedContextClassLoader;
import com.dorbevel.util.ByteString;

import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.util.List;

import javax.naming.Context;

public class RestrictedContextClassLoaderAction implements PrivilegedAction {

  private ClassLoader   fParent;
  private Context[]     fContexts;
  private List          fFriends;
  private ProtectionDomain fDomain;
  /**
   * Passed through to the loader unchanged; this class neither inspects nor copies the names.
   */
  private ByteString[]  fRestrictedPackageNames;
  
  public RestrictedContextClassLoaderAction(ClassLoader parent, Context[] contexts, List  friends, ProtectionDomain domain, ByteString[] restrictedPackageNames) {
    fParent = parent;
    fContexts = contexts;
    fFriends = friends;
    fDomain = domain;
    fRestrictedPackageNames = restrictedPackageNames;
  }

  @Override
  public Object run() {
    return new RestrictedContextClassLoader(fParent, fContexts, fFriends, fDomain, fRestrictedPackageNames);
  }
}
