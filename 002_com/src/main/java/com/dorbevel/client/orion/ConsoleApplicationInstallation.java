/*
 * Installs an enterprise archive on an application server from the command line and reports
 * failures as messages on standard error. The constructor only stores the settings. run reads the
 * file into memory, parses it as an EnterpriseArchive and asks the server administrator for an
 * ApplicationInstallation fed with the raw bytes. It then reparses the server's current "<main>"
 * descriptor into the archive, applies option overrides and hands the regenerated content back
 * through finish. The class is also the instruction source the installation calls back for
 * warnings, fatal errors and initial-information requests.
 */
package com.dorbevel.client.orion;

import com.dorbevel.io.IOUtils;
import com.dorbevel.server.administration.ApplicationInstallation;
import com.dorbevel.server.administration.ApplicationInstallationInstructionSource;
import com.dorbevel.server.administration.ApplicationServerAdministrator;
import com.dorbevel.server.deployment.EnterpriseArchive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

public class ConsoleApplicationInstallation
    implements ApplicationInstallationInstructionSource
{
  private String fileName;
  private ApplicationServerAdministrator serverAdministrator;
  private String applicationName;
  private boolean pedantic;
  private String targetPath;
  /**
   * Optional options passed to the installation's init, and may be null; run puts
   * "returnClientJar" into this same map when a client jar path is present, so the caller's map is
   * changed.
   */
  private Map extraParameters;
  /**
   * When true, the settings given to finish carry "<propagate-to-cluster>" set to TRUE.
   */
  private boolean cluster;

  public ConsoleApplicationInstallation (ApplicationServerAdministrator serverAdministrator, String applicationName, String fileName, boolean pedantic, String targetPath, Map extraParameters, boolean cluster)
  {
    this.serverAdministrator = serverAdministrator;
    this.applicationName = applicationName;
    this.fileName = fileName;
    this.pedantic = pedantic;
    this.targetPath = targetPath;
    this.extraParameters = extraParameters;
    this.cluster = cluster;
  }

  /*
   *
   * interface ApplicationInstallationInstructionSource
   *
   */

  public void warning (String message)
  {
    // Only prints the message; nothing in these callbacks aborts run.
    System.err.println ("Warning: " + message);
  }

  public void fatalError (String message)
  {
    System.err.println ("Fatal Error: " + message);
  }

  public Map getInitialInfo (String info, Set set)
  {
    //No extra information is available
    return new HashMap ();
  }

  public void run ()
  {
    EnterpriseArchive ejbJar = null;
    File originalArchive;
    byte[] bytes = null;

    /*
     *
     * Find the archive
     *
     */

    originalArchive = new File (fileName);
    // The archive must be an existing regular file; a missing path or a directory ends run with a
    // message before the server is contacted.
    if (!originalArchive.exists ()){
      System.err.println ("Unable to find archive " + fileName);
      return;
    }
    if (originalArchive.isDirectory ())
    {
      System.err.println (fileName + " was a directory, not an archive");
      return;
    }

    try
    {
      // The whole archive is loaded into memory because the server installation receives it as a
      // byte array further down.
      bytes = IOUtils.getContent (originalArchive);
    }catch (IOException e){
      System.err.println ("Error reading archive file " + originalArchive + ": " + e.getMessage ());
      return;
    }


    /*
     *
     * Open the archive
     *
     */
    try{
      // The external-files flag is set before init, so it is already in place when the archive is
      // first parsed.
      ejbJar = EnterpriseArchive.getArchive (fileName, originalArchive.toURL (), null, false);
      ejbJar.setParseExternalFiles (false);
      ejbJar.init ();
      Map previous = null;
    }catch (IOException e){
      System.err.println ("Error reading archive " + originalArchive + ": " + e.getMessage ());
      return;
    }catch (InstantiationException e){
      System.err.println ("Error parsing archive " + originalArchive + ": " + e.getMessage ());
      return;
    }

    try{

      String returnPath = null;
      // "iiopClientJar" names the output file for the client jar; its presence adds
      // returnClientJar=TRUE to the options given to init, asking for the jar back in finish's
      // result.
      if (extraParameters != null){
        returnPath = (String) extraParameters.get ("iiopClientJar");
      }
      if (returnPath != null){
        extraParameters.put ("returnClientJar", Boolean.TRUE);
      }

      /*
       *
       * Create a new installation
       *
       */

      ApplicationInstallation inst = serverAdministrator.getApplicationInstallation (targetPath == null ? originalArchive.getName () : targetPath, bytes, this);
      // The installation was named by targetPath when one is given, otherwise by the archive's
      // file name, e.g. "/tmp/shop.ear" gives "shop.ear"; setTargetPath(true) marks the explicit
      // case.
      if (targetPath!=null)
        inst.setTargetPath(true);
      // init receives the same extraParameters map, including any returnClientJar flag added
      // above, and the current settings are read only after it.
      inst.init (applicationName, extraParameters);
      Map currentSettings = inst.getCurrentSettings ();

      /*
       *
       * Take the original XML archive and reparse it
       *
       */

      byte[] data = (byte[]) currentSettings.get ("<main>");
      // The server's "<main>" entry holds its current descriptor bytes; when present they are
      // parsed into the archive in place of the local version, and when absent the locally parsed
      // descriptor stands.
      if (data != null)
      {
        try
        {
          if (data != null)
            ejbJar.init (data, 0, data.length, true);
        }catch (SAXException e)
        {
          System.err.println ("XML error parsing archive: " + e.getMessage ());
          return;
        }
      }

      /*
       *
       * If it should be recreated set it so
       *
       */

      if (extraParameters != null && extraParameters.containsKey ("autoCreateTables"))
      {
        // Only the exact string "true" turns auto-creation on; any other value, including
        // Boolean.TRUE, turns it off, and the archive is untouched when the key is absent.
        ejbJar.setAutoCreateTables ("true".equals (extraParameters.get ("autoCreateTables")));
      }

      /*
       *
       * Now extract the new settings
       *
       */

      Map settings = new HashMap ();
      // Each install sends a fresh settings map whose "<main>" entry is the archive's regenerated
      // deployment content.
      if (cluster) {
        settings.put("<propagate-to-cluster>", Boolean.TRUE);
      }
      try{
        settings.put ("<main>", ejbJar.getDeploymentContent ());

        /*
         *
         * And install
         *
         */

        settings = inst.finish (settings);
        // finish returns the server's result map, which replaces the request map; its "output"
        // entry is printed, appearing as "null" when absent.
        System.out.println(settings.get("output"));

        // Missing stub support or a missing jar is thrown as InstantiationException, so the outer
        // handler reports it like any other instantiation failure.
        if (returnPath != null){
          boolean clientSupported = Boolean.TRUE.equals (settings.get ("<client-stubs-supported>"));
          if (!clientSupported){
            throw new InstantiationException ("The Server does not support generating client stubs");
          }
          byte[] ejbClientJar = (byte[])settings.get ("<return-client-jar>");
          if (ejbClientJar == null){
            throw new InstantiationException ("The Server did not return the iiopClientJar");
          }
          try{
            // Any failure creating or writing the file, such as a bad path, is rethrown as
            // InstantiationException with the cause's message appended directly.
            FileOutputStream jarOut = new FileOutputStream (returnPath);
            jarOut.write (ejbClientJar);
            jarOut.close ();
          }catch (Exception e){
            throw new InstantiationException ("Could not make the iiopClientJar" + e.getMessage () );
          }

        }
      }
      finally {
      }
    }
    catch (IOException e)
    {
      // Any IOException from the installation steps, including regenerating the content, is
      // reported as a communication error.
      System.err.println ("Communication error: " + e.getMessage ());
    }
    catch (InstantiationException e)
    {
      System.err.println ("Error instantiating application: " + e.getMessage ());
    }
  }
}
