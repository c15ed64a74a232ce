/*
 * Compiles by launching a separate compiler executable as a child process. `getCompilerArgs`
 * produces the whole command line, starting with the executable, and `invokeCompiler` appends the
 * file names. `compile` runs that command, closes its input, copies its error and standard output
 * to `System.out`, and treats a nonzero exit code as a compilation error.
 */
package com.dorbevel.compiler;

import com.dorbevel.io.IOUtils;
import com.dorbevel.server.ApplicationServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class NativeFileLinkedCompiler extends FileLinkedCompiler
{
  private String executable;
  private String corePath;

  public NativeFileLinkedCompiler(String executable, String corePath)
  {
    this.executable = executable;
    this.corePath = corePath;
  }

  protected String[] getCompilerArgs(String sourceDirectory, String targetDirectory, String encoding, String classpath)
  {
    List commands = new ArrayList();

    // The executable is the first element because the whole array is later passed to
    // `Runtime.exec` as the command.
    commands.add(this.executable);

    try
    {
      // Adds -g when a file with that name exists relative to the working directory; any failure
      // of the check is ignored.
      if (new File("..\\emd-ejb.jar").exists()) {
        commands.add("-g");
      }
    } catch (Throwable t) {
    }
    // Only the presence of a source directory is used; the directory itself is not passed on the
    // command line.
    if (sourceDirectory != null) {
      commands.add("-depend");
    }

    if (targetDirectory != null) {
      commands.add("-d");
      commands.add(targetDirectory);
    }

    if (ApplicationServer.WRAPPER_DEBUG)
      commands.add("-g");
    else {
      commands.add("-O");
    }
    commands.add("-classpath");
    // The core path goes in front of the caller's classpath, and the current directory is added
    // last. Core "/core" with classpath "a.jar" gives "/core:a.jar:." where the separator is ':'.
    commands.add(new StringBuffer().append(this.corePath == null ? "" : new StringBuffer().append(this.corePath).append(File.pathSeparatorChar).toString()).append(classpath).append(File.pathSeparatorChar).append('.').toString());

    if (encoding != null) {
      commands.add("-encoding");
      commands.add(encoding);
    }

    String[] args = new String[commands.size()];
    commands.toArray(args);

    return args;
  }

  protected void compile(String[] compilerArgs, String firstFileName) throws InstantiationException, CompilationException
  {
    try
    {
      Process process = Runtime.getRuntime().exec(compilerArgs);
      process.getOutputStream().close();

      IOUtils.pipe(process.getErrorStream(), System.out);
      IOUtils.pipe(process.getInputStream(), System.out);

      // Waits for the process to finish; any nonzero exit code destroys it and is reported only as
      // "Error in source".
      if (process.waitFor() != 0) {
        process.destroy();
        throw new CompilationException("Error in source");
      }
      process.destroy();

      System.out.flush();
    } catch (InterruptedException e) {
      throw new CompilationException(new StringBuffer().append("Interrupted: ").append(e.getMessage()).toString());
    } catch (IOException e) {
      throw new CompilationException(new StringBuffer().append("Interrupted: ").append(e.getMessage()).toString());
    }
  }

  public boolean needsSecurityManager()
  {
    return false;
  }

  public boolean usesClassLoader() {
    return false;
  }

  public void checkIfValid()
    throws InstantiationException
  {
  }

  /**
   * Output always goes to `System.out`, so the stream passed in here is ignored.
   */
  public void setOutputStream(OutputStream out)
  {
  }
}
