package com.dorbevel.server;

import com.dorbevel.server.connector.deployment.ConnectorArchive;
import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.server.deployment.EnterpriseArchive;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import oracle.oc4j.admin.internal.DeployerException;
import oracle.oc4j.admin.management.shared.SharedModuleType;

/**
 * Puts a stand-alone resource adapter that is already installed in the connector directory into
 * the running server, or takes it out, without touching its files. Stand-alone adapters belong
 * to the default application. Cluster deployments use it on the members that did not receive
 * the upload.
 * <p>
 * The parameters are the extra parameters of the original deployment: "grantAllPermissions",
 * "oc4j-connectors" (the oc4j-connectors.xml entry) and the deployment plan under the archive
 * name are applied again.
 */
public class RuntimeRarUpdater
{
    private final String rarName;
    private final Map params;

    public RuntimeRarUpdater(String rarName)
    {
        this(rarName, null);
    }

    public RuntimeRarUpdater(String rarName, Map params)
    {
        this.rarName = rarName;
        this.params = (params == null) ? new HashMap() : params;
    }

    private String getParam(String name)
    {
        Object value = params.get(name);
        return (value == null) ? null : value.toString();
    }

    private static Application getDefaultApplication() throws DeployerException
    {
        ApplicationServer server = ApplicationServer.getInstance();
        if (server == null)
            throw new DeployerException("The application server is not running");
        Application application = server.getDefaultApplication();
        if (application == null)
            throw new DeployerException("Default application is not found!");
        return application;
    }

    /**
     * Registers the installed adapter with the default application, stores the connector
     * configuration and starts the adapter. An adapter that is already active is left alone.
     */
    public void addGlobalRarToRuntime() throws DeployerException
    {
        Application application = getDefaultApplication();
        if (application.getActiveDeployedAdapter(rarName) != null)
            return;

        try
        {
            EnterpriseArchive archive = (EnterpriseArchive) application.getConfig();
            String rarFileName = rarName + SharedModuleType.RAR.getModuleExtention();

            File rarFile = new File(ApplicationServer.getInstance().getConfig().getConnectorDirectory()
                    + File.separator + rarName, rarFileName);
            if (!rarFile.exists())
                throw new DeployerException("Resource adapter " + rarName + " is not installed: " + rarFile.getPath()
                        + " does not exist");

            ConnectorModule module = archive.getConnectorModuleByName(rarName);
            if (module == null)
            {
                module = new ConnectorModule(rarFileName, rarName, "true".equals(getParam("grantAllPermissions")));

                String connectorConfiguration = getParam("oc4j-connectors");
                if (connectorConfiguration != null)
                    module.setDeploymentDescriptor(connectorConfiguration);

                archive.addModule(module, true);
                archive.storeConnectors();
            }

            application.addConnector(module, getParam(rarFileName), null);
        }
        catch (DeployerException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            throw new DeployerException("Unable to add resource adapter " + rarName + " to the runtime: "
                    + t.getMessage(), t);
        }
    }

    /**
     * Stops the adapter and removes it from the default application and from the connector
     * configuration. Its files stay in the connector directory. The data sources connector
     * cannot be removed.
     */
    public void removeGlobalRarFromRuntime() throws DeployerException
    {
        Application application = getDefaultApplication();

        try
        {
            EnterpriseArchive archive = (EnterpriseArchive) application.getConfig();
            ConnectorModule module = archive.getConnectorModuleByName(rarName);
            if (module == null)
                throw new DeployerException("Unable to find resource adapter with deployment name '" + rarName + "'");
            if (module.isDataSourceModule())
                throw new DeployerException("The data sources connector cannot be removed from the runtime");

            archive.removeConnectorModule(module);

            ConnectorArchive connectorArchive = module.getConnectorArchive();
            if (connectorArchive != null)
                connectorArchive.destroy(application.getLogger());

            archive.storeConnectors();
        }
        catch (DeployerException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            throw new DeployerException("Unable to remove resource adapter " + rarName + " from the runtime: "
                    + t.getMessage(), t);
        }
    }
}
