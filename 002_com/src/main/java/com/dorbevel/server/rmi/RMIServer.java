package com.dorbevel.server.rmi;

import com.dorbevel.net.AccessRegionSet;
import com.dorbevel.net.NetUtils;
import com.dorbevel.net.NetworkConnection;
import com.dorbevel.net.SocketNetworkConnection;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ExecutionContext;
import com.dorbevel.server.Server;
import com.dorbevel.server.SubordinateXAResource;
import com.dorbevel.server.XMLApplicationServerConfig;
import com.dorbevel.server.XMLServerConfig;
import com.dorbevel.server.administration.DefaultApplicationServerAdministrator;
import com.dorbevel.server.cluster.ClusteredServiceContext;
import com.dorbevel.server.ejb.EJBOutputStream;
import com.dorbevel.server.ejb.EJBRemoteInvocationHandlerFactory;
import com.dorbevel.util.TaskManager;
import com.dorbevel.util.ThreadPool;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

import oracle.oc4j.transaction.TransactionInterceptor;

/**
 * <p>
 * The central class for remote objects.
 * <p>
 * A RMIServer which allows clients to use remote objects bound here. The same
 * JVM can be used by a RMIClient to provide remote objects to other hosts, or
 * to load remote stubs from other hosts.
 */
public class RMIServer extends RMIClient implements Runnable {

	/**
	 * Time out for idle streams, in milliseconds. 0 means live forever.
	 */
	static final int idleTimeout = 0;

	private static int configCount_ = 0;

	private static final Object localTaskManagerLockObject = new Object();

	private static TaskManager localTaskManager = null;

	/**
	 * 127.0.0.1
	 */
	public static final InetAddress LOCAL_ADDRESS = getLocalAddress();

	/**
	 * this is the ApplicationServer. We need this for user management and to
	 * get an Application object which can download JARs for client code. This
	 * can be null if we don't want to do those things (i.e. run without any
	 * admin capabilities).
	 */
	final ApplicationServer server;

	private boolean initialized = false;

	/**
	 * the config
	 */
	private RMIServerConfig config;

	/**
	 * the factories
	 */
	private RemoteInvocationHandlerFactory[] handlerFactories;

	/**
	 * The RMITask
	 */
	private RMITask task;

	/**
	 * used for class loading if we don't have a server
	 */
	private ClassLoader classLoader;

	private ServerSocket socket;

	/**
	 * ip address of socket to listen on
	 */
	private InetAddress address;

	/**
	 * port of socket
	 */
	private int port = -1;

	private boolean alive = true;

	/**
	 * active server connections
	 */
	private List serverConnections = new ArrayList();

	/**
	 * active cluster connections
	 */
	private List clusterConnections = new ArrayList();

	/**
	 * list of RMIServerConnections
	 */
	private List handlers = new ArrayList();

	/**
	 * restricted set of access
	 */
	private AccessRegionSet accessRegionSet;

	private boolean local = false;

  JndiNamespaceReplicationService clusterManager;

  private boolean notLaunched_ = true;

    static Class rmiClientClass;

	/**
	 * create a preconfigured RMIServer associated with a certain
	 * ApplicationServer
	 * 
	 * @param server
	 *            the ApplicationServer, may be null
	 */
	public RMIServer(ApplicationServer server) {
		super();
		this.server = server;
		initialize();
	}

    public static RMIServer getInstance(ApplicationServer server) {
        // Locks on the RMIClient class object, loaded on first use, so every caller of getInstance
        // shares one monitor.
        synchronized (rmiClientClass == null ? rmiClientClass = loadClass("com.dorbevel.server.rmi.RMIClient") : rmiClientClass) {
            // An existing singleton that is a plain RMIClient is never replaced; asking for a
            // server then fails instead.
            if (instance != null && !(instance instanceof RMIServer)) {
                throw new IllegalStateException("Singleton instance " + instance + " is not an RMIServer");
            }
            if (instance == null) {
                instance = new RMIServer(server);

            }
            return (RMIServer) instance;
        }
    }

	/**
	 * Shared by every RMIServer that has no ApplicationServer. It is created and started once per
	 * class loader, under its own lock.
	 */
	private static TaskManager getLocalTaskManager() {
		synchronized (localTaskManagerLockObject) {
			if (localTaskManager == null) {
				localTaskManager = new TaskManager(getLocalThreadPool(), null);
				localTaskManager.start();
			}
			return localTaskManager;
		}
	}

	/**
	 * create a new local RMIServer
	 */
	public static RMIServer newLocalServer(ApplicationServer server) {
		RMIServer ret = new RMIServer(server);
		// Must be set before setConfig, because createServerSocket reads it to bind to
		// LOCAL_ADDRESS instead of the configured address.
		ret.local = true;
		return ret;
	}

	/**
	 * sets up the handler factories and the class loader
	 */
	private void initialize() {
		if (DEBUG) {
			System.out.println("RMIServer.DEBUG: in RMIServer(ApplicationServer server) With server: " + server
					+ " this: " + this);
		}
		initHandlerFactories();
		// Without an ApplicationServer, classes resolve through this class's own loader.
		if (server == null) {
			classLoader = this.getClass().getClassLoader();
		} else {
			classLoader = server.getLibraryClassLoader();
		}
	}

	/*
	 * publish the remote servers of the given ApplicationServer
	 */
	public void publishRemoteServers(ApplicationServer appServer, SubordinateXAResource subordinate) {
		try {
			DefaultApplicationServerAdministrator applicationServerAdministrator = new DefaultApplicationServerAdministrator(
					appServer);

			publishRemoteServers(applicationServerAdministrator, subordinate);
		} catch (NamingException e) {
			super.log("Severe error: unable to register remote servers", e);
		}
	}

	/*
	 * takes the given arguments and configures itself accordingly
	 */
	public void setConfig(RMIServerConfig config) throws InstantiationException {
		super.setConfig(config);

		// Clearing this makes the accept loop in run() leave its inner loop after the next accept
		// returns. It then waits in waitForInitializationComplete until ready() is called.
		initialized = false;
		this.config = config;

		scheduleNewRMITask(config);

		// The location is always taken from the config outside an instance VM. Inside one, it is
		// taken only while no port has been set yet (still -1).
		if ((System.getProperty("INSTANCE_VM_ID") == null) || (getPort() == -1)) {
			setLocation(config.getAddress(), config.getPort());
		}

		// Each node from the config gets an outgoing connection; addNewConnection returns null
		// when a node is this server's own address and port.
		List nodes = config.getNodes();

		for (int i = 0; i < nodes.size(); i++) {
			RMIServerInfo nodeInfo = (RMIServerInfo) nodes.get(i);

			addNewConnection(nodeInfo.address, nodeInfo.port, nodeInfo.username, nodeInfo.password,
					getContext(nodeInfo.application, null, false, false), nodeInfo.httpTunnelPath, nodeInfo.secure);
		}

		accessRegionSet = config.getAccessRegionSet();

		// Only a local server whose socket is not on LOCAL_ADDRESS gives its socket up here. A
		// non-local server keeps its existing socket even if the configured location changed.
		if ((socket != null) && (!isAtLocation(socket.getInetAddress(), socket.getLocalPort()))) {
			/*
			 * different address --> a local server whose socket is not bound
			 * to LOCAL_ADDRESS closes it so it can be recreated
			 */

			if (local && (!LOCAL_ADDRESS.equals(socket.getInetAddress()))) {
				try {
					if (DEBUG) {
						System.out.println("RMIServer.DEBUG: closing local RMIServer's socket");
					}
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
					System.err.println("Error closing socket: " + e.getMessage());
				}

				socket = null;
			}
		}

		try {
			if (socket == null) {
				socket = createServerSocket(config);

				// Port 0 lets the OS choose. The chosen port is written back so the location and
				// config report the real one. Example: configured 0, bound 49152, config.getPort()
				// then returns 49152.
				if (config.getPort() == 0) {
					// Port was autoselected
					port = socket.getLocalPort();
					config.setPort(port);
				}
			}
		} catch (IOException e) {
			if (DEBUG) {
				e.printStackTrace();
			}

			String hostname = "localhost";

			try {
				hostname = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException uhe) {
				// Ignore
			}

			System.err.println("Error starting ORMI-Server: " + hostname + ":" + config.getPort() + ", error: "
					+ e.getMessage());

			// Under OPMN the failure goes back to the caller as an exception; otherwise the whole
			// JVM exits with status 7.
			if (Boolean.getBoolean("OPMN")) {
				throw new InstantiationException(hostname + ":" + config.getPort() + ", error: " + e.getMessage());
			}

			System.exit(7);
		}

		// User managers must be initialized before the user manager is read on the next line.
		if (config instanceof XMLServerConfig) {
			((XMLServerConfig) config).initUserManagers(getClassLoader());
		}

		this.userManager = config.getUserManager();

		// Shown in the accept thread's name, so each reconfiguration is visible in thread dumps.
		configCount_++;

		// the accept thread is launched once; later configs only signal
		// readiness

		if (notLaunched_) {
			// The first config starts run() on the connection pool; that thread then waits until
			// ready() is called. Later configs only signal ready(), which wakes the waiting
			// thread.
			if (DEBUG) {
				System.out.println("RMIServer.DEBUG: Launching RMIServer thread");
			}
			getConnectionThreadPool().launch(this);
			notLaunched_ = false;
		} else {
			this.ready();
		}
	}

	private void scheduleNewRMITask(RMIServerConfig config) {
		// A new task is created and scheduled on every setConfig; the task of an earlier setConfig
		// is removed first, so only the latest one runs.
		if (task != null) {
			if (server != null)
				server.getTaskManager().removeTask(task);
			else
				getLocalTaskManager().removeTask(task);
		}
		task = new RMITask(this);

		if (server != null)
			server.getTaskManager().addTask(task, config.getTaskManagerInterval());
		else {
			getLocalTaskManager().addTask(task);
		}
	}

	/*
	 * create a ServerSocket to bind to
	 */
	private ServerSocket createServerSocket(RMIServerConfig config) throws InstantiationException, IOException {
		InetAddress bindAddress;

		if (!local) {
			bindAddress = config.getAddress();

			// A wildcard address under OPMN is replaced by the host's own address.
			if ((Boolean.getBoolean("OPMN")) && (NetUtils.ZERO_ADDRESS.equals(bindAddress))) {
				if (DEBUG) {
					System.out.println("RMIServer.DEBUG: using OPMN, address is ZERO_ADDRESS, use local address instead");
				}
				bindAddress = InetAddress.getLocalHost();
			}
		} else {
			// if it is the local server bind the socket to the local address
			bindAddress = LOCAL_ADDRESS;
		}

		if (DEBUG) {
			System.out.println("RMIServer.DEBUG: creating RMIServer ServerSocket for address: " + bindAddress
					+ " port: " + config.getPort());
		}

		// Listen backlog is 30 pending connections.
		ServerSocket serverSocket = Server.createServerSocket(config.getPort(), 30, bindAddress, getClassLoader(),
				config.getServerSocketFactory());
		return serverSocket;
	}

	/*
	 * main loop, runs as thread
	 */
	public void run() {
		try {

			// Each pass renames the thread and waits for ready() before accepting. The loop ends
			// when alive is false or the wait is aborted.
			while (alive) {
				renameThread();

				waitForInitializationComplete();

				while (alive && initialized) {
					acceptNewConnection();
				}
			}
		} catch (InitializationAborted e) {
			// aborted.
		}
	}

	/*
	 * change the name of the RMIServer thread to show configuration info
	 */
	private void renameThread() {
		String threadName = "RMIServer [" + getLocationString() + "] count:" + configCount_;
		Thread.currentThread().setName(threadName);

		if (DEBUG) {
			System.out.println("RMIServer.DEBUG: RMIServer thread named: " + threadName);
		}
	}

	/*
	 * wait for setConfig() to finish and notify()
	 */
	private synchronized void waitForInitializationComplete() throws InitializationAborted {
		try {
			// The wait aborts if the owning ApplicationServer is no longer alive, or if the thread
			// is interrupted.
			while ((!initialized) && alive) {
				if ((server != null) && (!server.isAlive())) {
					throw new InitializationAborted();
				}
				wait();
			}
		} catch (InterruptedException e) {
			throw new InitializationAborted();
		}
	}

	private void acceptNewConnection() {
		Socket s = null;
		try {
			// Blocks until a client connects. An IOException, such as the one raised when destroy
			// closes the socket, is swallowed and the loop rechecks alive.
			s = socket.accept();
			// Disables Nagle's algorithm so small request and reply messages are sent without
			// delay.
			s.setTcpNoDelay(true);
			SocketNetworkConnection snc = new SocketNetworkConnection(s);
			connect(snc, true, true, null, false);
		} catch (IOException e) {
			// ignoring exceptions for now
			closeAcceptedSocket(s);
		} catch (NamingException e) {
			// ignored
			closeAcceptedSocket(s);
		}
	}

	private static void closeAcceptedSocket(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}

  public JndiNamespaceReplicationService getClusterManager() {
    return clusterManager;
  }

  public void initClusterManager(String subdomain, long islandID, ClusteredServiceContext context) {
    clusterManager = new ClusteredRMIService(this, subdomain, islandID);
    context.addService((ClusteredRMIService) clusterManager);
  }

  /**
   * Sets the service that replicates the clustered bindings of this server's
   * contexts; null turns replication off.
   */
  public void setClusterManager(JndiNamespaceReplicationService clusterManager) {
    this.clusterManager = clusterManager;
  }

  RMIInterceptor newRMIInterceptor(int header) {
		switch (header) {
		// Header 0 selects transaction interception; every other header is resolved by the client
		// class.
		case 0:
			return new TransactionInterceptor();

		default:
			return super.newRMIInterceptor(header);
		}
	}

	/**
	 * Associates a name with the object in this naming context. Also propagates
	 * this binding to the cluster
	 */
	void rebind(RMIContext context, String name, RMIBinding binding) throws RemoteException, NamingException {
		// The local binding happens first. A cluster send failure is reported after the local name
		// is already bound.
		super.rebind(context, name, binding);

		if (binding.isDistributeToCluster()) {
			bindInCluster(context, name, binding);
		}
	}

	private void bindInCluster(RMIContext context, String name, RMIBinding binding) throws NamingException,
			OrionRemoteException {
		if (clusterManager == null) {
			return;
		}

		try {
			clusterManager.sendContextValueUpdate(getDomainName(context), name, binding);
		} catch (IOException e) {
			throw new OrionRemoteException("IO Error: Error sending to cluster: " + e.getMessage(), e);
		}
	}

	/**
	 * Unbinds the named RMI object from the name binding. Also propagates this
	 * to the cluster
	 * 
	 * @param context
	 *            the context to unbind from
	 * @param name
	 *            the remote object to unbind
	 */
	void unbind(RMIContext context, String name, int distribution) throws IOException, NamingException {
		super.unbind(context, name, distribution);

		if (RMIBinding.isDistributeToCluster(distribution)) {
			unbindFromCluster(context, name);
		}
	}

	private void unbindFromCluster(RMIContext context, String name) throws NamingException, OrionRemoteException {
		if (clusterManager == null) {
			return;
		}

		try {
			clusterManager.sendUnbind(getDomainName(context), name);
		} catch (IOException e) {
			throw new OrionRemoteException("IO Error: Error sending to cluster: " + e.getMessage(), e);
		}
	}

	void rename(RMIContext rmiContext, String oldname, String newname, RMIBinding binding, boolean doJustLocal)
			throws IOException, NamingException {

		// The cluster is notified before the local rename. doJustLocal suppresses propagation.
		if (!doJustLocal && binding.isDistributeToCluster()) {
			renameInCluster(rmiContext, oldname, newname);
		}

		super.rename(rmiContext, oldname, newname, binding, doJustLocal);
	}

	private void renameInCluster(RMIContext context, String oldname, String newname) throws IOException {
		if (clusterManager == null) {
			return;
		}

		clusterManager.sendRename(getDomainName(context), oldname, newname);
	}

	/**
	 * The name of the application a context belongs to; the default context
	 * belongs to the default application.
	 */
	private String getDomainName(RMIContext context) {
		return (context.domain == null) ? getDefaultApplicationDomain() : context.domain;
	}

	public RMIServerContext getServerContext(String serverName, Map environment, boolean create, boolean scrap) {
		return (RMIServerContext) getContext(serverName, environment, create, scrap);
	}

	/**
	 * notified of a new connection. denies it if the address is not allowed,
	 * otherwise creates a connection handler for it
	 * 
	 * @param connection
	 *            the incoming connection
	 */
	void connect(NetworkConnection connection, boolean local, boolean doProtocolSelect, HttpSession hsession,
			boolean httpServer) throws IOException, NamingException {
		// A denied address gets the int 20 written through an EJBOutputStream, and then the
		// connection is closed without a handler.
		if ((accessRegionSet != null) && (!accessRegionSet.allow(connection.getInetAddress()))) {
			try {
				OutputStream os = connection.getOutputStream();

				ObjectOutputStream oos = new EJBOutputStream(os);

				oos.writeInt(20);

				oos.close();
			} finally {
				connection.close();
			}
		} else {
			RMIConnection handler = new RMIServerConnection(this, connection, local,
					createMultithreadedConnections(), doProtocolSelect, hsession, httpServer);

			// Each handler goes into both lists, each under its own lock; removeHandler takes it
			// out of both.
			synchronized (handlers) {
				handlers.add(handler);
			}

			synchronized (serverConnections) {
				serverConnections.add(handler);
			}
		}
	}

	/*
	 * after setConfig() has completed and the server can take connections
	 */
	public synchronized void ready() {
		initialized = true;
		notify();
	}

	/*
	 * shuts the server down
	 */
	public void destroy(String message) {
		if (DEBUG) {
			System.out.println("RMIServer.DEBUG: in RMIServer.destroy(String reason) With reason: " + message
					+ " this: " + this);
		}

		// The task is removed and alive cleared under the server's monitor, so the accept loop
		// stops. Clearing instance, when it is this server, lets getInstance build a fresh server.
		synchronized (this) {
			if (server != null && task != null) {
				server.getTaskManager().removeTask(task);
				task = null;
			} else if (task != null) {
				getLocalTaskManager().removeTask(task);
				task = null;
			}
			alive = false;
			if (instance == this) {
				instance = null;
			}
		}

		// Connections are disconnected outside this object's monitor.
		disconnectRMIConnections(serverConnections, message);
		disconnectRMIConnections(clusterConnections, message);

		synchronized (handlers) {
			handlers.clear();
		}

		synchronized (this) {
			// Closing the socket unblocks a thread waiting in accept.
			ServerSocket oldSocket = socket;

			socket = null;

			if (oldSocket != null) {
				try {
					oldSocket.close();
				} catch (IOException e) {
				} finally {
					oldSocket = null;
				}
			}

			classLoader = null;

			super.destroy(message);
		}
	}

	/**
	 * you can call this to find out the port of the socket that you opened
	 */
	int getPort() {
		return port;
	}

	void setLocation(InetAddress address, int port) {
		this.port = port;
		this.address = address;
	}

	String getLocationString() {
		return address + ":" + port;
	}

	/**
	 * Addresses are compared with equals, so a server bound to a wildcard address does not match
	 * its concrete interface address.
	 */
	boolean isAtLocation(InetAddress other, int port) {
		return (other.equals(address)) && isListeningToPort(port);
	}

	boolean isListeningToPort(int port) {
		return (port == getPort());
	}

	/*
	 * returns a cluster connection to the given server, reusing a matching one
	 * or creating a new one; null if it is this server
	 */
	public RMIClusteredConnection getClusterConnection(InetAddress serverAddress, int serverPort) {
		RMIClusteredConnection ret;

		// Returns null for this server, so callers must handle null.
		if (isAtLocation(serverAddress, serverPort)) { // skip if it's this
														// server
			return null;
		}

		String clusterUsername = config.getClusterUsername();
		String clusterPassword = config.getClusterPassword();

		// An existing cluster connection is reused when port, address, default context and cluster
		// credentials match.
		synchronized (clusterConnections) {
			ret = (RMIClusteredConnection) getMatchingConnection(clusterConnections, serverPort, serverAddress,
					defaultContext, clusterUsername, clusterPassword);

			if (ret != null) {
				return ret;
			}

			return addNewClusterConnection(serverAddress, serverPort, clusterUsername, clusterPassword, defaultContext);
		}
	}

	/*
	 * add and initialize a new connection
	 */
	private RMIClusteredConnection addNewClusterConnection(InetAddress address, int port, String username,
			String password, RMIContext context) {
		// Requires defaultContext to be set before any cluster connection is created.
		if (context == null) {
			throw new NullPointerException("domain was null");
		}

		RMIClusteredConnection connection = new RMIClusteredConnection(this, address, port, username, password,
				context, createMultithreadedConnections());

		synchronized (clusterConnections) {
			clusterConnections.add(connection);
		}

		return connection;
	}

	/*
	 * override to disallow connections to this server.
	 */
	protected RMIClientConnection addNewConnection(InetAddress address, int port, String user, String password,
			RMIContext context, String httpTunnelPath, boolean secure) {
		if (!isAtLocation(address, port)) {
			return super.addNewConnection(address, port, user, password, context, httpTunnelPath, secure);
		} else {
			return null;
		}
	}

	/*
	 * decide if connection handlers should be multithreaded
	 */
	protected boolean createMultithreadedConnections() {
		// serializeCalls true gives single-threaded handlers. Before any config is set, the client
		// default applies.
		return (config != null) ? !config.getSerializeCalls() : super.createMultithreadedConnections();
	}

	private ClassLoader getClassLoader() {
		// With a server, the library class loader is fetched on every call rather than taken from
		// the field.
		return (server != null) ? server.getLibraryClassLoader() : classLoader;
	}

	protected void removeHandler(RMIConnection handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}

		synchronized (serverConnections) {
			serverConnections.remove(handler);
		}

		super.removeHandler(handler);
	}

	public int getNumHandlers() {
		return handlers.size();
	}

	UserManager getUserManager() {
		return userManager;
	}

	// force the ConnectionHandlers to check for released objects
	void handleReleases() {
		synchronized (serverConnections) {
			Iterator it = serverConnections.iterator();
			while (it.hasNext()) {
				RMIConnection handler = (RMIConnection) it.next();
				handler.releaseObjects();
			}
		}
	}

	ApplicationServer getApplicationServer() {
		return server;
	}

	protected RMIContext newRMIContext(String name, Map environment, boolean scrap) {
		return new RMIServerContext(this, name, environment, scrap);
	}

	boolean isClientInstance() {
		return false;
	}

	/**
	 * get the factory for the object represented by this info
	 */
	RemoteInvocationHandlerFactory getFactory(ObjectInfo info) {
		// The first factory whose implies matches wins, so array order decides. Returns null when
		// none matches.
		if (handlerFactories == null) {
			return null;
		}

		for (int i = 0; i < handlerFactories.length; i++) {
			if (handlerFactories[i].implies(info)) {
				return handlerFactories[i];
			}
		}

		return null;
	}

	/**
	 * get the factory for the class type
	 */
	public RemoteInvocationHandlerFactory getFactory(Class clazz) {
		if (handlerFactories == null) {
			return null;
		}

		for (int i = 0; i < handlerFactories.length; i++) {
			if (handlerFactories[i].implies(clazz)) {
				return handlerFactories[i];
			}
		}

		return null;
	}

	/*
	 * this is where i hardcode the factories...
	 */
	protected void initHandlerFactories() {
		// Only EJB remote objects get a factory.
		handlerFactories = new RemoteInvocationHandlerFactory[1];
		handlerFactories[0] = new EJBRemoteInvocationHandlerFactory();
	}

	public RMIServerConfig getConfig() {
		return config;
	}

	protected String getVersion() {
		return "10.0.3.0.0";
	}

	public List getConnections() {
		synchronized (handlers) {
			return new ArrayList(handlers);
		}
	}

	public ServerSocket getSocket() {
		return socket;
	}

	private static InetAddress getLocalAddress() {
		try {
			// LOCAL_ADDRESS is null if this lookup fails.
			return InetAddress.getByName("127.0.0.1");
		} catch (UnknownHostException e) {
			return null;
		}
	}

	ThreadPool getThreadPool() {
		return (server == null) ? super.getThreadPool() : server.getThreadPool();
	}

	ThreadPool getConnectionThreadPool() {
		return (server == null) ? super.getConnectionThreadPool() : server.getConnectionThreadPool();
	}

	boolean isObjectReleaseInBackground() {
		// Object release runs in the background only while a task is scheduled; destroy clears it.
		return (task != null);
	}

	void downloadClientCodebase(String domain, String url, long lastModified) throws InstantiationException, IOException {
		if (server != null) {
			Application app = server.getApplication(domain, null);
			if (app == null) {
				throw new IOException("No such application: " + domain);
			}

			app.getJar(url, lastModified);
		}
	}

	User getUserByName(String applicationName, String name) throws IOException {
		User returnedUser;

		// An empty name maps to the anonymous user. This branch, like the other, requires a
		// non-null server.
		if (name.equals("")) { // if we receive an "empty" user name
			returnedUser = server.getAnonymousUser(); // give only the
														// privilliges of the
														// anonymous user
			if (returnedUser == null) {
				throw new IOException("No anonymous user");
			}

		} else {

			try {
				Application app = server.getApplication(applicationName, null);
				if (app == null) {
					throw new IOException("No such application: " + applicationName);
				}
				returnedUser = app.getUserManager().getUser(name);
				if (returnedUser == null) {
					throw new IOException("No such user: " + name);
				}
			} catch (InstantiationException e) {
				throw new IOException("Error instantiating application " + applicationName + ": " + e.getMessage());
			}
		}

		return returnedUser;
	}

	ExecutionContext getExecutionContext(RMIContext context) throws InstantiationException {
		// The default context maps to the default application; any other context maps to the
		// application named by its domain.
		return (context == defaultContext) ? server.getDefaultApplication() : server.getApplication(context.domain,
				null);
	}

	boolean isLocalhostAdmin() {
		return ((XMLApplicationServerConfig) server.getConfig()).isLocalhostIsAdmin();
	}

	boolean isAnonymousUser(User user) {
		// A null user also counts as anonymous.
		return (user == null) || ((server != null) && (user == server.getAnonymousUser()));
	}

	/*
	 * for ORMI login
	 */
	protected boolean isUndefinedDomain(String domain) {
		// Without a server, no domain is treated as undefined.
		if (server == null) {
			return false;
		}

		try {
			return !server.applicationExists(domain);
		} catch (InstantiationException e) {
			// A domain whose application fails to instantiate is treated as undefined.
			return true;
		}
	}

	protected String getDefaultApplicationDomain() {

		try {
			// Returns the empty string when there is no server or the default application config
			// cannot be loaded.
			return (server == null) ? "" : server.getConfig().getDefaultApplicationConfig().getName();
		} catch (InstantiationException e) {
			return "";
		}
	}

	/**
	 * contexts of other servers are registered with the local server
	 */
	protected void onContextCreated(String domain, RMIContext context) {
		if (server != null) {
			RMIContextManager localServer = server.getLocalRmiServer();

			// A server never registers contexts with itself.
			if ((this != localServer) && (localServer != null)) {
				localServer.addContext(domain, context);
			}
		}
	}

	/**
	 * resolves a class by name
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// The checked exception becomes an error, so callers such as getInstance's lock
			// expression need no catch.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * The server context of the named application; null names the default
	 * context.
	 */
	public RMIServerContext getServerContext(String serverName, boolean create) {
		return getServerContext(serverName, null, create, false);
	}

	/**
	 * binds the administrator of the given ApplicationServer in the default
	 * context, where clients look it up as java:comp/ServerAdministrator
	 */
	public void publishServerAdministrator(ApplicationServer appServer) {
		try {
			getDefaultContext().rebind("java:comp/ServerAdministrator", new DefaultApplicationServerAdministrator(appServer), 0);
		} catch (NamingException e) {
			super.log("Severe error: unable to register the server administrator", e);
		}
	}

	/**
	 * binds the server's subordinate XA resource in the default context, for
	 * the transaction managers of other servers
	 */
	public void publishSubordinateXAResource(SubordinateXAResource subordinate) {
		try {
			getDefaultContext().rebind("oc4j:internal/serverXAResource", subordinate, 0);
		} catch (NamingException e) {
			super.log("Severe error: unable to register the server XA resource", e);
		}
	}

	/**
	 * Stops accepting connections: the listening socket is closed and the
	 * accept thread ends. Open connections are served until destroy.
	 */
	public void stop(String message) {
		if (DEBUG) {
			System.out.println("RMIServer.DEBUG: in RMIServer.stop(String reason) With reason: " + message
					+ " this: " + this);
		}

		synchronized (this) {
			alive = false;
			// wakes an accept thread waiting for ready()
			notifyAll();

			// The closed socket stays in place until destroy, so a pending accept
			// fails instead of finding no socket.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					// the socket is given up anyway
				}
			}
		}
	}

	/**
	 * Closes the server connections whose clients are logged in to the given
	 * context, e.g. when its application is destroyed.
	 */
	public void closeContext(RMIContext context, String message) {
		if (context == null) {
			return;
		}

		List connections;
		synchronized (serverConnections) {
			connections = new ArrayList(serverConnections);
		}

		for (Iterator it = connections.iterator(); it.hasNext();) {
			RMIConnection connection = (RMIConnection) it.next();
			if (connection.currentRemoteDomain == context) {
				connection.disconnect(message, false);
			}
		}
	}

	/**
	 * Looks the name up in the contexts of all applications other than the
	 * given one; the first object found is returned, or null.
	 */
	synchronized Object lookupAcrossContexts(final RMIContext source, final String name) throws NamingException {
		final Object[] found = new Object[1];
		final NamingException[] failure = new NamingException[1];

		try {
			forEachContext(new RMIContextAction() {
				public void processContext(RMIContext context) {
					if (found[0] != null || context == null || context == source) {
						return;
					}
					try {
						Object object = context.lookupLocalObject(name);
						if (object != null && !RMIContext.CONTEXT_STRING.equals(object)) {
							found[0] = object;
						}
					} catch (NamingException e) {
						if (failure[0] == null) {
							failure[0] = e;
						}
					}
				}
			});
		} catch (IOException e) {
			NamingException ne = new NamingException("Error looking up " + name + ": " + e.getMessage());
			ne.setRootCause(e);
			throw ne;
		}

		if (found[0] == null && failure[0] != null) {
			throw failure[0];
		}
		return found[0];
	}

	/**
	 * This server listens on plain sockets only: there is no SSL listening
	 * socket.
	 */
	public ServerSocket getSslSocket() {
		return null;
	}

	/*
	 * thrown when waiting for initialization is aborted
	 */
	static class InitializationAborted extends Exception {
	}

}
