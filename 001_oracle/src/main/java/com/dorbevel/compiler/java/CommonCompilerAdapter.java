/*
 * Compiles a list of in-memory Java sources with the runtime's javax.tools compiler and returns
 * each class file produced as a CompiledObject holding its bytes. compile turns each Compilable
 * into a SourceUnit, builds the javac options from the property map and CompilerFactory, and runs
 * one task whose output goes through ClassCollector, which keeps each emitted class file in a map
 * rather than on disk. Error text from the compiler's writer and its diagnostics is merged into
 * one report, printed to the configured stream and thrown as CompilationException on failure. When
 * a SpecialCompilation callback is set, the classes are also written to a directory before the
 * callback runs; reset clears it.
 */
package com.dorbevel.compiler.java;

import com.dorbevel.compiler.Compilable;
import com.dorbevel.compiler.CompilationException;
import com.dorbevel.compiler.CompiledObject;
import com.dorbevel.compiler.CompilerFactory;
import com.dorbevel.compiler.LinkedCompiler;
import com.dorbevel.compiler.SpecialCompilation;
import com.dorbevel.util.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * In-process compiler ("jcomp") built on the JDK's javax.tools compiler. Sources are compiled from
 * memory and every class produced, inner classes included, is returned as a CompiledObject
 * holding its bytes. Nothing is written to disk, except that the class files are also stored
 * when a SpecialCompilation callback needs them for its own tools.
 */
public class CommonCompilerAdapter implements LinkedCompiler
{
  /**
   * Set by setCallback and cleared by reset; when non-null, a successful compile writes class
   * files to disk and then calls it.
   */
  private SpecialCompilation callback = null;
  /**
   * Destination of the compiler report printed by print.
   */
  private OutputStream outputStream = System.out;

  public CommonCompilerAdapter()
  {
  }

  public Collection compile(List sources, Map properties)
    throws InstantiationException, CompilationException
  {
    // Returns before the compiler is looked up, so an empty list succeeds even on a runtime
    // without a compiler.
    if (sources.isEmpty())
      return Collections.EMPTY_LIST;

    JavaCompiler javac = getSystemCompiler();

    String classpath = (String)properties.get("classpath");
    // With no "encoding" property the factory's encoding is used; if that is null too, getText
    // decodes with the platform default charset.
    String encoding = (String)properties.get("encoding");
    if (encoding == null)
      encoding = CompilerFactory.instance().getEncoding();

    List units = new ArrayList();
    for (Iterator iterator = sources.iterator(); iterator.hasNext();)
    {
      Compilable source = (Compilable)iterator.next();
      units.add(new SourceUnit(source.getName(), getText(source, encoding)));
    }

    List options = new ArrayList();
    options.add("-classpath");
    // The current directory is always appended; with no classpath property the value is just the
    // separator and ".", for example ":." on Unix.
    options.add((classpath == null ? "" : classpath) + File.pathSeparatorChar + '.');
    // -implicit:none keeps javac from emitting classes for sources it only finds on the classpath,
    // so the collected map holds just the given units and their nested classes.
    options.add("-implicit:none");
    options.add("-proc:none");
    options.add("-nowarn");
    // Only an explicit Boolean.FALSE turns debug info off; a missing or any other value gives -g.
    if (Boolean.FALSE.equals(properties.get("debugInfo")))
      options.add("-g:none");
    else
      options.add("-g");
    String extraOptions = CompilerFactory.instance().getOptions();
    if (extraOptions != null)
    {
      // Extra options are split on whitespace, so no single option value can contain a space.
      StringTokenizer tokens = new StringTokenizer(extraOptions);
      while (tokens.hasMoreTokens())
        options.add(tokens.nextToken());
    }

    DiagnosticCollector diagnostics = new DiagnosticCollector();
    StandardJavaFileManager standard = javac.getStandardFileManager(diagnostics, Locale.getDefault(), null);
    ClassCollector fileManager = new ClassCollector(standard);
    StringWriter messages = new StringWriter();

    boolean success;
    try
    {
      // Extra compiler output goes to messages, diagnostics to the collector and class files to
      // fileManager.
      success = javac.getTask(messages, fileManager, diagnostics, options, null, units).call().booleanValue();
    }
    catch (RuntimeException e)
    {
      // Wrapped so callers see only CompilationException; the finally block still closes the file
      // manager.
      throw new CompilationException("Error calling javac: " + e);
    }
    finally
    {
      try
      {
        // A close failure is ignored; the class bytes already sit in the collector's buffers.
        fileManager.close();
      }
      catch (IOException e)
      {
      }
    }

    // Printed even when the task succeeds; the report holds only writer output and error
    // diagnostics.
    String report = getReport(diagnostics, messages);
    if (report.length() > 0)
      print(report);

    if (!success)
      throw new CompilationException(report.length() > 0 ? report : "Error in source");

    // Sources are no longer needed once compiled.
    for (Iterator iterator = sources.iterator(); iterator.hasNext();)
      ((Compilable)iterator.next()).cleanSource();

    List objects = new ArrayList();
    // The LinkedHashMap keeps the order in which javac opened outputs, so objects come back in
    // emission order, with inner classes such as "a.b.C$1" as separate entries.
    for (Iterator iterator = fileManager.classes.entrySet().iterator(); iterator.hasNext();)
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      objects.add(new CompiledObject((String)entry.getKey(), ((ByteArrayOutputStream)entry.getValue()).toByteArray()));
    }

    if (callback != null)
    {
      // The callback's tools read the class files from disk, where a file based compiler leaves
      // them.
      String directory = (String)properties.get("target.directory");
      // Directory precedence is target.directory, then source.directory, then the current
      // directory.
      if (directory == null)
        directory = (String)properties.get("source.directory");
      writeClasses(objects, directory == null ? "." : directory);
      // Runs only after the files are written; a CompilationException it throws propagates from
      // compile and the objects are not returned.
      callback.generateAnySpecialClasses();
    }

    return objects;
  }

  public void reset()
  {
    // Only the callback is cleared; the output stream setting stays.
    callback = null;
  }

  public void setCallback(SpecialCompilation callback)
  {
    this.callback = callback;
  }

  public void setOutputStream(OutputStream out)
  {
    this.outputStream = out;
  }

  /**
   * The JDK compiler runs no code of the sources and never exits the VM, so no security layer is
   * needed around it.
   */
  public boolean needsSecurityManager()
  {
    return false;
  }

  public boolean usesClassLoader()
  {
    // compile never reads the "classLoader" property; classes are resolved through the -classpath
    // option.
    return false;
  }

  public void checkIfValid()
    throws InstantiationException
  {
    // Called only for its exception, thrown when the runtime has no system compiler, as on a JRE.
    getSystemCompiler();
  }

  private static JavaCompiler getSystemCompiler()
    throws InstantiationException
  {
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    if (javac == null)
      throw new InstantiationException("No Java compiler available in this runtime (java.home = " + System.getProperty("java.home") + "), run the server on a JDK");
    return javac;
  }

  private static String getText(Compilable source, String encoding)
    throws CompilationException
  {
    ByteString text = source.getSource();
    // A source already released by cleanSource fails here.
    if (text == null)
      throw new CompilationException("No source for " + source.getName());
    if (encoding == null)
      return new String(text.data, text.offset, text.length);
    try
    {
      return new String(text.data, text.offset, text.length, encoding);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new CompilationException("Unsupported source encoding: " + encoding);
    }
  }

  private static String getReport(DiagnosticCollector diagnostics, StringWriter messages)
  {
    StringBuffer report = new StringBuffer(messages.toString());
    for (Iterator iterator = diagnostics.getDiagnostics().iterator(); iterator.hasNext();)
    {
      Diagnostic diagnostic = (Diagnostic)iterator.next();
      // Warnings and notes in the collector are dropped from the report.
      if (diagnostic.getKind() != Diagnostic.Kind.ERROR)
        continue;
      JavaFileObject file = (JavaFileObject)diagnostic.getSource();
      if (file != null)
        report.append(file.getName()).append(':').append(diagnostic.getLineNumber()).append(": ");
      report.append(diagnostic.getMessage(Locale.getDefault())).append('\n');
    }
    return report.toString();
  }

  private void print(String report)
  {
    // The PrintStream is only flushed, never closed, so the caller's stream stays open.
    PrintStream out = new PrintStream(outputStream, true);
    out.print(report);
    out.flush();
  }

  private static void writeClasses(List objects, String directory)
    throws CompilationException
  {
    for (Iterator iterator = objects.iterator(); iterator.hasNext();)
    {
      CompiledObject object = (CompiledObject)iterator.next();
      // For example "a.b.C$1" in directory "out" becomes out/a/b/C$1.class.
      File file = new File(directory, object.getName().replace('.', File.separatorChar) + ".class");
      File parent = file.getParentFile();
      if (parent != null && !parent.exists())
        parent.mkdirs();
      try
      {
        FileOutputStream out = new FileOutputStream(file);
        try
        {
          out.write(object.getData());
        }
        finally
        {
          out.close();
        }
      }
      catch (IOException e)
      {
        // Writing stops at the first failure; files already written stay on disk.
        throw new CompilationException("IO Error: " + e.getMessage());
      }
    }
  }

  /**
   * A source held in memory, named after its class, for example "string:///a/b/C.java".
   */
  static class SourceUnit extends SimpleJavaFileObject
  {
    private String text;

    SourceUnit(String className, String text)
    {
      // javac checks a public top-level class against the last path segment through
      // isNameCompatible, so the name must match the declared class.
      super(URI.create("string:///" + className.replace('.', '/') + Kind.SOURCE.extension), Kind.SOURCE);
      this.text = text;
    }

    public CharSequence getCharContent(boolean ignoreEncodingErrors)
    {
      // The text was decoded in getText, so ignoreEncodingErrors has no effect.
      return text;
    }
  }

  /**
   * Keeps every class file the compiler writes in memory, keyed by binary class name.
   */
  static class ClassCollector extends ForwardingJavaFileManager
  {
    /**
     * Filled during the compiler task and read by compile after it returns.
     */
    Map classes = new LinkedHashMap();

    ClassCollector(JavaFileManager fileManager)
    {
      super(fileManager);
    }

    public JavaFileObject getJavaFileForOutput(JavaFileManager.Location location, final String className, JavaFileObject.Kind kind, FileObject sibling)
    {
      // The bytes URI only names the object; nothing is written to disk, for any output kind.
      return new SimpleJavaFileObject(URI.create("bytes:///" + className.replace('.', '/') + kind.extension), kind)
      {
        public OutputStream openOutputStream()
        {
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          // Opening the output again for the same class name replaces the earlier buffer.
          classes.put(className, out);
          return out;
        }
      };
    }
  }
}
