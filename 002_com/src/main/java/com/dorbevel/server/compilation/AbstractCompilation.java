/*
 * Shared state for a compilation run, grouping a compiler, a list of classes, a class loader with
 * its parent and classpath, naming contexts, role names, caller variables and deployment
 * properties. Subclasses supply compilation, role-name access and caller-variable lookup.
 */
package com.dorbevel.server.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.compiler.LinkedCompiler;
import com.dorbevel.net.DynamicClassLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;

public abstract class AbstractCompilation
{
  protected LinkedCompiler compiler;

  /**
   * Static, so one setting applies to every compilation; it starts true.
   */
  public static boolean indent=true;

  public List classes = new ArrayList();
  public DynamicClassLoader loader;
  public ClassLoader parent;
  public String classpath;
  
  public Context context;
  public Context deploymentContext;

  public List defaultAllowedRoleNames;

  protected Map callerVariables;
  //to store deployment properties
  protected Properties deploymentProperties = new Properties();

  public abstract void compile() throws CompilationException;
  
  public abstract void compileClasses() throws CompilationException;
  
  
  public abstract void setDefaultAllowedRoleNames(List names);
  public abstract List getDefaultAllowedRoleNames();
  
  public abstract String getCallerVariable(List list, String dname);
}
