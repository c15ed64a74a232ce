/*
 * Wraps a remote HTTP server administrator on the client side and caches interactor objects for
 * its default application and its sites. Both caches are filled on first request and reused after
 * that, so repeated calls return the same instances. createSite and siteRemoved keep the cached
 * site list in step and fire a "sites" property change through AbstractDescribable.
 * HttpServerTreeNode listens for that event and rebuilds its children when it arrives.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.gui.server.ApplicationServerInteractor;
import com.dorbevel.server.http.administration.HttpServerAdministrator;
import com.dorbevel.server.http.administration.HttpSiteAdministrator;
import com.dorbevel.util.AbstractDescribable;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HttpServerInteractor extends AbstractDescribable {
    private ApplicationServerInteractor serverInteractor;
    private HttpServerAdministrator administrator;
    private HttpApplicationInteractor defaultHttpApplication;
    /**
     * Stays null until getSites() is first called; after that it holds HttpSiteInteractor objects.
     */
    private List sites;

    public HttpServerInteractor(ApplicationServerInteractor serverInteractor,
                                HttpServerAdministrator administrator) {
        this.serverInteractor = serverInteractor;
        this.administrator = administrator;
    }

    public HttpServerAdministrator getAdministrator() {
        return administrator;
    }


    public HttpApplicationInteractor getDefaultHttpApplication()
            throws InstantiationException, RemoteException {
        // The first call wraps the administrator's default application; later calls return that
        // same interactor, so every panel built on it shares one instance.
        if (null == defaultHttpApplication) {
            defaultHttpApplication =
                    new HttpApplicationInteractor(this, administrator.getDefaultHttpApplication());
        }

        return defaultHttpApplication;
    }

    public List getSites()
            throws RemoteException {
        // The list is fetched from the server only once, and each element must be an
        // HttpSiteAdministrator or the cast throws ClassCastException.
        if (null == sites) {
            sites = new ArrayList();
            List siteTmps = administrator.getSites();

            Iterator siteIt = siteTmps.iterator();
            while (siteIt.hasNext()) {
                sites.add(new HttpSiteInteractor(this, (HttpSiteAdministrator) siteIt.next()));

            }
        }

        return sites;
    }

    public void createSite(String p_szDisplayName,
                           String p_szHostName,
                           int port,
                           String virtualHosts,
                           String p_szProvider,
                           String p_szFactory,
                           String p_szKSPath,
                           String p_szKSPasswd,
                           String p_szClientAuth,
                           String keystorePassword,
                           String defaultWebAppApplication,
                           String defaultWebAppName)
            throws RemoteException, IOException, InstantiationException {
        // If the remote createSite throws, the exception propagates before the list is changed or
        // any event is fired.
        HttpSiteInteractor rv = new HttpSiteInteractor(this,
                administrator.createSite(p_szDisplayName,
                        p_szHostName,
                        port,
                        virtualHosts,
                        p_szProvider,
                        p_szFactory,
                        p_szKSPath,
                        p_szKSPasswd,
                        p_szClientAuth,
                        defaultWebAppApplication,
                        defaultWebAppName));

        // the site list is loaded lazily; if not loaded yet, getSites() will pick up the new site
        if (null != sites) {
            sites.add(rv);
        }

        // The old value is null and the new value is the created site; listeners such as
        // HttpServerTreeNode react to the property name alone.
        firePropertyChangeEvent("sites", null, rv);
    }

    /**
     * Removes the interactor from the cached list using equals() and fires "sites" with the
     * removed site as the old value and null as the new value.
     */
    public void siteRemoved(HttpSiteInteractor siteInteractor) {
        if (null != sites) {
            sites.remove(siteInteractor);
        }

        this.firePropertyChangeEvent("sites", siteInteractor, null);
    }
}
