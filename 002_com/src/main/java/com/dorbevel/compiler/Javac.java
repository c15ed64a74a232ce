/*
 * Runs the JDK's in-process Java compiler by loading its main class through a given class loader
 * and calling it by reflection. `getJavacCompiler` resolves the configured name ("modern", "ojc"
 * or "classic") to a class. If the requested class cannot be loaded, it tries the classic one, and
 * it rewrites the shared `_compiler` to the name that succeeded. `compile(String[], String)` then
 * picks the matching calling convention from `_compiler`. Reflection and linkage failures are
 * translated into `InstantiationException` or `CompilationException`. Arguments are built by
 * `getCompilerArgs` and assembled by the inherited `invokeCompiler`.
 */
package com.dorbevel.compiler;

import com.dorbevel.server.ApplicationServer;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Javac extends FileLinkedCompiler
{
  /**
   * Loader used to find the compiler classes; it is passed in at construction.
   */
  private ClassLoader loader;
  /**
   * Lazily filled caches of `Class` objects used to look up the classic compiler's constructor and
   * methods.
   */
  static Class outputStreamClass;
  static Class stringClass;
  static Class stringArrayClass;

  public Javac(ClassLoader loader)
  {
    this.loader = loader;
    super.init();
  }

  /**
   * Duplicate sources are removed through a `HashSet`, which also discards their order. An empty
   * list returns at once without loading a compiler. Otherwise `getJavacCompiler` runs first so a
   * missing compiler fails with `InstantiationException` before the privileged compilation starts.
   */
  public Collection compile(List sources, Map properties) throws InstantiationException, CompilationException {
    sources = new ArrayList(new HashSet(sources));

    if (sources.isEmpty()) {
      return Collections.EMPTY_LIST;
    }
    getJavacCompiler();
    return super.compile(sources, properties);
  }

  protected String[] getCompilerArgs(String sourceDirectory, String targetDirectory, String encoding, String classpath)
  {
    // Two slots for -classpath, two for each non-null directory or encoding, and one for -g or -O.
    // With all three present: 2+2+2+2+1 = 9 entries.
    int size = 2;

    if (sourceDirectory != null) {
      size += 2;
    }
    if (targetDirectory != null) {
      size += 2;
    }
    if (encoding != null) {
      size += 2;
    }

    size++;

    String[] compilerArgs = new String[size];
    int pos = 0;

    compilerArgs[(pos++)] = "-classpath";
    // The current directory is always appended; classpath "lib/a.jar" becomes "lib/a.jar:." where
    // the path separator is ':'.
    compilerArgs[(pos++)] = new StringBuffer().append(classpath).append(File.pathSeparatorChar).append('.').toString();

    if (encoding != null) {
      compilerArgs[(pos++)] = "-encoding";
      compilerArgs[(pos++)] = encoding;
    }

    if (sourceDirectory != null) {
      compilerArgs[(pos++)] = "-sourcepath";
      compilerArgs[(pos++)] = sourceDirectory;
    }

    if (targetDirectory != null) {
      compilerArgs[(pos++)] = "-d";
      compilerArgs[(pos++)] = targetDirectory;
    }

    // The debug flag is -g when the wrapper debug flag is set and -O otherwise, and it fills the
    // last reserved slot.
    if (ApplicationServer.WRAPPER_DEBUG)
      compilerArgs[(pos++)] = "-g";
    else {
      compilerArgs[(pos++)] = "-O";
    }

    return compilerArgs;
  }

  protected void compile(String[] args, String firstFileName) throws InstantiationException, CompilationException
  {
    try
    {
      // Resolving again here may change `_compiler`, so the branch below follows the compiler that
      // actually loaded.
      Class javac = getJavacCompiler();
      Method compile;
      // The modern compiler is created with its no-argument constructor, and `compile(String[])`
      // returns an int status where any nonzero value means failure.
      if (_compiler.equalsIgnoreCase("modern")) {
        if (DEBUG) {
          System.out.println("Using Modern Compiler...");
        }
        if (DEBUG) {
          System.out.println(new StringBuffer().append("Args: ").append(Arrays.asList(args)).toString());
        }

        Object compiler = javac.newInstance();

        compile = javac.getMethod("compile", new String[0].getClass());

        int status = ((Integer)compile.invoke(compiler, new Object[] { args })).intValue();
        System.gc();
        if (status != 0) {
          throw new CompilationException(new StringBuffer().append("Error compiling ").append(firstFileName).toString());
        }
      }
      else if (_compiler.equalsIgnoreCase("classic")) {
        if (DEBUG) {
          System.out.println("Using Classic Compiler...");
        }
        if (DEBUG) {
          System.out.println(new StringBuffer().append("Args: ").append(Arrays.asList(args)).toString());
        }

        // The classic compiler is built with an output stream and a program name. Its
        // `compile(String[])` returns a `Boolean`, and false means the sources had errors.
        Constructor constructor = javac.getConstructor(outputStreamClass == null ? (outputStreamClass = classForName("java.io.OutputStream")) : outputStreamClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);

        Object javac_inst = constructor.newInstance(new Object[] { this.outputStream, "javac" });

        compile = javac.getMethod("compile", stringArrayClass == null ? (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass);

        Boolean result = (Boolean)compile.invoke(javac_inst, new Object[] { args });
        if (!result.booleanValue()) {
          throw new CompilationException(new StringBuffer().append("Error compiling ").append(firstFileName).toString());
        }
      }
      else if (_compiler.equalsIgnoreCase("ojc")) {
        if (DEBUG) {
          System.out.println("Using OJC Compiler...");
        }
        if (DEBUG) {
          System.out.println(new StringBuffer().append("Args: ").append(Arrays.asList(args)).toString());
        }
        // For ojc the `main(String[])` method is invoked on a new instance and its result is not
        // examined.
        Object compiler = javac.newInstance();

        compile = javac.getMethod("main", stringArrayClass == null ? (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass);

        compile.invoke(compiler, new Object[] { args });
      }
    }
    catch (IllegalAccessException e) {
      throw new InstantiationException(new StringBuffer().append("Error calling javac, access error: ").append(e.getMessage()).toString());
    }
    catch (NoSuchMethodException e) {
      throw new InstantiationException(new StringBuffer().append("Error calling javac, main method not found: ").append(e.getMessage()).toString());
    }
    catch (InvocationTargetException e) {
      // Errors thrown inside the compiler arrive wrapped. An `AccessControlException` gets a
      // message about policy settings, and other non-security exceptions are reported as internal
      // compiler errors.
      if ((e.getTargetException() instanceof AccessControlException))
        throw new InstantiationException(new StringBuffer().append("Error calling javac, tools.jar does not have sufficient security permissions, change your JRE/lib/security/java.policy settings: ").append(e.getTargetException()).toString());

      if (!(e.getTargetException() instanceof SecurityException))
        throw new InstantiationException(new StringBuffer().append("Error calling javac, internal error in the compiler: ").append(e.getTargetException()).toString());
    }
    catch (NoClassDefFoundError e)
    {
      throw new CompilationException(new StringBuffer().append("Javac not found (").append(e.getMessage()).append(")").toString());
    }
  }

  /**
   * Tries the named compiler first and writes the resolved name back into the static `_compiler`.
   * The default "javac" matches none of the explicit names, so it resolves through the classic
   * lookup. If the modern lookup fails, `_compiler` ends up as "classic" for every later call.
   */
  private Class getJavacCompiler()
    throws InstantiationException
  {
    Class javac = null;

    if (DEBUG) {
      System.out.println(new StringBuffer().append("Getting ").append(_compiler).append(" ...").toString());
    }

    if (_compiler.equalsIgnoreCase("modern")) {
      try {
        javac = Class.forName("com.sun.tools.javac.Main", true, this.loader);
        _compiler = "modern";
      }
      catch (ClassNotFoundException cnfe) {
        if (DEBUG) {
          System.out.println(new StringBuffer().append("Lookup ").append(_compiler).append(" com.sun.tools.javac.Main error:").append(cnfe).toString());
        }

        javac = null;
      }

    }

    if (_compiler.equalsIgnoreCase("ojc")) {
      try {
        javac = Class.forName("oracle.ojc.frontend.Main", true, this.loader);
        _compiler = "ojc";
      }
      catch (ClassNotFoundException cnfe) {
        if (DEBUG) {
          System.out.println(new StringBuffer().append("Lookup ").append(_compiler).append(" oracle.ojc.frontend.Main error:").append(cnfe).toString());
        }

        javac = null;
      }

    }

    // Fall back to the classic compiler when no other one could be loaded
    if ((_compiler.equalsIgnoreCase("classic")) || (javac == null)) {
      try {
        javac = Class.forName("sun.tools.javac.Main", true, this.loader);
        _compiler = "classic";
      }
      catch (ClassNotFoundException cnfe) {
        if (DEBUG) {
          System.out.println(new StringBuffer().append("Lookup ").append(_compiler).append(" sun.tools.javac.Main:").append(cnfe).toString());
        }

        javac = null;
      }
    }

    // Reached only when the final classic lookup also failed.
    if (javac == null) {
      throw new InstantiationException("Javac (classic, modern or ojc compiler) not installed, copy tools.jar or ojc.jar from your sun or oracle JDK dir's lib dir to the oc4j dir or add a <library path=\"the/path/to/<tools|ojc>.jar\" /> and restart");
    }

    if (DEBUG) {
      System.out.println(new StringBuffer().append("Got ").append(_compiler).append(" .").toString());
    }

    return javac;
  }

  public boolean needsSecurityManager() {
    return true;
  }

  public boolean usesClassLoader() {
    return false;
  }

  /**
   * Validity means only that some compiler class can be loaded.
   */
  public void checkIfValid()
    throws InstantiationException
  {
    getJavacCompiler();
  }

  /**
   * Converts the checked lookup failure into an unchecked `NoClassDefFoundError`, so it can be
   * used inside the field-caching expressions above.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
