/*
 * Removes a named resource adapter from the server's default application. It looks up the
 * connector module and refuses data-source modules and adapters with active endpoints. It then
 * detaches the module, destroys its archive, stores the connector configuration, and deletes the
 * module's files in the connectors directory and in its deployment directory. Code sources taken
 * from the archive are suspended after the configuration is stored and released in the finally
 * block, so they are released even when a later step throws. A failed directory deletion only
 * sends a notification, while lookup and endpoint failures abort with a DeployerException.
 */
package oracle.oc4j.admin.internal;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.connector.deployment.ConnectorArchive;
import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.server.deployment.EnterpriseArchive;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;
import javax.naming.Context;

import oracle.classloader.ClassLoaderQuery;
import oracle.classloader.SharedCodeSource;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;
import oracle.oc4j.util.FileUtils;

public class ConnectorModuleUnDeployer extends UnDeployerBase
{

  public ConnectorModuleUnDeployer(String deploymentName) 
    { super(deploymentName); }

  /**
   * Returns true only when the removed module is a JMS RA module; every other successful path
   * returns false.
   */
  protected boolean doUndeploy() throws DeployerException
  {
    boolean result = false;

    Application application = null;
    application = ApplicationServer.getInstance().getDefaultApplication();
    // This check throws before the try, so the finally block does not run and no code sources are
    // touched.
    if (application == null)  throw new DeployerException(
        "Default application is not found!");
        
    // get the ConnectorArchive associated with this resource adapter
    ConnectorArchive ca = null;
    // hold on to and release code sources safely
    File[] codeSources = null;    
    
    try
    {
      EnterpriseArchive archive = (EnterpriseArchive) application.getConfig();
      ConnectorModule module = archive.getConnectorModuleByName(_deploymentName);
      // This check and the data-source check both throw before anything is removed, so a rejected
      // undeploy leaves the configuration as it was.
      if (module == null)
      {
        throw new DeployerException("Unable to find resource adapter " +
            "with deployment name '" + _deploymentName + "'");
      }
      
      if (module.isDataSourceModule())
      {
        throw new DeployerException("You may not undeploy the data sources connector.");
      }
      
      ca = module.getConnectorArchive();
      if (ca != null)  // check for undeployability
      { 
        // The endpoint check runs before removeConnectorModule, so active endpoints abort the
        // operation while the module is still registered. The code sources are read before destroy
        // is called on the archive.
        checkUndeployment(ca);
        archive.removeConnectorModule(module);

        // list of code that must be released if possible
        codeSources = ca.getCodeSources();
        ca.destroy(application.getLogger());
      }  // if
      else
      {
        // A module without a connector archive is still removed, but codeSources stays null, so
        // the suspend and release steps do nothing.
        archive.removeConnectorModule(module);
      }
      
      // store the connector configuration
      archive.storeConnectors();
      
      // suspend code sources (for redeployment *do not* release synchronously)
      suspendCodeSources(codeSources);

      // Remove the deployed files
      File connectorsDirectory = null;
      // Each directory removal has its own try, so a failure in the first still lets the second
      // run, and neither failure fails the undeploy.
      try
      {
        String connectorsPath = ApplicationServer.getInstance().
                                  getConfig().getConnectorDirectory();
        connectorsDirectory = new File(connectorsPath, _deploymentName);
        FileUtils.recursiveRemove(connectorsDirectory);
      }
      catch (Exception e)
      {
        sendNotification("UNABLE_TO_REMOVE_CONNECTOR_DIR");
      }
      
      // remove the deployment directory
      File oc4jRAInstallDir = null;
      try
      {
        // search is on deployment name
        Context context =
          ContextUtils.getContext(archive.getDeploymentContext(), _deploymentName, false);
        oc4jRAInstallDir = ContextUtils.getFile(context,true);
        FileUtils.recursiveRemove(oc4jRAInstallDir);
      }
      catch (Exception e)
      {
        sendNotification("UNABLE_TO_REMOVE_CONNECTOR_DIR_IN_APP_DEPLOY");
      }

      // signal that the JMS RA module was undeployed
      if (module.isJMSRAModule())
      {
        result = true;
      }
    }
    catch (DeployerException e)
    {
      e.printStackTrace();
      // A DeployerException is rethrown as is, while any other exception is wrapped in one below;
      // in both cases the finally block releases the code sources.
      throw e;
    } 
    catch (Exception e)
    {
      throw new DeployerException(e);
    }
    finally
    {
      // release code sources we no longer reference
      releaseCodeSources(codeSources);
    }
    return result;
  }  // doUndeploy

  protected Object getNotificationSource() { return "Connector Module UnDeployer"; }

  protected ObjectName getTargetObjectName() {
    // Built from fixed keys, so a deployment named myRA gives
    // oc4j:j2eeType=ResourceAdapterModule,name=myRA,J2EEApplication=default,J2EEServer=standalone.
    return ObjectNameFactory.create("oc4j:" +
        "j2eeType" + "=" + "ResourceAdapterModule" + ","
        + "name=" + _deploymentName + ","
        + "J2EEApplication" + "=" + "default" + "," +
        "J2EEServer" + "=" + "standalone"); 
  }  // getTargetObjectName

  protected boolean isRar() { return true; }  // isRar

  /**
   * Finds each file's shared code source through ClassLoaderQuery and suspends it. Files with no
   * registered code source are skipped, and a null array does nothing.
   */
  private void suspendCodeSources(File [] sharedCodeSources)
  {
    if (sharedCodeSources != null)
    {
      for (int n = 0; n < sharedCodeSources.length; ++n)
      {
        SharedCodeSource sharedCodeSource = ClassLoaderQuery.findCodeSource(sharedCodeSources[n]);
        if (sharedCodeSource != null)
        {
          sharedCodeSource.suspend();
        }
      }
    }
  }  // suspendCodeSources

  /**
   * Called from the finally block of doUndeploy. It skips files the ClassLoaderQuery lookup does
   * not find, and a null array does nothing.
   */
  private void releaseCodeSources(File [] sharedCodeSources)
  {
    if (sharedCodeSources != null)
    {
      for (int n = 0; n < sharedCodeSources.length; ++n)
      {
        SharedCodeSource sharedCodeSource = ClassLoaderQuery.findCodeSource(sharedCodeSources[n]);
        if (sharedCodeSource != null)
        {
          sharedCodeSource.release();
        }
      }
    }
  }  // releaseCodeSources

  private void checkUndeployment(ConnectorArchive ca) throws DeployerException
  {
    // Is there any active endpoint?
    List apps = new ArrayList();
    if (ca.checkForActiveEndpoints(apps))
    {
      // The list handed to checkForActiveEndpoints is included in the error text, so the message
      // shows what the archive reported for the blocking applications.
      throw new DeployerException("Unable to undeploy resource adapter " +
          "with deployment name '" + ca.getName() + 
          "' due to active endpoints in application: " + apps +
          " Please stop the application first before undeploying the resource adapter");
    }
  }  // checkUndeployment
}
