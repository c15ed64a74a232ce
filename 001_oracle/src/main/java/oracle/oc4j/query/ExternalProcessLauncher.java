package oracle.oc4j.query;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Resolves an executable, splits an argument string, runs it and captures stdout and stderr into
 * strings. A run succeeds only if the process exits with 0 and writes nothing to stderr.
 */
public final class ExternalProcessLauncher
{
  /**
   * the output buffer size
   */
  static final int OUTPUT_BUFFER_SIZE = 16 * 1024;

  /**
   * the read buffer size used by the stream pumpers
   */
  static final int BUFFER_SIZE = 8 * 1024;

  /**
   * flag to enable/disable debug info
   */
  private final boolean DEBUG = false;

  //////////////////////////////////////////////////////////
  //// -- external properties --------------------////////
  ///////////////////////////////////////////////////////

  /**
   * the output stream to which the compiler/analyzer can write messages
   */
  protected OutputStream outputStream;

  protected String errBuff;
  protected String outBuff;

  private String _altJdkPath;
  private String _cmdPath;
  private String _cmdArgs;

  public ExternalProcessLauncher()
  {
    // sets the output stream to stdout
    this.outputStream = System.out;
    // This is null when the property is unset, and getJdkExecutable then falls back to
    // QueryUtils.javaHome.
    _altJdkPath=System.getProperty("oracle.oc4j.query.jdk15.path", null);
  }

  
  public void setAltJdkPath (String path)
  {
    _altJdkPath=new String(path);
  }
  /**
   * Throws InstantiationException when the command is not found under the JDK home. The args are
   * stored raw and split only when run() is called.
   */
  public void setJdkCmd (String cmd, String args) throws InstantiationException
  {
    _cmdPath=this.getJdkExecutable(cmd);
    _cmdArgs=args;
  }
  public void setCmd (String path, String cmd, String args) throws InstantiationException
  {
    _cmdPath=findCmdInPath(path, cmd);
    _cmdArgs=args;
  }
  
  protected void  dump ()
  {
    System.out.println("javaHome          "+QueryUtils.javaHome);
    System.out.println("osName            "+QueryUtils.osName);
    System.out.println("pathSep           "+QueryUtils.pathSep);
    System.out.println("altJdkPath        "+_altJdkPath);
    System.out.println("cmdPath           "+_cmdPath);
    System.out.println("cmdArgs           "+_cmdArgs);
  }

  /**
   * Adds the file extension (if any) appropriate to the platform to the
   * command name. This method does nothing on Unix platforms. It appends
   * ".exe" on Windows platforms. Needless to say that this behaviour is very
   * hard-coded; it could be improved.
   *
   * @param   command
   *          the command to be modified
   *
   * @return  the modified command
   */
  protected static String addExtension(String command)
  {
    // A ".exe" suffix is added only on DOS platforms and is never doubled, so calling this twice
    // gives the same result as calling it once.
    if (QueryUtils.isDos)
    {
      if (command.endsWith(".exe"))
        return command;

      return command + ".exe";
    }

    return command;
  }



  //////////////////////////
  /// Private Methods  ////
  ///////////////////////

    //
    // check whether a given dir+command exists and, if it does, return the
    // File object for the dir+command. dirName shouldn't substitute all the
    // problems of the CLASSPATH property.
    //
    private static File findInDir(String dirName, String commandName)
    {
        File executable = null;

        if (dirName != null && commandName != null)
        {
            // Returns null if either name is null, the directory does not exist, or the file is
            // missing. Callers treat null as a signal to try the next location.
            File dir = QueryUtils.normalize(dirName);

            if (dir.isDirectory())
            {
                executable = new File(dir, addExtension(commandName));

                if (!executable.exists())
                    executable = null;
            }
        }

        return executable;
    }


  
  /**
   * returns the absolute path of the given JDK command, searched under the
   * alternate JDK path if one is set, otherwise under the java home
   * (a trailing "jre" is stripped). On netware the command is returned as is.
   *
   * @param   command
   *          the command to look up
   *
   * @return  the execFile to use
   *
   * @throws  InstantiationException
   *          when it cannot find the executable
   */
  public String getJdkExecutable(String command) throws InstantiationException
  {
    if (QueryUtils.osName.indexOf("netware") > -1)
      return command;
    else {

      
      String jdkHome = null;

      // The trailing separator is stripped before the "jre" test, so "/opt/jdk/jre/" becomes
      // "/opt/jdk/jre" and then "/opt/jdk/".
      if (_altJdkPath !=null)
        jdkHome = stripPath(_altJdkPath);
      else
        jdkHome = stripPath(QueryUtils.javaHome);
      

      // A JRE nested inside a JDK is mapped to the JDK root so that tools found in its bin
      // directory resolve.
      if (jdkHome.endsWith("jre"))
        jdkHome = jdkHome.substring(0, jdkHome.length() - 3);


      // Removes the separator left behind by cutting off "jre", for example "/opt/jdk/" becomes
      // "/opt/jdk".
      jdkHome = stripPath(jdkHome);

      return findCmdInPath(jdkHome, command);
    }
  }

  
  private String  findCmdInPath(String path, String command) throws InstantiationException
  {

    File jExecutable = null;

    // The search order is path/sh (on aix only), then path/bin, then path itself. The first
    // existing file wins.
    if (QueryUtils.osName.equals("aix"))
      jExecutable = 
        findInDir(path + File.separator + "sh", command);
    if (jExecutable == null)
      jExecutable = 
        findInDir(path + File.separator + "bin", command);
    
    if (jExecutable == null)
      jExecutable = findInDir(path,    command);

    if (jExecutable != null)
      return jExecutable.getAbsolutePath();

    // Thrown only after every candidate directory has missed.
    throw new InstantiationException(addExtension(command) + " not found under " + path);
  }

  private String stripPath(String path)
  {
    if (path ==  null)
      return path;

    String retPath = null;
    // Removes at most one trailing '/' or '\\'. A lone "/" is kept as it is.
    char   lastchar = path.charAt(path.length() - 1);

    if ((lastchar == '\\' || lastchar == '/') && path.length() > 1)
      retPath = path.substring(0, path.length() - 1);
    else
      retPath = path;

    return retPath;
  }

  protected String getOtherCmd(String home, String command) 
        throws InstantiationException 
  {

    File jExecutable = null;

    // Only home itself is searched, not its bin directory. addExtension is applied here and again
    // inside findInDir, but that still yields a single ".exe".
    jExecutable = findInDir(home, addExtension(command));

    if (jExecutable != null)
      return jExecutable.getAbsolutePath();

    throw new InstantiationException(addExtension(command) + " not found under " + home + ", specify the correct location of " + addExtension(command));
  }
      
  /**
   * parse the _cmdArgs, splitting them into config items and
   * storing them into the ArrayList newOptions
   *
   * @param   newOptions
   *          the options list to fill with the defined options
   *
   * @return  the number of options appended
   */

  private int parseCmdOptions(ArrayList newOptions)
  {
    int        numberOfOptions = 0;

    String     option;
    StringTokenizer st = new StringTokenizer(_cmdArgs);


    while ((st.hasMoreTokens()))
    {
      option = st.nextToken();
      numberOfOptions++;

      // fill the arguments buffer with the new argument
      newOptions.add(option);
    }

    return numberOfOptions;
  }

  /**
   * Splits on spaces and tabs outside quotes by turning them into '@' and tokenizing on '@'. Quote
   * characters stay in the tokens, and either quote character toggles the same flag. For example,
   * -d "a b" x gives -d, "a b" and x.
   */
  private String [] parseCmdOptions()
  {
    StringBuffer    tmpsb = new StringBuffer();
    char  []        cline = _cmdArgs.trim().toCharArray();
    char            cur   = 0;
    char            prev  = 0;
    char            delimiter = '@';
    boolean         inQuote = false;

    for (int pos=0;pos < cline.length;pos++)
    {
      cur = cline[pos];

      if (cur == ' ' || cur == '\t')
      {
        if (!inQuote)
          cur = delimiter;
      }

      if (cur == '\'' || cur == '"')
      {

        // A quote preceded by a backslash does not toggle. prev holds the substituted character,
        // so unquoted whitespace is recorded as '@'.
        if (prev!= '\\')
        {
          // toggle inQuote
          inQuote= !inQuote;
        }
      }
      prev = cur;
      cline[pos] = cur;
    }

    String newline = new String(cline, 0, cline.length);

    // StringTokenizer skips runs of delimiters, so repeated spaces produce no empty arguments. A
    // literal '@' in the input also splits an argument.
    StringTokenizer st = new StringTokenizer(newline, "@");
    String []  args = new String [ st.countTokens()];

    String option;
    int i = 0;
    while ((st.hasMoreTokens()))
    {
      option = st.nextToken();
      args[i] = option;
      i++;
    }

    return args;
  }


  //////////////////////////
  /// public methods  ////
  ////////////////////////

  public boolean run()  throws RuntimeException
  {
    // argv[0] is the resolved command and the parsed options follow it. If no command was set, the
    // null entry becomes "".
    String [] options = parseCmdOptions();

    String  [] aCmd    = new String[1+options.length];

    aCmd[0] = _cmdPath;

    for (int i=0;i<options.length;i++)
      aCmd[i+1] = options[i];

    for (int i = 0; i < aCmd.length; i++)
    {
      if (aCmd[i] == null)
        aCmd[i] = "";
    }
    return  run(aCmd);
  }

  public boolean run(String cmdLine)   throws RuntimeException
  {
    // The whole line, executable included, is parsed. _cmdArgs is overwritten, so a later run()
    // uses this line as its arguments.
    _cmdArgs = cmdLine;

    String [] options = parseCmdOptions();

    return  run(options);
  }

  /**
   * Returns true only if the exit value is 0 and stderr stayed empty. An IOException surfaces as a
   * RuntimeException carrying only its message. Interruption returns false and leaves both buffers
   * unchanged.
   */
  public boolean run(String [] aCmd)   throws RuntimeException
  {
    int      exitValue;
    int      iRc;

    BufferedInputStream    compilerErr;
    BufferedInputStream    compilerOut;

    Process         process;
    StreamPumper   errPumper, outPumper;
    ByteArrayOutputStream tmpErr, tmpOut;


    exitValue = -1;
    tmpErr = new ByteArrayOutputStream(OUTPUT_BUFFER_SIZE);
    tmpOut = new ByteArrayOutputStream(OUTPUT_BUFFER_SIZE);


    try
    {
      // We have constructed the command line, exec it

      process =  Runtime.getRuntime().exec(aCmd);

      //
      // handle the compiler's output stream
      //
      compilerErr = new BufferedInputStream(process.getErrorStream());
      compilerOut = new BufferedInputStream(process.getInputStream());

      // new: use a StreamPumper object

      errPumper = new StreamPumper(compilerErr, tmpErr);
      outPumper = new StreamPumper(compilerOut, tmpOut);

      // create each pumper thread

      errPumper.start();
      outPumper.start();

      // now wait for process to finish
      process.waitFor();

      exitValue = process.exitValue();

      // one last chance to get all the output, now the process is finished
      errPumper.join();
      compilerErr.close();

      outPumper.join();

      compilerOut.close();


      process.destroy();


      tmpErr.close();
      // Bytes are decoded with the platform default charset.
      errBuff = tmpErr.toString();


      tmpOut.close();
      outBuff = tmpOut.toString();
    }
    catch (IOException ioe)
    {
      throw new RuntimeException(ioe.getMessage());
    }
    catch (InterruptedException ie)
    {
      return false;
    }

    if (exitValue == 0)
      iRc = 1;
    else
      iRc = 0;



    // any output on stderr counts as a failure
    if (tmpErr.size() > 0)
      iRc = 0;

    return  (iRc != 0);
  }


  public String getOutBuffer ()
  {
    // This is null until a run has completed.
    return outBuff;
  }


  // accessors
  public String getErrorBuffer ()
  {
    return errBuff;
  }

  //
  // my class of StreamPumper.
  //
  static class StreamPumper extends Thread
  {
     private BufferedInputStream stream;
     private boolean endOfStream = false;
     private int SLEEP_TIME = 100;
     private OutputStream  out;

     public StreamPumper(BufferedInputStream is, OutputStream out)
     {
       this.stream = is;
       this.out = out;
     }

     public void pumpStream() throws IOException
     {
       byte[] buf = new byte[BUFFER_SIZE];
       int bytesRead;

       if (!endOfStream)
       {
         // A read of zero bytes neither writes anything nor ends the loop. Only -1 marks the end.
         bytesRead = stream.read(buf, 0, BUFFER_SIZE);

         if (bytesRead > 0)
         {
           out.write(buf, 0, bytesRead);
         }
         else
           if (bytesRead == -1)   // EOF
           {
             endOfStream = true;
           }
       }
     }

     public void run()
     {
       try
       {
         while (!endOfStream)
         {
           pumpStream();
           sleep(SLEEP_TIME);
         }
       }
       catch (InterruptedException ie) { }
       catch (IOException ioe) { }
     }
    }

}
