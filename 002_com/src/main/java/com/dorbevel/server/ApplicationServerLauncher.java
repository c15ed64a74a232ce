/*
 * Launches the server on whatever thread runs it: it loads the internal settings found on the
 * classpath, reads the XML server config, applies the command-line options, processes the -sep
 * settings, asks for the password, then builds and configures the ApplicationServer. The whole
 * launch holds the deployment transaction mutex of DefaultApplicationServerAdministrator, so other
 * code locking it waits until start-up ends. Another thread calls waitFor, which blocks until run
 * finishes and returns the server, or null on failure, when getFailureReason holds the message.
 */
package com.dorbevel.server;

import com.dorbevel.server.administration.DefaultApplicationServerAdministrator;
import com.dorbevel.server.deployment.InternalSettingsDescriptor;
import com.dorbevel.util.ConfigUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Reads the server configuration and creates the ApplicationServer.
 * Callers can block in waitFor() until the launch has finished.
 */
public class ApplicationServerLauncher implements Runnable
{
  protected String  configPath;
  protected boolean secure;
  protected int  verbosity;
  protected boolean monitorEvents;
  protected InetAddress defaultHost;
  protected String clusterIDString;
  /**
   * The properties file of -properties, kept by the server for its persistent properties; null
   * without one.
   */
  protected String propPath;

  /**
   * Assigned only after a complete launch, so it stays null when any step fails.
   */
  protected ApplicationServer server;
  /**
   * executed and waiting are guarded by this object's monitor and link run's finally block with
   * waitFor.
   */
  protected boolean executed;
  protected boolean waiting;
  /**
   * Message of the failure that stopped the launch; null after success.
   */
  protected String failureReason;

  public ApplicationServerLauncher(String configPath,
                                   boolean secure,
                                   int  verbosity,
                                   boolean monitorEvents,
                                   InetAddress defaultHost,
                                   String clusterIDString)
  {
    this.configPath = configPath;
    this.secure = secure;
    this.verbosity = verbosity;
    this.monitorEvents = monitorEvents;
    this.clusterIDString = clusterIDString;
    this.defaultHost = defaultHost;
  }

  public ApplicationServerLauncher(String configPath,
                                   boolean secure,
                                   int  verbosity,
                                   boolean monitorEvents,
                                   InetAddress defaultHost,
                                   String clusterIDString,
                                   String propPath)
  {
    this(configPath, secure, verbosity, monitorEvents, defaultHost, clusterIDString);
    this.propPath = propPath;
  }

  public void run()
  {
    synchronized(DefaultApplicationServerAdministrator.iASDeploymentTransactionMutex_)
    {
      try
      {
        // This local shadows the field so a half-built server is never published; the
        // InstantiationException handler destroys it only if the constructor had already returned.
        ApplicationServer server = null;

        // parse the internal-settings.xml file found on the classpath
        URL internalSettingsURL = getClass().getResource("/internal-settings.xml");
        // A missing classpath settings file is skipped; read or parse errors are printed and the
        // launch goes on.
        if (internalSettingsURL != null)
        {
          InternalSettingsDescriptor internalSettings = new InternalSettingsDescriptor();
          try
          {
            internalSettings.init(internalSettingsURL);
            ApplicationServer.initInternalSettings(internalSettings);
          }
          catch (IOException ioe)
          {
            System.err.println("Error reading internal-settings.xml: " + ioe.getMessage());
          }
          catch (InstantiationException ie)
          {
            System.err.println("Error parsing internal-settings.xml: " + ie.getMessage());
          }
        }
          
        
        try
        {
          XMLApplicationServerConfig config = new XMLApplicationServerConfig();
          config.init(new File(configPath).toURL());
          config.setPropPath(propPath);

          // do a dance, so we retrieve oc4j's home-directory
          System.setProperty("oracle.j2ee.home", new File(config.getURL().getFile()).getParentFile().getParentFile().getAbsolutePath());

          // Each command-line option is applied only when given, after the config file has been
          // read.
          if (defaultHost != null)
            config.setAddress(defaultHost);

          if (clusterIDString != null)
          {
            try
            {
              // A non-numeric ID such as "12a" fails parsing and becomes an
              // InstantiationException, which the outer handler records as the failure reason.
              config.setNodeID(Long.parseLong(clusterIDString));
            }
            catch (NumberFormatException exc)
            {
              throw new InstantiationException("Invalid -clusterID specified: " +
                                                clusterIDString + " (must be a number)");
            }
          }
          
          // setup the Server Extension Providers
          parseSepConfig(config);

          // Asks for the administrator's password while the admin account is deactivated.
          config.setPassword(System.out);

          server = new ApplicationServer(secure, verbosity, config);
          if (monitorEvents)
            server.launchEventThreadChecker();

          // Actually start the server once the config file has
          // been fully parsed.
          server.setConfig(config);


          if (server.getVerbosityLevel() >= 2)
            System.out.println("Oracle Application Server Containers for J2EE 10g (10.0.3.0.0) - Developer Preview initialized");

          this.server = server;
          // The start time is recorded only once the server is fully configured.
          Server.startTime = System.currentTimeMillis();
        }
        catch (InstantiationException e)
        {
          // The failure is reported to the default error handler; a RemoteException from that
          // report is ignored so the cleanup below still runs.
          failureReason = "Error initializing server: " + e.getMessage();

          try
          {
            ApplicationServer.getDefaultErrorHandler().handleEvent(
              failureReason, 3);
          }
          catch (RemoteException re)
          {
          }

          if (server != null)
            server.destroy("Critical error during startup");
        }
        catch (IOException e)
        {
          // A read error with message "x" gives "Unable to read config file: " plus the path and "
          // (x)"; a null message leaves off the parentheses.
          failureReason = "Unable to read config file: " + configPath
            + (e.getMessage() == null ? "" : " (" + e.getMessage() + ")");

          try
          {
            ApplicationServer.getDefaultErrorHandler().handleEvent(
              failureReason, 3);
          }
          catch (RemoteException re)
          {
          }
        }
      }
      finally
      {
        // Runs even after an unexpected exception, so a waiter is always released; notify is sent
        // only when waitFor has registered.
        synchronized (this)
        {
          executed = true;
          if (waiting)
            notify();
        }
      }
    }
  }

  /**
   * Setting waiting and testing executed under the same monitor means a run that finished first is
   * seen through executed, and one that finishes later finds waiting set and notifies, so no
   * signal is lost; an interrupt ends the wait early and the current server, possibly null, is
   * returned.
   */
  public ApplicationServer waitFor()
  {
    synchronized (this)
    {
      waiting = true;

      try
      {
        while (!executed)
          wait();
      }
      catch (InterruptedException e)
      {
      }
    }

    return server;
  }

  public String getFailureReason()
  {
    return failureReason;
  }
  
  /**
   * Instantiates each listed provider class through its no-argument constructor, in list order,
   * and replaces ApplicationServer.serverExtensionProviders with the result. A class that is
   * missing, inaccessible, fails to construct or is not a ServerExtensionProvider aborts with
   * InstantiationException before the static array is assigned; an empty list yields an empty
   * array.
   */
  static void initInternalSettings(InternalSettingsDescriptor settings) 
    throws InstantiationException
  {
    List serverExtProviders = settings.getServerExtensionProviders();
    List extensionList = new ArrayList();
    for (Iterator iter=serverExtProviders.iterator(); iter.hasNext();)
    {
      String className = (String)iter.next();
      try 
      {
        Class c = Class.forName(className);
        Object o = c.newInstance();
        if (o instanceof ServerExtensionProvider)
        {
          ServerExtensionProvider sep = (ServerExtensionProvider)o;
          extensionList.add(sep);
        }
        else 
        {
          throw new InstantiationException("Service-extension-provider class '" + className +
            "' was not an instance of a com.dorbevel.server.ServiceExtensionProvider");
        }
      }
      catch (ClassNotFoundException cnfe)
      {
        throw new InstantiationException("server-extension-provider class '" +
          className + "' not found");
      }
      catch (IllegalAccessException iace)
      {
        throw new InstantiationException("Error accessing server-extension-provider class '" +
          className + "', make sure access is public");
      }
    }
    ApplicationServer.serverExtensionProviders = (ServerExtensionProvider[])extensionList
      .toArray(new ServerExtensionProvider[extensionList.size()]);
  }

  /**
   * Tries to locate an internal-settings.xml file in a location specified from the
   * -sep command-line parameter.
   */
  void parseSepConfig(XMLApplicationServerConfig config)
  {
    // Does nothing without a config or a -sep path; otherwise the settings URL is built from the
    // config file's URL and sepPath.
    if (config == null)
      return;
      
    String sepPath = config.getSepConfigPath();
    if (sepPath == null)
      return;
      
    // parse the internal-settings.xml file specified in the sepPath parameter 
    try
    {
      URL internalSettingsURL = ConfigUtils.getURL(config.getURL(), sepPath);
      InternalSettingsDescriptor internalSettings = new InternalSettingsDescriptor();
      internalSettings.init(internalSettingsURL);
      ApplicationServer.initInternalSettings(internalSettings);
      // The parsed settings' attributes are kept in the config's attribute map under the key
      // "SEPS".
      config.getAttributes().put("SEPS", internalSettings.getAttributes());
    }
    catch (IOException ioe)
    {
      // Errors are printed rather than thrown, so a bad -sep file does not stop the launch.
      System.err.println("Error reading internal-settings.xml: " + ioe.getMessage());
    }
    catch (InstantiationException ie)
    {
      System.err.println("Error parsing internal-settings.xml: " + ie.getMessage());
    }
    
  }
  
}
