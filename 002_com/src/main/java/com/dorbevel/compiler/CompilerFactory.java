/*
 * Holds Java compiler settings and turns them into a compiler instance: the name, directory,
 * extension directories, encoding and in-process flag are read from system properties at
 * construction, and options come from a static default. create returns Javac bound to the given
 * class loader when inProcess is set, or ExternalJavac otherwise. instance() builds a single
 * shared factory on its first call and reuses it after that. Setters taking objects ignore null
 * and mark the factory configured. The MBean-named accessors at the end only delegate to the plain
 * getters and setters.
 */
package com.dorbevel.compiler;

import com.dorbevel.util.SystemUtils;

import java.util.Locale;

import oracle.oc4j.admin.management.callbackinterfaces.CompilerCallBackIf;

/**
  Creates the configured Java compiler, either in-process or external.

  @see com.dorbevel.compiler.LinkedCompiler
 */
public class CompilerFactory implements CompilerCallBackIf
{
  protected String name;
  protected String dir;
  protected String ext;
  protected String encoding;
  protected boolean inProcess;

  /**
   * Static, so the flag is shared by every instance; the String overload of setDebug can only turn
   * it on.
   */
  protected static boolean DEBUG = SystemUtils.getSystemBoolean("build.debug", false);

  protected static final String javaHome = System.getProperty("java.home");
  protected static final String osName = System.getProperty("os.name").toLowerCase(Locale.US);
  protected static final String pathSep = System.getProperty("path.separator");
  /**
   * Example: a ";" path separator on an OS whose name lacks "netware" gives true.
   */
  protected static final boolean isDos = pathSep.equals(";")
    && osName.indexOf("netware") <= -1;

  protected boolean configured = false;

  protected CompilerFactory()
  {
    name = System.getProperty("build.compiler", "javac");
    dir = System.getProperty("build.compiler.dir");
    ext = System.getProperty("java.ext.dirs");
    encoding = System.getProperty("build.compiler.encoding");

    inProcess = SystemUtils.getSystemBoolean("build.compiler.inProcess", false);

    // initDefault always returns true, so a newly built factory reports itself as configured.
    configured = initDefault();
  }

  private boolean initDefault()
  {
    // Example: build.compiler "modern" with build.compiler.inProcess true still ends with
    // inProcess false; only "classic", or a name that is not one of the javac names, keeps the
    // property value.
    if (isJavac() && !getName().equalsIgnoreCase("classic"))
    {
      // Only the classic compiler may run in-process
      inProcess = false;
    }

    configured = true;

    return configured;
  }

  private static CompilerFactory _instance = null;

  public static CompilerFactory instance()
  {
    if (null == _instance)
    {
        // Created on the first call only; later calls return this same object and do not re-read
        // system properties.
        _instance = new CompilerFactory();
    }

    return _instance;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    // A null argument leaves both the name and the configured flag unchanged.
    if (name != null)
    {
      this.name = name;
      configured = true;
    }
  }

  public String getDir()
  {
    return dir;
  }

  public void setDir(String dir)
  {
    if (dir != null)
    {
      this.dir = dir;
      configured = true;
    }
  }

  public String getExt()
  {
    return ext;
  }

  public void setExt(String ext)
  {
    if (ext != null)
    {
      this.ext = ext;
      configured = true;
    }
  }

  public String getEncoding()
  {
    return encoding;
  }

  public void setEncoding(String encoding)
  {
    if (encoding != null)
    {
      this.encoding = encoding;
      configured = true;
    }
  }

  public boolean isInProcess()
  {
    return inProcess;
  }

  public void setInProcess(boolean inProcess)
  {
      // Unlike the String overload, this always updates the flag and marks the factory configured.
      this.inProcess = inProcess;
      configured = true;
  }

  public void setInProcess(String nodeAttribute)
  {
    if (nodeAttribute != null)
    {
      // Any non-null value other than "true", matched case-insensitively, gives false; for
      // example, "yes" turns in-process compiling off.
      if (nodeAttribute.compareToIgnoreCase("true") == 0)
      {
        inProcess = true;
      } else
      {
        inProcess = false;
      }

      configured = true;
    }
  }

  public boolean isConfigured()
  {
    return configured;
  }

  public static boolean isDebug() {
    return DEBUG;
  }

  public static void setDebug(boolean debug) {
    DEBUG = debug;
  }

  public void setDebug(String nodeAttribute) {
    if (nodeAttribute != null) {
      // Only "true" changes anything; "false" leaves both DEBUG and configured as they were.
      if (nodeAttribute.compareToIgnoreCase("true") == 0) {
        DEBUG  = true;
        configured = true;
      }
    }
  }

  public LinkedCompiler create(ClassLoader loader)
  {
    LinkedCompiler javacCompiler = null;

    // The choice depends only on inProcess; name, dir and options are not passed to the new
    // compiler here.
    if (inProcess)
    {
      javacCompiler = new Javac(loader);
    } else
    {
      javacCompiler = new ExternalJavac();
    }

    return javacCompiler;
  }

  public boolean isJavac()
  {
    // Case-insensitive match against the three javac names; any other name counts as an external
    // command.
    if ((name.compareToIgnoreCase("classic") != 0)
      && (name.compareToIgnoreCase("modern") != 0)
      && (name.compareToIgnoreCase( "javac" ) != 0)
    ) {
      return false;
    } else {
      return true;
    }
  }

  public String getCommand()
  {
    String command = null;

    // Example: name "Modern" gives the command "javac", while name "jikes" is returned unchanged.
    if (isJavac())
    {
      command = "javac";
    } else
    {
      command = name;
    }

    return command;
  }

  /**
   * Extra compiler options, for example "-Xlint:none". The default comes from the
   * build.compiler.options system property.
   */
  protected static final String defaultOptions = System.getProperty("build.compiler.options");
  /**
   * Each instance starts from the shared default read from build.compiler.options.
   */
  protected String options = defaultOptions;

  /**
   * Directory for the compilers' intermediate files; null means the working directory.
   */
  protected String tempDir = null;

  public String getOptions()
  {
    return options;
  }

  public void setOptions(String options)
  {
    if (options != null)
    {
      this.options = options;
      configured = true;
    }
  }

  /**
   * True while the options are still the default ones, so they need not be written back.
   */
  public boolean isOptionsDefault()
  {
    // Null-safe comparison in which both values null also counts as default; because setOptions
    // ignores null, options that have been set cannot go back to null.
    return (options == null) ? (defaultOptions == null) : options.equals(defaultOptions);
  }

  public void setTempDir(String tempDir)
  {
    // Unlike the other setters, this accepts null and does not mark the factory configured.
    this.tempDir = tempDir;
  }

  // The compiler settings as the Compiler MBean names them.

  public String getCompilerDirectory()
  {
    return getDir();
  }

  public void setCompilerDirectory(String directory)
  {
    setDir(directory);
  }

  public String getExtensionDirectory()
  {
    return getExt();
  }

  public void setExtensionDirectory(String directory)
  {
    setExt(directory);
  }

  public String getBuildCompilerEncoding()
  {
    return getEncoding();
  }

  public void setBuildCompilerEncoding(String encoding)
  {
    setEncoding(encoding);
  }

  public String getBuildCompilerOptions()
  {
    return getOptions();
  }

  public void setBuildCompilerOptions(String options)
  {
    setOptions(options);
  }

  public String getTemporaryDirectory()
  {
    return tempDir;
  }
}
