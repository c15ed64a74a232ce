/*
 * Class loader for EJB code. It passes every constructor argument straight to
 * CompilingClassLoader: classpath and sourcepath contexts, granted packages, protection domain,
 * granted permissions, and the compiler with its context. Its compile override returns the
 * superclass result unchanged.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.compiler.LinkedCompiler;
import com.dorbevel.naming.ContextLocation;
import com.dorbevel.server.CompilingClassLoader;
import com.dorbevel.util.ByteString;

import java.security.ProtectionDomain;
import java.util.List;

import javax.naming.Context;

public class CompilingEJBClassLoader extends CompilingClassLoader
{

  public CompilingEJBClassLoader(ClassLoader parent, Context[] classpath, Context[] sourcepath, List grantPckgs, ProtectionDomain mydomain, ByteString [] grantedPerms, LinkedCompiler compiler, Object compilerContext)
  {
    super(parent, classpath, sourcepath, grantPckgs, mydomain, grantedPerms, compiler, compilerContext);
  }

  protected boolean compile(ContextLocation source, String pathClass)
  {
    return super.compile(source, pathClass);

  }

}
