/*
 * Runs the HTTP side of the application server: it turns the configured site list into connection
 * listeners, each keyed by address and port and holding its sites, and keeps a web-site management
 * bean registered for each site it adds. setConfig stores the config, builds the connection-limit
 * redirect reply and calls setSites, which diffs old and new site configs, moves sites between
 * listeners, drops empty listeners and restarts the session timeout task. Several methods take the
 * application server's destroy read lock and then synchronize on this object, while destroy takes
 * the write lock, so teardown waits for them. It also serves status-code descriptions, shared
 * servlets, parallel web-application teardown and runtime creation of new web sites.
 */
package com.dorbevel.server.http;

import EDU.oswego.cs.dl.util.concurrent.CountDown;

import com.dorbevel.net.NetUtils;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.Lock;
import com.dorbevel.server.OC4JServiceInfo;
import com.dorbevel.server.Refreshable;
import com.dorbevel.server.Server;
import com.dorbevel.server.XMLApplicationServerConfig;
import com.dorbevel.server.XMLServerConfig;
import com.dorbevel.server.cluster.ClusterListener;
import com.dorbevel.ssl.SSLConfig;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.HTTPProperties;
import com.dorbevel.util.TaskManager;
import com.dorbevel.xml.XMLConfig;
import com.dorbevel.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.servlet.jsp.JspFactory;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.config.HttpServerConfig;
import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEAJPWebSiteCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEWebSiteCallBackIf;
import oracle.oc4j.admin.management.mbeans.J2EEAJPWebSite;
import oracle.oc4j.admin.management.mbeans.J2EEWebSite;
import oracle.oc4j.admin.management.shared.WebSiteAccessLog;

/**
* The main HTTP server class.
*
* @see HttpApplication
*/
public class HttpServer extends Server implements Refreshable {
    /**
     * The current server config, replaced by setConfig; setSites and addWebsite read the site
     * configs and default application config from it.
     */
    protected HttpServerConfig config;
    protected Map sharedApplications;
    public static final int DEFAULT_HTTP_PORT = 80;
    public static final int DEFAULT_HTTPS_PORT = 443;
    public static final int MAJOR_SERVLET_VERSION = 2;
    public static final int MINOR_SERVLET_VERSION = 4;
    protected ApplicationServer server;
    protected SessionTimeoutTask sessionTimeoutTask;
    /**
     * A complete raw HTTP response (status line, Location header, blank line and a small HTML
     * body), built once in setConfig from the connection-limit redirect URL, or null when no
     * redirect URL is configured.
     */
    byte[] maxConnectionsRedirectReply;

    /**
     * Starts at one million and is replaced by the config's connection limit in setConfig.
     */
    int maxConnections = 1000000;
    /**
     * All four hit-window timestamps start at the same construction time, so the first hour and
     * minute windows are measured from when the server object was made.
     */
    public long hitsLastHourCleared = System.currentTimeMillis();
    public long hitsLastHourClearedPrevious = hitsLastHourCleared;
    public long hitsLastMinuteCleared = hitsLastHourCleared;
    public long hitsLastMinuteClearedPrevious = hitsLastHourCleared;
    int queueLength = 0;
    /**
     * Handler counters; getRunningHandlers reads runningHandlers while holding handlerLock, so
     * writers are expected to hold the same lock.
     */
    int waitingHandlers = 0;
    int runningHandlers = 0;
    public Object handlerLock = new Object();
    public Object dispatcherLock = new Object();
    /**
     * Fixed 1024-slot arrays of sockets and of the site arrays that go with them.
     */
    Socket[] queue = new Socket[1024];

    HttpSite[][] queueSites = new HttpSite[1024][];
    int activeSockets = 0;
    ThreadGroup threadGroup;
    private TagLibraryStorage tagLibraryStorage;
    protected PrintWriter requestWriter;
    /**
     * Flat list of every site across all listeners, rebuilt at the end of setSites and used by
     * lookups, change checks and teardown.
     */
    List sites = new ArrayList();
    List sitesInProgress;
    /**
     * Snapshot of the config's site list from the last setSites run; the next run diffs against it
     * to find removed and added sites.
     */
    List siteConfigs = new ArrayList();
    /**
     * Connection listeners, at most one per address and port for non-AJP sites; getListener
     * searches and extends this list.
     */
    List listeners = new ArrayList();
    /**
     * Shared servlets keyed by ByteString in a sorted map; every access synchronizes on the map
     * itself.
     */
    private final Map sharedServlets = new TreeMap();
    /**
     * Indexed directly by status code; filled in the static block below, with null for codes that
     * have no description.
     */
    private static String[] statusCodeDescription;
    private static byte[][] statusCodeDescriptionByteArray;
    private static Logger m_traceLogger;

    private static final String DEFAULT_ISLAND_MULTICAST_GROUP = "230.230.0.2";
    /**
     * Remembers the first error from reading the global web config so hasChanged logs it only
     * once.
     */
    private InstantiationException hasChangedException;

    static Class httpServerClass;

    static {
        // Resolves this class once, caching it in httpServerClass, to get the trace logger that
        // the rest of the class writes to.
        m_traceLogger = TraceLogger.getLogger((httpServerClass
                    == null)
                ? (httpServerClass = classForName(
                        "com.dorbevel.server.http.HttpServer")) : httpServerClass);
    }

    /**
     * Keeps the owning application server, through which locks, thread pool, task manager and
     * config are reached.
     */
    public HttpServer(ApplicationServer server) {
        super();
        this.server = server;
        // Records the constructing thread's group; getThreadGroup does not use it and returns the
        // server's request thread group instead.
        threadGroup = Thread.currentThread().getThreadGroup();
    }

    /**
     * Order matters: the limit and redirect reply are set before setSites builds listeners, so
     * listeners created there see the new values.
     */
    public void setConfig(HttpServerConfig config)
        throws InstantiationException {
        super.setConfig(config);
        this.config = config;
        maxConnections = config.getConnectionLimit();

        String maxConnectionsRedirectString = config
            .getConnectionLimitRedirectURL();

        if (maxConnectionsRedirectString != null) {
            // With a redirect URL of "/busy" this yields "HTTP/1.1 302 Moved
            // Temporarily\r\nLocation: /busy\r\n\r\n" followed by an HTML page linking to "/busy",
            // converted to bytes in the platform default charset.
            maxConnectionsRedirectReply = new StringBuffer().append(
                   "HTTP/1.1 302 Moved Temporarily\r\nLocation: ").append(
                   maxConnectionsRedirectString).append("\r\n\r\n").append(
                   "<HTML><HEAD><TITLE>Redirect to ").append(
                   maxConnectionsRedirectString).append("</TITLE></HEAD>"
                      + "<BODY>").append("<A HREF=\"").append(
                   maxConnectionsRedirectString).append("\">").append(
                   maxConnectionsRedirectString).append("</A></BODY></HTML>")
                                                               .toString()
                                                               .getBytes();
        } else {
            maxConnectionsRedirectReply = null;
        }

        // Applies the site list of the new config to the listeners.
        setSites();
    }

    /**
     * Reconciles listeners with the config's site list: sites whose config left the list are
     * removed, sites whose config is new are created, and a changed config counts as removed plus
     * added because the diff relies on List.removeAll and so on config equality. If the default
     * site fails to instantiate, the exception propagates and the remaining work is skipped,
     * though the destroy lock is still released.
     */
    public void setSites() throws InstantiationException {
        // The read lock lets several updates and lookups run together but blocks destroy, which
        // takes the write lock, for the whole reconfiguration.
        Lock destroyLock = getApplicationServer().getDestroyLock().readLock();
        destroyLock.lock();

        try {
            synchronized (this) {
                // The session timeout task is removed first and a new one is added only at the
                // end, so it never runs over a half-rebuilt site list.
                server.getTaskManager().removeTask(sessionTimeoutTask);

                List oldSiteConfigs = siteConfigs;
                // Copying the list keeps later changes to the config from altering this snapshot,
                // which the next run diffs against.
                siteConfigs = new ArrayList(config.getSiteConfigs());

                // Removed sites
                List sitesToRemove = new ArrayList(oldSiteConfigs);
                // Example: old configs [A, B], new [B, C] give sitesToRemove [A] and sitesToAdd
                // [C].
                sitesToRemove.removeAll(siteConfigs);

                // New and changed sites
                List sitesToAdd = new ArrayList(siteConfigs);
                sitesToAdd.removeAll(oldSiteConfigs);

                Iterator iterator = sitesToRemove.iterator();

                HttpSiteConfig config;
                // Holds the ports on which some protocol-1 site is bound to the all-zero address;
                // any site on such a port is placed on the zero-address listener instead of its
                // own address.
                Set bindToAllPorts = new HashSet();

                // Collect the ports of all HTTP sites bound to
                // NetUtils.ZERO_ADDRESS before adding or removing anything.
                for (int i = 0; i < siteConfigs.size(); i++) {
                    config = (HttpSiteConfig) siteConfigs.get(i);

                    // Built from the new config list before anything is removed, so removals and
                    // additions below agree on which listener a port uses.
                    if ((config.getProtocol() == 1)
                            && config.getAddress().equals(NetUtils.ZERO_ADDRESS)) {
                        bindToAllPorts.add(new Integer(config.getPort()));
                    }
                }

                // Sites of other protocols are skipped; only protocol 1 and 2 sites are detached
                // from a listener and lose their management bean here.
                while (iterator.hasNext()) {
                    config = (HttpSiteConfig) iterator.next();

                    // only HTTP and AJP sites are removed from their listener here
                    if ((config.getProtocol() != 1) && (config.getProtocol() != 2)) {
                        continue;
                    }

                    // A site on a port bound to all addresses lives on the
                    // 0.0.0.0 listener.
                    InetAddress address = config.getAddress();

                    if (bindToAllPorts.contains(new Integer(config.getPort()))) {
                        address = NetUtils.ZERO_ADDRESS;
                    }

                    // Looked up through getListener, which returns an existing listener matching
                    // address and port (or the AJP listener for protocol 2) and creates and
                    // launches one otherwise.
                    HttpConnectionListener listener = getListener(address,
                            config);

                    // The management bean name is derived from the config's file name, matching
                    // the name used when the site was added.
                    listener.remove(config);
                    removeJ2EEWebSiteMBean(getWebSiteName((
                            XMLHttpSiteConfig) config));
                }

                // Listeners bound to 0.0.0.0 on a port that is no longer
                // bound to all addresses move their sites back to the
                // sites' own addresses and are destroyed. Listeners left
                // without sites are cleaned up further below.
                for (int i = 0; i < listeners.size(); i++) {
                    HttpConnectionListener listener = (HttpConnectionListener) listeners
                        .get(i);

                    // A zero-address, non-AJP listener whose port no longer appears in
                    // bindToAllPorts must give its sites back to their own addresses.
                    if (listener.address.equals(NetUtils.ZERO_ADDRESS)
                            && !bindToAllPorts.contains(new Integer(
                                    listener.port))
                            && !(listener instanceof AJPConnectionListener)) {
                        HttpSite[] removedSites = listener.sites;

                        if (removedSites != null) {
                            for (int x = 0; x < removedSites.length; x++) {
                                // Each site gets back the address it was configured with, which
                                // was saved in particularAddress when it was placed on the shared
                                // listener, and is then added to the listener for that address.
                                removedSites[x].address = removedSites[x].particularAddress;
                                removedSites[x].particularAddress = null;
                                config = removedSites[x].config;

                                HttpConnectionListener addListener = getListener(config
                                        .getAddress(), config);

                                addListener.add(removedSites[x]);
                            }
                        }

                        // The index is stepped back because removing the listener shifts the
                        // following ones down by one; without it the next listener would be
                        // skipped.
                        listeners.remove(listener);
                        listener.destroy();
                        i--;
                    }
                }

                iterator = sitesToAdd.iterator();

                while (iterator.hasNext()) {
                    config = (HttpSiteConfig) iterator.next();

                    InetAddress address = config.getAddress();

                    // New sites on a port in bindToAllPorts go to the zero-address listener,
                    // mirroring the rule used for removal.
                    if (bindToAllPorts.contains(new Integer(config.getPort()))) {
                        address = NetUtils.ZERO_ADDRESS;
                    }

                    HttpConnectionListener listener = getListener(address,
                            config);

                    HttpMessages.infoListenerInitialized(listener.getPort());

                    HttpSite site = new HttpSite(this);

                    try {
                        site.setConfig(config);

                        // When the site ends up on the zero-address listener, the listener address
                        // is stored as its address and the configured one is kept in
                        // particularAddress so it can be moved back later.
                        if (!config.getAddress().equals(address)) {
                            site.address = address;
                            site.particularAddress = config.getAddress();
                        }

                        listener.add(site);
                        addJ2EEWebSiteMBean(site, getWebSiteName(
                                (XMLHttpSiteConfig) config));
                    } catch (InstantiationException e) {
                        // The default site's config is fetched by index before the failed config
                        // is removed from siteConfigs, so the index still points into the
                        // unchanged list.
                        int idx = (server.getConfig()).getDefaultWebSiteIndex();
                        HttpSiteConfig defaultWebSiteConfig = (HttpSiteConfig) siteConfigs
                            .get(idx);

                        // Drop the config of the failed site. A failure of
                        // the default site is fatal.
                        siteConfigs.remove(config);
                        // Dropping the config from both siteConfigs and sitesToAdd means the next
                        // setSites sees it as new again and retries it.
                        iterator.remove();

                        // The failed site has no config of its own yet, so the given one is used.
                        if (config == defaultWebSiteConfig) {
                            // A failing default site aborts setSites with the original exception;
                            // any other failing site is only reported and skipped.
                            throw e;
                        }

                        HttpMessages.internalErrorWhileTryingToInstantiateSite(
                            ((XMLHttpSiteConfig) config).getDisplayName(), config.getName(), e);
                    }
                }

                // Listeners left without sites are removed.
                for (int i = 0; i < listeners.size(); i++) {
                    HttpConnectionListener listener = (HttpConnectionListener) listeners
                        .get(i);

                    // Listeners whose sites were all removed or moved away are destroyed so their
                    // port is released; stepping i back keeps the loop from skipping the next
                    // entry.
                    if ((listener.sites == null) || (listener.sites.length == 0)) {
                        listeners.remove(listener);
                        listener.destroy();
                        i--;
                    }
                }

                // The flat site list and the new session timeout task are built from the listeners
                // as they now stand.
                sites = getSites();
                sessionTimeoutTask = new SessionTimeoutTask(this, sites);
                server.getTaskManager().addTask(sessionTimeoutTask);
            }
        } finally {
            // Released in finally so a failing default site or bind error does not leave destroy
            // blocked.
            destroyLock.unlock();
        }
    }

    /*
    * Collects the HTTP applications of the given application across the
    * sites of all listeners.
    */
    public List getHttpApplicationsOf(Application application) {
        // Walks every listener's site array, skipping null arrays and null entries, and lets each
        // site append its own matching applications to the shared result list; an empty list means
        // no site hosts the application.
        List httpApplications = new ArrayList();

        if (listeners != null) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                HttpConnectionListener listener = (HttpConnectionListener) iterator
                    .next();
                HttpSite[] sites = listener.sites;

                if (sites != null) {
                    for (int i = 0; i < sites.length; i++) {
                        HttpSite site = sites[i];

                        if (site != null) {
                            site.addHttpApplicationsOf(application,
                                httpApplications);
                        }
                    }
                }
            }
        }

        return httpApplications;
    }

    public void forceCheckForUpdates() throws InstantiationException {
    }

    /**
     * Builds a new list on each call from the listeners' site arrays, so callers may iterate it
     * without holding this object's lock.
     */
    public List getSites() {
        List sites = new ArrayList();

        if (listeners != null) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                HttpConnectionListener listener = (HttpConnectionListener) iterator
                    .next();

                if (listener.sites != null) {
                    // Sites appear grouped by listener in listener order, then in each listener's
                    // array order.
                    sites.addAll(Arrays.asList(listener.sites));
                }
            }
        }

        return sites;
    }

    /**
     * Returns null when no servlet is stored under the name.
     */
    public ServletInstanceInfo getSharedServlet(ByteString name) {
        ServletInstanceInfo info;

        synchronized (sharedServlets) {
            info = (ServletInstanceInfo) sharedServlets.get(name);
        }

        return info;
    }

    /**
     * A later put under the same name replaces the earlier info.
     */
    public void putSharedServlet(ByteString name, ServletInstanceInfo info) {
        synchronized (sharedServlets) {
            sharedServlets.put(name, info);
        }
    }

    public void removeSharedServlet(ByteString name) {
        synchronized (sharedServlets) {
            sharedServlets.remove(name);
        }
    }

    /** Get the named site, if any. */
    public HttpSite getSite(String name) {
        // Linear search of the site list built by the last setSites; the first site with an equal
        // name wins, and null is returned when none matches.
        for (int i = 0; i < sites.size(); i++) {
            if (((HttpSite) sites.get(i)).getName().equals(name)) {
                return (HttpSite) sites.get(i);
            }
        }

        return null;
    }

    public void start() {
    }

    /**
     * Finds or creates the listener that should hold a site. Callers pass the address to bind,
     * which may be the zero address instead of the site's own; the same locks as setSites are
     * taken here.
     */
    public HttpConnectionListener getListener(InetAddress address,
        HttpSiteConfig site) throws InstantiationException {
        Lock destroyLock = getApplicationServer().getDestroyLock().readLock();
        destroyLock.lock();

        try {
            synchronized (this) {
                // Protocol 2 sites share a single AJP listener, found by type alone without
                // comparing address or port.
                int protocol = site.getProtocol();
                HttpConnectionListener listener;

                for (int i = 0; i < listeners.size(); i++) {
                    listener = (HttpConnectionListener) listeners.get(i);

                    if (protocol == 2) {
                        if (listener instanceof AJPConnectionListener) {
                            return listener;
                        }
                    } else {
                        // Other sites need an exact address and port match; the first match is
                        // returned.
                        if (listener.address.equals(address)
                                && (listener.port == site.getPort())) {
                            // One listener cannot serve both secure and non-secure sites, so a
                            // mismatch on a shared address and port is rejected instead of reused.
                            if (listener.isSecure() != site.isSecure()) {
                                throw new IllegalArgumentException(
                                    "Mixing secure and non-secure sites on the same ip + port");
                            }

                            return listener;
                        }
                    }
                }

                try {
                    if (protocol == 2) {
                        listener = getAJPConnectionListener(address, site);
                    } else {
                        // A new listener is registered in the list and started on the server
                        // thread pool before being returned, so it accepts connections from then
                        // on.
                        listener = new HttpConnectionListener(this, address, site);
                    }

                    listeners.add(listener);
                    server.getThreadPool().launch(listener);

                    return listener;
                } catch (BindException be) {
                    // Falls back to "localhost" when the local host name cannot be resolved, so
                    // the error message still carries a host.
                    String hostname = "localhost";

                    try {
                        hostname = InetAddress.getLocalHost().getHostName();
                    } catch (UnknownHostException uhe) {
                        // do nothing
                    }

                    // The message reads like "default-web-site.xml, myhost:8080, error: " followed
                    // by the bind error text; only the last path part of the site name is used.
                    throw new InstantiationException(new StringBuffer().append(
                            (new File(site.getName())).getName()).append(", ")
                                                                      .append(hostname)
                                                                      .append(":")
                                                                      .append(site.getPort())
                                                                      .append(", error: ")
                                                                      .append(be.getMessage())
                                                                      .toString());
                } catch (IOException e) {
                    // Other I/O failures become an InstantiationException that keeps the original
                    // exception as its cause; BindException is caught first because it is an
                    // IOException subclass.
                    throw (InstantiationException) (new InstantiationException(
                        e.getMessage())).initCause(e);
                }
            }
        } finally {
            destroyLock.unlock();
        }
    }

    /**
     * Builds the AJP listener for a protocol 2 site; getListener adds and launches it.
     */
    private HttpConnectionListener getAJPConnectionListener(
        InetAddress address, HttpSiteConfig config) throws IOException, 
        InstantiationException {
        return new AJPConnectionListener(this, address, config);
    }

    /**
     * Rewrites, in place, the value of every key ending in ".relativeInitArgs" by canonicalizing
     * its entries against the "properties.directory" value; when that base property is missing
     * nothing changes.
     */
    public static void parseServletProperties(Properties properties) {
        String base = properties.getProperty("properties.directory");

        if (base != null) {
            for (Iterator iterator = properties.entrySet().iterator();
                    iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();

                if (!key.endsWith(".relativeInitArgs")) {
                    continue;
                }

                // Replacing the value of an existing key is the only change made to the properties
                // during the loop.
                String newValue = ConfigUtils.canonicalizeEntries(base,
                        (String) entry.getValue(), true);
                properties.put(key, newValue);
            }
        }
    }

    public ApplicationServer getApplicationServer() {
        return server;
    }

    /**
     * Traces the work of the HTTP server and its sessions, when HTTP request debugging is on.
     */
    public static final boolean DEBUG = HTTPProperties.getHttpDebug();

    /**
     * The port of the island multicast group, on which the load balancers listen.
     */
    private static final int ISLAND_MULTICAST_PORT = 27512;
    /**
     * Created on first call to getIslandBroadcaster and reused afterwards.
     */
    private IslandBroadcastClusteredService islandBroadcaster;

    /**
     * The service that tells the load balancers of the cluster islands about the sites of this
     * server. It is made on first use, on the island multicast group.
     */
    public synchronized IslandBroadcastClusteredService getIslandBroadcaster()
        throws JMSException, IOException {
        // The method is synchronized, so concurrent first callers create only one cluster
        // listener; if creation throws, the field stays null and the next call tries again.
        if (islandBroadcaster == null) {
            // Listens on the island multicast group and port under this server's cluster ID.
            ClusterListener listener = new ClusterListener(server,
                    InetAddress.getByName(DEFAULT_ISLAND_MULTICAST_GROUP),
                    ISLAND_MULTICAST_PORT, server.getClusterID());
            IslandBroadcastClusteredService service =
                new IslandBroadcastClusteredService("islands");
            // The service is attached before the listener is launched on the thread pool, so it is
            // in place from the listener's first run.
            listener.addService(service);
            server.getThreadPool().launch(listener);
            islandBroadcaster = service;
        }

        return islandBroadcaster;
    }

    /**
     * Re-applies the site list of the current config, with the same effects and failures as
     * setSites.
     */
    public void updateSites() throws InstantiationException {
        setSites();
    }

    /**
     * Takes the destroy write lock, so it waits for every method holding the read lock and blocks
     * new ones until teardown is done.
     */
    public void destroy(String reason) {
        Lock destroyLock = getApplicationServer().getDestroyLock().writeLock();
        destroyLock.lock();

        try {
            synchronized (this) {
                try {
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        HttpConnectionListener listener = (HttpConnectionListener) iterator
                            .next();
                        // Each listener is taken out of the list before it is destroyed.
                        iterator.remove();
                        listener.destroy();
                    }

                    iterator = sites.iterator();

                    while (iterator.hasNext()) {
                        HttpSite site = (HttpSite) iterator.next();
                        // Sites are destroyed after all listeners have been stopped, then the site
                        // list is emptied.
                        site.destroy(false);
                    }

                    sites.clear();
                    // Clears pooled JSP page contexts and the platform's default JSP factory so no
                    // JSP state from this server outlives it.
                    DorbevelJSPFactory.resetPageContextsPool();
                    // force the default factory back to null.
                    JspFactory.setDefaultFactory(null);
                } catch (Throwable t) {
                    // Any failure is logged and swallowed, so destroy returns normally and the
                    // lock is released; work after the failing step is skipped.
                    m_traceLogger.log(Level.SEVERE,
                        new StringBuffer().append("Destroying http server, ")
                                          .append(getName())
                                          .append(" failed.")
                                          .toString(), t);
                }
            }
        } finally {
            destroyLock.unlock();
        }
    }

    /**
     * Returns the application server's request thread group, not the group captured in the
     * constructor.
     */
    public ThreadGroup getThreadGroup() {
        return server.getRequestThreadGroup();
    }

    public HttpServerConfig getConfig() {
        return config;
    }

    /**
     * Resolves a tag library by URL through a single storage object, created on first use with the
     * library class loader and the server's default application.
     */
    public TagLibraryArchive getTagLibContext(String url,
        Object compilationContext) throws InstantiationException {
        // the storage is created lazily with the server's default application
        if (tagLibraryStorage == null) {
            tagLibraryStorage = new TagLibraryStorage(server.getLibraryClassLoader(),
                    null, server.getDefaultApplication());
        }

        return tagLibraryStorage.getTagLibContext(null, null, url,
                compilationContext);
    }

    // returns the first http application across all the sites that matches
    // the application and website name
    public HttpApplication getHttpApplicationFromSite(String applicationName,
        String name) {
        // Only the snapshot of sites is taken under the locks; the lookup itself runs after they
        // are released.
        Lock destroyLock = getApplicationServer().getDestroyLock().readLock();
        destroyLock.lock();

        List sites;

        try {
            synchronized (this) {
                // getSites returns a new list, so later listener changes do not affect this
                // iteration.
                sites = getSites();
            }
        } finally {
            destroyLock.unlock();
        }

        // Sites are asked in listener order and the first non-null application is returned; null
        // means no site has a match.
        Iterator iterator = sites.iterator();

        while (iterator.hasNext()) {
            HttpSite site = (HttpSite) iterator.next();
            HttpApplication application = site.getHttpApplication(applicationName,
                    name);

            if (application != null) {
                return application;
            }
        }

        return null;
    }

    /*
    * Destroys the HttpApplications of every site that belong to the input
    * reference and waits until all of them are destroyed.
    *
    * @param removeEntryFromArray If removeEntryFromArray==true then the
    * HttpApplication is also removed from the HttpSite arrays.
    *
    * @param includeUserApplications If true, the user applications of each
    * site are destroyed as well.
    */
    public void invalidateHttpApplications(HttpApplicationReference reference,
        boolean removeEntryFromArray, boolean includeUserApplications) {
        // Collects the applications to destroy from a copy of the site list, then destroys them
        // all in parallel on the thread pool and blocks until each destroyer has counted down.
        List sites;
        ArrayList appsToDestroy = new ArrayList();
        Lock destroyLock = getApplicationServer().getDestroyLock().readLock();
        destroyLock.lock();

        try {
            synchronized (this) {
                // The copy is taken under the locks and then used without them, so the slow
                // invalidation does not hold up destroy or setSites.
                sites = new ArrayList(this.sites);
            }
        } finally {
            destroyLock.unlock();
        }

        for (int i = 0; i < sites.size(); i++) {
            HttpSite site = (HttpSite) sites.get(i);
            ArrayList sitesAppToDestroy;

            if (removeEntryFromArray) {
                sitesAppToDestroy = site.invalidateHttpApplicationsAndRemoveEntry(reference);
            } else {
                sitesAppToDestroy = site.invalidateHttpApplications(reference);
            }

            // Each site returns the applications matching the reference; with removeEntryFromArray
            // they are also dropped from the site's own arrays.
            if (sitesAppToDestroy.size() > 0) {
                appsToDestroy.addAll(sitesAppToDestroy);
            }

            // User applications of the site are added whole, with no match against the reference.
            if (includeUserApplications) {
                Collection userAppsToDestroy = site.getUserApplications();

                if (userAppsToDestroy != null) {
                    appsToDestroy.addAll(userAppsToDestroy);
                }
            }
        }

        int appsToDestroyCnt = appsToDestroy.size();

        if (appsToDestroyCnt > 0) {
            // The count equals the number of destroyers launched, so acquire returns only after
            // every one of them has released once.
            CountDown done = new CountDown(appsToDestroyCnt);

            for (int i = 0; i < appsToDestroyCnt; i++) {
                server.getThreadPool()
                      .launch(new HttpApplicationDestroyer((
                            HttpApplication) appsToDestroy.get(i), done));
            }

            try {
                // An interrupt ends the wait early; the exception is not rethrown and some
                // destroyers may still be running.
                done.acquire();
            } catch (InterruptedException ignore) {
            }
        }
    }

    /*
    * Destroys the HttpApplications of every site that belong to the input
    * reference.
    */
    public void invalidateHttpApplications(HttpApplicationReference reference) {
        // Shorthand that leaves entries in the site arrays and leaves user applications alone.
        invalidateHttpApplications(reference, false, false);
    }

    public List getListeners() {
        return listeners;
    }

    /**
     * Copies the counter while holding handlerLock and returns the copy.
     */
    public int getRunningHandlers() {
        int runningHandlers;

        synchronized (handlerLock) {
            runningHandlers = this.runningHandlers;
        }

        return runningHandlers;
    }

    static {
        // 506 slots cover status codes 0 through 505, the highest code in the table.
        int sizeOfTag = 506;

        statusCodeDescription = new String[sizeOfTag];
        statusCodeDescriptionByteArray = new byte[sizeOfTag][];

        statusCodeDescription[100] = "Continue";
        statusCodeDescription[101] = "Switching Protocols";
        statusCodeDescription[200] = "OK";
        statusCodeDescription[201] = "Created";
        statusCodeDescription[202] = "Accepted";
        statusCodeDescription[203] = "Non Authoritative Information";
        statusCodeDescription[204] = "No Content";
        statusCodeDescription[205] = "Reset Content";
        statusCodeDescription[206] = "Partial Content";
        statusCodeDescription[300] = "Multiple Choices";
        statusCodeDescription[301] = "Moved Permanently";
        statusCodeDescription[302] = "Moved Temporarily";
        statusCodeDescription[303] = "See Other";
        statusCodeDescription[304] = "Not Modified";
        statusCodeDescription[305] = "Use Proxy";
        statusCodeDescription[400] = "Bad Request";
        statusCodeDescription[401] = "Unauthorized";
        statusCodeDescription[402] = "Payment Required";
        statusCodeDescription[403] = "Forbidden";
        statusCodeDescription[404] = "Not Found";
        statusCodeDescription[405] = "Method Not Allowed";
        statusCodeDescription[406] = "Not Acceptable";
        statusCodeDescription[407] = "Proxy Authentication Required";
        statusCodeDescription[408] = "Request Timeout";
        statusCodeDescription[409] = "Conflict";
        statusCodeDescription[410] = "Gone";
        statusCodeDescription[411] = "Length Required";
        statusCodeDescription[412] = "Precondition Failed";
        statusCodeDescription[413] = "Request Entity Too Large";
        statusCodeDescription[414] = "Request URI Too Long";
        statusCodeDescription[415] = "Unsupported Media Type";
        statusCodeDescription[500] = "Internal Server Error";
        statusCodeDescription[501] = "Not Implemented";
        statusCodeDescription[502] = "Bad Gateway";
        statusCodeDescription[503] = "Service Unavailable";
        statusCodeDescription[504] = "Gateway Timeout";
        statusCodeDescription[505] = "HTTP Version Not Supported";

        // array for Status Message
        for (int i = 0; i < statusCodeDescription.length; i++)
            if (statusCodeDescription[i] != null) {
                // Byte forms are precomputed once per described code, in the platform default
                // charset, so responses can write them without converting each time.
                statusCodeDescriptionByteArray[i] = statusCodeDescription[i].getBytes();
            }
    }

    /*
    * Returns the description bytes for the status code, or the message bytes
    * for codes outside the table.
    */
    protected final static byte[] getStatusCodeDescriptionByteArray(int sc,
        String message) {
        // Codes outside 0 through 505 fall back to the caller's message bytes, or null when there
        // is no message; e.g. 600 with message "Custom" returns the bytes of "Custom".
        if ((sc < 0) || (sc >= statusCodeDescription.length)) {
            return ((message != null) ? message.getBytes() : null);
        }

        // For 470, 480 or 499 with a non-null message, the message wins over the table; e.g. 499
        // with "Login failed" returns those bytes.
        if (isSSOReturnCode(sc, message))
            // SSO return codes use the given message as description
        {
            return message.getBytes();
        }

        // In-range codes with no table entry, such as 418, return null; 404 returns the bytes of
        // "Not Found".
        return (statusCodeDescriptionByteArray[sc]);
    }

    /**
     * Same rules as the byte variant, returning strings: out-of-range codes give the message, SSO
     * codes with a message give the message, others the table entry or null.
     */
    protected final static String getStatusCodeDescription(int sc,
        String message) {
        if ((sc < 0) || (sc >= statusCodeDescription.length)) {
            return (message);
        }

        if (isSSOReturnCode(sc, message))
            // SSO return codes use the given message as description
        {
            return message;
        }

        return (statusCodeDescription[sc]);
    }

    // SSO return codes are 470, 480 and 499; they carry an
    // application specified message in place of the standard description.
    private static boolean isSSOReturnCode(int sc, String message) {
        // Only a code of 470, 480 or 499 together with a non-null message qualifies; 499 with a
        // null message uses the table entry, which is null.
        if (((sc != 499) && (sc != 470) && (sc != 480))
                || (message == null)) {
            return false;
        }

        return true;
    }

    /**
     * Adds this server to the refresh list when the global web application config reports an
     * update, then lets every site add itself or its parts. A failure reading the global config is
     * logged once, and its last-modified times are reset so the same broken state is not reported
     * as a change on every pass.
     */
    public void hasChanged(List componentsToRefresh) {
        //    check for any change in global-web-application.xml
        try {
            HttpApplicationConfigContext globalApplicationConfigContext = config
                .getDefaultHttpApplicationConfig();

            if (globalApplicationConfigContext != null) {
                HttpApplicationConfig globalApplicationConfig = globalApplicationConfigContext
                    .getConfiguration();

                // Only the global config's update flag is checked here; site configs are checked
                // by the sites themselves below.
                if (globalApplicationConfig.isUpdated()) {
                    // this server is refreshed when the global web
                    // application config changed
                    m_traceLogger.log(Level.FINEST,
                        "change in global-web-application.xml. Adding httpserver " +
                        "to the list that needs to be refreshed");
                    componentsToRefresh.add(this);
                }
            }
        } catch (InstantiationException e) {
            // the error is only logged once; the last modified times are
            // reset every time.
            if (hasChangedException == null) {
                // Only the first failure is kept and logged, at FINEST; later failures are not
                // logged.
                hasChangedException = e;

                if (m_traceLogger.isLoggable(Level.FINEST)) {
                    m_traceLogger.log(Level.FINEST,
                        new StringBuffer().append(
                             "Error in global web-config: ")
                                          .append(e.getMessage())
                                          .toString(), e);
                }
            }

            // Resetting the last-modified times happens on every failure; a second failure during
            // the reset is ignored.
            try {
                ((XMLConfig) config.getDefaultHttpApplicationConfig()
                                   .getConfiguration()).initLastModifieds();
            } catch (InstantiationException ie) {
            }
        }

        // Sites are always consulted, whether or not the global config changed or failed.
        Iterator iterator = sites.iterator();

        while (iterator.hasNext()) {
            HttpSite httpSite = (HttpSite) iterator.next();
            httpSite.hasChanged(componentsToRefresh);
        }
    }

    /**
     * Flushes cached web configs first so that applications recreated after the teardown read
     * fresh configs.
     */
    public void refresh() {
        server.flushWebConfigs();
        // A reference with null application and web-app names is passed, and each site's user
        // applications are destroyed too; the call blocks until all destroyers finish.
        invalidateHttpApplications(new HttpApplicationReference(null, null), false, true);
    }

    /**
     * Registers a web-site management bean under the given name, using the AJP variant when the
     * site's protocol string equals the AJP13 constant ignoring case. Any bean already registered
     * under the same object name is unregistered first, so re-adding a site replaces its bean.
     */
    private void addJ2EEWebSiteMBean(J2EEWebSiteCallBackIf cback,
        String name) {
        MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();

        J2EEWebSite mbean;

        if (OC4JServiceInfo.AJP13.equalsIgnoreCase(cback.getProtocol())) {
            mbean = new J2EEAJPWebSite((J2EEAJPWebSiteCallBackIf) cback, name);
        } else {
            mbean = new J2EEWebSite(cback, name);
        }

        try {
            // remove the WebSite mbean if it is already registered
            if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                // Unregistering before registering avoids InstanceAlreadyExistsException when a
                // site is re-added with the same name.
                removeJ2EEWebSiteMBean(name);
            }

            oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(
                    mbean), mbean.getObjectName());
        } catch (MalformedObjectNameException e) {
            m_traceLogger.log(Level.FINEST, "Internal Error", e);
            // JMX checked exceptions are logged at FINEST and rethrown as RuntimeException with
            // only the message; MBeanException instead becomes JMXRuntimeException wrapping the
            // original.
            throw new RuntimeException(e.getMessage());
        } catch (MBeanRegistrationException e) {
            m_traceLogger.log(Level.FINEST, "Internal Error", e);
            throw new RuntimeException(e.getMessage());
        } catch (InstanceAlreadyExistsException e) {
            m_traceLogger.log(Level.FINEST, "Internal Error", e);
            throw new RuntimeException(e.getMessage());
        } catch (NotCompliantMBeanException e) {
            m_traceLogger.log(Level.FINEST, "Internal Error", e);
            throw new RuntimeException(e.getMessage());
        } catch (MBeanException e) {
            m_traceLogger.log(Level.FINEST, "Internal Error", e);
            throw new JMXRuntimeException(e);
        }
    }

    /**
     * Unregisters the web-site bean of the given name if it is registered; a name with no bean is
     * a no-op.
     */
    private void removeJ2EEWebSiteMBean(String name) {
        try {
            // A bean with a null callback is built only to compute the object name for the given
            // site name.
            J2EEWebSite mbean = new J2EEWebSite(null, name);
            MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();

            if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
                oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
            }
        } catch (MalformedObjectNameException e) {
            m_traceLogger.log(Level.FINEST, "Internal Error", e);
            throw new RuntimeException(e.getMessage());
        } catch (InstanceNotFoundException e) {
            m_traceLogger.log(Level.FINEST, "Internal Error", e);
            throw new RuntimeException(e.getMessage());
        } catch (MBeanRegistrationException e) {
            m_traceLogger.log(Level.FINEST, "Internal Error", e);
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Derives the bean name from the site config's name after XML encoding, taking the text
     * between the last '/' and the last '.'; e.g. "config/default-web-site.xml" gives
     * "default-web-site".
     */
    private final String getWebSiteName(XMLHttpSiteConfig site) {
        String websitePath = site.getName();
        websitePath = XMLUtils.encode(websitePath);

        int begin = websitePath.lastIndexOf('/') + 1;
        int end = websitePath.lastIndexOf('.');

        return websitePath.substring(begin, end);
    }

    /**
     * Starts the named application's web applications on each site, working on a copy of the site
     * list taken under the locks so that starting runs without holding them.
     */
    public void startHttpApplications(String applicationName) {
        Lock destroyLock = getApplicationServer().getDestroyLock().readLock();
        destroyLock.lock();

        List sites;

        try {
            synchronized (this) {
                sites = new ArrayList(this.sites);
            }
        } finally {
            destroyLock.unlock();
        }

        for (int i = 0; i < sites.size(); i++) {
            HttpSite site = (HttpSite) sites.get(i);
            site.startHttpApplications(applicationName);
        }
    }

    public TaskManager getTaskManager() {
        return server.getTaskManager();
    }

    public void addWebsite(String name, String protocol, int port,
        String keystorePath, String keystorePassword, String sslProvider)
        throws IOException, InstantiationException {
        // Protocol names are compared ignoring case; anything other than http, https, ajp or ajps
        // is rejected before other checks.
        if (!protocol.equalsIgnoreCase("http")
                && !protocol.equalsIgnoreCase("https")
                && !protocol.equalsIgnoreCase("ajp")
                && !protocol.equalsIgnoreCase("ajps")) {
            throw new InstantiationException(new StringBuffer().append(
                    "Invalid protocol: ").append(protocol)
                                                              .append(". Only http, https, "
                    + "ajp, and ajps are supported.")
                                                              .toString());
        }

        // Non-secure protocols must get neither keystore value; https and ajps must get both,
        // otherwise no SSL config could be built.
        if (protocol.equalsIgnoreCase("http")
                || protocol.equalsIgnoreCase("ajp")) {
            if ((keystorePath != null) || (keystorePassword != null)) {
                throw new InstantiationException(
                    "keystorePath and keystorePassword are not " +
                    "required for non-secure web site.");
            }
        } else {
            if ((keystorePath == null) || (keystorePassword == null)) {
                throw new InstantiationException(
                    "keystorePath and keystorePassword are required for secure web site.");
            }
        }

        // Example: "shop-web-site" passes and gives siteName "shop" and the file
        // "shop-web-site.xml"; "shop" is rejected here.
        if (!name.endsWith("-web-site")) {
            throw new InstantiationException(new StringBuffer().append(
                    "Invalid web-site name: ").append(name)
                                                              .append(". A valid web-site name must ends with \"-web-site\".")
                                                              .toString());
        }

        // Strips the nine-character "-web-site" suffix checked just above.
        String siteName = name.substring(0, name.length() - 9); // 9 is ("-web-site") length

        String possibleName = new StringBuffer().append("/").append(siteName)
                                                .append("-web-site.xml")
                                                .toString();

        // only unique web-site names are allowed, and a port may only be
        // shared by sites with the same protocol and security.
        for (int i = 0; i < siteConfigs.size(); i++) {
            HttpSiteConfig config = (HttpSiteConfig) siteConfigs.get(i);
            String id = config.getID();

            // A config whose ID ends with "/shop-web-site.xml" means the site name is already
            // taken.
            if (id.endsWith(possibleName)) {
                throw new InstantiationException(new StringBuffer().append(
                        "web site ").append(siteName)
                                                                  .append("-web-site already exists.")
                                                                  .toString());
            }

            // A shared port is rejected when the protocol value differs or when exactly one side
            // is secure; new security is judged by the protocol name ending in "s", so an existing
            // non-secure http site on 8080 blocks a new https site on 8080.
            if ((config.getPort() == port)
                    && ((config.getProtocol() != XMLHttpSiteConfig.getProtocol(
                            protocol))
                        || xor(config.isSecure(),
                            protocol.toLowerCase().endsWith("s")))) {
                throw new InstantiationException(
                    new StringBuffer().append(
                         "port number is used by web site ").append(getWebSiteNameFromConfigURLStr(
                                config.getName())).append(" with "
                        + "different protocol.")
                                      .toString());
            }
        }

        // There can be only one AJP web site for a server
        if (protocol.equalsIgnoreCase("ajp")
                || protocol.equalsIgnoreCase("ajps")) {
            // Any existing protocol 2 site blocks a second AJP site, matching getListener, which
            // gives all protocol 2 sites one listener.
            for (int i = 0; i < siteConfigs.size(); i++) {
                HttpSiteConfig config = (HttpSiteConfig) siteConfigs.get(i);

                if (config.getProtocol() == 2) {
                    throw new InstantiationException(new StringBuffer().append(
                            "Only one ajp web site is allowed. Exist ajp Web site: ")
                                                                      .append(getWebSiteNameFromConfigURLStr(
                            config.getName())).append(".")
                                                                      .toString());
                }
            }
        }

        // The default site's config is found by the application server's default index and
        // supplies the default application for the new site.
        int idx = (getApplicationServer().getConfig())
            .getDefaultWebSiteIndex();
        HttpSiteConfig defSiteCfg = (HttpSiteConfig) siteConfigs.get(idx);
        HttpApplicationReference defaultHttpApp = defSiteCfg.getDefaultApplication();

        // create the config for the new web site
        XMLHttpSiteConfig siteCfg = new XMLHttpSiteConfig((XMLServerConfig) server
                    .getConfig(),
                (XMLApplicationServerConfig) getApplicationServer()
                                                                                  .getConfig());

        // New sites always bind to all addresses; setSites will then place them on the
        // zero-address listener for their port.
        siteCfg.setAddress(InetAddress.getByName("0.0.0.0"));
        siteCfg.setDisplayName(siteName);

        if (protocol != null) {
            siteCfg.setProtocol(XMLHttpSiteConfig.getProtocol(protocol));
        }

        siteCfg.setPort(port);

        // Each new site gets its own access log named after it, e.g. "../log/shop-web-access.log",
        // with the "day" setting.
        WebSiteAccessLog accessLog = new WebSiteAccessLog(null,
                new StringBuffer().append("../log/").append(siteName)
                                  .append("-web-access.log")
                                  .toString(), "day", null);
        siteCfg.setAccessLog(accessLog);

        // Secure protocols get the SSL config from the given provider, keystore path and password.
        if (protocol.equalsIgnoreCase("https")
                || protocol.equalsIgnoreCase("ajps")) {
            siteCfg.setSecure(true);

            SSLConfig sslCfg = new SSLConfig(null, sslProvider, keystorePath,
                    keystorePassword, null);

            siteCfg.setSSLConfig(sslCfg);
        }

        // add a new website to application server's web site list
        String filename = new StringBuffer().append(siteName)
                                            .append("-web-site.xml")
                                            .toString();
        // The new file is placed relative to the server config's URL.
        URL cfgUrl = ConfigUtils.getURL(((XMLConfig) server.getConfig()).getURL(),
                filename);

        siteCfg.addApplication(defaultHttpApp);
        siteCfg.setURL(cfgUrl);
        // The site file is written and then re-read from its URL before being added, so the
        // in-memory config matches what was stored.
        siteCfg.store();
        siteCfg.init(cfgUrl);
        (
            (XMLApplicationServerConfig) getApplicationServer()
                .getConfig()).addHttpSite("./" + filename, siteCfg);
        getApplicationServer().getConfig().store();
        // Storing the server config first means setSites finds the new site in the config's site
        // list and creates it; a failure there propagates after both configs are already stored.
        setSites();
    }

    /**
     * Turns a config path into a site name for messages: "./shop-web-site.xml" gives
     * "shop-web-site"; null, blank or non-matching strings are returned unchanged.
     */
    private String getWebSiteNameFromConfigURLStr(String urlstr) {
        if ((urlstr == null) || (urlstr.trim().length() == 0)
                || !urlstr.endsWith("-web-site.xml")) {
            return urlstr;
        }

        // The last four characters removed are ".xml", which the suffix check guarantees are
        // present.
        int pos = urlstr.lastIndexOf('/');

        if (pos > 0) {
            return urlstr.substring(pos + 1, urlstr.length() - 4);
        } else {
            return urlstr.substring(0, urlstr.length() - 4);
        }
    }

    /**
     * True when exactly one of the two flags is true.
     */
    private boolean xor(boolean a, boolean b) {
        return (a && !b) || (b && !a);
    }

    /**
     * Loads a class by name for the static logger setup, turning ClassNotFoundException into
     * NoClassDefFoundError with the original as its cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException camouflagedException) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(
                camouflagedException);
        }
    }

    /**
     * Loads (or finds the shared instance of) the web application a site refers to.
     */
    public HttpApplication getHttpApplication(HttpApplicationReference reference,
        HttpSite site) throws InstantiationException {
        // Resolves the owning application by name first; a missing application fails with a
        // message naming both it and the web-app.
        Application application = server.getApplication(reference.getApplicationName());

        if (application == null) {
            throw new InstantiationException("Application '"
                + reference.getApplicationName() + "' of web-app '"
                + reference.getHttpApplicationName() + "' not found");
        }

        // The application builds or returns the web app for this site from the reference's name,
        // root, shared flag, inactivity time and access-log flag.
        HttpApplication httpApplication = application.getHttpApplication(
            reference.getHttpApplicationName(), reference.getRoot(),
            reference.isShared(), reference.getMaxInactivityTime(),
            reference.isAccessLog(), site, true);

        // A null result means the application has no web-app of that name, reported with both
        // names in the message.
        if (httpApplication == null) {
            throw new InstantiationException("Web-app '"
                + reference.getHttpApplicationName() + "' not found in application '"
                + reference.getApplicationName() + "'");
        }

        return httpApplication;
    }
}
