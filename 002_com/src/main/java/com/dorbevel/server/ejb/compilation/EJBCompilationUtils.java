package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.io.File;

/**
 * Helpers shared by the compilation of the EJB wrappers and the deployment.
 */
public class EJBCompilationUtils
{
  /**
   * The directory the generated wrapper code of the package goes to: the directory of its
   * deployment context.
   */
  public static String getWrapperCodeGenDir(EJBPackage ejbPackage) throws CompilationException
  {
    File directory;
    try
    {
      directory = ContextUtils.getFile(ejbPackage.getDeploymentContext(), false);
    }
    catch (InstantiationException e)
    {
      throw new CompilationException(e.getMessage());
    }
    if (directory == null)
      throw new CompilationException("The deployment context of " + ejbPackage.getName() + " is not kept in a file");
    return directory.getAbsolutePath();
  }
}
