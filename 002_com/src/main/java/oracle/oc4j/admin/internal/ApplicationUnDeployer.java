package oracle.oc4j.admin.internal;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.administration.DefaultApplicationServerAdministrator;
import com.dorbevel.server.deployment.EJBModule;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.http.HttpSite;
import com.dorbevel.util.ExtendedFile;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;

/**
 * ApplicationUnDeployer undeploy an application
 *
  */
public class ApplicationUnDeployer extends UnDeployerBase

{
    private boolean _keepWebBindings = false;
    private boolean _failureRecovery = false;

    /**
     * Construct the undeployer
     *
     * @param appServer an instance of the Application Server
     * @param deploymentName the name of the deployed application
     */
    public ApplicationUnDeployer( ApplicationServer appServer,
                                  String            deploymentName)
    {
        super(appServer, deploymentName);
    }

    /**
     * Construct the undeployer of the application server of this virtual machine
     *
     * @param deploymentName the name of the deployed application
     */
    public ApplicationUnDeployer(String deploymentName)
    {
        this(deploymentName, false, false);
    }

    /**
     * @param deploymentName the name of the deployed application
     * @param keepWebBindings true to leave the web bindings of the application in place, for an
     *                        application about to be deployed again
     */
    public ApplicationUnDeployer(String deploymentName, boolean keepWebBindings)
    {
        this(deploymentName, keepWebBindings, false);
    }

    /**
     * @param deploymentName the name of the deployed application
     * @param keepWebBindings true to leave the web bindings of the application in place
     * @param failureRecovery true to move the files of the application to their backup
     *                        locations (name + "_backup") instead of removing them, so that a
     *                        failed redeployment can put them back
     */
    public ApplicationUnDeployer(String deploymentName, boolean keepWebBindings,
                                 boolean failureRecovery)
    {
        super(deploymentName);
        _keepWebBindings = keepWebBindings;
        _failureRecovery = failureRecovery;
    }


    /**
     * Do the real undeployment work
     *
     * @throws DeployerException
     */
    protected boolean doUndeploy() throws DeployerException
    {
        synchronized( DefaultApplicationServerAdministrator.
                      iASDeploymentTransactionMutex_ )
        {
            Application application;

            try
            {
                application =
                    _appServer.getApplication(_deploymentName);
                if (application == null)
                {
                    System.out.println("application " + _deploymentName +
                                       " does not exist!");
                    return false;
                }
            }
            catch (Exception e)
            {
                throw new DeployerException(
                        "unable to get application " + _deploymentName +
                         ": " + e.getMessage());
            }

            try
            {
                _appServer.uninstall(application, _keepWebBindings);
                cleanEjbContextCache(application);
                if (!_keepWebBindings)
                {
                    WebApplicationBinder binder =
                        new WebApplicationBinder(_appServer);
                    binder.unBindWebApp(_deploymentName);
                    // The running sites drop the web modules too, so their roots stop answering.
                    if (_appServer.getHttpServer() != null)
                        for (Iterator sites = _appServer.getHttpServer().getSites().iterator(); sites.hasNext(); )
                            ((HttpSite) sites.next()).removeHttpApplication(application);
                }
            }
            catch (DeployerException de)
            {
                throw (DeployerException) de.fillInStackTrace();
            }
            catch (Exception e)
            {
                throw new DeployerException(e);
            }
            finally
            {
                if (_failureRecovery)
                    backupFiles(application);
                else
                removeFiles(application);
            }
        } // synchronized iASDeploymentTransactionMutex_
        return false;
    }

    /**
     * Use to set "keepWebBindings" flag on or off. When on, the web
     * application bindings are not removed on undeployment.
     */
    public void setKeepWebBindings(boolean keep)
    {
        _keepWebBindings = keep;
    }

    /**
     * An application is never a resource adapter module.
     */
    protected boolean isRar()
    {
        return false;
    }

    /**
     * Get the notification source
     * @return the notification source
     */
    protected Object getNotificationSource()
    {
        return "Application UnDeployer";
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
      * Clean ejb context cache
      * @param application the application instance
      */
     private void cleanEjbContextCache(Application application)
         throws DeployerException
     {
         try
         {
             String root = application.getConfig().getURL().getFile();
             Iterator iterator = application.getConfig().getEJBPackages().iterator();
             while( iterator.hasNext() )
             {
                 EJBModule module = (EJBModule) iterator.next();
                 String path = module.getPath();
                 File file = new File(root, path);
                 ContextUtils.purgeCache(file);
             }
         }
         catch (Exception e)
         {
             throw new DeployerException("Unable to clean ejb context cache: " +
                                         e.getMessage());
         }
     }


    /**
     * Move the archive file and the application and deployment directories
     * to their backup locations, the same paths with BACKUP appended to the
     * name (before ".ear" for the archive). A previous backup is replaced.
     *
     * @param application the application instance
     */
    private void backupFiles(Application application)
    {
        File appDir = null;
        File deploymentDir = null;
        try
        {
            appDir = new File(application.getConfig().getURL().getFile());
            backup(new File(appDir.getParent(), appDir.getName() + ".ear"),
                   new File(appDir.getParent(), appDir.getName() + BACKUP + ".ear"));
            backup(appDir, new File(appDir.getParent(), appDir.getName() + BACKUP));
        }
        catch (Exception e)
        {
            System.err.println("WARNING: Unable to back up the files of " +
                               _deploymentName + " : " + e.getMessage());
        }

        try
        {
            deploymentDir = new File (
                    ((EnterpriseArchive) application.getConfig()).
                        getDeploymentURL().getFile()) ;
            backup(deploymentDir, new File(deploymentDir.getParent(),
                                           deploymentDir.getName() + BACKUP));
        }
        catch (Exception e)
        {
            System.err.println("WARNING: Unable to back up the deployment " +
                               "directory of " + _deploymentName + " : " +
                               e.getMessage());
        }
    }

    private void backup(File file, File backupFile) throws IOException
    {
        if (!file.exists())
            return;
        if (backupFile.exists())
            ExtendedFile.recursiveRemove(backupFile);
        if (!file.renameTo(backupFile))
            throw new IOException("Unable to rename " + file.getAbsolutePath() +
                                  " to " + backupFile.getAbsolutePath());
    }

    /**
     * Remove archive files and directories 
     *
     * @param application the application instance
     */
    private void removeFiles(Application application)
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
            appDir = new File(application.getConfig().getURL().getFile());
            ExtendedFile.recursiveRemove(appDir) ;
        }
        catch (Exception e)
        {
            System.err.println("WARNING: Unable to remove appDir " +
                               appDir.getAbsolutePath() + " : " +
                               e.getMessage());
        }

        try
        {
            appFile = new File (appDir.getParent(), appDir.getName() + ".ear");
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
                               appFile.getAbsolutePath() + " : " +
                               e.getMessage());
        }

        try
        {
            deploymentDir = new File (
                    ((EnterpriseArchive) application.getConfig()).
                        getDeploymentURL().getFile()) ;
            ExtendedFile.recursiveRemove(deploymentDir);
        }
        catch (Exception e)
        {
            System.err.println("WARNING: Unable to remove " +
                               deploymentDir.getAbsolutePath() + " : " +
                               e.getMessage());
        }
    }
}
