package oracle.j2ee.util;

import com.dorbevel.util.SingleClassLoader;

import java.security.PrivilegedAction;
import java.security.ProtectionDomain;

/**
 * Privileged action that creates a SingleClassLoader inside AccessController.doPrivileged( ).
 */
public class SingleClassLoaderAction implements PrivilegedAction {

  private String         fName;
  private byte[]         fData;
  private ClassLoader    fParent;
  private ProtectionDomain  fDomain;
  
  /** Creates a privileged action for a class loader that will be identified
   *  by name, and has data as its content.
   */
  public SingleClassLoaderAction(String name, byte[] data, ClassLoader parent, ProtectionDomain domain) {
    fName = name;
    // The caller's array is kept, not copied, so changes made to it before run() reach the loader.
    fData = data;
    fParent = parent;
    fDomain = domain;
  }

  @Override
  public Object run() {
    return new SingleClassLoader(fName, fData, fParent, fDomain);
  }
}
