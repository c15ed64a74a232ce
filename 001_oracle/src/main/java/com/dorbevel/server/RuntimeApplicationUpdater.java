package com.dorbevel.server;

import com.dorbevel.util.ConfigUtils;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oracle.oc4j.admin.config.ApplicationServerConfig;
import oracle.oc4j.admin.internal.DeployerException;
import oracle.oc4j.admin.internal.WebApplicationBinder;

/**
 * Puts an application that is already installed on disk into the running server, or takes one
 * out of it, without touching its files. Cluster deployments use it on the members that did not
 * receive the upload, and a failed redeploy uses it to bring back the application it replaced.
 * <p>
 * The parameters are the extra parameters of the original deployment: "parent", "targetPath",
 * "deploymentDirectory", "enableIIOP", "bindWebApp" and "webSiteBindings" are applied again.
 */
public class RuntimeApplicationUpdater
{
    private final String applicationName;
    private final Map params;

    public RuntimeApplicationUpdater(String applicationName)
    {
        this(applicationName, null);
    }

    public RuntimeApplicationUpdater(String applicationName, Map params)
    {
        this.applicationName = applicationName;
        this.params = (params == null) ? new HashMap() : params;
    }

    private String getParam(String name)
    {
        Object value = params.get(name);
        if (value == null)
            return null;
        String text = value.toString().trim();
        return (text.length() == 0) ? null : text;
    }

    private static ApplicationServer getServer() throws DeployerException
    {
        ApplicationServer server = ApplicationServer.getInstance();
        if (server == null)
            throw new DeployerException("The application server is not running");
        return server;
    }

    /**
     * Reads the application from its installed archive and starts it in the server. An
     * application the server config does not know yet is registered from the parameters; one it
     * knows is read again from disk and replaces the running instance. The web modules are bound
     * as in the original deployment and the server config is stored.
     */
    public void addApplicationToRuntime() throws DeployerException
    {
        if ("default".equals(applicationName) || "system".equals(applicationName))
            throw new DeployerException("\"default\" and \"system\" are reserved application names and cannot be added to the runtime");

        ApplicationServer server = getServer();
        ApplicationServerConfig config = server.getConfig();

        try
        {
            ApplicationConfigReference reference = config.getApplicationConfigReference(applicationName);
            if (reference == null)
            {
                reference = createReference(config);
                config.addApplicationConfigReference(reference);
            }

            String parentName = reference.getParentName();
            Application parent = (parentName == null) ? server.getDefaultApplication()
                    : server.getApplication(parentName);
            if (parent == null)
                throw new DeployerException("parent application (" + parentName + ") is not found!");

            ApplicationConfig applicationConfig = config.getApplicationConfig(applicationName);
            reference.setConfig(applicationConfig);

            Application application = new Application(server, parent, reference);
            server.addApplication(applicationConfig, application, null);

            bindWebApps();

            config.store();
        }
        catch (DeployerException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            throw new DeployerException("Unable to add application " + applicationName + " to the runtime: "
                    + t.getMessage(), t);
        }
    }

    /**
     * Stops the application and removes it from the server and from the server config. Its
     * archive and deployment directory stay where they are.
     */
    public void removeApplicationFromRuntime() throws DeployerException
    {
        ApplicationServer server = getServer();

        Application application;
        try
        {
            application = server.getApplication(applicationName);
        }
        catch (InstantiationException e)
        {
            throw new DeployerException("Unable to get application " + applicationName + ": " + e.getMessage(), e);
        }
        if (application == null)
            throw new DeployerException("Application " + applicationName + " is not deployed");
        if (application == server.getDefaultApplication() || application == server.getSystemApplication())
            throw new DeployerException("The " + applicationName + " application cannot be removed from the runtime");

        server.uninstall(application, false, true);
    }

    /**
     * The reference the deployment would have written: the archive under the target path (the
     * server's application directory by default), the given parent (the default application
     * otherwise) and deployment directory. The archive must exist.
     */
    private ApplicationConfigReference createReference(ApplicationServerConfig config) throws Exception
    {
        String targetPath = getParam("targetPath");
        String path = (targetPath == null) ? config.getApplicationDirectoryString() : targetPath;
        if (!path.endsWith(File.separator) && !path.endsWith("/"))
            path += File.separatorChar;
        path += applicationName + ".ear";

        URL archiveURL = ConfigUtils.getURL(config.getURL(), path);
        if (!new File(archiveURL.getFile()).exists())
            throw new DeployerException("Application " + applicationName + " is not installed: " + archiveURL.getFile()
                    + " does not exist");

        String parentName = getParam("parent");
        if (parentName == null)
            parentName = config.getDefaultApplicationConfigReference().getName();

        ApplicationConfigReference reference = new ApplicationConfigReference(config.getURL(), applicationName, path,
                parentName);

        String deploymentDirectory = getParam("deploymentDirectory");
        if (deploymentDirectory != null)
        {
            // the deployment keeps the directory of the application below the given one
            if (!new File(deploymentDirectory).getName().equals(applicationName))
                deploymentDirectory = deploymentDirectory + File.separator + applicationName;
            reference.setDeploymentDirectory(config.getURL(), deploymentDirectory);
        }

        if ("true".equals(getParam("enableIIOP")))
            reference.setIiopEnabled(true);

        return reference;
    }

    /**
     * "bindWebApp" binds every web module to that site; "webSiteBindings" is a list of
     * module:site[,site...] entries separated by ';', where the module "." stands for all of them.
     */
    private void bindWebApps() throws DeployerException
    {
        WebApplicationBinder binder = new WebApplicationBinder();

        String siteName = getParam("bindWebApp");
        if (siteName != null)
            binder.bindWebApp(applicationName, siteName);

        String webSiteBindings = getParam("webSiteBindings");
        if (webSiteBindings == null)
            return;

        String[] moduleBindings = webSiteBindings.split(";");
        for (int n = 0; n < moduleBindings.length; n++)
        {
            String[] moduleBinding = moduleBindings[n].split(":");
            String moduleName = moduleBinding[0].trim();
            if ((moduleName.length() == 0) || (moduleBinding.length < 2))
                continue;

            String[] webSites = moduleBinding[1].split(",");
            for (int m = 0; m < webSites.length; m++)
            {
                String webSite = webSites[m].trim();
                if (webSite.length() == 0)
                    continue;
                if (moduleName.equals("."))
                    binder.bindWebApp(applicationName, webSite);
                else
                    binder.bindWebApp(applicationName, moduleName, webSite);
            }
        }
    }
}
