package com.dorbevel.server;

import com.dorbevel.compiler.CompilableStringAdapter;
import com.dorbevel.compiler.CompilationException;
import com.dorbevel.compiler.CompiledObject;
import com.dorbevel.compiler.LinkedCompiler;
import com.dorbevel.naming.ContextLocation;
import com.dorbevel.naming.RestrictedContextClassLoader;
import com.dorbevel.util.ByteString;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;

/**
 * A restricted context class loader that compiles classes it cannot find. A class missing from
 * the class contexts is looked up as source (a/b/C.java for a.b.C and its nested classes) in the
 * source contexts, compiled with the linked compiler and defined from the compiled bytes.
 */
public class CompilingClassLoader
  extends RestrictedContextClassLoader
{
  protected ContextLocation[] sourceLocations;
  protected LinkedCompiler    compiler;
  /**
   * The directory the compiler writes its sources and class files under, as a File or a path; null
   * for a temporary directory made on the first compilation.
   */
  protected Object            compilerContext;

  /** class name to the bytes compiled but not defined yet */
  private Map    compiledClasses = new HashMap();
  private File   workDirectory;
  private String lastCompilationError;

  public CompilingClassLoader(ClassLoader parent, Context[] contexts, Context[] sourceContexts, List friends,
                              ProtectionDomain domain, ByteString[] restrictedPackageNames,
                              LinkedCompiler compiler, Object compilerContext)
  {
    super(parent, contexts, friends, domain, restrictedPackageNames);
    this.compiler = compiler;
    this.compilerContext = compilerContext;

    List sources = new ArrayList();
    for (int i = 0; sourceContexts != null && i < sourceContexts.length; i++)
    {
      if (sourceContexts[i] != null)
      {
        ContextLocation location = new ContextLocation();
        location.context = sourceContexts[i];
        location.sourceContext = sourceContexts[i];
        location.domain = domain;
        sources.add(location);
      }
    }
    this.sourceLocations = (ContextLocation[])sources.toArray(new ContextLocation[sources.size()]);
  }

  protected Class findClass(String name)
    throws ClassNotFoundException
  {
    byte[] data;
    synchronized (this)
    {
      data = (byte[])compiledClasses.remove(name);
    }
    if (data != null)
      return defineClass(name, data, 0, data.length, domain);

    try
    {
      return super.findClass(name);
    }
    catch (ClassNotFoundException notInClassPath)
    {
      if (compiler == null || sourceLocations.length == 0)
        throw notInClassPath;
    }

    String topLevel = name;
    int nested = topLevel.indexOf('$');
    if (nested > 0)
      topLevel = topLevel.substring(0, nested);
    String pathClass = topLevel.replace('.', '/') + ".java";

    String error = null;
    for (int i = 0; i < sourceLocations.length; i++)
    {
      if (read(sourceLocations[i], pathClass) == null)
        continue;
      if (compile(sourceLocations[i], pathClass))
      {
        synchronized (this)
        {
          data = (byte[])compiledClasses.remove(name);
        }
        if (data != null)
          return defineClass(name, data, 0, data.length, sourceLocations[i].domain);
      }
      else
        error = lastCompilationError;
      break;
    }
    throw new ClassNotFoundException(error == null ? name : name + ": " + error);
  }

  /**
   * Compiles the source at the path (such as "a/b/C.java") of the source context; the classes it
   * gives are kept until they are defined. False, with the reason kept for the
   * ClassNotFoundException, when the source cannot be read or compiled.
   */
  protected boolean compile(ContextLocation source, String pathClass)
  {
    byte[] text = read(source, pathClass);
    if (text == null || compiler == null)
      return false;

    String className = pathClass.substring(0, pathClass.length() - ".java".length()).replace('/', '.');
    try
    {
      File directory = getWorkDirectory();

      List sources = new ArrayList();
      sources.add(new CompilableStringAdapter(className, new ByteString(text)));

      Map properties = new HashMap();
      properties.put("classLoader", this);
      properties.put("classpath", getClasspath(directory));
      properties.put("source.directory", directory.getPath());
      properties.put("target.directory", directory.getPath());

      Collection binaries;
      synchronized (compiler)
      {
        try
        {
          binaries = compiler.compile(sources, properties);
        }
        finally
        {
          compiler.reset();
        }
      }

      Map compiled = new HashMap();
      for (Iterator i = binaries.iterator(); i.hasNext();)
      {
        CompiledObject binary = (CompiledObject)i.next();
        compiled.put(binary.getName(), binary.getData());
        binary.clean();
      }
      synchronized (this)
      {
        compiledClasses.putAll(compiled);
        lastCompilationError = null;
      }
      return true;
    }
    catch (InstantiationException e)
    {
      lastCompilationError = "error compiling " + pathClass + ": " + e.getMessage();
    }
    catch (CompilationException e)
    {
      lastCompilationError = "error compiling " + pathClass + ": " + e.getMessage();
    }
    catch (IOException e)
    {
      lastCompilationError = "error compiling " + pathClass + ": " + e.getMessage();
    }
    return false;
  }

  /**
   * The compiler's directory: the one of the compiler context, else a temporary one removed when
   * the VM exits.
   */
  protected synchronized File getWorkDirectory()
    throws IOException
  {
    if (workDirectory == null)
    {
      File directory;
      if (compilerContext instanceof File)
        directory = (File)compilerContext;
      else if (compilerContext != null)
        directory = new File(compilerContext.toString());
      else
      {
        directory = File.createTempFile("compiling", ".classes");
        if (!directory.delete())
          throw new IOException("Unable to create directory " + directory);
        directory.deleteOnExit();
      }
      if (!directory.isDirectory() && !directory.mkdirs())
        throw new IOException("Unable to create directory " + directory);
      workDirectory = directory;
    }
    return workDirectory;
  }

  /**
   * The compiler's directory, then the class contexts that are files or directories.
   */
  private String getClasspath(File directory)
  {
    StringBuffer classpath = new StringBuffer(directory.getPath());
    ContextLocation[] current;
    synchronized (this)
    {
      current = locations;
    }
    for (int i = 0; i < current.length; i++)
    {
      URL url = current[i].codeSource == null ? null : current[i].codeSource.getLocation();
      if (url != null && "file".equals(url.getProtocol()))
        classpath.append(File.pathSeparatorChar).append(new File(url.getPath()).getPath());
    }
    return classpath.toString();
  }
}
