/*
 * Runs a Java compiler as a separate operating-system process. init asks CompilerFactory whether
 * to use the JDK's javac or another compiler, and resolves the executable's path under the JDK
 * home or a configured directory. invokeCompiler turns the argument list into a command, writing
 * it to a javac.params @file when it is too long. compile then runs the process while two
 * StreamPumper threads drain its stdout and stderr into memory, copies that output to the
 * inherited outputStream and judges success from the exit code. getCompilerArgs builds the option
 * list: class path, encoding, source and target directories, -g or -O, plus boot and extension
 * paths for Jikes.
 */
package com.dorbevel.compiler;

import com.dorbevel.server.ApplicationServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Locale;

public final class ExternalJavac extends FileLinkedCompiler {

  // ****************************************************************************
  // Constants and Static Members (Private and Public)
  // ****************************************************************************

  final static int OUTPUT_BUFFER_SIZE=16384;

  final static int BUFFER_SIZE=8192;

  private static final String javaHome  = System.getProperty( "java.home");
  /**
   * Lower-cased with Locale.US so the later "aix" and "netware" comparisons do not depend on the
   * default locale.
   */
  private static final String osName    = System.getProperty( "os.name").toLowerCase( Locale.US);
  private static final String pathSep   = System.getProperty( "path.separator");
  /**
   * True where the path separator is ';', except on NetWare; on such systems addExtension appends
   * .exe to executable names.
   */
  private static final boolean isDos =  pathSep.equals(";") && osName.indexOf("netware") <= -1 ;

  // ****************************************************************************
  // Member Variables
  // ****************************************************************************

  private boolean useJavac = true;

  /**
   * Absolute path of the executable, or a bare name as a fallback; set by init and placed first on
   * every command that compile builds.
   */
  private String   javaCompilerPath=null;

  // ****************************************************************************
  // Constructors
  // ****************************************************************************

  public
  ExternalJavac(){
    init();
  }

  // ****************************************************************************
  // Member Methods
  // ****************************************************************************

  protected void
  init(){
    super.init();

    try{
      // When CompilerFactory selects javac, the JDK's own javac is located; otherwise the
      // configured command is looked up only in the configured directory.
      if (CompilerFactory.instance().isJavac()){
        useJavac = true;
        _compiler = "javac";
        javaCompilerPath = getSystemJavac();
      }
      else{
        useJavac = false;
        javaCompilerPath = getOtherJavac( CompilerFactory.instance().getDir(), CompilerFactory.instance().getCommand());
      }
    }catch(InstantiationException ie){
      if( CompilerFactory.DEBUG){
        System.err.println( "!!! No valid java compiler found !!!");
        System.err.println( ie.getMessage());
      }
      // If the lookup fails, the configured command is kept as a bare name (with .exe on DOS-like
      // systems), so starting the process depends on the operating system finding it; useJavac
      // keeps the value set before the failure.
      javaCompilerPath = addExtension( CompilerFactory.instance().getCommand());
    }
    if( DEBUG)
      dump();
  }

  protected void
  dump(){
    // Prints the resolved settings to stdout; init calls it only when DEBUG is on.
    System.out.println( "javaHome          " + javaHome);
    System.out.println( "osName            " + osName);
    System.out.println( "pathSep           " + pathSep);
    System.out.println( "useJavac          " + useJavac);
    System.out.println( "javaCompilerPath  " + javaCompilerPath);
  }

  // ****************************************************************************
  // Runs the external compiler in a separate process
  // ****************************************************************************
  public boolean
  invokeCompiler( String []args, String firstFileName)
  throws CompilationException{
    boolean retCode;
    // computeArgs may replace the whole list with a single @file argument; compile then prepends
    // the executable and one extra switch.
    String []computedArgs = computeArgs( args, firstFileName);
    retCode = compile( computedArgs);

    // Delete the javac.params file that computeArgs may have written.
    if ( FileLinkedCompiler.DELETE_INTERMEDIATE_FILES) {
        try {
            // The name depends only on the current thread's hash code, so it matches the file
            // computeArgs wrote on this same thread; when no file was written, delete just returns
            // false.
            new File( getJavacParamsFileName()).delete();
        } catch(SecurityException se) {
            if( DEBUG) {
                System.out.println( "Warning: error trying to delete intermediate file ... " + se.getMessage());
            }
        }
    }
    return retCode;
  }

// ****************************************************************************
// Static Methods (Private and Public)
// ****************************************************************************
  public static File normalize( String orig){
    // Both slash kinds map to the platform separator, so mixed input such as "C:/jdk\lib" becomes
    // a usable path on either kind of system.
    orig = orig.replace( '/',  File.separatorChar);
    orig = orig.replace( '\\', File.separatorChar);
    return new File( orig);
  }

  public static
  String getExtClasspath(){
    // A configured extension directory wins; otherwise java.home/lib/ext is used, each with one
    // trailing slash removed.
    String extDir = CompilerFactory.instance().getExt();
    StringBuffer extClassPath= new StringBuffer();
    if (extDir!=null) {
         extDir = stripPath(extDir);
    } else {
        extDir = stripPath(javaHome
                 + File.separator
                 + "lib"
                 + File.separator
                 + "ext");
    }
    File dir = normalize( extDir);

    // When the chosen path is not a directory, the java.ext.dirs property replaces the leading
    // text of the result, and null is returned if that property is unset.
    if( !dir.isDirectory()){
        String extProp = System.getProperty("java.ext.dirs");
        if (extProp==null) return null; //no user-specified java.ext.dirs property
        extDir = extProp;

    }
    // The result starts with the directory text, then each listed entry's absolute path, joined by
    // the path separator, e.g. "/jdk/lib/ext:/jdk/lib/ext/a.jar".
    extClassPath.append( extDir);
    String [] dirs   = dir.list();
    File file=null;
    String  jar=null;
    // list returns null when dir is not a readable directory, leaving only the leading entry.
    if( dirs != null){
      for( int i=0; i<dirs.length; i++){
          file = new File( dir, dirs[i]);
          jar  = file.getAbsolutePath();
          // Each listed name is resolved against the ext directory.
          extClassPath.append( File.pathSeparatorChar + jar);
      }
    }
    return extClassPath.toString();
  }


  public static
  String getBootClassPath(){

    // Four candidate archives are joined without checking that they exist: lib/rt.jar and
    // jre/lib/rt.jar under the home, then Classes/classes.jar and Classes/ui.jar in the home's
    // parent.
    String jdkHome = stripPath(javaHome);
    StringBuffer bootClassPath = new StringBuffer();

    bootClassPath.append( jdkHome
			  + File.separator
			  + "lib"
			  + File.separator
			  + "rt.jar");
    bootClassPath.append(File.pathSeparatorChar);
    bootClassPath.append( jdkHome
			  + File.separator
			  + "jre"
			  + File.separator
			  + "lib"
			  + File.separator
			  + "rt.jar");
    bootClassPath.append(File.pathSeparatorChar);
    bootClassPath.append( jdkHome
			  + File.separator
			  + ".." + File.separator
			  + "Classes"
			  + File.separator
			  + "classes.jar");
    bootClassPath.append(File.pathSeparatorChar);
    bootClassPath.append( jdkHome
			  + File.separator
			  + ".." + File.separator
			  + "Classes"
			  + File.separator
			  + "ui.jar");
    
    String path = bootClassPath.toString();

    // convert all file separator to system default
    path = path.replace( '/',  File.separatorChar);
    path = path.replace( '\\', File.separatorChar);

    return path.toString();
  }

// ****************************************************************************
// Private Methods
// ****************************************************************************


  private String
  getJavacCompiler() throws InstantiationException{
    Class javac   = null;
    String path   = null;
    if( DEBUG)
      System.out.println( "Getting " + _compiler + " ...");
    // Names are matched ignoring case; a name other than Javac, Ojc or Jikes leaves the result
    // null, while a failed lookup throws InstantiationException.
    if( _compiler.equalsIgnoreCase( "Javac"))
      path = getSystemJavac();
    if( _compiler.equalsIgnoreCase( "Ojc"))
      path = getOtherJavac( _compilerDir, "ojc");
    if( _compiler.equalsIgnoreCase( "Jikes"))
      path = getOtherJavac( _compilerDir, "jikes");
    if( DEBUG)
      System.out.println( "Got " + _compiler + " ." + path);
    return path;
  }


  private static
  String addExtension( String command){
    // A name already ending in .exe is returned unchanged, so a caller passing "javac.exe" does
    // not get a doubled suffix.
    if( isDos){
      if( command.endsWith( ".exe"))
        return command;
      else
        return command + ".exe";
    }
    return command;
  }

  private static
  File findInDir( String dirName, String commandName){
    File executable = null;
    // Returns null instead of throwing when an argument is null, the directory is missing or the
    // file is absent, so callers can try the next location.
    if( dirName == null || commandName == null){
      return executable;
    }
    File dir        = normalize( dirName);
    if( dir.isDirectory()){
      executable = new File( dir, addExtension( commandName));
      if( !executable.exists()){
        executable = null;
      }
    }
    return executable;
  }

  public static
  String getJdkExecutable( String command) throws InstantiationException{
    // On NetWare no search is done and the bare command is returned.
    if( osName.indexOf( "netware") > -1){
      return command;
    }

    File jExecutable = null;
    String jdkHome = null;
    // _compilerDir, when set, takes precedence over java.home as the root to search.
    if( _compilerDir != null){
      jdkHome = stripPath( _compilerDir);
    }else{
      jdkHome = stripPath( javaHome);
    }
    // A JRE home maps to its enclosing JDK: "/opt/jdk/jre/" is stripped to "/opt/jdk/jre", cut to
    // "/opt/jdk/", then stripped again to "/opt/jdk".
    if( jdkHome.endsWith( "jre"))
      jdkHome = jdkHome.substring( 0, jdkHome.length() - 3);
    jdkHome = stripPath( jdkHome);

    // AIX tries the sh directory first; every system then tries bin and finally the root itself,
    // stopping at the first directory holding the executable.
    if( osName.equals( "aix")){
      jExecutable = findInDir( jdkHome
                                  + File.separator
                                  + "sh",
                               command);
    }

    if( jExecutable == null){
      jExecutable = findInDir( jdkHome
                                  + File.separator
                                  + "bin",
                               command);
    }
    if( jExecutable == null){
      jExecutable = findInDir( jdkHome, command);
    }

    if( jExecutable != null){
      return jExecutable.getAbsolutePath();
    }else{
      throw new InstantiationException( addExtension( command)
                                        + " not found under "
                                        + jdkHome
         + ", please use a valid jdk or specify the location of your java compiler"
         + " in server.xml using the <java-compiler .../> tag"
      );
    }
  }


  private static
  String stripPath( String path){
    if( path == null){
      return path;
    }
    String retPath=null;
    // Removes at most one trailing slash or backslash and keeps a one-character path such as "/"
    // intact; the path must not be empty.
    char lastchar = path.charAt( path.length() - 1);
    if( ( lastchar == '\\' || lastchar == '/')
        && path.length() > 1){
        retPath = path.substring(0, path.length() - 1 );
    }else{
      retPath = path;
    }

    return retPath;
  }


  protected static
  String getSystemJavac() throws InstantiationException{
    // javac gets its .exe suffix here, and findInDir's own addExtension call leaves it as is.
    return getJdkExecutable( addExtension( "javac"));
  }

  protected static
  String getOtherJavac( String home, String command) throws InstantiationException{
    File jExecutable = null;
    // Unlike getJdkExecutable, only the given directory itself is searched, not a bin or sh
    // subdirectory.
    jExecutable = findInDir( home, addExtension( command));
    if( jExecutable != null){
      return jExecutable.getAbsolutePath();
    }else{
      throw new InstantiationException( addExtension( command)
         + " not found under "
         + home
         + ", specify the correct location of "
         + addExtension( command)
         + " in server.xml using the <java-compiler .../> tag"
      );
    }
  }

  private String[]
  computeArgs( String []args, String firstFileName) throws CompilationException{
    String  []commandArray         = null;
    File    tmpFile                = null;

    // The length test uses the list's printed form, "[a, b]", which also counts the brackets and
    // the comma-space separators.
    String argsCmd = Arrays.asList( args).toString();

    // Long command lines are passed to the compiler through an @file
    if( argsCmd.length() > 4096 - ( javaCompilerPath.length() + 2)){
        // With firstFileNameIdx at 0, every argument goes into the file and the command shrinks to
        // the single "@" entry; a 30-character compiler path sets the limit at 4096 - 32 = 4064
        // characters.
        int firstFileNameIdx = 0;
        PrintWriter out = null;
        String location = getJavacParamsFileName();
        try{
            tmpFile = new File( location);
            out = new PrintWriter(
                new FileWriter( tmpFile)
            );
            for( int i=firstFileNameIdx; i<args.length; i++){
                // One argument per line; null arguments are left out of the file.
                if( args[i] != null)
                    out.println( args[i]);
            }
            out.flush();
            commandArray = new String[firstFileNameIdx+1];
            System.arraycopy( args, 0, commandArray, 0, firstFileNameIdx);
            commandArray[firstFileNameIdx] = "@" + tmpFile;
        }catch(IOException ioe){
            // The IOException becomes a CompilationException naming the file location; the finally
            // block closes the writer either way.
            throw new CompilationException( "Error creating temporary file"
                + ioe + " @ " + location);
        }finally{
            if( out!=null){
                try{out.close();}catch(Throwable t){}
            }
        }
    }else{
        commandArray = args;
    }

    return commandArray;
  }

  private String getJavacParamsFileName(){
      // Relative to the working directory; threads with different hash codes use different files,
      // so compilations on separate threads do not share one.
      String javacParamsFileName = "." + File.separator + "javac.params." + Thread.currentThread().hashCode();
      return javacParamsFileName;
  }

  protected void
  compile( String []args, String firstFileName) throws InstantiationException, CompilationException{
    try{
      if( DEBUG){
        System.out.println( "Start Compilation using " + _compiler);
      }
      // All three supported names run the same invokeCompiler; any other name does nothing, and a
      // NoClassDefFoundError is rethrown as CompilationException.
      if( _compiler.equalsIgnoreCase( "Javac")){
        if( DEBUG){
          System.out.println( "Using External Javac Compiler...");
        }
        invokeCompiler( args, firstFileName);
      }else if( _compiler.equalsIgnoreCase( "Ojc")){
        if( DEBUG){
          System.out.println( "Using External OJC Compiler...");
        }
        invokeCompiler( args, firstFileName);
      }else if( _compiler.equalsIgnoreCase( "Jikes")){
        if( DEBUG){
          System.out.println( "Using External Jikes Compiler...");
        }
        invokeCompiler( args, firstFileName);
      }
    }catch(NoClassDefFoundError ncdf){
      throw new CompilationException( "Javac not found (" + ncdf.getMessage() + ")");
    }
  }

  protected
  String[]
  getCompilerArgs( String sourceDirectory, String targetDirectory, String encoding, String classpath){
    int pos         = 0;
    // size counts each array slot ahead: 2 for the class path, 2 per optional value, 1 for -g or
    // -O; Jikes adds 4 for -bootclasspath and -extdirs but gives back 2 for the skipped -encoding.
    // Jikes with source, target and encoding set gives 2+2+2+2+1+4-2 = 11, matching the 11 slots
    // filled below.
    int size = 2;
    if( sourceDirectory != null){
      size += 2;
    }
    if( targetDirectory != null){
      size += 2;
    }
    if( encoding != null){
      size += 2;
    }
    size++; // for -g or -O
    if( _compiler.equalsIgnoreCase("Jikes")){
      size += 4;
      if( encoding != null){
        size -= 2;
      }
    }
    String []compilerArgs = new String[ size];

    compilerArgs[pos++] = "-classpath";
    // The current directory is always appended, so "lib/a.jar" becomes "lib/a.jar:." on Unix.
    compilerArgs[pos++] = classpath + File.pathSeparatorChar + '.';

    // enable to specify a default encoding otherwise default to the default encoding
    if( encoding != null){
      if( !_compiler.equalsIgnoreCase("Jikes")){
        compilerArgs[pos++] = "-encoding";
        compilerArgs[pos++] = encoding;
      }
    }

    // using Jikes switches for specifying bootclasspath & extdirs
    if( _compiler.equalsIgnoreCase("Jikes")){
      compilerArgs[pos++] = "-bootclasspath";
      compilerArgs[pos++] = getBootClassPath();
      compilerArgs[pos++] = "-extdirs";
      // getExtClasspath may return null here; compile later turns null arguments into empty
      // strings.
      compilerArgs[pos++] = getExtClasspath();
    }

    if( sourceDirectory != null){
      compilerArgs[pos++] = "-sourcepath";
      compilerArgs[pos++] = sourceDirectory;
    }
    if( targetDirectory != null){
      compilerArgs[pos++] = "-d";
      compilerArgs[pos++] = targetDirectory;
    }
    // Exactly one of -g and -O fills the last slot.
    if( ApplicationServer.WRAPPER_DEBUG){
      // emit debug info
      compilerArgs[pos++] = "-g";
    }else{
      compilerArgs[pos++] = "-O";
    }
    return compilerArgs;
  }

  public boolean
  compile( String []args)
  {
    int exitValue   = -1;

    // The command is the executable, one fixed switch, then the arguments: javac gets -J-Xmx1024m
    // for the heap of its own JVM, other compilers get -nowarn.
    String []compilerCmd  = new String[ 2 + args.length];//compiler path and one extra switch
    compilerCmd[0]        = javaCompilerPath;
    if( useJavac) {
        compilerCmd[1] = "-J-Xmx1024m";//specify java args
    } else {
        compilerCmd[1] = "-nowarn";//specify compiler args
    }
    //copy all args
    System.arraycopy( args, 0, compilerCmd, 2, args.length);

    if( DEBUG)
        System.out.println( "Args: " + Arrays.asList( compilerCmd));

    // Process creation rejects null array elements, so each null becomes an empty string.
    for( int i=0; i < compilerCmd.length; i++){
      if( compilerCmd[i] == null){
        if( DEBUG)
          System.out.println( "Index " + i + " is null !!!");
        compilerCmd[i] = "";
      }
    }
    BufferedInputStream compilerOut = null;
    BufferedInputStream compilerErr = null;

    // Output is collected in memory rather than sent straight to outputStream, so all of stderr is
    // copied before any stdout.
    ByteArrayOutputStream tmpErr = new ByteArrayOutputStream( OUTPUT_BUFFER_SIZE);

    ByteArrayOutputStream tmpOut = new ByteArrayOutputStream( OUTPUT_BUFFER_SIZE);

    boolean compiled;
    Process process         = null;
    try{
      process               = Runtime.getRuntime().exec( compilerCmd);

          //Use buffers for underlying streams
      compilerErr           = new BufferedInputStream( process.getErrorStream());
      compilerOut           = new BufferedInputStream( process.getInputStream());

      // Pump streams so the process does not block on full pipes
      StreamPumper errPumper = new StreamPumper( compilerErr, tmpErr);
      StreamPumper outPumper = new StreamPumper( compilerOut, tmpOut);
      errPumper.start();
      outPumper.start();

      process.waitFor();
      exitValue             = process.exitValue();

      // Wait 'til streams stop pumping
      errPumper.join();
      compilerErr.close();
      outPumper.join();
      compilerOut.close();
      process.destroy();
      tmpErr.close();
      // Stderr goes first, then stdout; both reach outputStream only when the process ran to
      // completion.
      tmpErr.writeTo( outputStream);
      tmpOut.close();
      tmpOut.writeTo( outputStream);

      compiled = (exitValue == 0);
    }catch( IOException ioe){
      // A failed start returns false without writing any compiler output.
      System.err.println( "Cannot run " + javaCompilerPath + ": " + ioe);
      return false;
    }catch( InterruptedException ie){
      // The interrupt flag is restored for the caller, and the compilation counts as failed.
      Thread.currentThread().interrupt();
      return false;
    }finally{
      // destroy runs here as well, so the process is also ended when waitFor is interrupted.
      if( process != null)
        process.destroy();
    }
    boolean isOkay = compiled;
    // For compilers other than javac, which run with -nowarn, any output on stderr counts as
    // failure, even when the exit code is 0. Javac prints its notes there on success too.
    if( !useJavac && tmpErr.size() > 0){
      isOkay = false;
    }
    return isOkay;

  }

// ****************************************************************************
// Inherited Abstract Methods
// ****************************************************************************
  public boolean
  needsSecurityManager(){
    // Both report false, as compilation happens in a separate process.
    return false;
  }

  public boolean
  usesClassLoader(){
    return false;
  }

  public void
  checkIfValid() throws InstantiationException{
    // Called only for its exception: the path is discarded, and InstantiationException means the
    // configured compiler cannot be found.
    getJavacCompiler();
  }

// ****************************************************************************
// Inner Classes
// ****************************************************************************

  static class StreamPumper
        extends Thread
  {
    /**
     * Copies one process stream into an output buffer until end of stream.
     */
    private BufferedInputStream stream;

    /**
     * Set once read returns -1, which ends run's loop.
     */
    private boolean             endOfStream = false;

    private int                 SLEEP_TIME  = 100;

    private OutputStream out;

    public
    StreamPumper( BufferedInputStream is, OutputStream out)
    {
      stream = is;
      this.out = out;
    }

    public void
    pumpStream() throws IOException{
      // Each call does at most one read of up to 8192 bytes; a zero-byte read writes nothing and
      // the loop goes on.
      byte[] buf = new byte[8192];

        if( !endOfStream){
          int bytesRead = stream.read(buf, 0, 8192);

          if(bytesRead > 0){
            out.write(buf, 0, bytesRead);
          }else if(bytesRead == -1){
            endOfStream = true;
          }
        }
    }

    public void
    run(){
        try{
            // Sleeps 100 ms between reads; an IOException or interrupt ends the loop silently, so
            // join in compile still returns.
            while(!endOfStream){
                pumpStream();
                this.sleep(SLEEP_TIME);
            }
        }catch(InterruptedException ie){ 
        }catch(IOException ioe){ 
        }
    }
  }

}
