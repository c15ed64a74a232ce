/*
 * Stores a parent loader, naming contexts, a friends list and a protection domain, then builds a
 * new ContextClassLoader from them on each run() call.
 */
package oracle.j2ee.util;

import com.dorbevel.naming.ContextClassLoader;

import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.util.List;

import javax.naming.Context;

public class ContextClassLoaderAction implements PrivilegedAction {

  private ClassLoader   fParent;
  private Context[]     fContexts;
  private List          fFriends;
  private ProtectionDomain fDomain;
  
  /**
   * References are kept without copying, so later changes to the array or list are seen by run().
   */
  public ContextClassLoaderAction(ClassLoader parent, Context[] contexts, List  friends, ProtectionDomain domain) {
    fParent = parent;
    fContexts = contexts;
    fFriends = friends;
    fDomain = domain;
  }

  @Override
  public Object run() {
    return new ContextClassLoader(fParent, fContexts, fFriends, fDomain);
  }

}
