package oracle.oc4j.admin.internal;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.server.deployment.EnterpriseArchive;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;

import oracle.j2ee.deployment.DeploymentMessages;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;
import oracle.oc4j.admin.management.shared.SharedModuleType;
import oracle.oc4j.util.FileUtils;

/**
 * Deploys a standalone resource adapter into the server's default application by copying its RAR
 * under the connectors directory and registering a ConnectorModule. With failure recovery on, a
 * redeploy keeps the previous RAR and descriptors so undo can restore them.
 */
public class ConnectorModuleDeployer extends DeployerBase
{
  private static Logger   logger_ =
    TraceLogger.getLogger(ConnectorModuleDeployer.class);
  
  private Application     _application;
  private EnterpriseArchive _archive;

  private ConnectorModule    _module;
  private String          _rarFileName;
  private boolean         _failureRecovery;

  private String          _deploymentDesc = null;    //  Backup copy of connector archive descriptor.
  private String          _connectorDeploymentDesc = null;     //  Backup copy of Connector descriptor.

  private String          _connectorsPath = null;
  private File            _connectorFile = null;
  private File            _backupFile = null;
  private File            _connectorDir = null;    
  private File            _backupDir = null;

  public ConnectorModuleDeployer(DataSink sink, String deploymentName,
                                 Map extraParams)
  {
    super(sink, deploymentName, extraParams);
  }
  
  protected boolean doDeploy(boolean isRedeploy) throws DeployerException
  {
    boolean needsRestart = false;
    
    // Only the exact string "true" turns recovery on; a missing param or any other value leaves it
    // off.
    _failureRecovery = "true".equals(getParam("failureRecovery"));
    
    // Must run first, because every field used below, including _archive, is set there.
    initVars();
    
    ConnectorModule module =
      _archive.getConnectorModuleByName(_deploymentName);
    
    // On redeploy the old RAR and descriptors are saved before undeployPrevious, because the
    // undeployer deletes the connector directory they live in.
    if (isRedeploy) 
    {
      //need to save the files before undeploying the previous deployment
      if ( _failureRecovery )
      {
        saveDeploymentDescs(module);
        saveArchive();
      }  

      //undeploy the previous deployment if the app is redeployed
      needsRestart = undeployPrevious(isRedeploy);
    }
    else if (module != null)
    {
      // A plain deploy refuses a name already registered in the default application; replacing it
      // takes a redeploy.
      throw new DeployerException(DeploymentMessages.warningDuplicateConnectorName(
        _deploymentName, _application.getName()));
    }    

    // Files are copied before the configuration is stored and activated, so activation only
    // happens once the RAR exists on disk.
    initFiles();
    updateConfig(true, false);
    return needsRestart;
  }

  /**
   * Runs after every execute, after undo on failure paths, so the backup is discarded only once
   * recovery has had its chance.
   */
  protected void clean() 
  {
    removeBackup();
  
    _application = null;
    _archive = null; 
    _module = null;
    super.clean();
  }

  private void removeBackup()
  {
    try
    {
      // Failures are swallowed so that cleanup never changes the outcome of the operation.
      if ( _backupFile != null && _backupFile.exists())
      {  // delete the backup file
        _backupFile.delete();
      }  
    }
    catch ( Throwable t ) {}  // ignore
    
    try
    {
      if ( _backupDir != null && _backupDir.exists())
      {  // delete the backup directory
        FileUtils.recursiveRemove(_backupDir);
      }    
    }
    catch ( Throwable t ) {}  // ignore
  }

  protected void undo(boolean isRedeploy)
  {
    // nothing to undo if initialization failed before the archive was found
    if (_archive == null)
    {
      return;
    }

    try
    {
      // Removes the half-deployed module, if this deployment registered it, before recover puts the
      // saved one back. A failure in either step is only logged, so the other step still runs.
      if (_archive.getConnectorModuleByName(_deploymentName) == _module)
      {
        ConnectorModuleUnDeployer undeployer = new ConnectorModuleUnDeployer(_deploymentName);
        undeployer.execute(!isRedeploy);
      }
    }
    catch (Exception e)
    {
      if (logger_.isLoggable(Level.WARNING))
      {
        logger_.log(Level.WARNING, "WARNING: unable to undo the deployment " +
          "for connector " + _deploymentName + " : " + e.getMessage(), e);
      }
    }

    try
    {
      recover();
    }
    catch (Exception e)
    {
      if (logger_.isLoggable(Level.WARNING))
      {
        logger_.log(Level.WARNING, "WARNING: unable to undo the deployment " +
          "for connector " + _deploymentName + " : " + e.getMessage(), e);
      }
    }
  }
  
  protected Object getNotificationSource() 
    { return "Connector Module Deployer"; }

  protected ObjectName getTargetObjectName() {
    // This is the same name the undeployer builds, so both report against the same
    // ResourceAdapterModule.
    return ObjectNameFactory.create("oc4j:" +
        "j2eeType" + "=" + "ResourceAdapterModule" + ","
        + "name=" + _deploymentName + ","
        + "J2EEApplication" + "=" + "default" + "," +
        "J2EEServer" + "=" + "standalone"); 
  }

  protected boolean isRar() { return true; }
  
  /**
   * When failure recovery is turned on, we need to save enough info to
   * restore the connector to its previous state.
   * 
   * This method saves the descriptors of the previous connector archive
   * and connector module in memory - see _deploymentDesc and
   * _connectorDeploymentDesc for these values.
   * 
   * @param module the previous connector module, may or may not exist
   */
  private void saveDeploymentDescs( ConnectorModule module )
  {
    // Any failure is only printed. Fields not yet written stay null, and recover then proceeds
    // without that descriptor.
    if ( _failureRecovery )
    {
      try 
      {
        StringWriter buffer = new StringWriter();
        PrintWriter writer = new PrintWriter(buffer);
        writer.println("<?xml version=\"1.0\"?>");
        module.getConnectorArchive().writeOrionXML(writer, "");
        _deploymentDesc = buffer.toString();
        
        buffer = new StringWriter();            // Same for connector descriptor.
        writer = new PrintWriter(buffer);
        writer.println("<?xml version=\"1.0\"?>");
        module.writeOrionXML(writer, "");
        _connectorDeploymentDesc = buffer.toString();
      } 
      catch ( Throwable t ) 
      {
        t.printStackTrace(); 
      }
    }
  }  // saveDeploymentDescs

  private void initVars() throws DeployerException
  {
    try
    {
      _application = ApplicationServer.getInstance().getDefaultApplication();
      if (_application == null)  throw new DeployerException(
        "Default application is not found!");
        
      _archive = (EnterpriseArchive) _application.getConfig();
      if (_archive == null)  throw new DeployerException(
        "EnterpriseArchive for default application is not found!");
        
      // For deployment name "myRA", the RAR is <connectors>/myRA/myRA<ext> and its backup is
      // <connectors>/myRA_backup/myRA<ext>.
      _rarFileName = _deploymentName
                     + SharedModuleType.RAR.getModuleExtention();
                     
      boolean grantAllPermissions = "true".equals(getParam("grantAllPermissions"));
                     
      _module = new ConnectorModule(_rarFileName, 
                                    _deploymentName,
                                    grantAllPermissions);

      // When given, the "oc4j-connectors" param replaces the module's deployment descriptor.
      String connectorConfiguration = getParam("oc4j-connectors");
      if (connectorConfiguration != null) 
      {
        _module.setDeploymentDescriptor(connectorConfiguration);
      }
                          
      _connectorsPath = ApplicationServer.getInstance().getConfig().
                        getConnectorDirectory();
      _connectorDir = new File(_connectorsPath + File.separator + 
                               _deploymentName);
                               
      _backupDir = new File(_connectorsPath + File.separator + 
                            _deploymentName + BACKUP);
      _connectorFile = new File(_connectorsPath + File.separator + 
                                _deploymentName + File.separator + 
                                _rarFileName);                        
      _backupFile = new File(_backupDir, _rarFileName);
    }
    catch ( DeployerException de) 
    {
      // Rethrown with the stack trace reset to this point; the message is kept.
      throw (DeployerException) de.fillInStackTrace();
    }
    catch ( Exception e ) 
    {
      throw new DeployerException(e);
    }
  }  // initVars


  /**
   * Returns true (restart needed) only when a previous module existed and was not deployed as a
   * shared library. An undeploy failure is rethrown, which aborts the redeploy and leads to undo.
   */
  private boolean undeployPrevious(boolean isReDeploy) throws DeployerException
  {
    String[] params = new String[] {_deploymentName};
    
    ConnectorModule connectorModule =
      _archive.getConnectorModuleByName(_deploymentName);
    
    if (connectorModule == null)
    {
      sendNotification("NO_PREVIOUS_DEPLOYMENT_FOR_CONNECTOR", params);
      return false;
    }
    else
    {
      try
      {
        sendNotification("UNDEPLOY_PREVIOUS_DEPLOYMENT");
        
        ConnectorModuleUnDeployer undeployer = null;
        undeployer = new ConnectorModuleUnDeployer(_deploymentName);
        undeployer.execute(!isReDeploy);
      }
      catch (DeployerException e)
      {
        if (logger_.isLoggable(Level.WARNING))
        {
          logger_.log(Level.WARNING, "WARNING: unable to undeploy the previous " +
            "deployment for connector " + _deploymentName + " : " + e.getMessage(), e);
        }
        
        sendNotification("WARNING_UNABLE_TO_UNDEPLOY_PREVIOUS_CONNECTOR_DEPLOYMENT",
                         params);
        throw e;
      }
      
      return !connectorModule.getConnectorArchive().
                                            shouldDeployAsSharedLib();
    }
  }
    
  private void initFiles() throws DeployerException
  {
    try
    {
      // An existing directory is reused with only a warning, while a plain file of that name
      // aborts. mkdirs also creates the connectors directory on the first deployment.
      if (_connectorDir.exists())
      {
        if (!_connectorDir.isDirectory())
        {
          throw new DeployerException(_connectorDir.getName() + 
            " is not a directory. Try another -deploymentName value");
        }
        else
        {
          if (logger_.isLoggable(Level.WARNING))
          {
            logger_.log(Level.WARNING, "WARNING: directory " + 
              _connectorDir.getName() + " should not exist! Previous " +
              "undeployment maybe unsuccessful!");
          }
        }
      }
      else
      {
        if (!_connectorDir.mkdirs())
          throw new DeployerException("Cannot create directory " 
                                      + _connectorDir.getName());
      }
      
      File dest = new File(_connectorDir, _rarFileName);
      // The upload lands at the same path as _connectorFile, which is what saveArchive and recover
      // move.
      _sink.copyOrMoveTo(dest);
    }
    catch (Exception e)
    {
      throw new DeployerException(e);
    }
  }
  
  private void updateConfig(boolean activate, boolean useSavedDesc) 
    throws DeployerException
  {
    try
    {
      // The module is stored in the connector configuration before activation, so a failed
      // addConnector still leaves it registered until undo removes it.
      _archive.addModule(_module, true);
      _archive.storeConnectors();
      
      //don't activate if dry run!
      if (activate)
      {
        if (useSavedDesc)
          _application.addConnector(_module, _deploymentDesc,this);
        else
          _application.addConnector(_module, getParam(_rarFileName), this);
      }
    }
    catch (Exception e)
    {
      throw new DeployerException(e);
    }    
  }

  /**
   * This is best effort. If the directory cannot be made or renameTo returns false, no backup
   * exists and recover restores nothing.
   */
  private void saveArchive()
  {
    try 
    {
      if (!_backupDir.exists())
      {
        if (!_backupDir.mkdir())
          return;
      }
      _connectorFile.renameTo(_backupFile);
    }
    catch (Exception ex) {}
  }
  
  private void recover() throws Exception
  {
    String params[] = new String[] {"Connector Recovery", _deploymentName};
    sendNotification("START_OPERATION", params);
    
    // Without a backup file (recovery off, or the save failed), only the start and completion
    // notifications are sent.
    if ( _backupFile.exists() ) 
    { // failure recovery was saved, recover
      if ( !_connectorDir.exists() )
      { // no directory, create it
        if ( !_connectorDir.mkdir() )
        {  // can't recover
          return;
        }  // if cannot create
      }  // if no Connector directory
      
      // restore the RAR file in the Connector directory
      _backupFile.renameTo(_connectorFile);
      // restore the Connector module
      _module = new ConnectorModule(_rarFileName, 
                                    _deploymentName,
                                    false);
      // restore the deployment descriptor if there is one
      if ( _connectorDeploymentDesc != null )
      {
        _module.setDeploymentDescriptor(_connectorDeploymentDesc);
      }  // if
      // add the Connector module to the Application configuration
      updateConfig(true, true);    // save the configurations - do activate
      // application has the restored Connector
    }  // if
    
    sendNotification("OPERATION_COMPLETES", params);
    
  }  // recover  
  
  
}  // ConnectorModuleDeployer
