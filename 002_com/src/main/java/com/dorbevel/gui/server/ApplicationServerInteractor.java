/*
 * Wraps an ApplicationServerAdministrator for the GUI, giving its callers interactor objects in
 * place of raw administrator objects. Each ApplicationInteractor is cached by application name in
 * one shared map. That map changes on lookup, creation, deployment and uninstall, and the last
 * three fire an "applications" property change so listeners can react. The HTTP, RMI and JMS
 * interactors are built from the administrator on first request and reused after that.
 */
package com.dorbevel.gui.server;

import com.dorbevel.gui.server.http.HttpServerInteractor;
import com.dorbevel.gui.server.jms.JMSServerInteractor;
import com.dorbevel.gui.server.rmi.RMIServerInteractor;
import com.dorbevel.server.administration.ApplicationServerAdministrator;
import com.dorbevel.server.jms.administration.JMSServerAdministrator;
import com.dorbevel.server.rmi.administration.RMIServerAdministrator;
import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.util.ErrorHandler;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class ApplicationServerInteractor extends AbstractDescribable
{
    private ApplicationServerAdministrator administrator;
    /**
     * Maps application name to its ApplicationInteractor; every application method below reads or
     * writes this one map.
     */
    private Map applications = new HashMap();
    private String defaultApplicationName;
    private HttpServerInteractor httpServer;
    private RMIServerInteractor rmiServer;
    private JMSServerInteractor jmsServer;

    public ApplicationServerInteractor(ApplicationServerAdministrator
        administrator)
    {
        this.administrator = administrator;
    }

    public ApplicationServerAdministrator getAdministrator()
    {
        return administrator;
    }

    public ApplicationInteractor getApplication(String name,
        ErrorHandler errorHandler) throws RemoteException, 
        InstantiationException
    {
        // A cached entry is returned as is, so repeated calls with the same name yield the same
        // instance.
        ApplicationInteractor result = (ApplicationInteractor)applications.get(name);

        if (result != null)
            return result;

        // On a miss the administrator is asked once and the result is cached; unlike the other map
        // changes, this fires no property change.
        result = new ApplicationInteractor(this,
            administrator.getApplication(name, errorHandler), name);
        applications.put(name, result);

        return result;
    }

    public void createApplication(String name) throws RemoteException,
        IOException, InstantiationException
    {
        // Replaces any cached entry for the name, yet the event always reports null as the old
        // value.
        ApplicationInteractor result = new ApplicationInteractor(this,
            administrator.createApplication(name), name);
        applications.put(name, result);
        firePropertyChangeEvent("applications",null,result);
    }


    public void applicationUninstalled(String application)
    {
        // The event carries the removed interactor, or null if the name was not cached.
        ApplicationInteractor oldValue =
            (applications == null)
            ? null : (ApplicationInteractor)applications.remove(application);

        firePropertyChangeEvent("applications", oldValue, null);
    }

    public String getDefaultApplicationName()
        throws RemoteException
    {
        // Caches only a non-null answer; a null reply means the administrator is asked again on
        // the next call.
        if (defaultApplicationName == null)
            defaultApplicationName =
                administrator.getDefaultApplicationName();

        return defaultApplicationName;
    }

    public HttpServerInteractor getHttpServerInteractor()
        throws RemoteException
    {
        // Built from whatever the administrator returns, with no null check, unlike the RMI and
        // JMS getters.
        if (httpServer == null)
            httpServer = new HttpServerInteractor(this, administrator.getHttpServerAdministrator());

        return httpServer;
    }

    public RMIServerInteractor getRMIServerInteractor()
        throws RemoteException
    {
        if (rmiServer == null)
        {
            RMIServerAdministrator i =
                administrator.getRMIServerAdministrator();

            // When the server has no RMI administrator the field stays null, so the caller gets
            // null and the next call asks again.
            if (i != null)
                rmiServer = new RMIServerInteractor(this,i);
        }

        return rmiServer;
    }

    public JMSServerInteractor getJMSServerInteractor()
        throws RemoteException
    {
        if (jmsServer == null)
        {
            JMSServerAdministrator i =
                administrator.getJMSServerAdministrator();

            // Same rule as RMI: a null administrator leaves jmsServer null and is retried on each
            // call.
            if (i != null)
                jmsServer = new JMSServerInteractor(this,i);
        }

        return jmsServer;
    }

    public void shutdown(String reason, boolean force)
        throws RemoteException
    {
        administrator.shutdown(reason, force);
    }

    public void restart(String reason)
        throws RemoteException
    {
        administrator.restart(reason);
    }

    public void applicationDeployed(ApplicationInteractor application,
        String name)
    {
        if (applications == null)
            applications = new HashMap();

        // put returns the interactor previously held under this name, so listeners see a
        // replacement as old and new values.
        Object oldValue = applications.put(name, application);

        firePropertyChangeEvent("applications", oldValue, application);
    }
}
