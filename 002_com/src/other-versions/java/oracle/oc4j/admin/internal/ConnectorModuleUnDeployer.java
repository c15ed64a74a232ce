/*
 * Removes a connector module from the default application's EnterpriseArchive and deletes its
 * files. doUndeploy validates the name, removes the module entry and stores it, then deletes the
 * copy under the connector directory and last the installed adapter directory resolved through the
 * archive's deployment context. Because the config is stored first, a later file-removal failure
 * leaves the module unregistered but its files still on disk. ConnectorModuleDeployer also uses it
 * to clear a previous deployment and to undo a failed one.
 */
package oracle.oc4j.admin.internal;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.util.ExtendedFile;

import java.io.File;

import javax.management.ObjectName;
import javax.naming.Context;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;

public class ConnectorModuleUnDeployer extends UnDeployerBase {
    public ConnectorModuleUnDeployer(ApplicationServer appServer, String name) {
        super(appServer, name);
    }
    
    protected void doUndeploy() throws DeployerException {
        // get default application and its archive
        Application application = _appServer.getDefaultApplication();
        // This is thrown before the try, so it skips the rethrow path below.
        if (application == null)
            throw new DeployerException("Default application is not found!");
        
        try {
            // This is the same single-element check the deployer uses. Rejecting ".." and names
            // with separators keeps the recursive removals below inside the connector directory
            // and the deployment context.
            if (!isSinglePathElement(_deploymentName))
                throw new DeployerException("Invalid deployment name '" +
                                            _deploymentName + "'");

            EnterpriseArchive archive = (EnterpriseArchive)application.getConfig();

            ConnectorModule module =
                archive.getConnectorModuleByName(_deploymentName);
            // An unknown name is an error here, while the deployer runs the same lookup first and
            // skips undeploying when it returns null.
            if (module == null)
                throw new DeployerException("Unable to find resource adapter with " +
                                            "deployment name '" + _deploymentName + "'");

            archive.removeConnectorModule(module);
            archive.storeConnectors();

            // remove the copy of the connector under the connectors directory
            File connectorsDirectory = null;
            try {
                String connectorsPath =
                _appServer.getConfig().getConnectorDirectory();
                // Resolves to connectorDirectory/name, the directory the deployer's initFiles
                // creates.
                connectorsDirectory = new File(connectorsPath, _deploymentName);
                ExtendedFile.recursiveRemove(connectorsDirectory);
            }
            catch (Exception e) {
                // connectorsDirectory is still null when reading the configured path throws, so
                // the message falls back to the bare deployment name.
                throw new DeployerException("Unable to remove " +
                                            (connectorsDirectory == null ? _deploymentName :
                                             connectorsDirectory.getAbsolutePath()) +
                                            " : " + e.getMessage());
            }

            // remove the installed adapter directory under the deployment context
            File oc4jRAInstallDir = null;
            try {
                // The adapter's install directory is looked up under the deployment name in the
                // archive's deployment context and removed recursively. The message falls back to
                // the name when no file was resolved.
                Context context =
                    ContextUtils.getContext(archive.getDeploymentContext(),
                                            _deploymentName, false);
                oc4jRAInstallDir = ContextUtils.getFile(context, true);
                ExtendedFile.recursiveRemove(oc4jRAInstallDir);
            }
            catch (Exception e) {
                throw new DeployerException("Unable to remove " +
                                            (oc4jRAInstallDir == null ? _deploymentName :
                                             oc4jRAInstallDir.getAbsolutePath()) +
                                            " : " + e.getMessage());
            }
        }
        catch (DeployerException e) {
            // DeployerExceptions raised above are rethrown unchanged apart from a reset trace, and
            // all other exceptions are wrapped.
            throw (DeployerException)e.fillInStackTrace();
        }
        catch (Exception e) {
            throw new DeployerException(e);
        }
    }
    
    private static boolean isSinglePathElement(String name) {
        return name != null && name.length() > 0 &&
               !".".equals(name) && !"..".equals(name) &&
               new File(name).getName().equals(name);
    }

    protected Object getNotificationSource() {
        return "Connector Module UnDeployer";
    }
    
    protected ObjectName getTargetObjectName() {
        return
            ObjectNameFactory.create("oc4j:j2eeType=ResourceAdapterModule,name=" +
                                     _deploymentName +
                                     ",J2EEApplication=default,J2EEServer=" +
                                     "standalone");
    }
}
