package com.dorbevel.naming;

import java.io.File;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.ProtectionDomain;
import java.util.List;

import javax.naming.Context;

/**
 *  A ContextClassLoader that has the property of being able to find native
 *  libraries.
 */
public class NativeLibContextClassLoader extends ContextClassLoader
{

  private String nativeLibraryPath;
  private PermissionCollection permissions;


/**
 *  Constructs a NativeLibContextClassLoader that uses the default permissions.
 *  The specified nativeLibraryPath is prepended to all library names that are loaded.
 *
 *@param  parent             the parent classloader
 *@param  contexts           naming contexts that use this classloader
 *@param  protectedPackages  passed on to the ContextClassLoader
 *@param  protectionDomain   the protection domain of this classloader
 *@param  nativeLibraryPath  the path to the native libraries to be loaded
 */
  public NativeLibContextClassLoader(ClassLoader parent,
      Context[] contexts,
      List protectedPackages,
      ProtectionDomain protectionDomain,
      String nativeLibraryPath)
  {
    this(parent, contexts, protectedPackages, protectionDomain, nativeLibraryPath, null);
  }


/**
 *  Constructs a NativeLibContextClassLoader with a given permission set.  The specified
 *  nativeLibraryPath is prepended to all library names that are loaded.
 *
 *@param  parent             the parent classloader
 *@param  contexts           naming contexts that use this classloader
 *@param  protectedPackages  passed on to the ContextClassLoader
 *@param  protectionDomain   the protection domain of this classloader
 *@param  nativeLibraryPath  the path to the native libraries to be loaded
 *@param  permissions        the permissions to be granted when running code from
 *                           this loader, or null for the default permissions.
 */
  public NativeLibContextClassLoader(ClassLoader parent,
                                     Context[] contexts,
                                     List protectedPackages,
                                     ProtectionDomain protectionDomain,
                                     String nativeLibraryPath,
                                     PermissionCollection permissions)
  {
    super(parent, contexts, protectedPackages, protectionDomain);

    // The separator is appended so findLibrary can concatenate directly. For example,
    // "/opt/native" becomes "/opt/native/". A null path fails here with a NullPointerException.
    if (!nativeLibraryPath.endsWith(File.separator))
    {
      this.nativeLibraryPath = new StringBuffer(nativeLibraryPath).append(File.separator).toString();
    }
    else
    {
      this.nativeLibraryPath = nativeLibraryPath;
    }

    this.permissions = permissions;
  }


/**
 *  implemented to allow the specification of a path to native libraries
 *
 *@param  libName  the name of the native library that is to be loaded
 *@return          the fully qualified name of the native library to be loaded
 */
  protected String findLibrary(String libName)
  {
    // The platform maps the bare name to a file name, for example "foo" to "libfoo.so" on Linux or
    // "foo.dll" on Windows. Only this directory is consulted.
    return new StringBuffer(nativeLibraryPath).append(System.mapLibraryName(libName)).toString();
  }

  /**
  * implementation of the security manager hook that allows the specific setting of permissions
  * that should be granted to this classloader.
  *
  *@param  codeSource  the codesource from which this code is coming
  *@return             the permission collection that should be granted to all things
  * loaded by this loader
  */
  protected PermissionCollection getPermissions(final CodeSource codeSource) {
    PermissionCollection pc = null;
    // A supplied collection replaces the default permissions entirely and is returned for every
    // code source.
    if (permissions == null) {
      pc = super.getPermissions(codeSource);
    } else {
      pc = permissions;
    }
    return pc;
  }

}
