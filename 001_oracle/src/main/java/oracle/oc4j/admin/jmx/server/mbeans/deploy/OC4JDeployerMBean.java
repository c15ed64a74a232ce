package oracle.oc4j.admin.jmx.server.mbeans.deploy;

import java.util.HashMap;

import oracle.oc4j.admin.internal.DeployerException;

/**
  * Interface supported by Deployer MBean
  */
public interface OC4JDeployerMBean extends DeployerMBeanBase                                         
{
    /**
     * Bind web application to a site.
     *
     * @param appName Application's J2EE Name.
     * @param siteName Name of the site to bind the application to.
     * @exception DeployerException Indicates a general error.
     */
    public void    bindWebApp(String appName,
                              String siteName) throws DeployerException;

   /**
    * bindWebApp
    *
    * Bind web application to a site.
    *
    * @param appName Application's J2EE Name.
    * @param siteName Name of the site to bind the application to.
    * @param optionalParams Optional binding parameters.
    * @exception DeployerException Indicates a general error.
    */
    public void    bindWebApp(String appName,
                              String siteName,
                              HashMap optionalParams) throws DeployerException;
    /**
     * bindWebApp
     *
     * Bind a web module of an application to a site.
     *
     * @param appName Application's J2EE Name.
     * @param webName Name of the web module.
     * @param siteName Name of the site to bind the application to.
     * @param root Context root.
     * @exception DeployerException Indicates a general error.
     */
    public void    bindWebApp(String appName,
                              String webName,
                              String siteName,
                              String root) throws DeployerException;

   /**
    * bindWebApp
    *
    * Bind a web module of an application to a site.
    *
    * @param appName Application's J2EE Name.
    * @param webName Name of the web module.
    * @param siteName Name of the site to bind the application to.
    * @param root Context root.
    * @param optionalParams Optional binding parameters.
    * @exception DeployerException Indicates a general error.
    */
    public void    bindWebApp(String appName,
                              String webName,
                              String siteName,
                              String root,
                              HashMap optionalParams) throws DeployerException;
   /**
    * unbindWebApp
    *
    * Unbind J2EE application from the Web Site.
    *
    * @param appName Application's J2EE Name.
    * @param webName Name of the web module, or null for the whole application.
    * @param siteName Name of the site to unbind the application from.
    * @exception DeployerException Indicates a general error.
    */
    public void    unbindWebApp(String appName,
                                String webName,
                                String siteName) throws DeployerException;

    /**
     * Asks the running server to check for application updates immediately. The interface allows
     * DeployerException, although the OC4JDeployer implementation declares none. Callers written
     * against this interface must still handle it.
     */
    public void    checkForUpdate() throws DeployerException;

}
