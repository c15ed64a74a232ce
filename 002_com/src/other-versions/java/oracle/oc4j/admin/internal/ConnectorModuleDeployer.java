/*
 * Deploys an uploaded resource adapter archive as a connector module of the server's default
 * application. The inherited execute calls doDeploy, which runs four steps in a fixed order.
 * initVars resolves the default application, its EnterpriseArchive and a new ConnectorModule.
 * undeployPrevious removes any module already registered under the same name. initFiles writes the
 * data sink's bytes into a per-name directory under the connector directory, and updateConfig
 * registers, stores, loads and initializes the module. The fields that initVars sets are shared by
 * every later step, and undo reads _archive to decide whether there is anything to roll back.
 */
package oracle.oc4j.admin.internal;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.server.deployment.EnterpriseArchive;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;
import oracle.oc4j.admin.management.shared.SharedModuleType;

public class ConnectorModuleDeployer extends DeployerBase {
    private Application _application;
    private EnterpriseArchive _archive;
    private String _rarFileName;
    private ConnectorModule _module;

    public ConnectorModuleDeployer(ApplicationServer appServer, DataSink sink,
                                   String deploymentName, Map extraParams) {
        super(appServer, sink, deploymentName, extraParams);
    }

    /**
     * The order matters because undeployPrevious and updateConfig dereference _archive and
     * _module, which only initVars sets, and the old module is removed before its directory is
     * checked and refilled. isReDeploy is not consulted here, so a previous deployment is removed
     * whenever one exists.
     */
    protected void doDeploy(boolean isReDeploy) throws DeployerException {
        initVars();
        undeployPrevious();
        initFiles();
        updateConfig();
    }

    /**
     * The base class calls this after a cancel or a failure. It returns quietly when initVars
     * never got the archive or when no module with this name is registered, so a failure before
     * updateConfig leaves nothing to remove. Otherwise a full undeploy runs, and any error from it
     * is only printed, so undo never throws.
     */
    protected void undo() {
        if (_archive == null || _archive.getConnectorModuleByName(_deploymentName) == null)
            return;

        try {
            ConnectorModuleUnDeployer undeployer =
                new ConnectorModuleUnDeployer(_appServer, _deploymentName);
            undeployer.execute();
        }
        catch (Exception e) {
            System.err.println("WARNING: unable to undo the deployment for connector " +
                               _deploymentName + " : " + e.getMessage());
        }
    }

    protected Object getNotificationSource() {
        return "Connector Module Deployer";
    }

    /**
     * The name is built from the deployment name: "ra1" gives
     * oc4j:j2eeType=ResourceAdapterModule,name=ra1,J2EEApplication=default,J2EEServer=standalone.
     * The undeployer builds the same string, so notifications from both point at one MBean name.
     */
    protected ObjectName getTargetObjectName() {
        return ObjectNameFactory.create("oc4j:j2eeType=ResourceAdapterModule,name=" +
                                        _deploymentName +
                                        ",J2EEApplication=default,J2EEServer=" +
                                        "standalone");
    }

    /**
     * Fails with a DeployerException when there is no default application or it has no config. The
     * archive file name is the deployment name plus the RAR module extension, so "ra1" becomes
     * "ra1" followed by that extension.
     */
    private void initVars() throws DeployerException {
        try {
            // get default application and its archive
            _application = _appServer.getDefaultApplication();
            if (_application == null)
                throw new DeployerException("Default application is not found!");
            _archive = (EnterpriseArchive)_application.getConfig();
            if (_archive == null)
                throw new DeployerException("EnterpriseArchive " +
                                            "for default application is not found!");

            // set file name for connector module archive
            _rarFileName = _deploymentName + SharedModuleType.RAR.getModuleExtention();

            // create Connector Module Object
            String nativeLibPath = getParam("nativeLibPath");
            // Only the exact string "true" grants all permissions; a missing parameter, "TRUE" or
            // "yes" leaves it false.
            boolean grantAllPermissions =
                "true".equals(getParam("grantAllPermissions"));
            _module = new ConnectorModule(_rarFileName, _deploymentName,
                                          grantAllPermissions);
            if (nativeLibPath != null)
                _module.setNativeLibraryPath(nativeLibPath);
        }
        // initVars() methods does not throw anything except DeployerException
        // so just re-throw it.
        catch (DeployerException de) {
            // fillInStackTrace resets the trace to this point and returns the same object, so
            // DeployerExceptions keep their type and message instead of being wrapped a second
            // time like the other exceptions below.
            throw (DeployerException)de.fillInStackTrace();
        }
        catch (Exception e) {
            throw new DeployerException(e);
        }
    }

    private void undeployPrevious() {
        // A missing earlier module is only reported as a notification and is not an error.
        if (_archive.getConnectorModuleByName(_deploymentName) == null) {
            sendNotification("No previous deployment for connector " + _deploymentName);
            return;
        }
        
        try {
            sendNotification("Undeploy previous deployment");
            ConnectorModuleUnDeployer undeployer =
                new ConnectorModuleUnDeployer(_appServer, _deploymentName);
            undeployer.execute();
        }
        catch (Exception e) {
            // A failed removal is printed and deployment continues, so initFiles may then find the
            // old directory still present and warn about it.
            System.err.println("WARNING: unable to undeploy the previous deployment " +
                "for connector " + _deploymentName + " : " + e.getMessage());
        }
    }

    private void initFiles() throws DeployerException {
        try {
            // Store deployed Connector files under resource repository as well
            String connectorsPath =
                _appServer.getConfig().getConnectorDirectory();
            // The name becomes a directory name, so it must be a single path element. "ra1"
            // passes, while "", ".", "..", "a/b" or "../x" are rejected before anything is created
            // on disk.
            if (!isSinglePathElement(_deploymentName))
                throw new DeployerException("Invalid deployment name '" +
                                            _deploymentName + "'. " +
                                            "Try another -deploymentName value");
            File dir =
                new File(connectorsPath + File.separator + _deploymentName);
            // An existing plain file stops the deployment, and an existing directory is reused
            // with a warning. Otherwise one new directory is made, and mkdir creates no parents,
            // so it fails if the connector directory itself is missing.
            if (dir.exists())
                if (!dir.isDirectory())
                    throw new DeployerException(dir.getName() + " is not a directory. " +
                                                "Try another -deploymentName value");
                else
                    System.err.println("WARNING: directory " + dir.getName() +
                                       " should not exist! " +
                                       "Previous undeployment maybe unsuccessful!");
            else if (!dir.mkdir())
                throw new DeployerException("Cannot create directory " + dir.getName());

            File dest = new File(dir, _rarFileName);
            sendNotification("Copy files to " + dest.getAbsolutePath());
            
            // Any existing archive file of the same name is overwritten. The stream is closed in
            // finally even when the write fails, and every failure, including I/O, leaves as a
            // DeployerException.
            FileOutputStream out = new FileOutputStream(dest);
            try {
                out.write(_sink.getContent());
            }
            finally {
                out.close();
            }
        }
        catch (Exception e) {
            throw new DeployerException(e);
        }
    }

    /**
     * File.getName returns the last path element, so equality holds only when the name has no
     * separator: "ra1" gives "ra1" (true), while "x/ra1" gives "ra1" (false).
     */
    private static boolean isSinglePathElement(String name) {
        return name != null && name.length() > 0 &&
               !".".equals(name) && !"..".equals(name) &&
               new File(name).getName().equals(name);
    }

    private void updateConfig() throws DeployerException {
        try {
            // add module
            _archive.addModule(_module, true);
            // The module is added and stored before loading. If loadConnectors or initConnectors
            // then throws, the archive already holds the module by name, so undo finds it and runs
            // a full undeploy. The second argument is the extra parameter keyed by the archive
            // file name, which is null when absent.
            _archive.storeConnectors();
        
            // load connectors
            List connectorArchives =
                _application.loadConnectors(_archive,
                                            getParam(_rarFileName),
                                            _module.getName());
        
            // init connectors
            _application.initConnectors(connectorArchives);
        }
        catch (Exception e) {
            throw new DeployerException(e);
        }
    }
}
