/*
 * Runs a JMS server inside an application server: setConfig recovers transaction state from a
 * persisted map and from each destination's file, binds connection factories and destinations into
 * an in-memory name map, opens a listening socket, and starts an accept loop and a periodic
 * expiration task. Each accepted socket, in-VM lookup or HTTP-tunnel request is served by a
 * handler registered in m_handlers or m_tcpHandlers. Transaction ids live in two mirrored maps,
 * m_tx and m_xt, and their states are written to m_stateM. A static instance, s_jmsServer, lets
 * static helpers reach the running server. destroy stops listening, closes handlers, saves
 * destinations and state, writes back a changed configuration and unregisters the management bean.
 */
package com.dorbevel.server.jms;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.net.NetworkConnection;
import com.dorbevel.net.SocketNetworkConnection;
import com.dorbevel.security.User;
import com.dorbevel.server.AdministrationPermission;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.Server;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.jms.deployment.ConnectionFactoryConfig;
import com.dorbevel.server.jms.deployment.QueueConnectionFactoryConfig;
import com.dorbevel.server.jms.deployment.TopicConnectionFactoryConfig;
import com.dorbevel.server.jms.stats.ConnectionStats;
import com.dorbevel.server.jms.stats.ServerStats;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.LogEvent;
import com.dorbevel.util.Logger;
import com.dorbevel.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.management.MBeanParameterInfo;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanInfoSupport;
import javax.management.modelmbean.ModelMBeanOperationInfo;
import javax.management.modelmbean.RequiredModelMBean;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * The constructor publishes each new instance into s_jmsServer and destroy clears it, so the
 * static methods below act on the most recently constructed server still alive.
 */
final public class JMSServer
    extends com.dorbevel.server.Server
    implements Runnable, TxMap
{
    public JMSServer(ApplicationServer appServer) throws InstantiationException
    {
        // Setting s_inContainer first means log() echoes to standard error only CRITICAL events,
        // or everything when DEBUG, instead of every non-NORMAL event.
        s_inContainer.set(true);
        s_jmsServer = this;
        m_appServer = appServer;
        // set m_pURL and m_pDir from the default application's persistence URL
        try
        {
            // The logger comes from the application server here so that messages during
            // construction reach it; internalSetConfig later replaces it with the JMS
            // configuration's logger.
            s_logger = m_appServer.getConfig().getLogger();
            EnterpriseArchive ear = (EnterpriseArchive)m_appServer.getConfig().getDefaultApplicationConfig();
            m_pURL = ConfigUtils.getURL(ear.getPersistenceURL(), "");
            // m_pDir keeps whatever getFile() returned, with or without a trailing slash; the
            // state-file and exception-queue paths append "/" themselves.
            m_pDir = m_pURL.getFile();
            // Persistence files resolve inside this directory only when its URL ends in "/".
            if (!m_pDir.endsWith("/"))
                m_pURL = new URL(m_pURL, m_pDir + "/");
        }
        catch (Throwable th)
        {
            JMSUtils.logInstantiationException("JMSServer(" + appServer + ")", th);
        }
        // initStats creates m_jstats, so it must run before the state call two lines below.
        initStats();
        m_stats = new ServerStats();
        m_jstats.state("stats", m_stats, true);
    }

    public String toString()
    {
        return "JMSServer[" + m_name + "]";
    }

    /**
     * Shares the server monitor with the admin operations, getNextID and the transaction lookups,
     * so none of them interleave with a reconfiguration; failures from internalSetConfig go to
     * logInstantiationException.
     */
    synchronized public void setConfig(JMSServerConfig config) throws InstantiationException
    {
        try { internalSetConfig(config); }
        catch (InstantiationException ix)
        { JMSUtils.logInstantiationException("setConfig", ix); }
    }

    /**
     * The order matters: validation comes before any state change, recovery runs before
     * destinations load because loadDestinations needs the recovered XA flag and sets, and m_alive
     * is set before the accept loop starts because run() exits as soon as m_alive tests false.
     */
    private void internalSetConfig(JMSServerConfig config) throws InstantiationException
    {
        super.setConfig(config);
        m_config = config;
        s_logger = m_config.getLogger();
        JMSUtils.trace("JMSServer: begin setConfig(" + config + ")");
        m_config.validate();
        // USE_PERSISTENCE is static and in this class is only and-ed here, so once a configuration
        // without any persistence file turns it off, it stays off for later setConfig calls in
        // this VM.
        USE_PERSISTENCE = USE_PERSISTENCE && isAnyDestinationPersistent();
        // xaDest collects destinations whose files hold transactions, and xaState maps each
        // session to the names of the destinations it touched; recoverState fills both and
        // loadDestinations consumes them.
        Set xaDest = new HashSet();
        Map xaState = new HashMap();
        boolean hasXA = recoverState(xaDest, xaState);
        // only listen for requests when a port is configured
        boolean am_i_listener = (getPort() != JMSServer.PORT_DONTLISTEN);
        if (am_i_listener)
        {
            // The socket must exist before loadConnectionFactories, because createDefaultCF reads
            // its address through getAddress.
            initializeSocket();
            try { loadConnectionFactories(); }
            catch (UnknownHostException uhx)
            { JMSUtils.toInstantiationException("loadConnectionFactories", uhx); }
            loadDestinations(hasXA, xaDest, xaState);
        }
        else
        {
            // Without a port, names are only bound: configured factories and destinations go into
            // m_ctx, but no default factories, ServerDestination objects, exception queue, accept
            // loop or expiration task are created.
            JMSUtils.warn("JMSServer not listening for requests: no port specified");
            try { bindConnectionFactories(); }
            catch (UnknownHostException uhx)
            { JMSUtils.toInstantiationException("bindConnectionFactories", uhx); }
            bindDestinations();
        }
        JMSUtils.gc(true);
        m_alive.set(true);
        if (am_i_listener)
        {
            // run() executes on a connection-pool thread and keeps accepting until destroy clears
            // m_alive.
            m_appServer.getConnectionThreadPool().launch(this);
            startExpirator();
        }
        JMSUtils.trace("JMSServer: end setConfig(" + config + ")");
        // dumpConfiguration writes nothing unless DEBUG is set.
        dumpConfiguration();
    }

    /**
     * The configuration handed out by ApplicationServerConfig.getJMSServerConfig.
     */
    synchronized public void setConfig(oracle.j2ee.jms.oc4j.v1.JMSServerConfig config) throws InstantiationException
    {
        // The XML-backed variant is unwrapped to its JMSServerConfig, and an argument that already
        // is a JMSServerConfig goes straight through; any other type is reported through
        // severeSetConfig and nothing is configured.
        if (config instanceof oracle.j2ee.jms.oc4j.v1.XMLJMSServerConfig)
            setConfig(((oracle.j2ee.jms.oc4j.v1.XMLJMSServerConfig)config).getJMSServerConfig());
        else if (config instanceof JMSServerConfig)
            setConfig((JMSServerConfig)config);
        else
            JMSServerMessages.severeSetConfig(config, new IllegalArgumentException(String.valueOf(config)));
    }

    /**
     * A change to the JMS configuration file restarts the application server, which then reads
     * it anew.
     */
    public void hasChanged(List componentsToRefresh)
    {
        // The application server is added at most once, so several components reporting changes do
        // not schedule duplicate refreshes.
        if (m_config != null && m_config.isUpdated() && !componentsToRefresh.contains(m_appServer))
            componentsToRefresh.add(m_appServer);
    }

    /**
     * Publishes every name in m_ctx into the given context; setConfig holds the same monitor while
     * filling m_ctx, so a bind never sees a half-built map.
     */
    public synchronized void bind(Context context)
        throws InstantiationException
    {
        try
        { ContextUtils.bind(context, m_ctx, true); }
        catch (NamingException nx)
        { JMSUtils.logInstantiationException("bind", nx); }
    }

    /**
     * Order: stop the expiration task, close the socket to end the accept loop, stop the handlers,
     * then persist in saveState before clearState empties the maps, because saveState decides
     * whether to delete the state file by looking at m_tx.
     */
    public void destroy(String reason)
    {
        JMSUtils.trace("JMSServer: begin destroy(" + reason + ")");
        stopExpirator();
        try
        {
            // Closing the listening socket makes the accept() blocked in run() throw; because
            // m_alive now tests false, run() leaves its loop instead of retrying.
            if (m_alive.testAndSet(false))
            {
                if (m_serverSock != null)
                {
                    m_serverSock.close();
                    m_serverSock = null;
                }
            }
        }
        catch (Throwable th)
        { JMSUtils.reallyDoNothing(th); }
        shutHandlers();
        saveState();
        clearState();
        try
        {
            // Only a configuration that reports isDirty is written back; errors are logged so the
            // rest of shutdown still runs.
            if (m_config.isDirty())
            {
                JMSUtils.trace("JMSServer: saving new configuration(" + m_config + ")");
                // to go ahead and rewrite it
                m_config.sync();
            }
        }
        catch (Throwable th)
        { JMSUtils.error("storeDeployment(" + m_config + ")", th); }
        // Unregisters the management bean that initStats registered under m_objname; failures are
        // ignored.
        try
        { JMXSupport.remove(m_objname); }
        catch (Throwable th)
        { JMSUtils.reallyDoNothing(th); }
        m_jstats.close();
        // With s_jmsServer cleared, lookup returns null and saveExpired, add and remove do
        // nothing.
        s_jmsServer = null;
        super.destroy(reason);
        JMSUtils.trace("JMSServer: end destroy(" + reason + ")");
    }

    public com.dorbevel.server.ApplicationServer getApplicationServer()
    {
        return m_appServer;
    }

    /**
     * The first call returns 1, then 2, 3 and so on, per server instance.
     */
    synchronized public int getNextID()
    {
        return ++m_id;
    }

    protected String getVersion() { return "10.0.3.0.0"; }

    public JMSServerConfig getConfig() { return m_config; }

    public ServerSocket getSocket() { return m_serverSock; }

    /**
     * The copy is taken under the m_handlers lock, so callers can iterate it while handlers
     * register and leave.
     */
    public List getClients()
    {
        ArrayList list;
        synchronized (m_handlers)
        { list = new ArrayList(m_handlers.keySet()); }
        return list;
    }

    /**
     * These default names match the ones createDefaultCF binds, so they resolve whenever the
     * server listens.
     */
    synchronized public String getDefaultConnectionFactoryLocation(boolean trans)
    { return trans ? "jms/XAConnectionFactory" : "jms/ConnectionFactory"; }

    synchronized public String getDefaultQueueConnectionFactoryLocation(boolean trans)
    { return trans ? "jms/XAQueueConnectionFactory" : "jms/QueueConnectionFactory"; }

    synchronized public String getDefaultTopicConnectionFactoryLocation(boolean trans)
    { return trans ? "jms/XATopicConnectionFactory" : "jms/TopicConnectionFactory"; }

    /**
     * No default destination exists, so callers get null for both queues and topics.
     */
    synchronized public String getDefaultQueueLocation()
    { return null; }

    synchronized public String getDefaultTopicLocation()
    { return null; }

    /**
     * Matching uses the runtime class of each bound value: passing javax.jms.Destination returns
     * the names of all bound queues and topics, and passing a factory class returns the factory
     * names.
     */
    synchronized public Set getImplementations(Class type)
    {
        Set ret = new HashSet();
        Iterator iter = m_ctx.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            if (type.isAssignableFrom(entry.getValue().getClass()))
                ret.add(entry.getKey());
        }
        return ret;
    }

    /**
     * The admin operations from here to removeDestination act only on m_config and convert any
     * failure through toRemoteException for remote callers.
     */
    synchronized public String list() throws RemoteException
    {
        String ret = null;
        try
        { ret = m_config.list(); }
        catch (Throwable th)
        { JMSUtils.toRemoteException("list", th); }
        return ret;
    }

    synchronized public void sync() throws RemoteException
    {
        try
        { m_config.sync(); }
        catch (Throwable th)
        { JMSUtils.toRemoteException("sync", th); }
    }

    synchronized public void server(String host, String port) throws RemoteException
    {
        // The host goes through unfold, and the port through fold followed by trim.
        try
        { m_config.server(JMSUtils.unfold(host), JMSUtils.fold(port).trim()); }
        catch (Throwable th)
        { JMSUtils.toRemoteException("server", th); }
    }

    synchronized public void addFactory(int domain, Map info) throws RemoteException
    {
        try
        { m_config.addFactory(domain, info); }
        catch (Throwable th)
        { JMSUtils.toRemoteException("addFactory", th); }
    }

    synchronized public void removeFactory(String location) throws RemoteException
    {
        try
        { m_config.removeFactory(JMSUtils.unfold(location)); }
        catch (Throwable th)
        { JMSUtils.toRemoteException("removeFactory", th); }
    }

    synchronized public void addDestination(boolean isQ, Map info) throws RemoteException
    {
        try
        { m_config.addDestination(isQ, info); }
        catch (Throwable th)
        { JMSUtils.toRemoteException("addDestination", th); }
    }

    synchronized public void removeDestination(String name) throws RemoteException
    {
        try
        { m_config.removeDestination(JMSUtils.unfold(name)); }
        catch (Throwable th)
        { JMSUtils.toRemoteException("removeDestination", th); }
    }

    // convenience methods for JMX to call
    public void addFactory(String domain, String location, String host,
                           String port, String username, String password,
                           String clientID, boolean isXA) throws RemoteException
    {
        // Builds the map addFactory(int, Map) reads, keyed "location", "host", "port", "username",
        // "password" and "clientID"; the "xa" entry is added only for XA factories.
        Map info = new HashMap();
        info.put("location", JMSUtils.unfold(location));
        info.put("host", JMSUtils.unfold(host));
        info.put("port", JMSUtils.unfold(port));
        info.put("username", JMSUtils.unfold(username));
        info.put("password", JMSUtils.unfold(password));
        info.put("clientID", JMSUtils.unfold(clientID));
        if (isXA) info.put("xa", "xa");
        addFactory(JMSUtils.toDomain(domain), info);
    }

    public void addDestination(String domain, String name,
                               String location, String pfile,
                               String desc) throws RemoteException
    {
        Map info = new HashMap();
        info.put("name", JMSUtils.unfold(name));
        info.put("location", JMSUtils.unfold(location));
        info.put("persistence-file", JMSUtils.unfold(pfile));
        info.put("description", JMSUtils.unfold(desc));

        // Any domain other than "queue", in any letter case, yields a topic: "QUEUE" gives a
        // queue, while "TOPIC" or "UNIFIED" give a topic.
        addDestination("queue".equalsIgnoreCase(domain), info);
    }

    // don't synch!
    public void run()
    {
        // run() returns only after shutdown, so holding the server monitor here would block every
        // synchronized method for its whole life; the thread is named after the server, e.g.
        // "JMSServer[host:9127]".
        Thread.currentThread().setName(toString());
        m_jstats.state("startTime", new Long(System.currentTimeMillis()), true);
        m_jstats.state("taskManagerInterval", new Long(m_config.getTaskManagerInterval()), true);
        JMSUtils.trace("JMSServer: begin run()");
        // Without a server socket, which is the case when not listening, run() returns at once.
        if (m_serverSock != null)
        {
            while (m_alive.test())
            {
                try
                {
                    Socket s = m_serverSock.accept();
                    // Disabling Nagle's algorithm sends small request and reply frames at once
                    // instead of batching them.
                    s.setTcpNoDelay(true);
                    // Passing true launches a JMSRequestHandler on the thread pool, keeping the
                    // accept loop free for the next client.
                    connect(new SocketNetworkConnection(s), true);
                }
                catch (IOException iox)
                {
                    // An accept failure while the server is still alive is treated as transient,
                    // so the loop yields and accepts again; after destroy the same exception ends
                    // the loop.
                    if (m_alive.test())
                        Thread.yield();
                    else
                        break;
                }
            }
        }
        JMSUtils.trace("JMSServer: end run()");
    }

    synchronized public int getTx(Object sessionID)
    {
        // Returns the txid addTx allocated, e.g. 3 for a local session or -3 for an XA one, and
        // NO_TX for a null session or one never added.
        if (!JMSUtils.isNull(sessionID)
            && m_tx.containsKey(sessionID))
            return ((Integer)m_tx.get(sessionID)).intValue();
        return ServerFile.NO_TX;
    }

    synchronized public Object getTxid(int tx)
    {
        Integer id = new Integer(tx);
        // NO_TX maps to null without a lookup, and an id that was never allocated also yields null
        // from m_xt.
        return tx == ServerFile.NO_TX ? null : m_xt.get(id);
    }

    synchronized public boolean isCommitted(int tx)
    {
        // Two lookups: txid to session through m_xt, then session to its persisted MyTrans in
        // m_stateM; a txid with no recorded state reads as false in this check and the two below.
        MyTrans t = (MyTrans)m_stateM.get(m_xt.get(new Integer(tx)));
        return t != null && t.isCommitted();
    }

    synchronized public boolean isRolledback(int tx)
    {
        MyTrans t = (MyTrans)m_stateM.get(m_xt.get(new Integer(tx)));
        return t != null && t.isRolledback();
    }

    synchronized public boolean isOpen(int tx)
    {
        MyTrans t = (MyTrans)m_stateM.get(m_xt.get(new Integer(tx)));
        return t != null && t.isOpen();
    }

    void prepare(SessionID xid)
    {
        // An existing record is kept, so a repeated prepare cannot overwrite a committed or
        // rolled-back state; the session needs a txid from addTx first, otherwise NO_TX is stored.
        if (m_stateM.containsKey(xid)) return;
        // 11 = open (prepared)
        m_stateM.put(xid, new MyTrans(getTx(xid), ServerFile.STORE_XOPEN));
    }

    SessionID[] recover()
    {
        // Lists the XA transactions still prepared but undecided, which an XA recover call
        // reports; the String CONFIGURATION key is skipped by the SessionID check.
        Set xids = new HashSet();
        Iterator iter = m_stateM.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            Object xid = entry.getKey();
            if (!(xid instanceof SessionID)) continue;

            MyTrans t = (MyTrans)entry.getValue();
            if (t.isXA() && t.isOpen())
                xids.add((SessionID)xid);
        }
        return (SessionID[])xids.toArray(new SessionID[0]);
    }

    void preTx(Object sessionID, boolean isCommit) throws JMSException
    {
        try
        {
            // Stores XDONE for a commit or FREE for a rollback in m_stateM, where
            // recoverDestinations reads it as committed or rolled back at the next start; a
            // session without a txid writes nothing.
            int tx = getTx(sessionID);
            if (tx != ServerFile.NO_TX)
                m_stateM.put(sessionID,
                             new MyTrans(tx,
                                         isCommit ? ServerFile.STORE_XDONE
                                         : ServerFile.STORE_FREE));
        }
        catch (Throwable th)
        { JMSUtils.toJMSException("preTx(" + sessionID + "," + isCommit + ")", th);  }
    }

    void postTx(Object sessionID)
    {
        try
        {
            // m_tx.remove returns the txid that keys the m_xt removal, so an unknown session
            // removes nothing from either map.
            m_xt.remove(m_tx.remove(sessionID));
            m_stateM.remove(sessionID);
        }
        catch (Throwable th)
        { JMSUtils.warn("postTx(" + sessionID + ")", th); }
    }

    void addTx(SessionID sessionID, boolean isXA)
    {
        // A session keeps its first txid, so a repeated addTx is a no-op.
        if (m_tx.containsKey(sessionID)) return;
        // Probing starts at the shared cursor m_txid, which is not advanced on success; the next
        // caller re-probes from the same value and moves past it only when it is taken.
        int start = m_txid;
        do
        {
            // XA sessions take the negated id, so local and XA ids share one counter without
            // sharing a key: with m_txid at 4, an XA session tries -4 and a local one tries 4; if
            // 4 is taken, m_txid moves to 5 and the local session gets 5.
            Integer i = new Integer(isXA ? -m_txid : m_txid);
            if (!m_xt.containsKey(i))
            {
                m_tx.put(sessionID, i);
                m_xt.put(i, sessionID);
                return;
            }
            m_txid++;
            // Wrapping past Integer.MAX_VALUE restarts at 1, which keeps m_txid positive before
            // negation; the loop ends after one full circle back to its start.
            if (m_txid <= 0) m_txid = 1;
        }
        while (start != m_txid);
        // no free transaction id left
        JMSUtils.toRuntimeException(ErrorCodes.getMessage(ErrorCodes.NO_MORE_TX, this, sessionID));
    }

    private void dumpConfiguration()
    {
        if (!DEBUG) return;
        try
        {
            String knobsMsg = "Control Knobs:\n";
            Object[] knobs = Knobs.getKnobs();
            // Arrays.sort needs the knob objects to be mutually comparable; any failure here ends
            // the whole dump silently through the catch.
            Arrays.sort(knobs);
            for (int i=0; i<knobs.length; i++)
            {
                String  k = ((Knobs)knobs[i]).getProperty();
                Object  v = ((Knobs)knobs[i]).getValue();
                knobsMsg += "    " + k + "=" + v + "\n";
            }
            logIt(knobsMsg);
            Object[] keys = m_ctx.keySet().toArray();
            Arrays.sort(keys);
            String cfMsg = "Connection Factories:\n";
            for (int i=0; i<keys.length; i++)
            {
                Object key = keys[i];
                Object val = m_ctx.get(key);
                // Factories and destinations share m_ctx, so the Destination type is what splits
                // them into the two listings.
                if (!(val instanceof Destination))
                    cfMsg += "    " + key + "=" + val + "\n";
            }
            logIt(cfMsg);
            String dMsg = "Destinations:\n";
            for (int i=0; i<keys.length; i++)
            {
                Object key = keys[i];
                Object val = m_ctx.get(key);
                if (val instanceof Destination)
                    dMsg += "    " + key + "=" + val + "\n";
            }
            logIt(dMsg);
        }
        catch (Throwable th)
        { JMSUtils.reallyDoNothing(th); }
    }

    static private void logIt(String msg)
    { checkLog(new LogEvent(msg.trim(), null, 1, System.currentTimeMillis())); }

    // we always log ERRORs
    static void log(String msg, Throwable ex, int type, String pp)
    {
        // NORMAL events are dropped entirely unless DEBUG; every other type reaches checkLog.
        if (!DEBUG && type == LogEvent.NORMAL) return;
        try
        {
            String tname = "[" + Thread.currentThread().toString() + "]";
            LogEvent e = new LogEvent(msg, ex, type, System.currentTimeMillis());
            // Standard error gets the line for CRITICAL events, under DEBUG, or outside a
            // container; the stack trace is appended only when PRINTSTACKTRACE is set and an
            // exception was given.
            if (type == LogEvent.CRITICAL
                || DEBUG || !JMSServer.inContainer())
                System.err.println("*** (" + pp + ")" + " " + new Date(e.getTime()) + " " + tname + " " + msg
                                    + (e.getThrowable() == null ? "" : " " + e.getThrowable().toString())
                                    + (ex != null && PRINTSTACKTRACE ? ("\n" + JMSUtils.pp(ex)) : ""));
            checkLog(e);
        }
        catch (Throwable nex)
        { JMSUtils.reallyDoNothing(nex); }
    }

    static private void checkLog(LogEvent e)
    {
        // s_logger stays null until the constructor sets it, and any logging failure is swallowed
        // so that logging never breaks its caller.
        try
        { if (s_logger != null) s_logger.log(e); }
        catch (Throwable ex)
        { JMSUtils.reallyDoNothing(ex); }
    }

    JMSStats getStats() { return m_jstats; }

    synchronized InetAddress getAddress() throws InstantiationException
    {
        if (m_serverSock == null)
            JMSUtils.toInstantiationException(ErrorCodes.getMessage(ErrorCodes.NO_SERVER_SOCKET, this));
        InetAddress addr = m_serverSock.getInetAddress();
        if (!addr.getHostAddress().equals("127.0.0.1"))
            addr = JMSUtils.normalize(addr);
        return addr;
    }

    synchronized int getPort() throws InstantiationException
    { return JMSUtils.getPort(m_config == null ? JMSServer.DEFAULT_PORT : m_config.getPort()); }

    static boolean inContainer() { return s_inContainer.test(); }

    synchronized static void saveExpired(DorbevelMessage msg, ConsumerInfo cons)
    {
        // Static and synchronized on the class rather than the instance; it does nothing when no
        // server runs or no exception destination exists, as in non-listening mode, where
        // loadDestinations never sets m_eDest.
        if (s_jmsServer == null || s_jmsServer.m_eDest == null) return;
        try
        { s_jmsServer.m_eDest.enq(null, null, false, msg.wrapExpired(cons)); }
        catch (Throwable ex)
        { JMSUtils.warn("saveExpired", ex); }
    }

    synchronized static Object lookup(String name)
    { return s_jmsServer == null ? null : s_jmsServer.m_ctx.get(name); }

    JMSProvider getProvider() { return m_provider; }

    synchronized static JMSCommands getJMSServer(InetAddress addr,
                                                 int port,
                                                 String user,
                                                 String pass) throws JMSException
    {
        if (s_jmsServer == null) return null;
        try
        {
            // Returns null unless this VM's server listens on exactly the given address and port,
            // with both addresses normalized before comparing; on a match the in-process provider
            // is handed out after the user check below.
            ServerSocket soc = s_jmsServer.m_serverSock;
            if (soc == null) return null;
            addr = JMSUtils.normalize(addr);
            if (!JMSUtils.normalize(soc.getInetAddress()).equals(addr)
                || soc.getLocalPort() != port)
                return null;
        }
        catch (Throwable ex)
        { JMSUtils.toJMSException("getJMSServer", ex); }
        return getJMSServer(user, pass);
    }

    // for local connections
    synchronized static JMSCommands getJMSServer(String user, String pass) throws JMSException
    {
        JMSCommands ret = null;
        try
        {
            // For a blank user name, getUser already returned the thread's user or the anonymous
            // one, and no password is checked; a named user must exist and authenticate with the
            // folded password, and success returns the provider itself as the command interface.
            User u = s_jmsServer.getUser(user);
            // if no user, fall back to the anonymous user
            if (JMSUtils.isNull(user))
            {
                if (u == null)
                    u = s_jmsServer.getApplicationServer().getAnonymousUser();
                if (u == null)
                    JMSUtils.toJMSSecurityException(ErrorCodes.getMessage(ErrorCodes.NO_ANONYMOUS_USER, s_jmsServer, user, pass));
            }
            else
            {
                if (u == null)
                    JMSUtils.toJMSSecurityException(ErrorCodes.getMessage(ErrorCodes.NO_NAMED_USER, s_jmsServer, user, pass));
                if (!u.authenticate(JMSUtils.fold(pass)))
                    JMSUtils.toJMSSecurityException(ErrorCodes.getMessage(ErrorCodes.AUTHENTICATION_ERROR, s_jmsServer, user, pass, u));
            }
            ret = s_jmsServer.m_provider;
        }
        catch (Throwable th)
        { JMSUtils.toJMSException("getJMSServer", th); }
        return ret;
    }

    /**
     * If no user name is given and the current thread has an authenticated
     * user, that user identity is used for the JMS connection.
     **/
    synchronized User getUser(String user)
    {
        // With a name, the thread state is ignored and the application server resolves the name;
        // without one, the thread's authenticated user is preferred over the anonymous user.
        ThreadState t = ThreadState.getCurrentState();
        return (JMSUtils.isNull(user)
                    ? ((t == null || t.getUser() == null) ? m_appServer.getAnonymousUser() : t.getUser())
                    : m_appServer.getUser(user));
    }

    private User getAdmin()
    {
        // Cached after the first non-null answer; while the application server returns null, it is
        // asked again on each call.
        if (m_admin == null)
            m_admin = m_appServer.getAdminUser();
        return m_admin;
    }

    synchronized void checkAdmin(String op, User user) throws JMSException
    {
        // Passes a user holding AdministrationPermission, or the admin user itself, matched as the
        // same object or by equal name; otherwise a null user or a missing admin is rejected with
        // NOT_ADMIN.
        if (user != null && user.hasPermission(AdministrationPermission.INSTANCE))
            return;
        if (getAdmin() == null 
            || user == null
            || (getAdmin() != user
                && !getAdmin().getName().equals(user.getName())))
            JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.NOT_ADMIN, this, user, op));
    }

    static synchronized void verifyServer(JMSCommands svr) throws JMSException
    {
        // Compares the provider a client holds with the live server's provider; after destroy,
        // s_jmsServer is null and the comparison falls to s_provider, and a mismatch reports
        // SERVER_SHUTDOWN, refusing providers from an earlier server instance.
        if (s_jmsServer == null)
        {
            if (s_provider != svr)
                JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.SERVER_SHUTDOWN, svr, s_provider));
        }
        else if (s_jmsServer.m_provider != svr)
            JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.SERVER_SHUTDOWN, svr, s_jmsServer.m_provider));
    }

    synchronized void connect(NetworkConnection conn, boolean async) throws IOException
    {
        // With async, the handler runs on the general thread pool; otherwise it runs on the
        // calling thread, and because this method is synchronized, the server monitor stays held
        // until the handler returns.
        if (async)
            m_appServer.getThreadPool().launch(new JMSRequestHandler(this, conn));
        else
            new JMSRequestHandler(this, conn).run();
    }

    void addClient(JMSRequestHandler handler)
    {
        synchronized (m_handlers)
        {
            // Counts the handler in the requestHandlers event and opens an activeHandlers phase,
            // whose token is stored so removeClient can close that same phase.
            m_jstats.event("requestHandlers");
            m_handlers.put(handler, new Long(m_jstats.phase("activeHandlers")));
        }
    }

    void removeClient(JMSRequestHandler handler)
    {
        synchronized (m_handlers)
        {
            // Only a handler that is still registered closes its phase, so a second removal, or
            // one after clearState, leaves the statistics unchanged.
            Long tok = (Long)m_handlers.remove(handler);
            if (tok != null)
                m_jstats.phase("activeHandlers", tok.longValue());
        }
    }

    boolean isAlive() { return m_alive.test(); }

    /**
     * The running server of this VM, or null.
     */
    static synchronized JMSServer getServer() { return s_jmsServer; }

    JMSStats getJMSStats() { return m_jstats; }

    /**
     * Serves one request relayed by the HTTP tunnel servlet of this VM, read from
     * in and answered on out, on a thread of the pool.
     */
    void requestFromHTTPTunnel(java.io.DataInputStream in, java.io.DataOutputStream out,
                               String hostName, int port)
    {
        // The handler's serverLink is registered before launch, so shutHandlers can reach it even
        // if the pool has not started the handler yet.
        TCPHandler handler = new TCPHandler(this, hostName, port, in, out);
        synchronized (m_tcpHandlers)
        { m_tcpHandlers.add(handler.serverLink); }
        m_appServer.getThreadPool().launch(handler);
    }

    void removeTCPHandler(TCPHandler handler)
    {
        synchronized (m_tcpHandlers)
        { m_tcpHandlers.remove(handler.serverLink); }
    }

    /**
     * The jms-server configuration of this server has no http-tunnel or tcp-relay
     * settings: the tunnel and the relay stay off, and a tunnel would require
     * authentication and relay only to listed targets.
     */
    boolean getHttpTunnelEnabled() { return m_httpTunnelEnabled; }

    String getHttpTunnelAuthentication() { return m_httpTunnelAuthentication; }

    boolean getTcpRelayEnabled() { return m_tcpRelayEnabled; }

    String getTcpRelayFilter() { return m_tcpRelayFilter; }

    List getTcpRelayList() { return m_tcpRelayList; }

    int getTcpRelayTimeout() { return m_tcpRelayTimeout; }

    void expireMessages()
    {
        // Called by the expiration task from startExpirator; JMSUtils.gc(true) runs before the
        // provider expires messages.
        JMSUtils.gc(true);
        m_provider.expireMessages();
    }

    // stats
    synchronized static void add(ConnectionStats s)
    {
        try
        {
            if (s_jmsServer != null)
                s_jmsServer.m_stats.add(s);
        }
        catch (Throwable th)
        { JMSUtils.warn("add(" + s + ")", th); }
    }

    // stats
    synchronized static void remove(ConnectionStats s)
    {
        try
        {
            if (s_jmsServer != null)
                s_jmsServer.m_stats.remove(s);
        }
        catch (Throwable th)
        { JMSUtils.warn("remove(" + s + ")", th); }
    }

    private ConnectInfo makeFactory(ConnectionFactoryConfig config)
        throws InstantiationException, UnknownHostException
    {
        // Chooses among six factory kinds by config subtype, then by isTransactional: a
        // transactional TopicConnectionFactoryConfig yields the XA topic factory, and a
        // non-transactional plain ConnectionFactoryConfig the unified non-XA one; the subtype
        // tests come first because every other config falls to the unified kinds.
        ConnectInfo ret = null;
        if (config instanceof QueueConnectionFactoryConfig)
        {
            QueueConnectionFactoryConfig qconfig = (QueueConnectionFactoryConfig)config;
            if (config.isTransactional())
                ret = new DorbevelXAQueueConnectionFactory(qconfig, this);
            else
                ret = new DorbevelQueueConnectionFactory(qconfig, this);
        }
        else if (config instanceof TopicConnectionFactoryConfig)
        {
            TopicConnectionFactoryConfig tconfig = (TopicConnectionFactoryConfig)config;
            if (config.isTransactional())
                ret = new DorbevelXATopicConnectionFactory(tconfig, this);
            else
                ret = new DorbevelTopicConnectionFactory(tconfig, this);
        }
        else if (config.isTransactional())
            ret = new DorbevelXAConnectionFactory(config, this);
        else
            ret = new DorbevelConnectionFactory(config, this);
        return ret;
    }

    // expire messages at most once per EXPIRATION_INTERVAL
    private void startExpirator()
    {
        // m_task is set once, so repeated setConfig calls register at most one task with the task
        // manager.
        if (m_task == null)
        {
            final JMSServer me = this;
            Runnable r =
                new Runnable()
                {
                    // m_last starts at creation, so the first expiration waits a full
                    // EXPIRATION_INTERVAL.
                    private long m_last = System.currentTimeMillis();

                    public void run()
                    {
                        // The task manager calls run every getTaskManagerInterval, but work
                        // happens only once more than EXPIRATION_INTERVAL milliseconds have
                        // passed: with 5000 ms and a call every second, the calls at 1000 to 5000
                        // return early and the call at 6000 expires messages.
                        if (System.currentTimeMillis() - m_last <= JMSServer.EXPIRATION_INTERVAL)
                            return;
                        me.expireMessages();
                        // Taken after expireMessages returns, so the next gap is measured from the
                        // end of this pass.
                        m_last = System.currentTimeMillis();
                    }
                };
            m_task = r;
            m_appServer.getTaskManager().addTask(m_task, m_config.getTaskManagerInterval());
        }
    }

    private void stopExpirator()
    {
        try
        {
            // Errors from removeTask are swallowed so that destroy continues.
            if (m_task != null)
                m_appServer.getTaskManager().removeTask(m_task);
        }
        catch (Throwable th)
        { JMSUtils.reallyDoNothing(th); }
    }

    private void initializeSocket() throws InstantiationException
    {
        int port = getPort();
        InetAddress addr = m_config.getAddress();
        // if it's the same as the old, then don't bother doing anything
        if (m_serverSock != null)
        {
            int lport = m_serverSock.getLocalPort();
            InetAddress laddr = m_serverSock.getInetAddress();
            if (port == lport
                && addr.equals(laddr))
                return;
            try { m_serverSock.close(); }
            catch (Throwable th)
            { JMSUtils.warn("initializeSocket", th); }
        }
        try
        { 
            // Created through Server.createServerSocket with backlog DEFAULT_BACKLOG (256), the
            // library class loader and the configured socket factory.
            m_serverSock =
                Server.createServerSocket(port,
                                          JMSServer.DEFAULT_BACKLOG,
                                          addr,
                                          m_appServer.getLibraryClassLoader(),
                                          m_config.getServerSocketFactory()); 
        }
        catch (Throwable th)
        { JMSUtils.toInstantiationException("initializeSocket", th); }
        JMSUtils.trace("JMSServer listening on port: " + port);
        InetAddress naddr = JMSUtils.normalize(addr);
        m_jstats.state("address", addr, true);
        m_jstats.state("host", naddr, true);
        m_jstats.state("port", new Integer(port), true);
        // m_name feeds toString and so the accept thread's name, e.g. "host:9127" from the
        // normalized host name and the port.
        m_name = naddr.getHostName() + ":" + port;
    }

    private void shutHandlers()
    {
        try
        {
            Set s = null;
            // Copying under the lock and iterating outside it keeps the m_handlers lock free while
            // each die() runs.
            synchronized (m_handlers)
            { s = new HashSet(m_handlers.keySet()); }
            // iterate over a copy, not over the live set
            Iterator iter = s.iterator();
            while (iter.hasNext())
            {
                Object h = iter.next();
                // the handlers of TCPHandlers end with their TCPHandler below
                if (h instanceof JMSRequestHandler)
                    ((JMSRequestHandler)h).die();
            }
            List tcp = null;
            synchronized (m_tcpHandlers)
            { tcp = m_tcpHandlers.toList(); }
            iter = tcp.iterator();
            while (iter.hasNext())
                ((TCPHandler)iter.next()).close();
        }
        catch (Throwable th)
        { JMSUtils.reallyDoNothing(th); }
    }

    private void saveState()
    {
        JMSUtils.gc(true);
        // Each step has its own try, so a failure while closing connections does not stop the
        // destination files or the state map from being closed.
        try { m_provider.closeAllConnections(); }
        catch (Throwable th)
        { JMSUtils.reallyDoNothing(th); }
        try { saveDestinations(); }
        catch (Throwable th)
        { JMSUtils.reallyDoNothing(th); }
        try
        {
            // Only a PersistentMap needs closing; with persistence off, m_stateM is a HashMap and
            // nothing is written.
            if (m_stateM instanceof PersistentMap)
            {
                ((PersistentMap)m_stateM).close();
                // With no transaction left in m_tx, the state file holds nothing to recover and is
                // deleted; this depends on clearState not having run yet, or m_tx would always
                // look empty.
                if (m_tx.size() == 0)
                    (new File(m_stateF)).delete();
            }
        }
        catch (Throwable th)
        { JMSUtils.reallyDoNothing(th); }
    }

    private void saveDestinations() throws Throwable
    {
        // Every destination is closed even when some fail, and all collected failures are then
        // reported together through toJMSException.
        List exList = new ArrayList();
        Map dest = m_provider.getDestinationMap();
        Iterator iter = dest.entrySet().iterator();
        while (iter.hasNext())
        {
            ServerDestination sdest =
                (ServerDestination)((Map.Entry)iter.next()).getValue();
            try { sdest.close(); }
            catch (Throwable th) { exList.add(th); }
        }
        if (exList.size() > 0)
            JMSUtils.toJMSException("saveDestinations", exList);
    }

    private void clearState()
    {
        try
        {
            // Empties the handler registry, the name map, provider state and both txid maps, but
            // not m_stateM, which recoverState replaces and saveState closes.
            m_handlers.clear();
            m_ctx.clear();
            m_provider.clearState();
            m_tx.clear();
            m_xt.clear();
        }
        catch (Throwable th)
        { JMSUtils.reallyDoNothing(th); }
    }

    private void bindConnectionFactories()
        throws InstantiationException, UnknownHostException
    {
        Iterator iter = null;
        // Binds unified, then queue, then topic factories under their configured locations; bind
        // reports BIND_CONFLICT when two configured factories share a location.
        iter = m_config.getConnectionFactories().iterator();
        while (iter.hasNext())
        {
            ConnectionFactoryConfig config = (ConnectionFactoryConfig)iter.next();
            bind(config.getLocation(), makeFactory(config));
        }
        iter = m_config.getQueueConnectionFactories().iterator();
        while (iter.hasNext())
        {
            QueueConnectionFactoryConfig config = (QueueConnectionFactoryConfig)iter.next();
            bind(config.getLocation(), makeFactory(config));
        }
        iter = m_config.getTopicConnectionFactories().iterator();
        while (iter.hasNext())
        {
            TopicConnectionFactoryConfig config = (TopicConnectionFactoryConfig)iter.next();
            bind(config.getLocation(), makeFactory(config));
        }
    }

    private void loadConnectionFactories()
        throws InstantiationException, UnknownHostException
    {
        // Configured factories are bound before the defaults, so a configured factory at a default
        // name such as "jms/ConnectionFactory" keeps its place and weakBind skips it.
        bindConnectionFactories();
        // this binds the defaults
        createDefaultCF();
    }

    private void createDefaultCF() throws InstantiationException
    {
        // getAddress needs the server socket, so defaults exist only on a listening server.
        int port = getPort();
        InetAddress addr = getAddress();
        // make sure the default ones are bound
        weakBind("jms/ConnectionFactory",
                 new DorbevelConnectionFactory(addr, port, null, null, null,
                                               false, 2)); 
        weakBind("jms/XAConnectionFactory",
                 new DorbevelXAConnectionFactory(addr, port, null, null, null)); 
        weakBind("jms/QueueConnectionFactory",
                 new DorbevelQueueConnectionFactory(addr, port, null, null, null, false)); 
        weakBind("jms/XAQueueConnectionFactory",
                 new DorbevelXAQueueConnectionFactory(addr, port, null, null, null)); 
        weakBind("jms/TopicConnectionFactory",
                 new DorbevelTopicConnectionFactory(addr, port, null, null, null, false)); 
        weakBind("jms/XATopicConnectionFactory",
                     new DorbevelXATopicConnectionFactory(addr, port, null, null, null)); 
    }

    private boolean recoverState(Set xaDest, Map xaState) throws InstantiationException
    {
        // this make sure we're clean (like at startup)
        clearState();
        boolean hasXA = false;
        try
        {
            // The state file is STATE_FILE inside m_pDir; with persistence off an empty HashMap is
            // used instead, so nothing is recovered and hasXA is false.
            m_stateF = m_pDir + "/" + JMSServer.STATE_FILE;
            m_stateM =
                JMSServer.USE_PERSISTENCE
                ? (Map)new PersistentMap(m_stateF, true, true, true)
                : new HashMap();
            hasXA = recoverDestinations(xaDest, xaState);
        }
        catch (Throwable th)
        { JMSUtils.toInstantiationException("recoverState", th); }
        return hasXA;
    }

    private boolean recoverDestinations(Set xaDest, Map xaState) throws Throwable
    {
        List dest = null;
        int lCommit = 0, lRollback = 0, xaPrepared = 0;

        Iterator iter = null;
        // rebuild the transaction maps from the saved state
        iter = m_stateM.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            Object key = entry.getKey();
            // The CONFIGURATION key holds the destination list the previous run saved; every other
            // key is a transaction key paired with its MyTrans.
            if (JMSServer.CONFIGURATION.equals(key))
                dest = (List)entry.getValue();
            else
            {
                // Each transaction is re-entered in both txid maps; for example, committed, open
                // XA (txid -5) and rolled-back entries give lCommit 1, xaPrepared 1 and lRollback
                // 1, and any uncommitted entry with a negative txid counts as prepared whatever
                // its state.
                MyTrans trans = (MyTrans)entry.getValue();
                Integer tx = new Integer(trans.getTxid());
                m_xt.put(tx, key);
                m_tx.put(key, tx);
                if (trans.isCommitted())
                    lCommit++;
                else if (trans.isXA())
                    xaPrepared++;
                else
                    lRollback++;
                // REMEMBER_ALL_XIDS gives every transaction key an empty destination set, so
                // updateXaState carries it over even when no destination file refers to it.
                if (JMSServer.REMEMBER_ALL_XIDS)
                    xaState.put(key, new HashSet());
            }
        }
        // recover the saved destinations, then drop every transaction that
        // no destination still uses (XA ones are kept if REMEMBER_ALL_XIDS)
        Set xaUsed = new HashSet();
        // Without a saved destination list, as on a first start, no file is scanned, xaUsed stays
        // empty and the loop below drops every transaction except the XA ones kept by
        // REMEMBER_ALL_XIDS.
        if (dest != null)
        {
            JMSUtils.warn("JMSServer: recovering transactions (commit "
                          + lCommit + ")" 
                          + " (rollback " + lRollback + ")" 
                          + " (prepared " + xaPrepared + ")");
            recoverDestinations(dest, xaState, xaDest, xaUsed);
        }
        iter = m_stateM.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            Object key = entry.getKey();
            if (JMSServer.CONFIGURATION.equals(key)) continue;
            MyTrans trans = (MyTrans)entry.getValue();
            Integer tx = new Integer(trans.getTxid());
            if (xaUsed.contains(key)
                || (JMSServer.REMEMBER_ALL_XIDS && trans.isXA()))
                continue;
            m_xt.remove(tx);
            m_tx.remove(key);
            // iter.remove deletes the entry from m_stateM itself, so a pruned transaction is also
            // gone from the persistent map.
            iter.remove();
        }
        // Only prepared XA transactions make hasXA true; committed or rolled-back ones alone never
        // trigger checkChanges.
        return xaPrepared > 0;
    }

    private void recoverDestinations(List l, Map xaState,
                                     Set xaDest, Set xaUsed) throws Throwable
    {
        // we try to recover everything that can be, and only throw the
        // pile afterwards
        List exList = new ArrayList();
        // Each saved destination is opened, scanned and closed in finally, so its file is released
        // before loadDestinations creates the live destination again.
        for (int i=0; i<l.size(); i++)
        {
            try
            {
                DorbevelDestination d = (DorbevelDestination)l.get(i);
                JMSUtils.warn("JMSServer: recovering local transactions "
                              + d);
                ServerDestination sdest =
                    ServerDestination.createDestination(this, d);
                try { mergeState(sdest, xaState, xaDest, xaUsed, sdest.getFile().scanTransactions()); }
                finally { sdest.close(); }
            }
            catch (Throwable th)
            { exList.add(th); }
        }
        if (exList.size() != 0)
            JMSUtils.toInstantiationException("recoverDestinations", exList);
    }

    private void mergeState(ServerDestination sdest, Map xaState,
                            Set xaDest, Set xaUsed,
                            Integer[] trans) throws Throwable
    {
        // A destination whose file holds no transaction is not added to xaDest, so checkChanges
        // ignores it.
        if (trans == null || trans.length == 0) return;
        xaDest.add(sdest.getDestination());
        for (int i=0; i<trans.length; i++)
        {
            // scanTransactions yields txids, and m_xt, just rebuilt from m_stateM, maps each back
            // to its session: txid -5 found in queue Q's file adds Q's name to that session's set
            // and marks the session used.
            SessionID sessionID = (SessionID)m_xt.get(trans[i]);
            Set sdests = (Set)xaState.get(sessionID);
            if (sdests == null)
            {
                sdests = new HashSet();
                xaState.put(sessionID, sdests);
            }
            // only destination names are kept here
            sdests.add(JMSUtils.getName(sdest.getDestination()));
            xaUsed.add(sessionID);
        }
    }

    private void bindDestination(DorbevelDestination d) throws InstantiationException
    {
        Iterator iter = d.getLocations().iterator();
        while (iter.hasNext())
        {
            String loc = (String)iter.next();
            // Every location of the destination is bound; a location already in m_ctx reports
            // BIND_CONFLICT, and the loop goes no further.
            bind(loc, d);
        }
    }

    private void loadDestination(DorbevelDestination d, Map map,
                                 List pList, List exList)
    {
        // Errors go into exList instead of out of the method, so one bad destination does not stop
        // the rest from loading.
        try
        {
            Map dest = m_provider.getDestinationMap();
            String name = JMSUtils.getName(d);
            // Names must be unique across queues and topics, since both share the provider's
            // destination map.
            if (dest.containsKey(name))
            {
                exList.add(JMSUtils.makeInstantiationException(ErrorCodes.getMessage(ErrorCodes.DESTINATION_REUSE, this, d)));
                return;
            }
            String file = d.getPersistenceFile();
            // Only non-null files are ever put into map, so destinations without a persistence
            // file never collide here.
            if (map.containsKey(file))
            {
                exList.add(JMSUtils.makeInstantiationException(ErrorCodes.getMessage(ErrorCodes.PERSISTENCE_REUSE, this, file, map.get(file))));
                return;
            }
            // m_pURL stays null when the constructor could not read the persistence URL, and the
            // destination then keeps its own.
            if (m_pURL != null)
                d.setPersistenceURL(m_pURL);
            // Binding comes before creating the ServerDestination, so a location conflict leaves
            // nothing registered under the name.
            bindDestination(d);
            ServerDestination sdest = ServerDestination.createDestination(this, d);
            dest.put(name, sdest);
            if (!JMSUtils.isNull(file))
            {
                // we don't want multiple queues pointing to the same
                // persistence file
                map.put(file, d);
                pList.add(d);
            }
            if (name.equals(JMSServer.EXCEPTION_QUEUE))
            {
                // The exception queue, loaded first by loadDestinations, is kept here for
                // saveExpired.
                m_eQueue = (DorbevelQueue)d;
                m_eDest = sdest;
            }
        }
        catch (Throwable th)
        { exList.add(th); }
    }

    private void loadDestinations(boolean hasXA,
                                  Set xaDest,
                                  Map xaState) throws InstantiationException
    {
        // we force a unique name and unique persistence file
        Map map = new HashMap();
        List pList = new ArrayList();
        List exList = new ArrayList();
        // Loaded first so that its name and file are reserved before any configured destination;
        // it gets the file EXCEPTION_FILE inside m_pDir only when persistence is on.
        loadDestination(new DorbevelQueue(JMSServer.EXCEPTION_QUEUE,
                                          JMSServer.EXCEPTION_QUEUE,
                                          JMSServer.USE_PERSISTENCE
                                              ? m_pDir + "/" + JMSServer.EXCEPTION_FILE
                                              : null),
                                          map, pList, exList);
        Iterator iter = null;
        // Configured queues, then topics, pass through the same name and file checks, sharing map
        // with the exception queue.
        iter = m_config.getQueueMappings().entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            DorbevelQueue q = (DorbevelQueue)entry.getValue();
            loadDestination(q, map, pList, exList);
        }
        iter = m_config.getTopicMappings().entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            DorbevelTopic t = (DorbevelTopic)entry.getValue();
            loadDestination(t, map, pList, exList);
        }
        // Load errors are reported together, after every destination was tried.
        if (exList.size() != 0)
            JMSUtils.toInstantiationException("loadDestinations", exList);
        Map dest = m_provider.getDestinationMap();
        // any durable consumers?
        iter = dest.entrySet().iterator();
        while (iter.hasNext())
        {
            ServerDestination sdest =
                (ServerDestination)((Map.Entry)iter.next()).getValue();
            // Durable subscribers recorded by each destination are restored before
            // internalSetConfig launches the accept loop.
            ConsumerInfo.loadConsumers(sdest.listDurableConsumers());
        }
        // When persistence is off, warns with the count of configured persistence files, unless
        // IN_OPMN is set.
        if (pList.size() != 0
            && !USE_PERSISTENCE
            && !IN_OPMN)
            JMSUtils.warn(ErrorCodes.getMessage(ErrorCodes.PERSISTENCE_DISABLED,
                                                this, new Integer(pList.size())));

        // checkChanges compares with the list the previous run saved, so it must run before the
        // put below replaces that list with pList.
        if (hasXA)
            checkChanges(pList, xaDest);
        // Saved so that the next start can compare; with persistence on, the exception queue is
        // part of this list, which is why checkChanges and ppConfig skip that name.
        m_stateM.put(JMSServer.CONFIGURATION, pList);

        // upgrade the XA-state to the new destinations
        updateXaState(xaState);
    }

    private void bindDestinations() throws InstantiationException
    {
        List exList = new ArrayList();
        Iterator iter = null;
        // Used when not listening: names are bound but no ServerDestination is created, and one
        // try covers both loops, so binding stops at the first failure.
        try
        {
            iter = m_config.getQueueMappings().entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry)iter.next();
                DorbevelQueue q = (DorbevelQueue)entry.getValue();
                bindDestination(q);
            }
            iter = m_config.getTopicMappings().entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry)iter.next();
                DorbevelTopic t = (DorbevelTopic)entry.getValue();
                bindDestination(t);
            }
        }
        catch (Throwable th)
        { exList.add(th); }
        if (exList.size() != 0)
            JMSUtils.toInstantiationException("bindDestinations", exList);
    }

    private boolean isAnyDestinationPersistent()
    {
        Iterator iter = null;
        // Only configured queues and topics are checked, not the exception queue, which is created
        // later; the first non-null persistence file returns true.
        iter = m_config.getQueueMappings().entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            DorbevelQueue q = (DorbevelQueue)entry.getValue();
            if (!JMSUtils.isNull(q.getPersistenceFile()))
                return true;
        }
        iter = m_config.getTopicMappings().entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            DorbevelTopic t = (DorbevelTopic)entry.getValue();
            if (!JMSUtils.isNull(t.getPersistenceFile()))
                return true;
        }
        return false;
    }

    // fail if a persistent destination holding XA transactions has been
    // removed or changed in the configuration
    private void checkChanges(List pList, Set xaDest) throws InstantiationException
    {
        // oList is the destination list saved by the previous run; an empty or missing one means
        // nothing to compare.
        List oList = (List)m_stateM.get(JMSServer.CONFIGURATION);
        if (oList == null || oList.size() == 0) return;
        Set oSet = new HashSet(oList);
        Set pSet = new HashSet(pList);
        Iterator iter = oSet.iterator();
        while (iter.hasNext())
        {
            DorbevelDestination d = (DorbevelDestination)iter.next();
            if (d.getName().equals(JMSServer.EXCEPTION_QUEUE))
                continue;
            // Fails when a destination that had a persistence file and held transactions in it no
            // longer equals any current destination, stopping startup with MODIFIED_CONFIG and the
            // old and new configurations as XML.
            if (!JMSUtils.isNull(d.getPersistenceFile())
                && xaDest.contains(d)
                && !pSet.contains(d))
                JMSUtils.toInstantiationException(ErrorCodes.getMessage(ErrorCodes.MODIFIED_CONFIG,
                                                                        this,
                                                                        ppConfig(oList),
                                                                        ppConfig(pList)));
        }
    }

    private static String ppConfig(List l)
    {
        // we suppress the exception queue
        String ret = "";
        // Concatenates each destination's toXML for the MODIFIED_CONFIG message; an empty list
        // gives an empty string.
        Iterator iter = l.iterator();
        while (iter.hasNext())
        {
            DorbevelDestination d = (DorbevelDestination)iter.next();
            if (d.getName().equals(JMSServer.EXCEPTION_QUEUE))
                continue;
            ret += d.toXML();
        }
        return ret;
    }

    private void updateXaState(Map oldState)
    {
        Map dest = m_provider.getDestinationMap();
        Map xaState = m_provider.getXaState();
        // Replaces whatever the provider held, so after each setConfig the XA state holds only the
        // recovered sessions.
        xaState.clear();
        Iterator iter = oldState.keySet().iterator();
        while (iter.hasNext())
        {
            SessionID sessionID = (SessionID)iter.next();
            Set oldDests = (Set)oldState.get(sessionID);
            Set newDests = (Set)xaState.get(sessionID);
            if (newDests == null)
            {
                newDests = new HashSet();
                xaState.put(sessionID, newDests);
            }
            Iterator niter = oldDests.iterator();
            // Names are resolved against the destinations now loaded, so the sets hold live
            // ServerDestination objects: a session with {"jms/A"} becomes that session with {the
            // loaded destination jms/A}.
            while (niter.hasNext())
                newDests.add(dest.get(niter.next()));
        }
    }

    private void initStats()
    {
        try
        {
            // Each operation's name and parameter types match a public method of this class (list,
            // sync, server, the String overloads of addFactory and addDestination, removeFactory,
            // removeDestination), which the bean invokes on this object by object reference.
            ModelMBeanOperationInfo[] ops = {
            JMXSupport.makeInfo("list",   "List the current OC4J JMS server configuration in XML.", null,
                                "java.lang.String"),
            JMXSupport.makeAction("sync",   "Write out the current OC4J JMS server configuration.", null,
                                "void"),
            JMXSupport.makeAction("server",   "Configure the OC4J JMS server's hostname/port.",
                                  new MBeanParameterInfo[]{
                                  JMXSupport.makeParam("host", "java.lang.String",
                                                       "Hostname for the OC4J JMS server (defaults to [ALL])."),
                                  JMXSupport.makeParam("port", "java.lang.String",
                                                       "Port number for the OC4J JMS server (defaults to 9127).")},
                                "void"),
            JMXSupport.makeAction("addFactory",   "Create a new OC4J JMS connection factory.",
                                  new MBeanParameterInfo[]{
                                  JMXSupport.makeParam("domain", "java.lang.String",
                                                       "JMS domain of this connection factory (`QUEUE', `TOPIC', or `UNIFIED')."),
                                  JMXSupport.makeParam("location", "java.lang.String",
                                                       "JNDI location this connection factory will be bound to."),
                                  JMXSupport.makeParam("host", "java.lang.String",
                                                       "The hostname associated with this connection factory (defaults to the containing OC4J JMS server host)."),
                                  JMXSupport.makeParam("port", "java.lang.String",
                                                       "The port number associated with this connection factory (defaults to the containing OC4J JMS server port)."),
                                  JMXSupport.makeParam("username", "java.lang.String",
                                                       "The username associated with this connection factory (defaults to the anonymous user)."),
                                  JMXSupport.makeParam("password", "java.lang.String",
                                                       "The password associated with this connection factory (default to null)."),
                                  JMXSupport.makeParam("clientID", "java.lang.String",
                                                       "The JMS clientID associated with this connection factory (defaults to null)."),
                                  JMXSupport.makeParam("isXA", "boolean",
                                                       "Is this connection factory of an XA-flavor (defaults to false)?")},
                                "void"),
            JMXSupport.makeAction("removeFactory",   "Delete an existing OC4J JMS connection factory.",
                                  new MBeanParameterInfo[]{
                                  JMXSupport.makeParam("location", "java.lang.String",
                                                       "The JNDI location of the connection factory to remove.")},
                                "void"),
            JMXSupport.makeAction("addDestination",   "Create a new OC4J JMS destination.",
                                  new MBeanParameterInfo[]{
                                  JMXSupport.makeParam("domain", "java.lang.String",
                                                       "JMS domain of this destination (`QUEUE' or `TOPIC')."),
                                  JMXSupport.makeParam("name", "java.lang.String",
                                                       "The OC4J JMS provider-specific name of this destination."),
                                  JMXSupport.makeParam("location", "java.lang.String",
                                                       "JNDI location this destination will be bound to."),
                                  JMXSupport.makeParam("persistenceFile", "java.lang.String",
                                                       "The persistence-file associated with this destination (defaults to null)."),
                                  JMXSupport.makeParam("description", "java.lang.String",
                                                       "A textual description of this destination (defaults to null).")},
                                "void"),
            JMXSupport.makeAction("removeDestination",   "Delete an existing OC4J JMS destination.",
                                  new MBeanParameterInfo[]{
                                  JMXSupport.makeParam("name", "java.lang.String",
                                                       "The OC4J JMS provider-specific name of the destination to remove.")},
                                "void")};
            m_bean = new RequiredModelMBean(new ModelMBeanInfoSupport("com.dorbevel.server.jms.JMSServer",
                                                                      "The OC4J JMS Server Administrator",
                                                                      null, null, ops, null));
            m_bean.setManagedResource(this, "ObjectReference");
            m_objname = JMXSupport.makeObject("JMSAdministrator", "JMSAdministrator");
            // JMX failures are only warned about, and the JMS statistics below are created either
            // way.
            JMXSupport.add(m_bean, m_objname);
        }
        catch (Throwable th)
        { JMSUtils.warn("initStats", th); }

        m_jstats = JMSStats.create("", "JMS", "JMS");
        Knobs.state(m_jstats);
    }

    private void weakBind(String name, Object val) throws InstantiationException
    {
        // Keeps an existing binding, so a configured factory at a default name is never replaced.
        if (!m_ctx.containsKey(name))
            m_ctx.put(name, val);
    }

    private void bind(String name, Object val) throws InstantiationException
    {
        // Refuses to replace a binding and reports BIND_CONFLICT with both the old and the new
        // value.
        if (m_ctx.containsKey(name))
            JMSUtils.toInstantiationException(ErrorCodes.getMessage(ErrorCodes.BIND_CONFLICT, this, name, m_ctx.get(name), val));
        m_ctx.put(name, val);
    }

    /**
     * Stays empty until initializeSocket, so a non-listening server prints as "JMSServer[]".
     */
    private String m_name = "";

    private RequiredModelMBean m_bean = null;
    private ObjectName m_objname = null;
    private JMSStats m_jstats = null;

    /**
     * Created with the server and never replaced; it is handed to authenticated local callers as
     * their command interface and compared by verifyServer.
     */
    private final JMSProvider m_provider = new JMSProvider(this);
    private final ApplicationServer m_appServer;
    /**
     * Null when not listening and after destroy.
     */
    private ServerSocket m_serverSock = null;
    private JMSServerConfig m_config = null;
    /**
     * Kept unless the constructor reads the application's persistence URL.
     */
    private String m_pDir = "../persistence";
    private URL m_pURL = null;
    private long m_start = -1;
    private User m_admin = null;
    /**
     * True from the end of setConfig until destroy; run() loops on it.
     */
    private final Tset m_alive = new Tset(false);
    private final Tset m_doneConf = new Tset(false);
    private final boolean m_httpTunnelEnabled = false;
    private final String m_httpTunnelAuthentication = "required";
    private final boolean m_tcpRelayEnabled = false;
    private final String m_tcpRelayFilter = "list";
    private final List m_tcpRelayList = new ArrayList();
    private final int m_tcpRelayTimeout = 0;
    private Runnable m_task = null;
    private int m_id = 0;
    // blocking modifications
    // handler => Long token of its "activeHandlers" phase
    final Map m_handlers = new HashMap();
    // HTTP tunnel connection ID => TCPHandler.HTTPConnection
    final Map httpHandlers = new HashMap();
    // handlers of requests relayed by the HTTP tunnel
    private final NList m_tcpHandlers = new NList();
    // blocking modifications
    private final Map m_ctx = new HashMap();
    /**
     * Path of the persistent state file, set by recoverState and deleted by saveState when no
     * transaction remains.
     */
    private String m_stateF = null;
    // transaction states and the persisted destination list
    private Map m_stateM = null;
    // session ID => Integer txid
    private final Map m_tx = new HashMap();
    // Integer txid => session ID
    private final Map m_xt = new HashMap();
    /**
     * Next txid to probe in addTx; it stays within 1 to Integer.MAX_VALUE because it resets to 1
     * whenever it wraps.
     */
    private int m_txid = 1;
    private DorbevelQueue m_eQueue = null;
    private ServerDestination m_eDest = null;
    /**
     * Aggregates per-connection statistics added and removed through the static add and remove.
     */
    private final ServerStats m_stats;

    /**
     * Set by the constructor and read by inContainer, which log() uses to choose standard-error
     * output.
     */
    private final static Tset s_inContainer = new Tset(false);
    private static JMSServer s_jmsServer = null;
    /**
     * Compared by verifyServer when no server is running.
     */
    private static JMSProvider s_provider = null;
    /**
     * Static, so static log calls reach the logger of the latest configured server.
     */
    private static Logger s_logger = null;

    static final String PARENT = "/JMS";                 // a Jndi thing
    /**
     * A String key in m_stateM, so recover() skips it and recoverDestinations reads it as the
     * destination list.
     */
    private static final String CONFIGURATION = "OC4J JMS Destinations";

    /**
     * Persisted state of a transaction: 13 = committed, 7 = rolled back,
     * 11 = open; a negative txid marks an XA transaction.
     **/
    private final static class MyTrans implements Serializable
    {
        /**
         * The same signed id used as key in m_xt and value in m_tx.
         */
        private final int m_txid;
        private final byte m_state;

        MyTrans(int txid, byte state)
        {
            m_txid = txid;
            m_state = state;
        }

        public String toString()
        {
            return "MyTrans[txid=" + m_txid + ","
                   + "state=" + ServerFile.pp(m_state)
                   + "]";
        }

        public int getTxid() { return m_txid; }

        public boolean isXA() { return m_txid < 0; }

        public boolean isCommitted() { return m_state == ServerFile.STORE_XDONE; }

        public boolean isRolledback() { return m_state == ServerFile.STORE_FREE; }

        public boolean isOpen() { return m_state == ServerFile.STORE_XOPEN; }
    }

    /**
     * For explicit control of persistence level.
     **/
    private final static boolean BASIC_PERSISTENCE =
        ((Boolean)Knobs.getKnob("oc4j.jms.usePersistence")).booleanValue();

    /**
     * Will turn on persistence even in OPMN.
     **/
    private final static boolean FORCE_PERSISTENCE =
        ((Boolean)Knobs.getKnob("oc4j.jms.forcePersistence")).booleanValue();

    /** 
     * Default port number
     **/
    public final static int DEFAULT_PORT = 9127;

    /** 
     * Default backlog
     **/
    public final static int DEFAULT_BACKLOG = 256;

    /** 
     * Port number value that indicates local JMS
     **/
    public final static int PORT_DONTLISTEN = -1;

    /**
     * This application-scoped port maps to JMS in OPMN.
     **/
    public final static String OPMN_JMS_PORT = "port.jms";

    /**
      * This provides better messages for debugging OC4J JMS problems.
      **/
    public final static boolean DEBUG = SystemUtils.getSystemBoolean("jms.debug", false)
                                        || ((Boolean)Knobs.getKnob("oc4j.jms.debug")).booleanValue();

    /**
     * Appends full stack traces to the standard-error lines written by log().
     */
    public final static boolean PRINTSTACKTRACE =
        ((Boolean)Knobs.getKnob("oc4j.jms.printStackTrace")).booleanValue();

    /**
     * Keeps every XA transaction through recovery even when no destination file refers to it.
     */
    public final static boolean REMEMBER_ALL_XIDS =
        ((Boolean)Knobs.getKnob("oc4j.jms.rememberAllXids")).booleanValue();

    /** 
     * Whether or not we're using intra-session default mode.
     **/
    public final static boolean INTRA_SESSION =
        ((Boolean)Knobs.getKnob("oc4j.jms.intraSession")).booleanValue();

    /**
     * Whether or not J2EE 1.4 semantics are used.
     **/
    public final static boolean J2EE14 =
        ((Boolean)Knobs.getKnob("oc4j.jms.j2ee14")).booleanValue();

    /**
     * Whether or not we check permissions on destinations
     **/
    public final static boolean CHECK_PERMISSIONS =
        ((Boolean)Knobs.getKnob("oc4j.jms.checkPermissions")).booleanValue();

    /**
     * True when the system properties contain the key "OPMN"; it turns off basic persistence and
     * the persistence-disabled warning.
     */
    public final static boolean IN_OPMN =
        System.getProperties().containsKey("OPMN");

    /**
     * Whether or not we're using persistence (checked in setConfig()).
     **/
    public static boolean USE_PERSISTENCE =
        JMSServer.FORCE_PERSISTENCE
        || (JMSServer.BASIC_PERSISTENCE && !JMSServer.IN_OPMN);

    /**
     * Compared with differences of System.currentTimeMillis, so it is in milliseconds.
     */
    public final static long EXPIRATION_INTERVAL =
        ((Long)Knobs.getKnob("oc4j.jms.expirationInterval")).longValue();

    /**
     * Name of the state file inside the persistence directory.
     */
    private final static String STATE_FILE = "jms.state";

    /**
     * Used as both name and JNDI location of the queue that collects expired messages through
     * saveExpired.
     */
    public final static String EXCEPTION_QUEUE = "jms/Oc4jJmsExceptionQueue";
    public final static String EXCEPTION_FILE  = "Oc4jJmsExceptionQueue";
}
