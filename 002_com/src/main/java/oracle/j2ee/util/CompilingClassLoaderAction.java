/*
 * Holds the eight constructor arguments for a CompilingClassLoader and builds the loader in run().
 * The constructor only stores references, so the caller shares the arrays and the list rather than
 * getting copies. Each call to run() makes a new loader.
 */
package oracle.j2ee.util;

import com.dorbevel.compiler.LinkedCompiler;
import com.dorbevel.server.CompilingClassLoader;
import com.dorbevel.util.ByteString;

import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.util.List;

import javax.naming.Context;

/** Privileged action that creates a CompilingClassLoader, so that it can be
 * instantiated from within AccessController.doPrivileged( ).
 */
public class CompilingClassLoaderAction implements PrivilegedAction {

  private ClassLoader   fParent;
  private Context[]     fContexts;
  private Context[]     fSourceContexts;
  private List          fFriends;
  private ProtectionDomain fDomain;
  private ByteString[]  fRestrictedPackageNames;
  private LinkedCompiler fLinkedCompiler;
  private Object        fCompilerContext;
  
  public CompilingClassLoaderAction(ClassLoader parent, Context[] contexts, 
    Context[] sourceContexts, List friends,
    ProtectionDomain domain, ByteString[] restrictedPackageNames, 
    LinkedCompiler linkedCompiler, Object compilerContext) {
    
      fParent = parent;
      fContexts = contexts;
      fSourceContexts = sourceContexts;
      fFriends = friends;
      fDomain = domain;
      fRestrictedPackageNames = restrictedPackageNames;
      fLinkedCompiler = linkedCompiler;
      fCompilerContext = compilerContext;
  }

  @Override
  public Object run() {
    // Arguments are passed in the order they were received. No null or empty check is made here,
    // so any such value reaches the CompilingClassLoader constructor as is.
    return new CompilingClassLoader(fParent, fContexts, fSourceContexts, fFriends, 
      fDomain, fRestrictedPackageNames, fLinkedCompiler, fCompilerContext);
  }
}
