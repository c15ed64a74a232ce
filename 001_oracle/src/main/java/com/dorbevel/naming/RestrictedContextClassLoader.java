package com.dorbevel.naming;

import com.dorbevel.util.ByteString;

import java.security.ProtectionDomain;
import java.util.List;

import javax.naming.Context;

/**
 * A context class loader that refuses the classes of a set of packages, such as the server's own
 * packages for an application that is not trusted. A package name matches its sub packages too.
 */
public class RestrictedContextClassLoader
  extends ContextClassLoader
{
  protected String[] restrictedPackages;

  public RestrictedContextClassLoader(ClassLoader parent, Context[] contexts, List friends, ProtectionDomain domain, ByteString[] restrictedPackageNames)
  {
    super(parent, contexts, friends, domain);

    if (restrictedPackageNames == null)
    {
      restrictedPackages = new String[0];
    } else
    {
      restrictedPackages = new String[restrictedPackageNames.length];
      for (int i = 0; i < restrictedPackageNames.length; i++)
      {
        String name = restrictedPackageNames[i].toString();
        restrictedPackages[i] = name.endsWith(".") ? name : name + ".";
      }
    }
  }

  /**
   * True when the class is in one of the restricted packages.
   */
  public boolean isRestricted(String className)
  {
    for (int i = 0; i < restrictedPackages.length; i++)
    {
      if (className.startsWith(restrictedPackages[i]))
      {
        return true;
      }
    }
    return false;
  }

  protected Class loadClass(String name, boolean resolve)
    throws ClassNotFoundException
  {
    if (isRestricted(name))
    {
      throw new ClassNotFoundException(name + " is in a restricted package");
    }
    return super.loadClass(name, resolve);
  }
}
