package oracle.oc4j.admin.internal;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.naming.file.ContentFileContext;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationConfigReference;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.XMLServerConfig;
import com.dorbevel.server.administration.DefaultApplicationServerAdministrator;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.server.ejb.compilation.Compilation;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.ExtendedFile;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.management.ObjectName;
import javax.naming.Context;

import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;

/**
 * ApplicationDeployer deploys an application to Oracle Application Server.
 *
 */
public class ApplicationDeployer extends DeployerBase
{
    private Application           _previousApp;
    private Application           _application;
    private ApplicationConfigReference   _appConfigReference;

    private String                       _parentName;
    private Application           _parentApp;
    private Context               _appDirContext;
    private String                _appDirPath;
    private String                _deploymentDirPath;
    private String                _archiveFileName;
    private String                _archiveFilePath;
    private URL                   _archiveURL;
    private URL                   _expandURL;
    private URL                   _deploymentURL;
    private Vector                _webModulePaths;

    private XMLServerConfig       _parentConfig;
    private EnterpriseArchive     _archive;
    private boolean               _enableIIOP;
    private boolean               _returnClientJar;
    private byte[]                _clientJarBytes;
    private boolean               _removeEar;


    /**
     * Constructor
     *
     * @param appServer an instance of ApplicationServer
     * @param sink DataSink used to retrieve content
     * @param deploymentName the name of the deployment (application name)
     * @param extraParams extra parameters for the deployment operation
     */
    public ApplicationDeployer(
              ApplicationServer appServer, DataSink sink,
              String deploymentName, Map extraParams)
    {
        super(appServer, sink, deploymentName, extraParams);
    }


    /**
     * Do the real deployment operation: install/re-install the application
     *
     * @param isReDeploy whether this is a redeployment
     * @throws DeployerException
     */
    protected void doDeploy(boolean isReDeploy) throws DeployerException
    {
        //
        // go through each step, check cancel state between steps
        // throw DeployerCancelException if it's cancelled
        //
        synchronized(
            DefaultApplicationServerAdministrator.
            iASDeploymentTransactionMutex_)
        {
            try
            {
                registerNotifierWithThread();
                checkCancelState();
                undeployPrevious();
                initVars();
                checkCancelState();
                copyArchive();
                checkCancelState();
                unpackArchive();
                checkCancelState();
                initArchive();
                checkCancelState();
                initApplication();
                checkCancelState();
                initAppClientContext();
                initWebModulePath();
                checkCancelState();
                addApplication();
                checkCancelState();
                storeConfig();
                checkCancelState();
                bindWebApp();
                checkCancelState();
                removeEar();
                setReturnValues();
            }
            finally
            {
                unregisterNotifierWithThread();
            }
        } // synchronized iASDeploymentTransactionMutex_
    }


    /**
     * Undo the operation if an error occurs.
     * Uninstalls the application if it is installed, otherwise removes
     * the files left behind.
     *
     * All exceptions in this method are trapped.
     *
     */
    protected void undo()
    {
        try
        {
            Application app =
                _appServer.getApplication(_deploymentName, null);
            
            if (app != null)
            {
                //
                // application is already there - use un-deployer
                //
                try
                {
                    ApplicationUnDeployer undeployer =
                        new ApplicationUnDeployer(
                            _appServer, _deploymentName);
                    undeployer.execute();
                }
                catch (Exception e)
                {
                    // undeployment failed - remove the files directly
                    removeFiles();
                }
            }
            else
            {
                //
                // app is not there - but the file could still be there - clean
                // those files up anyway
                //
                removeFiles();
            }
        }
        catch (Exception e)
        {
            System.err.println("WARNING: undo is not successful: " +
                                e.getMessage());
        }
    }


    /**
     * Get the notification source
     *
     * @return the notification source
     */
    protected Object getNotificationSource()
    {
        return "Application Deployer";
    }


    /**
     * Get the target object name sent as part of the notification
     *
     * @return the target object name
     */
    protected ObjectName getTargetObjectName()
    {
        return ObjectNameFactory.create( "oc4j:" +
               "j2eeType" + "=" +
               "J2EEApplication,name=" + _deploymentName +
               "," + "J2EEServer" + "=" +
               "standalone");
    }


    //----------------------------------------------------------
    //                  Private Methods
    //----------------------------------------------------------


    /**
     * Undeploy previous deployment if there is a parameter "undeployPrevious"
     * with value "true".
     */
    private void undeployPrevious()
    {
        if ((getParam("undeployPrevious") == null) ||
            (!"true".equals(getParam("undeployPrevious"))))
        {
            sendNotification("Do not undeploy previous deployment");
            return;
        }
            
        try
        {
            // undeploy previous application
            sendNotification("Undeploy previous deployment");
            Application previous =
                _appServer.getApplication(_deploymentName, null);
            
            if (previous != null)
            {
                ApplicationUnDeployer undeployer =
                    new ApplicationUnDeployer(_appServer, _deploymentName);
                undeployer.setKeepWebBindings(true);
                undeployer.execute();
            }
        }
        catch (Exception e)
        {
            // only warn; deployment continues
            System.err.println("WARNING: unable to undeploy the previous " +
                               "deployment for application "+ _deploymentName +
                               " : " + e.getMessage());
        }
    }


    /**
     *
     * Initialize necessary variables at the beginning
     *
     */
    private void initVars() throws DeployerException
    {
        try
        {
            //
            // get previous application entry
            //
            _previousApp = _appServer.getApplication( _deploymentName, null );

            //
            // get information about parent application for inheritance
            //
            _parentName = getParam("parent");

            _parentApp = (_parentName == null) ?
                _appServer.getDefaultApplication() :
                _appServer.getApplication(_parentName, null);

            if (_parentApp == null)
                throw new DeployerException(
                    "parent application (" + (_parentName == null ?
                         "default" : _parentName) + ") is not found!");

            _enableIIOP = (("true".equals( getParam("enableIIOP"))) &&
                            Compilation.iiopGen);

            _returnClientJar = (("true".equals(getParam("returnClientJar"))) &&
                            Compilation.iiopGen);

            _removeEar = ("true".equals(getParam("removeEar")));
                 
            if (_returnClientJar)
              _enableIIOP = true;

            //
            // if no target path is given, use the application directory
            //
            String targetPath = getParam("targetPath");
            _appDirPath = (targetPath == null ?
                    _appServer.getConfig().getApplicationDirectory() : targetPath);
            _appDirContext = new ContentFileContext(new File(_appDirPath), null) ;

            //
            // use full path as part of archive URL instead of relative URL
            //
            _archiveFileName = _deploymentName + ".ear";            
            _archiveFilePath = _appDirPath + File.separator + _archiveFileName;
            _archiveURL = new File(_archiveFilePath).toURL();

            //
            // initialize the parent application configuration
            //
            _parentConfig = (XMLServerConfig)
                _appServer.getConfig().getDefaultApplicationConfig();
        }
        catch (DeployerException de)
        {
            throw (DeployerException) de.fillInStackTrace();
        }
        catch (Exception e)
        {
            throw new DeployerException(e);
        }
    }


    /**
     *
     * Copy the archive
     *
     */
    private void copyArchive() throws DeployerException
    {
        try
        {
            sendNotification("Copy the archive to " + _archiveFilePath);
            _appDirContext.rebind(_archiveFileName, _sink.getContent());
        }
        catch (Exception e)
        {
            throw new DeployerException(e);
        }
    }


    /**
     *
     * Unpack the EAR file
     *
     */
    private void unpackArchive() throws DeployerException
    {
        //
        // unwrap - ungzip the archive
        //
        try
        {
            _expandURL = ApplicationServer.autoUnpack(_archiveURL,
                                                  true,
                                                  null, this);
        }
        catch (Exception e)
        {
            throw new DeployerException(e);
        }
    }


    /**
     *
     * Initialize Archive
     *
     */
    private void initArchive() throws DeployerException
    {
        try
        {
            //
            // initialize Archive
            //
            sendNotification("Initialize " + _archiveFileName + " begins...");

            _archive = EnterpriseArchive.getArchive(_deploymentName,
                                                    _expandURL,
                                                    _parentConfig,
                                                    true);

            _archive.setExtraParams( _extraParams );
            _archive.setArchiveURL( _archiveURL );
            _archive.setContext( ContextUtils.getContext(_expandURL, true ) );

            //
            // initialize deployment directory URL
            //
            _deploymentDirPath = getParam("deploymentDirectory");
            if (_deploymentDirPath == null)
                _deploymentDirPath =
                    _appServer.getConfig().getDeploymentDirectory();

            _deploymentURL = ConfigUtils.getURL(
                    _appServer.getConfig().getURL(), _deploymentDirPath +
                    File.separator + _deploymentName);

            _archive.setDeploymentURL(_deploymentURL);
            _archive.init();

            //
            // initialize the deployment environment, using the descriptor
            // data from the "<main>" parameter if one is given
            //
            String data = getParam("<main>");
            if (data != null)
                _archive.initDeployment(data.getBytes());
            else
                _archive.initDeployment();

            //
            // determine if tables are needed to be created automatically
            //
            if ((getParam("autoCreateTables") != null) &&
                ("true".equals( getParam("autoCreateTables"))))
            {
                _archive.setAutoCreateTables(true);
            }

            // initialize the default archive settings if there is no previous
            // deployment for the application
            if (_previousApp == null)
                _archive.initDefaultSettings();

            sendNotification(
                "Initialize " + _archiveFileName + " ends...");
        }
        catch (Exception e)
        {
            throw new DeployerException(e);
        } 
    }


    /**
     *
     * Initialize Application
     *
     */
    private void initApplication() throws DeployerException
    {
        try
        {
            String targetPath = getParam("targetPath");
            String appDirPath = (targetPath == null) ?
                _appServer.getConfig().getApplicationDirectoryString() :
                targetPath;

            _appConfigReference = new ApplicationConfigReference(
                _archiveURL,
                _deploymentName,
                _archiveFileName,
                _appServer.getConfig().getAutoStartApplications(),
                appDirPath, _parentName);

            if (getParam("deploymentDirectory") != null)
            {
                _appConfigReference.setDeploymentDirectory(
                        _appServer.getConfig().getURL(), _deploymentDirPath +
                        File.separator + _deploymentName);
            }

            if (_enableIIOP)
                _appConfigReference.setEnableIIOP(true);

            _appConfigReference.setConfig(_archive);

            //
            // Create the application associated with the configuration
            // reference.
            //
            _application = new Application(
               _appServer, _parentApp, _appServer.isSecure(),
                null, _appConfigReference);

            _application.setNotifier(this);
            _application.setRemoveWebModuleTempDir();
        }
        catch (Exception e)
        {
            throw new DeployerException(e);
        }
    }


    /**
     *
     * Initialize the application client context
     *
     */
    private void initAppClientContext() throws DeployerException
    {
        if (_enableIIOP)
        {
            try
            {
                //
                // create an empty IIOP client jar in the deployment context
                //
                Context ctx = _archive.getDeploymentContext();
                byte[] clientData = new byte[0];
                MemoryArchiveContext clientJarContext =
                                new MemoryArchiveContext(
                                         ctx, "_iiopClient.jar",
                                         clientData, 0, clientData.length, false);
                ctx.rebind("_iiopClient.jar", clientData);
                ContextUtils.flush(clientJarContext);
            }
            catch (Exception e)
            {
                throw new DeployerException(
                    "Unable to read deployment directory: " + e.getMessage());
            }
        }
        else
        {
            try
            {
                //
                // just in case - delete the client parts
                //
                Context ctx = _archive.getDeploymentContext();
                ctx.unbind("_iiopClient.jar");
            }
            catch (Exception e)
            {
                // do nothing - might not even be there
            }
        }
    }


    /**
     *
     * Initialize the web module path
     *
     */
    private void initWebModulePath() throws DeployerException
    {
        // Get a listing web modules in the web application, and get the paths
        // of these web-modules in the doc root dir (this is used to
        // remove the war after deployment if removeEar is set)
        try
        {
            _webModulePaths = new Vector();
            Iterator iterator = _archive.getWebApplications().iterator();
            while( iterator.hasNext() )
            {
                WebModule module = ((WebModule) iterator.next());
                String path = module.getPath();

                // this should not happen - but just in case
                if (path.endsWith(".war"))
                {
                    System.out.println("WARNING: ApplicationDeployer."+
                       "initWebModulePath(), path should NOT end with " +
                       ".war: " + path + "!");
                }
                else
                    path += ".war";

                URL url = ConfigUtils.getURL(_archive.getURL(), path);
                _webModulePaths.add(url.getPath());
            }
        }
        catch (Exception e)
        {
            throw new DeployerException(e);
        }
     }


    /**
     *
     * Add the application to ApplicationServer
     *
     */
    private void addApplication() throws DeployerException
    {
        try
        {
            //
            // install application
            //
            _appServer.addApplication(
                _archive, _application, null, this);
            //
            // add the application reference to the application server config
            //
            _appServer.getConfig().addApplicationConfigReference(
                _appConfigReference);
        }
        catch (Exception e)
        {
            throw new DeployerException(e);
        }
    }


    /**
     *
     * Store deployment and config
     *
     */
    private void storeConfig() throws DeployerException
    {
        try
        {
            //
            // store deployment and server config
            //
            _archive.storeDeployment();
            _appServer.getConfig().store();
        }
        catch (Exception e)
        {
            throw new DeployerException(e);
        }
    }


    /**
     *
     * Bind Web app to a web site
     *
     */
    private void bindWebApp()
        throws DeployerException
    {
        // is web-app bindings desired?
        String siteName = getParam("bindWebApp");

        if ((siteName != null) && !(siteName.trim().equals("")))
        {
            WebApplicationBinder binder =
              new WebApplicationBinder(_appServer);

            // bind the web application to a web site
            sendNotification("bindWebApp to site " + siteName +
                             " begins..." );
            binder.bindWebApp(_deploymentName, siteName);
            sendNotification("bindWebApp to site " + siteName +
                             " ends...") ;
        }
    }


    /**
     *
     * Removes the ear archive as well as the war files
     * after the app has been deployed.
     *
     */
    private void removeEar() throws DeployerException
    {
      if ( _removeEar == false )
        return;

      try
      {
        if ( _archiveFilePath != null )
        {
          sendNotification("deleting:  " + _archiveFilePath);
          File earFile = new File(_archiveFilePath);
          if ( earFile.exists() )
            earFile.delete();
        }
          
        if ( _webModulePaths != null )
        {
          for ( int n = 0; n < _webModulePaths.size(); n++ )
          {
            String webModulePath = (String) _webModulePaths.elementAt(n);
            sendNotification("deleting:  " + webModulePath);
            File warFile = new File(webModulePath);
            if ( warFile.exists() )
              warFile.delete();
          }
          _webModulePaths.removeAllElements();
          _webModulePaths = null;
        }
      }
      catch( Exception e )
      {
           System.err.println( "WARNING: unable to remove ear and war " +
                               "files after deployment: "  + e.getMessage() );
      }
    }

        
    /**
     *
     * prepare -- setReturnValues
     *
     */
    private void setReturnValues() throws DeployerException
    {
        if (_returnClientJar)
        {
            try
            {
                Context ctx = _archive.getDeploymentContext();
                _clientJarBytes = (byte[]) ctx.lookup("_iiopClient.jar");
            }
            catch (Exception e)
            {
              throw new DeployerException(e);
            }

            addReturnValue("<client-stubs-supported>", "true");
            addReturnValue("<return-client-jar>", _clientJarBytes);
        }
        else
        {
          addReturnValue("<client-stubs-supported>", "false");
        }
    }


    /**
     *
     * check if the cancel flag is set; if so, throw an cancel exception
     *
     */ 
    private void checkCancelState()
        throws DeployerException
    {    
        Integer state = (Integer)DeployerStateKeeper.getState(_id);
        if (state == DeployerStateKeeper.CANCEL)
        {
            throw new DeployerCancelException(
                "operation is cancelled");
        }
    }


    /**
     *
     * Remove archive files and directories 
     *
     */
    private void removeFiles()
    {
        synchronized( DefaultApplicationServerAdministrator.
                      iASDeploymentTransactionMutex_ )
        {
            // Allow developers to keep the deployed files afterwards by
            // specifying a system property "KeepDeployedFiles".
            if (Boolean.getBoolean("KeepDeployedFiles"))
                return;

            File appDir = null;
            File deploymentDir = null;
            File appFile = null;

            try
            {
                appDir = new File(_expandURL.getFile());
                ExtendedFile.recursiveRemove(appDir) ;
            }
            catch (Exception e)
            {
                System.err.println("WARNING: Unable to remove appDir " +
                                   (appDir == null ? null : appDir.getAbsolutePath()) + " : " +
                                   e.getMessage());
            }

            try
            {
                appFile = new File(_archiveURL.getFile());
                if (appFile.exists())
                {
                    boolean deleted = appFile.delete();
                    if (!deleted)
                    {
                        System.err.println("WARNING: Unable to remove " +
                            appFile.getAbsolutePath() + "!");
                    }
                }
            }
            catch (Exception e)
            {
                System.err.println("WARNING: Unable to remove " +
                                   (appFile == null ? null : appFile.getAbsolutePath()) + " : " +
                                   e.getMessage());
            }

            try
            {
                deploymentDir = new File(_deploymentURL.getFile());
                ExtendedFile.recursiveRemove(deploymentDir);
            }
            catch (Exception e)
            {
                System.err.println("WARNING: Unable to remove " +
                                   (deploymentDir == null ? null : deploymentDir.getAbsolutePath()) + " : " +
                                   e.getMessage());
            }
        } // synchronized iASDeploymentTransactionMutex_
    }
}
