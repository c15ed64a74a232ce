/*
 * Deploys an enterprise archive, or an exploded directory, into the running server as an
 * application, and also redeploys one. doDeploy runs every step while holding the server-wide
 * deployment mutex. On a redeploy it records the child applications' start flags, saves the
 * running application's settings, stops it and undeploys it. It then builds the paths, copies and
 * reads the archive, creates the Application, registers it, binds web modules, stores the
 * configuration and re-registers the children. initVars must run first, because every later step
 * and the rollback in removeFiles read the paths and File fields it sets. undo, removeFiles and
 * clean handle rollback and cleanup.
 */
package oracle.oc4j.admin.internal;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationConfig;
import com.dorbevel.server.ApplicationConfigReference;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.RuntimeApplicationUpdater;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.administration.DefaultApplicationServerAdministrator;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.server.ejb.compilation.Compilation;
import com.dorbevel.util.CompilerProperties;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.OC4JRuntimeProperties;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.Context;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;
import oracle.oc4j.admin.management.shared.WebSiteBindings;
import oracle.oc4j.hooks.ApplicationProtocol;
import oracle.oc4j.util.FileUtils;

public class ApplicationDeployer extends DeployerBase
{
  /**
   * The Class is resolved once through classForName and cached in applicationDeployerClass; later
   * reads reuse the cached value.
   */
  private static Logger logger_ = TraceLogger.getLogger(
                              ApplicationDeployer.applicationDeployerClass == null ? 
                              (ApplicationDeployer.applicationDeployerClass = classForName("oracle.oc4j.admin.internal.ApplicationDeployer")) : ApplicationDeployer.applicationDeployerClass);
  private Application _application;
  private ApplicationConfigReference _appConfigReference;	
  private String _parentName;			// the parent application name
  private Application _parentApp; 	// the parent application
  private String _appDirPath; 		// the eardirectory path, for instance /tmp, relative to your current dir, no trailing /
  private String _deploymentDirPath; 		// the deploydirectory path, for instance /tmp, relative to your current dir, no trailing /
  private String _archiveFileName;	// the name of the archive, not full path
  private String _archiveFilePath;	// the location of the archive
  private URL _archiveURL;		// the URL of the archive
  private URL _deploymentURL;		// the deploydirectory of this application
  private ApplicationConfig _parentConfig;// the parent config
  private EnterpriseArchive _archive;	// the deployment
  private boolean _enableIIOP;		// reserved for iiop
  private boolean _returnClientJar;	// reserved for iiop
  private byte[] _clientJarBytes;	// reserved for iiop
  private boolean _removeArchive;
  /**
   * Set by the constructor when the sink's path is a directory. It switches how initVars,
   * initApplication, removeArchive and removeFiles resolve or delete paths.
   */
  private boolean _isExplodedDeployment = false;
  /**
   * Read from the "failureRecovery" param. When true, undo still runs in debug mode,
   * "undeployPrevious=false" is ignored, the keep-deployed-files setting is ignored, and a failed
   * redeploy restores the backups.
   */
  private boolean _failureRecovery;

  private boolean _isReDeploy;
  /**
   * Params rebuilt from the running application before it is stopped; removeFiles passes them to
   * RuntimeApplicationUpdater to re-add the previous deployment.
   */
  private Map _savedExtraParams;
  private File _appFile;
  private File _appDir;
  private File _deploymentDir;
  /**
   * The three backup locations are the app dir, the archive and the deployment dir, each with
   * "_backup" appended. This class only renames them back into place or deletes them.
   */
  private File _backupFile;
  private File _backupDir;
  private File _deploymentBackupDir;
  /**
   * Cache that the logger initializer fills; it stays non-null after the first class load.
   */
  static Class applicationDeployerClass;
  
  
  /**
   * A sink whose path is a directory, for example /tmp/petstore, makes this an exploded
   * deployment; an .ear file path does not.
   */
  public ApplicationDeployer(DataSink sink, String deploymentName, Map extraParams)
  {
    super(sink, deploymentName, extraParams);

    if( sink != null)
    {
      File src = new File(sink.getFilePath());
  
      if( src != null && src.isDirectory())
      {
        _isExplodedDeployment = true;
  
        // mark the deployment as exploded
        if( _extraParams == null)
          _extraParams = new HashMap();
  
        // _extraParams is passed on to EnterpriseArchive in initArchive, so the archive reader
        // also sees the exploded flag.
        _extraParams.put("explodedDeployment", "true");
      }
    }
  }
  
  
  /**
   * Always returns false. Any failing step throws a DeployerException, and no later step runs.
   * POST_DEPLOY is fired whether or not the deployment succeeds.
   */
  protected boolean doDeploy(boolean isReDeploy) throws DeployerException
  {
    _isReDeploy = isReDeploy;

    // These names are rejected before any state or file is touched.
    if( _deploymentName.equals("default") ||
        _deploymentName.equals("system"))
      throw new DeployerException("\"default\" and \"system\" are reserved application names for oc4j server and can not be used for user applications.\n");

    // synchronized to avoid multiple deployments at the same time.
    synchronized(DefaultApplicationServerAdministrator.iASDeploymentTransactionMutex_)
    {
      try
      {
        if( !ApplicationServer.getInstance().isOperationAllowed(_deploymentName))
        {
            throw new DeployerException("Deployment to application: " + _deploymentName +
                                                " is not allowed.");
        }

        Map childAppStateMapping = null;
        // The child start flags are captured before the previous deployment is stopped and
        // undeployed, so they reflect the configuration as it stood.
        childAppStateMapping = prepareIfThisIsRedeploy(isReDeploy);
        
        _failureRecovery = "true".equals(getParam("failureRecovery"));
        
        if( isReDeploy)
        {
          // This must run before stopApplication, because it reads the attributes of the
          // still-registered application MBean.
          if (_failureRecovery)
          {
             // at this point, the application still running, save current extra params for restore 
             saveDeploymentExtraParams();
          }
          
          // This only applies when the caller sent no "<main>" descriptor. Any failure to read the
          // runtime descriptor is printed and the deployment continues without it.
          if ("true".equals(getParam("keepSettings")) && getParam("<main>") == null)
          {
            // No proprietary descriptor was passed, so take it from the runtime values.
            try
            {
              MBeanServer oc4jMBeanServer_ = Oc4jMBeanServerFactory.getMBeanServer();
              String proprietaryDesc = (String)oc4jMBeanServer_.getAttribute(getTargetObjectName(), "proprietaryDeploymentDescriptor"); 
              setParam("<main>", proprietaryDesc);
              
            }
            catch (Throwable t)
            {
              t.printStackTrace();
            }
          }
          
          stopApplication();
        }
	
        undeployPrevious(isReDeploy);

        ApplicationProtocol.PRE_DEPLOY_APPLICATION.fire(
                                ApplicationServer.getInstance(), _deploymentName);

        // The order matters: paths first, then the file copy, the archive read, and the
        // Application built from that archive; registration comes only after all of these succeed.
        initVars();
        copyArchive();
        initArchive();
        initApplication();
        initAppClientContext();

        addApplication();

        bindWebApp();

        storeConfig();

        removeArchive();

        setReturnAppClientJar();
        
        // This runs last, so the children attach to the newly registered parent.
        reregisterChildApplications(isReDeploy, childAppStateMapping);

      }
      finally
      {
        ApplicationProtocol.POST_DEPLOY_APPLICATION.fire(
                                ApplicationServer.getInstance(), _deploymentName);
      }
    }

    return false;
  }
 
  /**
   * Maps each child's name to a Boolean start flag. The result is null when this is not a redeploy
   * or when there are no children; reregisterChildApplications then does nothing.
   */
  Map prepareIfThisIsRedeploy(boolean isReDeploy)
  {
    Map childAppStateMapping = null;
    if (isReDeploy)
    {
      List children = getChildReferences();
      if (!children.isEmpty())
      {
        childAppStateMapping = new HashMap();
      }
      for (Iterator iterator = children.iterator(); iterator.hasNext();)
      {
        ApplicationConfigReference reference = (ApplicationConfigReference) iterator.next();
        String name = reference.getName();
        boolean state = reference.getStart();
        if (childAppStateMapping != null)
          childAppStateMapping.put(name, new Boolean(state));
      }
    }
    return childAppStateMapping;
  }
    
  List getChildReferences()
  {
    return ApplicationServer.getInstance().getConfig().getChildApplicationConfigReferences(_deploymentName);
  }

  /**
   * Re-registers each recorded child under this deployment and starts it recursively if its flag
   * was true. InstantiationExceptions are collected so every child is tried, and then one
   * DeployerException lists them all.
   */
  void reregisterChildApplications(boolean isReDeploy, Map childAppStateMapping) throws DeployerException
  {   
    // nothing to re-register for a new deployment
    if (!isReDeploy)
    {
      return;
    }
    List exceptions = null;
    if (childAppStateMapping != null)
    {      
      for (Iterator iterator = childAppStateMapping.keySet().iterator();
           iterator.hasNext();)
      {
        String name = (String) iterator.next();
        Boolean state = (Boolean) childAppStateMapping.get(name);
        try
        {
          reregisterChildApplication(name, _deploymentName);
          if (state.booleanValue())
            getApplication(name).startRecursive();
        }
        catch (InstantiationException ie)
        {
          if (exceptions == null)
              exceptions = new ArrayList();
          exceptions.add(ie);
        }
      }      
      if (exceptions != null)
          throw new DeployerException("Unable to start child applications - " + getErrorString(exceptions).toString());
    }
  }
  
  /**
   * Each exception's toString goes on its own line.
   */
  private StringBuffer getErrorString(List exceptions)
  {
      StringBuffer buffer = new StringBuffer();
      for (Iterator iterator = exceptions.iterator(); iterator.hasNext();)
      {
          InstantiationException instantiationException = (InstantiationException) iterator.next();
          buffer.append(instantiationException);
          buffer.append("\n");
      }
      return buffer;
  }
  
  /**
   * Returns at once when failure recovery is off and WS debug is on, leaving deployed files in
   * place. Otherwise it undeploys the application if it got registered, swallowing errors, and
   * then calls removeFiles. Any throwable is logged as a warning, not rethrown.
   */
  protected void undo(boolean isRedeploy)
  {
    if( !_failureRecovery && CompilerProperties.getWSDebug()) return;

    try
    {
      if(getApplication(_deploymentName) != null)
      {
        try
        {
          ApplicationUnDeployer undeployer = new ApplicationUnDeployer(_deploymentName, isRedeploy);
          undeployer.execute();
        }
        catch(Throwable t)
        {
          t.printStackTrace(); // swallow this exceptions
        }
      }
      
      removeFiles();
    }
    catch(Throwable t)
    {
      t.printStackTrace();

      if( logger_.isLoggable(Level.WARNING))
        logger_.log(Level.WARNING, "WARNING: undo is not successful: " + t.getMessage(), t);
    }
  }

  protected Object getNotificationSource()
  {
    return "Application Deployer";
  }

  /**
   * For a deployment named "petstore", the name ends in "name=petstore,J2EEServer=standalone".
   * stopApplication and saveDeploymentExtraParams look up the running application's MBean under
   * this name.
   */
  protected ObjectName getTargetObjectName()
  {
    return ObjectNameFactory.create("oc4j:j2eeType=J2EEApplication,name=" +
        _deploymentName + ",J2EEServer=" + "standalone");
  }

  protected ObjectName getJaznObjectName()
  {
    return ObjectNameFactory.create("oc4j:j2eeType=Security,name=SecurityProvider,J2EEApplication=" +
        _deploymentName + ",J2EEServer=" + "standalone");
  }

  protected boolean isRar()
  {
    return false;
  }
  
  /**
   * Builds the same param keys a deploy call would take, so removeFiles can recreate the previous
   * deployment. The map stays empty if the MBean is not registered. On an exception the stack
   * trace is printed and the map keeps whatever was added before the failure.
   */
  private void saveDeploymentExtraParams()
  {
    try
    {     
     _savedExtraParams = new HashMap();
     MBeanServer oc4jMBeanServer_ = Oc4jMBeanServerFactory.getMBeanServer();
     ObjectName targetObjectName_ = getTargetObjectName();
     if (oc4jMBeanServer_.isRegistered(targetObjectName_))
     {
       getApplication(_deploymentName);
       _savedExtraParams.put("applicationID", _deploymentName);    
       
       String parentName = (String) oc4jMBeanServer_.getAttribute(targetObjectName_, "parentApplicationName");
       // A missing parent is stored as "" rather than null.
       _savedExtraParams.put("parent", parentName == null ? "" : parentName);
       
        String webSite = (String) oc4jMBeanServer_.getAttribute(targetObjectName_, "webSite");
        if (webSite != null)
          _savedExtraParams.put("bindWebApp", webSite == null ? "" : webSite);
        
        Map webSiteBindingsMap = (Map) oc4jMBeanServer_.getAttribute(targetObjectName_, "webSiteBindings");
        Hashtable webSiteBindingNames = WebSiteBindings.translateWebSites(webSiteBindingsMap);
        String webSiteBindings =  WebSiteBindings.formatWebSiteBindings(webSiteBindingNames);
        if( webSiteBindings != null)
          _savedExtraParams.put("webSiteBindings", webSiteBindings);
        
         ApplicationConfigReference appConfigRef = getApplication(_deploymentName).getApplicationConfigReference();
        //_enableIIOP, keep it
        boolean isIIOPEnabled = appConfigRef.isIiopEnabled();
        _savedExtraParams.put("enableIIOP", isIIOPEnabled ? "true" : "false");
        
        // A restored deployment never returns a client jar and never deletes its archive.
        _savedExtraParams.put("returnClientJar", "false");
        _savedExtraParams.put("removeArchive", "false");
       
        //_targetPath, keep it                      
        String appPath = appConfigRef.getURL().getPath();
        // the path does not include the ear home        
        String targetPath = appPath.substring(0, appPath.lastIndexOf(_deploymentName)-1);
        String defaultPath = ApplicationServer.getInstance().getConfig().getApplicationDirectory();
        //set the target path if the previous path not the same as default
        if (!targetPath.equals(defaultPath))
          _savedExtraParams.put("targetPath", targetPath);
        
         //_deploymentDirPath, keep it
        URL descriptorPathURL = appConfigRef.getDeploymentDescriptorURL();
              
        if (descriptorPathURL != null)
          _savedExtraParams.put("deploymentDirectory", descriptorPathURL.getPath()); 
       
      }           
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * Skipped when "undeployPrevious" is "false", unless failure recovery is on. An undeploy failure
   * is only logged and notified, and the deployment goes on.
   */
  private void undeployPrevious(boolean isReDeploy) throws DeployerException
  {
    checkCancelState();
    
    if( !_failureRecovery && getParam("undeployPrevious") != null &&
        "false".equals(getParam("undeployPrevious")))
    {
      sendNotification("DO_NOT_UNDEPLOY_PREVIOUS_DEPLOYMENT");
      return;
    }

    try
    {
      Application previous = getApplication(_deploymentName);
      if(previous != null)
      {
        sendNotification("UNDEPLOY_PREVIOUS_DEPLOYMENT");
        ApplicationUnDeployer undeployer = new ApplicationUnDeployer(_deploymentName, true, _failureRecovery);
        undeployer.execute(!isReDeploy); 
      }
    }
    catch(Throwable t)
    {
      if( logger_.isLoggable(Level.WARNING))
        logger_.log(Level.WARNING, "WARNING: unable to undeploy the previous deployment for application " +
            _deploymentName + " : " + t.getMessage(), t);

      String[] params = new String[] { _deploymentName };
      sendNotification("WARNING_UNABLE_TO_UNDEPLOY_PREVIOUS_DEPLOYMENT", params, t);
    }
  }

  /**
   * Does nothing if the application MBean is not registered. Errors are logged and sent as a
   * notification but never thrown, so the redeploy continues.
   */
  private void stopApplication()
  {
    MBeanServer oc4jMBeanServer_ = Oc4jMBeanServerFactory.getMBeanServer();

    // notification params
    String[] params = new String[] { _deploymentName };

    try
    {
      if(oc4jMBeanServer_.isRegistered(getTargetObjectName()))
      {
        sendNotification("STOPPING_APPLICATION", params);
        oc4jMBeanServer_.invoke(getTargetObjectName(), "stop", null, null);
        sendNotification("STOPPED_APPLICATION", params);
      }
    }
    catch(Throwable t)
    {
      if( logger_.isLoggable(Level.SEVERE))
        logger_.log(Level.SEVERE, "ERROR: unable to stop application " +
            _deploymentName + " : " + t.getMessage(), t);

      sendNotification("ERROR_STOPPING_APPLICATION", params, t);
    }
  }

  /**
   * Resolves all paths and File fields. Example for a non-exploded "petstore" with app dir
   * "/apps": archive "/apps/petstore.ear", appDir "/apps/petstore", backups
   * "/apps/petstore_backup.ear" and "/apps/petstore_backup". The deployment URL is
   * deploymentDirectory + "/petstore", resolved against the server config URL.
   */
  private void initVars() throws DeployerException
  {
    try
    {
      _parentName = getParam("parent");
      if( _parentName == null)
      {
        // Without a "parent" param, the server's default application becomes the parent.
        _parentName = ApplicationServer.getInstance().getConfig().getDefaultApplicationConfigReference().getName();
      }

      _parentApp = getApplication(_parentName);

      // IIOP and the client jar are only honoured when Compilation.iiopGen is set.
      _enableIIOP = "true".equals(getParam("enableIIOP")) && Compilation.iiopGen;
      _returnClientJar = "true".equals(getParam("returnClientJar")) && Compilation.iiopGen;
      _removeArchive = "true".equals(getParam("removeArchive"));

      // Returning a client jar needs the IIOP stubs, so it forces IIOP on.
      if (_returnClientJar)
        _enableIIOP = true;

      String targetPath = getParam("targetPath");

      if( _isExplodedDeployment)
      {
        // For an exploded deployment, the sink directory itself serves as both the archive path
        // and the app dir, and nothing is copied.
        _archiveFilePath = _appDirPath = _sink.getFilePath();
      }
      else
      {
        _appDirPath = targetPath == null ?
                  ApplicationServer.getInstance().getConfig().getApplicationDirectory() : targetPath;
        _archiveFileName = _deploymentName + ".ear";
        _archiveFilePath = _appDirPath + File.separator + _archiveFileName;
      }

      _archiveURL = new File(_archiveFilePath).toURL();

      _deploymentDirPath = getParam("deploymentDirectory");
      if( _deploymentDirPath == null)
      {
        if( _isExplodedDeployment)
          _deploymentDirPath = _archiveURL.getPath() + File.separator + "META-INF";
        else
          _deploymentDirPath = ApplicationServer.getInstance().getConfig().getDeploymentDirectory();
      }

      if( _isExplodedDeployment)
      {
          _deploymentURL = ConfigUtils.getURL(ApplicationServer.getInstance().getConfig().getURL(), _deploymentDirPath);
      }
      else
      {
          _deploymentURL = ConfigUtils.getURL(ApplicationServer.getInstance().getConfig().getURL(), _deploymentDirPath + File.separator + _deploymentName);
      }

      _appFile = new File(_archiveURL.getFile());
   
      _appDir = new File(_appDirPath, _deploymentName);
      _deploymentDir = new File(_deploymentURL.getFile());
      // create the deployment directory of an exploded deployment if it does not exist
      if (_isExplodedDeployment && !_deploymentDir.exists())
      {
        _deploymentDir.mkdirs();
      }
      
      _backupFile = new File(_appDir.getParent(), _appDir.getName() + "_backup" + ".ear");
      _backupDir = new File(_appDir.getParent(), _appDir.getName() + "_backup");
      _deploymentBackupDir = new File(_deploymentDir.getParent(), _deploymentDir.getName() + "_backup");
     
      // The missing-parent check comes after all the File fields are set, so a later undo still
      // has paths to clean.
      if(_parentApp == null)
        throw new DeployerException("parent application (" + _parentName + ") is not found!");

      _parentConfig = ApplicationServer.getInstance().getConfig().getApplicationConfig(_parentName);
    }
    catch( DeployerException de)
    {
            // A DeployerException is rethrown as is; any other throwable is wrapped.
            throw (DeployerException)de.fillInStackTrace();
    }
    catch(Throwable t)
    {
      throw new DeployerException(t);
    }
  }

  /**
   * mkdir creates only the last directory level, so the parent of a missing target path must
   * already exist. A non-exploded sink is copied or moved to <appDir>/<name>.ear.
   */
  private void copyArchive() throws DeployerException
  {
    checkCancelState();
    
    try
    {

      // create the directory if it does not exist.
        File dir = new File(_appDirPath);

        if (dir.exists())
        {
          if (!dir.isDirectory())
              throw new DeployerException(dir.getName() + " is not a directory. The -targetPath value should be a directory.");
        }
        else if (!dir.mkdir())
          throw new DeployerException("Cannot create directory " + dir.getName());

        if(!_isExplodedDeployment)
        {
          // copy archive
          File dest = new File(_appDirPath, _archiveFileName);
          _sink.copyOrMoveTo(dest);
        }
    }
    catch(Throwable t)
    {
      throw new DeployerException(t);
    }
  }

  private void initArchive() throws DeployerException
  {
    checkCancelState();

    try
    {
      // now read from the copied source. (unwrap the source)
      String[] params = new String[] { _archiveFilePath };
      sendNotification("INITIALIZE_BEGINS", params);

      boolean autoUnpack = true;

      // The archive is read from the copied location; autoUnpack is always true here.
      _archive = new EnterpriseArchive(_deploymentName, _archiveURL, _deploymentURL, ApplicationServer.getInstance().getConfig(), _parentConfig, autoUnpack, _extraParams);

      sendNotification("INITIALIZE_ENDS", params);
    }
    catch(Throwable t)
    {
      throw new DeployerException(t);
    }
  }

  /**
   * Builds the config reference and the Application from the archive that initArchive read. The
   * path is recomputed from getApplicationDirectoryString; for example "/apps" becomes
   * "/apps/petstore.ear".
   */
  private void initApplication() throws DeployerException
  {
    checkCancelState();

    try
    {
      String targetPath = getParam("targetPath");
      String path = targetPath == null ?
                ApplicationServer.getInstance().getConfig().getApplicationDirectoryString() : targetPath;

      if( _isExplodedDeployment)
      {
        path = _sink.getFilePath();
      }
      else
      {
        // Adds a separator only when the path has neither kind of separator at its end, so none is
        // doubled.
        if(!path.endsWith(File.separator) && !path.endsWith("/"))
          path += File.separatorChar;

        path += _archiveFileName;
      }

      _appConfigReference = new ApplicationConfigReference(ApplicationServer.getInstance().getConfig().getURL(),
          _deploymentName, path, _parentName);

      if( _isExplodedDeployment)
      {
        _appConfigReference.setExplodedDeployment(true);
      }

      // A deployment directory is only recorded explicitly when the caller gave one; otherwise the
      // reference keeps its default.
      if(getParam("deploymentDirectory") != null)
        _appConfigReference.setDeploymentDirectory(ApplicationServer.getInstance().getConfig().getURL(),
                                                 _isExplodedDeployment ? _deploymentDirPath : _deploymentDirPath + File.separator + _deploymentName);

      if(_enableIIOP)
        _appConfigReference.setIiopEnabled(true);

      _appConfigReference.setConfig(_archive);

      _application = new Application(ApplicationServer.getInstance(), _parentApp, _appConfigReference);
      _application.setNotifier(this);
    }
    catch(Throwable t)
    {
      throw new DeployerException(t);
    }
  }

  /**
   * The notifier is cleared before the reference is dropped, so the application stops reporting
   * through this deployer.
   */
  protected void clean()
  {
    removeBackup();
    if( _application != null) 
    {
      _application.setNotifier(null);
      _application = null;
    }
    _appConfigReference = null;
    _parentApp = null;
    _parentConfig = null;
    _archive = null;
    _clientJarBytes = null;
    _savedExtraParams = null;
    
    super.clean();
  }

  /**
   * Each removal has its own try block, so a failure on one backup does not keep the others; all
   * errors are ignored.
   */
  private void removeBackup() 
  {
    try 
    {
      if( _backupFile != null && _backupFile.exists())
      {
        _backupFile.delete();
      }
    } 
    catch(Throwable t){}

    try
    {
      if( _backupDir != null && _backupDir.exists())
      {
        FileUtils.recursiveRemove(_backupDir);
      }
    }
    catch(Throwable t){}
    
    try
    {
      if( _deploymentBackupDir != null && _deploymentBackupDir.exists())
      {
        FileUtils.recursiveRemove(_deploymentBackupDir);
      }
    }
    catch(Throwable t){}
  }

  /**
   * With IIOP, binds an empty byte array as "_iiopClient.jar" in the deployment context and
   * flushes a memory archive of that name. setReturnAppClientJar later reads this entry back.
   * Without IIOP, the entry is unbound, and any failure such as a missing entry is ignored.
   */
  private void initAppClientContext() throws DeployerException
  {
    checkCancelState();

    if(_enableIIOP)
    {
      try
      {
        Context ctx = _archive.getDeploymentContext();
        byte[] clientData = new byte[]{};

        MemoryArchiveContext clientJarContext =
                  new MemoryArchiveContext(ctx, "_iiopClient.jar", clientData, 0, clientData.length, false);
        ctx.rebind("_iiopClient.jar", clientData);
        com.dorbevel.naming.ContextUtils.flush(clientJarContext);
      }
      catch(Throwable t)
      {
        throw new DeployerException("Unable to read deployment directory", t);
      }
    }
    else
    {
      try
      {
        Context ctx = _archive.getDeploymentContext();
        ctx.unbind("_iiopClient.jar");
      }
      catch(Throwable t)
      {
      }
    }
  }

  private void addApplication() throws DeployerException
  {
    checkCancelState();

    try
    {
      // The application is added to the runtime before its reference goes into the server config.
      ApplicationServer.getInstance().addApplication(_archive, _application, this);
      ApplicationServer.getInstance().getConfig().addApplicationConfigReference(_appConfigReference);
    }
    catch(Throwable t)
    {
      throw new DeployerException(t);
    }
  }

  /**
   * Writes the archive's deployment and the server config. The HTTP config of a web module is
   * stored only when a context root was applied, which is the single-web-module case.
   */
  private void storeConfig() throws DeployerException
  {
    checkCancelState();

    try
    {
      _archive.storeDeployment();
      ApplicationServer.getInstance().getConfig().store();

      // store the http application config of the web module that got a new context root
      WebModule webModule = getNewContextRootWebModule();

      if(webModule != null)
      {
        Object hconfig = _application.getHttpApplicationConfig(webModule.getName());

        if(hconfig instanceof ServerComponent)
          ((ServerComponent)hconfig).storeDeployment();
      }
    }
    catch(Throwable t)
    {
      throw new DeployerException(t);
    }
  }

  /**
   * "bindWebApp" binds the whole application to one site, after setting any "contextRoot".
   * "webSiteBindings" has the form "web1:siteA,siteB;.:siteC": web1 is bound to siteA and siteB,
   * and "." binds every module to siteC.
   */
  private void bindWebApp() throws DeployerException
  {
    checkCancelState();

    WebApplicationBinder binder = null;
    
    // bind app to a web site
    String siteName = getParam("bindWebApp");
    
    if(!(siteName == null || siteName.trim().equals("")))
    {
      binder = new WebApplicationBinder();

      WebModule webModule = getNewContextRootWebModule();

      // set the context root of the matched web module
      if(webModule != null)
        webModule.setContextRoot(getParam("contextRoot"));

      String[] params = new String[] { siteName };
      sendNotification("BIND_WEB_APPS_BEGINS", params);
      binder.bindWebApp(_deploymentName, siteName);
      sendNotification("BIND_WEB_APPS_ENDS", params);
    }
    
    String webSiteBindings = getParam("webSiteBindings");
    if( webSiteBindings != null && webSiteBindings.trim().length()>0)
    {
      if( binder == null)
        binder = new WebApplicationBinder();

      // split each moduleBind by ;
      String[] moduleBindings = webSiteBindings.split(";");
      if(moduleBindings.length > 0)
      {
        for(int n = 0; n < moduleBindings.length; n++)
        {
          if( moduleBindings[n] != null)
          {
            // split each moduleBinding by :
            String[] moduleBinding = moduleBindings[n].split(":");

            String moduleName = null;
            String[] webSites = null;

            if(moduleBinding[0] != null)
              moduleName = moduleBinding[0].trim();

            // An entry with no ":" or an empty site list yields no webSites and is skipped.
            if(moduleBinding.length > 1 && moduleBinding[1].trim().length() > 0)
            {
              // split webSites by ,
              webSites = moduleBinding[1].split(",");
            }

            // bind moduleName to each web site
            if(moduleName != null && webSites != null && webSites.length > 0)
            {
              for(int m = 0; m < webSites.length; m++)
              {
                if(webSites[m] != null)
                {
                  String webSite = webSites[m].trim();
                  if( moduleName.equals("."))
                  {
                    // we will bind all the modules to webSite
                    binder.bindWebApp(_deploymentName, webSite);
                  }
                  else
                  {
                    // we will just bind module called <moduleName>
                    binder.bindWebApp(_deploymentName, moduleName, webSite);
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Deletes the copied .ear and each web module's .war after deployment, only when "removeArchive"
   * is true and the deployment is not exploded. Failures are logged and notified but never thrown.
   */
  private void removeArchive() throws DeployerException
  {
    checkCancelState();

    // delete the ear file after all initialization are done.

    if( !_removeArchive)
      return;

    if (_isExplodedDeployment)
    {
      //Don't remove the exploded deployment directory.
      return;
    }

    try
    {
      if(_archiveFilePath != null)
      {
        String[] params = new String[] { _archiveFilePath };
        sendNotification("DELETING", params);
        File earFile = new File(_archiveFilePath);

        if(earFile.exists())
          earFile.delete();
      }

      Iterator iterator = _archive.getWebApplications().iterator();

      while(iterator.hasNext())
      {
        WebModule module = (WebModule)iterator.next();
        // delete the war file now
        String path = module.getPath();

        if(path.endsWith(".war"))
        {
          if( logger_.isLoggable(Level.WARNING))
            logger_.log(Level.WARNING, "WARNING: ApplicationDeployer.removeArchive(), path should NOT end with .war: " 
                + path + "!");
        }
        else
        {
          // A module path "web1" becomes "web1.war" and is then resolved against the archive URL.
          path += ".war";
        }

        String webModulePath = ConfigUtils.getURL(_archive.getURL(), path).getPath();
        String[] params = new String[] { webModulePath };
        sendNotification("DELETING", params);
        File warFile = new File(webModulePath);

        if(warFile.exists())
          warFile.delete();
      }
    }
    catch(Throwable t)
    {
      if( logger_.isLoggable(Level.SEVERE))
        logger_.log(Level.SEVERE, "ERROR: unable to remove ear and war files after deployment: " + t.getMessage(), t);

      sendNotification("WARNING_UNABLE_TO_REMOVE_FILE_AFTER_DEPLOYMENT", t);
    }
  }

  private void setReturnAppClientJar() throws DeployerException
  {
    if (_returnClientJar)
    {
      try
      {
        Context ctx = _archive.getDeploymentContext();
        _clientJarBytes = (byte[])ctx.lookup("_iiopClient.jar");
      }
      catch(Throwable t)
      {
        throw new DeployerException(t);
      }
      // Both keys are always set, so callers can tell whether stubs were produced; a jar left
      // empty (no bean with a remote home) goes back as none.
      addReturnValue("<client-stubs-supported>", "true");
      addReturnValue("<return-client-jar>", _clientJarBytes.length > 0 ? _clientJarBytes : null);
    }
    else
    {
      addReturnValue("<client-stubs-supported>", "false");
    }
  }

 /**
  * Called at the start of each step, so a cancel recorded for this _id stops the deployment at the
  * next step with a DeployerCancelException.
  */
 private void checkCancelState() throws DeployerException
  {
    Integer state = (Integer)DeployerStateKeeper.getState(_id);
    if( state == DeployerStateKeeper.CANCEL)
    {
      throw new DeployerCancelException("operation is cancelled");
    }
  }

  /**
   * Runs under the deployment mutex. It returns early when deployed files are kept, unless
   * recovery is on. A non-exploded deployment loses its app dir, archive and deployment dir; an
   * exploded source is never removed. On a recovering redeploy, the backups are renamed back and
   * the previous application is re-added from the saved params.
   */
  private void removeFiles() throws DeployerException
  {
    synchronized(DefaultApplicationServerAdministrator.iASDeploymentTransactionMutex_)
    {
      if( !_failureRecovery && OC4JRuntimeProperties.getKeepDeployedFiles())
          return;
      
      if( !_isExplodedDeployment)
      {
      
      try
      {
        FileUtils.recursiveRemove(_appDir);
      }
      catch(Throwable t)
      {
        if( logger_.isLoggable(Level.SEVERE))
          logger_.log(Level.SEVERE, "ERROR: Unable to remove appDir " + _appDir.getAbsolutePath() + " : " + t.getMessage(), t);

        String[] params = new String[] { _appDir.getAbsolutePath() };
        sendNotification("WARNING_UNABLE_TO_REMOVE_APP_DIR", params, t);
      }
      
      try
      {
        if( _archiveURL!= null)
        {
          if( _appFile.exists())
          {
            boolean deleted = _appFile.delete();
            if( !deleted && logger_.isLoggable(Level.WARNING))
              logger_.log(Level.WARNING, "WARNING: Unable to remove " +  _appFile.getAbsolutePath() + "!");
          }
        }
      }
      catch(Throwable t)
      {
        if( logger_.isLoggable(Level.WARNING))
          logger_.log(Level.WARNING, "WARNING: Unable to remove " +  _appFile.getAbsolutePath() + " : " + t.getMessage(), t);
      }
  
      try
      {
        if( _deploymentURL!= null)
          FileUtils.recursiveRemove(_deploymentDir);
      }
      catch(Throwable t)
      {
        t.printStackTrace();
  
        if( logger_.isLoggable(Level.WARNING))
          logger_.log(Level.WARNING, "WARNING: Unable to remove " +  _deploymentDir.getAbsolutePath() + " : " + t.getMessage(), t);
      }
       
      }
      if (_isReDeploy && _failureRecovery)
      {
        String[] params = new String[] { "Application Recovery", _deploymentName };
        sendNotification("START_OPERATION", params);
  
        try
        {
          if (_backupFile.exists())
          {
            boolean renamed = _backupFile.renameTo(_appFile);
  
            if( !renamed && logger_.isLoggable(Level.WARNING))
              logger_.log(Level.WARNING, "WARNING: Unable to rename " + _backupFile.getAbsolutePath() + "!");
          }
        }
        catch(Exception e)
        {
          if( logger_.isLoggable(Level.WARNING))
            logger_.log(Level.WARNING, "WARNING: Unable to rename " + _backupFile.getAbsolutePath() + " : "
                + e.getMessage(), e);
        }
  
        try
        {
          if( _backupDir.exists())
          {
            boolean renamed = _backupDir.renameTo(_appDir);
  
            if( !renamed && logger_.isLoggable(Level.WARNING))
              logger_.log(Level.WARNING, "WARNING: Unable to rename backupDir " + _backupDir.getAbsolutePath() + "!");
          }
        }
        catch(Exception e)
        {
          if( logger_.isLoggable(Level.WARNING))
            logger_.log(Level.WARNING, "WARNING: Unable to rename backupDir " + _backupDir.getAbsolutePath() + " : "
                + e.getMessage(), e);
        }
        
        try
        {
          if( _deploymentBackupDir.exists())
          {
            boolean renamed = _deploymentBackupDir.renameTo(_deploymentDir);
  
            if( !renamed && logger_.isLoggable(Level.WARNING))
              logger_.log(Level.WARNING, "WARNING: Unable to rename " + _deploymentBackupDir.getAbsolutePath() + "!");
          }
        }
        catch(Exception e)
        {
          if( logger_.isLoggable(Level.WARNING))
            logger_.log(Level.WARNING, "WARNING: Unable to rename " + _deploymentBackupDir.getAbsolutePath() + " : "
                + e.getMessage(), e);
        }
         
       // A DeployerException from the re-add is printed and rethrown; undo catches it and logs it
       // as a warning.
       RuntimeApplicationUpdater updater = new  RuntimeApplicationUpdater(_deploymentName, _savedExtraParams);
       
       try
       {
         updater.addApplicationToRuntime();
       }
       catch (DeployerException ex)
       {
         ex.printStackTrace();
         throw ex;
       }      
        
        sendNotification("OPERATION_COMPLETES", params);
      }
    }
  }
 
  /**
   * Does nothing if no application with that child name exists.
   */
  void reregisterChildApplication(String childAppName, String parentName) throws  InstantiationException
  {
    Application childApp = getApplication(childAppName);
    if( childApp != null)
      childApp.reregisterWithParent(parentName);
  }

  Application getApplication( String appName) throws InstantiationException
  {
    return ApplicationServer.getInstance().getApplication(appName);
  }
  
  /**
   * Returns a module only when "contextRoot" was given and the archive has exactly one web module;
   * otherwise the context root is not applied anywhere.
   */
  private WebModule getNewContextRootWebModule()
  {
    WebModule webModule = null;
    String contextRoot = getParam("contextRoot");
 
    if(contextRoot != null)
    {
      Collection webApps = _archive.getWebApplications();
      Iterator webIt = webApps != null ? webApps.iterator() : null;
      if(webIt != null && webApps.size() == 1 && webIt.hasNext())
       webModule = (WebModule)webIt.next();
    }
    return webModule;
  }
  
  /**
   * A ClassNotFoundException becomes a NoClassDefFoundError, which rethrow passes on without a
   * checked declaration.
   */
  static Class classForName(String className)
  {
    try
    {
      try
      {
        return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError().initCause(e);
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }

  /**
   * The unchecked cast to T lets any Throwable be thrown from a method with no throws clause for
   * checked types; the RuntimeException return type is never actually returned.
   */
  private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T
  {
    throw (T)thrown;
  }
}
