/*
 * Exposes deployment operations over JMX: the bind and unbind methods each build a new
 * WebApplicationBinder or WebApplicationUnbinder and hand their arguments straight to it, and
 * checkForUpdate asks the running ApplicationServer to check for updates at once. For deploy and
 * undeploy, the base class asks this class for a runnable. Before building it, this class stores
 * the locale of the current JMX call in _locale. Each runnable receives this deployer, so it can
 * read that locale through getLocale. Until a call supplies a locale, the JVM default from
 * construction is used.
 */
package oracle.oc4j.admin.jmx.server.mbeans.deploy;

import com.dorbevel.server.ApplicationServer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.management.ObjectName;

import oracle.j2ee.admin.jmx.JMXStateFactory;
import oracle.oc4j.admin.internal.DeployerException;
import oracle.oc4j.admin.internal.DeployerNotificationHandlerIF;
import oracle.oc4j.admin.internal.WebApplicationBinder;
import oracle.oc4j.admin.internal.WebApplicationUnbinder;
import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.management.shared.SharedModuleType;

/**
  * Deployer MBean which deploys applications.
  *
  * @see OC4JDeployerMBean
  * @see DeployerMBeanImplBase
  */

public class OC4JDeployer extends DeployerMBeanImplBase implements OC4JDeployerMBean,
                                                                  DeployerNotificationHandlerIF
{
    /**
     * Mutable and shared by every call on this instance: it is overwritten by each deploy or
     * undeploy request whose JMX call carries a non-null locale, so getLocale reports the last
     * such locale.
     */
    private Locale _locale = null;

    public OC4JDeployer() 
    {
        _locale = Locale.getDefault();
    }


    public void bindWebApp(String appName,
                           String siteName) throws DeployerException
    {
        // Each call uses a new binder, so no binding state carries over between calls.
        WebApplicationBinder binder = new WebApplicationBinder();
        binder.bindWebApp(appName, siteName);
    }

    public void bindWebApp(String appName,
                           String siteName,
                           HashMap optionalParams) throws DeployerException
    {
        WebApplicationBinder binder = new WebApplicationBinder();
        binder.bindWebApp(appName, siteName, optionalParams);

    }

    public void checkForUpdate()
    {
        ApplicationServer.getInstance().forceCheckForUpdates();
    }

    public void bindWebApp(String appName,
                           String webName,
                           String siteName,
                           String root) throws DeployerException
    {
        WebApplicationBinder binder = new WebApplicationBinder();
        binder.bindWebApp(appName, webName, siteName, root);
    }

    public void bindWebApp(String appName,
                           String webName,
                           String siteName,
                           String root,
                           HashMap optionalParams) throws DeployerException
    {
        WebApplicationBinder binder = new WebApplicationBinder();
        binder.bindWebApp(appName,
                          webName,
                          siteName,
                          root,
                          optionalParams);

    }

    public void unbindWebApp(String appName,
                             String webName,
                             String siteName) throws DeployerException
    {
        // A null webName selects the overload that unbinds the whole application; any other value
        // unbinds only that web module from the site.
        WebApplicationUnbinder unbinder = new WebApplicationUnbinder();
        if (webName == null) 
	       unbinder.unbindWebApp(appName, siteName);
        else
           unbinder.unbindWebApp(appName, webName, siteName);
    }

   /**
    * Return this deployer's locale.
    */
    public final Locale getLocale() {
        return _locale;
    } 

    protected DeployerRunnable getDeployerRunnable(DataSink data,
                                                   String deployName,
                                                   Map extraParams,
                                                   SharedModuleType mt,
                                                   boolean isRedeploy,
                                                   ObjectName[] mbeansToNotify) {
        // The locale is stored before the runnable is created, so the runnable sees the caller's
        // locale. For example, a call made with French stores French here, while a call with no
        // locale leaves the earlier value in place.
        Locale localeForCall = JMXStateFactory.getJMXState().getLocale();

        setLocale(localeForCall);

        return new OC4JDeployerRunnable(this, data, deployName, extraParams, mt, isRedeploy, mbeansToNotify);
    }

    protected UnDeployerRunnable getUnDeployerRunnable(String name,
                                                       boolean isRar,
                                                       ObjectName[] targets)  {
        // Same order as for deploy: the call's locale is recorded before the undeploy runnable,
        // which holds this deployer, is built.
        Locale localeForCall = JMXStateFactory.getJMXState().getLocale();

        setLocale(localeForCall);

        return new OC4JUnDeployerRunnable(this, name, isRar, targets);
    }

    /**
     * Set the locale to the one specified for the JMX call. 
     * @param loc - the locale specified for the JMX call.
     */
    private void setLocale(Locale loc) {
        // A null locale is ignored rather than stored, so getLocale never returns null once the
        // constructor has run.
        if (loc != null)
            _locale = loc;
    }
}
