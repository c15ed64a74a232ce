/*
 * Drives an external Java compiler from a list of sources and a property map. `compile` runs a
 * `FileLinkedCompilation` inside `AccessController.doPrivileged` and turns its wrapped failures
 * back into the declared exceptions. `invokeCompiler` turns the properties and sources into one
 * argument array: the subclass's `getCompilerArgs` prefix, then one file name per source. It then
 * hands that array to the subclass's `compile(String[], String)`. Compiler settings live in static
 * fields, so every instance shares them, and `init` may overwrite them from `CompilerFactory`.
 */
package com.dorbevel.compiler;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class FileLinkedCompiler
  implements LinkedCompiler
{
  /**
   * Defaults come from system properties when the class loads; `init` replaces them when
   * `CompilerFactory` is configured, and because they are static the change applies to all
   * instances.
   */
  protected static String _compiler = System.getProperty("build.compiler", "javac");
  protected static String _compilerDir = System.getProperty("build.compiler.dir");
  protected static String _compilerEncoding = System.getProperty("build.compiler.encoding");
  protected static boolean DEBUG = SystemUtils.getSystemBoolean("build.debug", false);
  /**
   * Defaults to `System.out`; a subclass may ignore it.
   */
  protected OutputStream outputStream = System.out;

  public static final boolean DELETE_INTERMEDIATE_FILES = !ApplicationServer.WRAPPER_DEBUG;

  /**
   * Subclass constructors call this to pull the factory's name, directory, encoding and debug flag
   * before any compilation; with debug on it prints the resulting settings.
   */
  protected void init()
  {
    if (CompilerFactory.instance().isConfigured()) {
      _compiler = CompilerFactory.instance().getName();
      _compilerDir = CompilerFactory.instance().getDir();
      _compilerEncoding = CompilerFactory.instance().getEncoding();
      DEBUG = CompilerFactory.isDebug();
    }

    if (DEBUG)
      dump();
  }

  protected void dump()
  {
    System.out.println("compiler         " + _compiler);
    System.out.println("dir              " + _compilerDir);
    System.out.println("encoding         " + _compilerEncoding);
    System.out.println("debug            " + DEBUG);
  }

  /**
   * The privileged action's result is cast to `Collection`. Checked exceptions from the action
   * arrive wrapped in `PrivilegedActionException`: compilation, instantiation and runtime
   * exceptions are rethrown unchanged, and anything else becomes an `InternalError`.
   */
  public Collection compile(List sources, Map properties)
    throws InstantiationException, CompilationException
  {
    long start_t = System.currentTimeMillis();
    try
    {
      return (Collection)AccessController.doPrivileged(new FileLinkedCompilation(this, sources, properties));
    }
    catch (PrivilegedActionException ce)
    {
      Exception e = ce.getException();
      if (e instanceof CompilationException)
        throw ((CompilationException)e);
      if (e instanceof InstantiationException)
        throw ((InstantiationException)e);
      if (e instanceof RuntimeException)
        throw ((RuntimeException)e);
      throw new InternalError("Compilation exception: " + e);
    } finally {
      long stop_t = System.currentTimeMillis();
      long elapsed = stop_t - start_t;
      if (DEBUG) {
        // Integer division reports whole seconds only, so 1999 ms prints as 1s.
        System.out.println("Compilation elapsed = " + elapsed / 1000L + "s");
      }
    }
  }

  /**
   * Same unwrapping as the list form, but the action is given explicit source and target
   * directories and nothing is returned.
   */
  public void compile(List sourceFiles, String sourceDirectory, String targetDirectory, Map properties)
    throws InstantiationException, CompilationException
  {
    long start_t = System.currentTimeMillis();
    if (DEBUG) {
      System.out.println("Start Compilation using " + _compiler);
    }
    try
    {
      AccessController.doPrivileged(new FileLinkedCompilation(this, sourceFiles, sourceDirectory, targetDirectory, properties));
    }
    catch (PrivilegedActionException ce)
    {
      Exception e = ce.getException();
      if (e instanceof CompilationException)
        throw ((CompilationException)e);
      if (e instanceof InstantiationException)
        throw ((InstantiationException)e);
      if (e instanceof RuntimeException)
        throw ((RuntimeException)e);
      throw new InternalError("Compilation exception: " + e);
    } finally {
      long stop_t = System.currentTimeMillis();
      long elapsed = stop_t - start_t;
      if (DEBUG) {
        System.out.println("Compilation elapsed = " + elapsed / 1000L + "s");
      }
    }
  }

  public void setCallback(SpecialCompilation callback) {
    this.callback = callback;
  }

  public void setOutputStream(OutputStream out) {
    this.outputStream = out;
  }

  /**
   * Returns false when no callback is set; otherwise it returns whatever the callback's
   * special-class generation reports.
   */
  public boolean invokeAnyCallbacks() throws CompilationException
  {
    if (this.callback == null) {
      return false;
    }
    return this.callback.generateAnySpecialClasses();
  }

  public static String getCompiler()
  {
    return _compiler;
  }

  /**
   * Drops the callback so a later compilation does not reuse it.
   */
  public void reset() {
    this.callback = null;
  }

  public void invokeCompiler(List sources, Map properties)
    throws InstantiationException, CompilationException, IOException
  {
    String firstFileName = null;

    // A missing classpath becomes an empty string, so subclasses can always append to it.
    String classpath = properties.get("classpath") == null ? "" : (String)properties.get("classpath");

    String encoding = (String)properties.get("encoding");

    String sourceDirectory = (String)properties.get("source.directory");

    String targetDirectory = (String)properties.get("target.directory");

    String sourceIsClassNameP = (String)properties.get("source.is.class.name");

    boolean sourceIsClassName = true;
    // Only an explicit value that `Boolean.valueOf` reads as false switches modes; for example
    // "no" or "false" gives false, while an absent key keeps class-name mode.
    if ((sourceIsClassNameP != null) && (!Boolean.valueOf(sourceIsClassNameP).booleanValue())) {
      sourceIsClassName = false;
    }

    // An encoding passed per call wins over the configured one; the result may still be null.
    if (encoding == null) {
      encoding = _compilerEncoding;
    }

    String[] compilerArgs = getCompilerArgs(sourceDirectory, targetDirectory, encoding, classpath);

    // In class-name mode each source is a `Compilable` whose dotted name becomes a relative
    // `.java` path; otherwise each source is a `SourceObject` and its name is used as given.
    String[] files = new String[sources.size()];
    for (int i = 0; i < sources.size(); i++) {
      if (sourceIsClassName) {
        Compilable c = (Compilable)sources.get(i);
        String sourceFileName = c.getName();

        // Example: "com.x.Foo" becomes "com/x/Foo.java" on a system whose separator is '/'.
        sourceFileName = new StringBuffer().append(sourceFileName.replace('.', File.separatorChar)).append(".java").toString();
        // Only class-name mode records the first file name, used in error messages; in the other
        // mode it stays null.
        if (i == 0) {
          firstFileName = sourceFileName;
        }

        // The separator is appended to the local `sourceDirectory` itself, so it is added once and
        // later iterations see it already terminated; "src" plus "com/x/Foo.java" gives
        // "src/com/x/Foo.java".
        if ((sourceDirectory != null) && ((!sourceDirectory.endsWith("/")) && (!sourceDirectory.endsWith(File.separator))))
        {
          sourceDirectory = new StringBuffer().append(sourceDirectory).append(File.separatorChar).toString();
        }if (sourceDirectory != null) {
          sourceFileName = new StringBuffer().append(sourceDirectory).append(sourceFileName).toString();
        }
        files[i] = sourceFileName;
      }
      else {
        Object o = sources.get(i);
        files[i] = ((SourceObject)o).getName();
      }
    }

    // The compiler options come first and the file names follow them. With 5 options and 2 files,
    // `args` has 7 entries and the files start at index 5.
    String[] args = new String[compilerArgs.length + files.length];

    System.arraycopy(compilerArgs, 0, args, 0, compilerArgs.length);

    System.arraycopy(files, 0, args, compilerArgs.length, sources.size());

    compile(args, firstFileName);
  }

  protected abstract void compile(String[] args, String firstFileName)
    throws InstantiationException, CompilationException;

  protected abstract String[] getCompilerArgs(String sourceDirectory, String targetDirectory, String encoding, String classpath);

  /**
   * Package-visible and null until `setCallback` is called; `reset` clears it again.
   */
  SpecialCompilation callback = null;
}
