/*
 * Carries out each remote administration call by delegating to the ApplicationServer it was built
 * with. Lookups wrap the server's applications and subservers in new administrator objects, and
 * the log and store calls cast the server's configuration. Deploy calls first write the upload
 * into a private temporary directory, then hand it to a deployer inside a counted transaction;
 * undeploys use the same counting. Shutdown and restart run on a separate thread. Failures of the
 * deployers, of application loading and of temporary-file I/O reach the client as
 * OrionRemoteException carrying the cause.
 */
package com.dorbevel.server.administration;

import com.dorbevel.io.IOUtils;
import com.dorbevel.security.User;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerShutdownHandler;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.XMLApplicationServerConfig;
import com.dorbevel.server.XMLServerConfig;
import com.dorbevel.server.http.HttpServer;
import com.dorbevel.server.http.administration.DefaultHttpServerAdministrator;
import com.dorbevel.server.http.administration.HttpServerAdministrator;
import com.dorbevel.server.jms.JMSServer;
import com.dorbevel.server.jms.administration.DefaultJMSServerAdministrator;
import com.dorbevel.server.jms.administration.JMSServerAdministrator;
import com.dorbevel.server.rmi.OrionRemoteException;
import com.dorbevel.server.rmi.RMIServer;
import com.dorbevel.server.rmi.administration.DefaultRMIServerAdministrator;
import com.dorbevel.server.rmi.administration.RMIServerAdministrator;
import com.dorbevel.util.ErrorHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.oc4j.admin.internal.DeployerException;
import oracle.oc4j.admin.internal.DeployerFactory;
import oracle.oc4j.admin.internal.UnDeployerFactory;
import oracle.oc4j.admin.internal.WebApplicationBinder;
import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.management.shared.SharedModuleType;

/**
 * The server side of ApplicationServerAdministrator. Deployments run through the deployers of
 * oracle.oc4j.admin.internal. Every deploy and undeploy is an iAS deployment transaction: while
 * one runs, the server skips (checkForUpdates) or waits for (forceCheckForUpdates) its check for
 * changed configuration files. Code that tests the transaction state holds
 * iASDeploymentTransactionMutex_, and the end of a transaction wakes the threads waiting on it.
 */
public class DefaultApplicationServerAdministrator
	implements ApplicationServerAdministrator
{
	/**
	 * Static, so the lock and the count below are shared by every administrator instance in the
	 * VM.
	 */
	public static final Object iASDeploymentTransactionMutex_ = new Object();

	/** Number of deployment transactions now running, guarded by iASDeploymentTransactionMutex_. */
	private static int iASDeploymentTransactions_ = 0;

	/**
	 * The server every call delegates to; set once by the constructor.
	 */
	private ApplicationServer server;

	public DefaultApplicationServerAdministrator(ApplicationServer server)
	{
		this.server = server;
	}

	/**
	 * Callers hold iASDeploymentTransactionMutex_ so that the answer stays true until they are done.
	 */
	public static boolean isIASDeploymentTransaction()
	{
		// Java monitors are reentrant, so a caller that already holds the mutex can still call
		// this.
		synchronized (iASDeploymentTransactionMutex_)
		{
			return iASDeploymentTransactions_ > 0;
		}
	}

	private static void beginIASDeploymentTransaction()
	{
		synchronized (iASDeploymentTransactionMutex_)
		{
			// A counter rather than a flag, so overlapping deployments keep the state true until
			// the last one ends: two begins and one end leave 1.
			iASDeploymentTransactions_++;
		}
	}

	private static void endIASDeploymentTransaction()
	{
		synchronized (iASDeploymentTransactionMutex_)
		{
			iASDeploymentTransactions_--;
			// Every waiter is woken at each end, even when the count stays above zero, so a waiter
			// has to test the count again after waking.
			iASDeploymentTransactionMutex_.notifyAll();
		}
	}

	public void shutdown(String reason, boolean force)
		throws RemoteException
	{
		System.out.println("Shutting down OC4J...");
		startShutdownHandler(false, force, describeCaller("Shutdown", reason), "shutdownThread");
	}

	public void restart(String reason)
		throws RemoteException
	{
		System.out.println("Restarting... ");
		startShutdownHandler(true, false, describeCaller("Restart", reason), "restartThread");
	}

	/**
	 * The handler runs on its own thread, so that the remote call returns before the server and
	 * the connection of the caller go down.
	 */
	private void startShutdownHandler(boolean restart, boolean force, String message, String threadName)
	{
		// The caller's ThreadState is read here, on the thread of the remote call, and handed to
		// the handler.
		Runnable handler = new ApplicationServerShutdownHandler(server, restart, force, message,
			ThreadState.getCurrentState());
		ApplicationServerThread thread = new ApplicationServerThread(null, handler, threadName, 0L);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	/**
	 * For example "Shutdown executed by admin from 10.0.0.5 (host.example.com): upgrade".
	 */
	private static String describeCaller(String action, String reason)
	{
		// With no thread state, user and address stay null, and a null reason drops the tail,
		// giving for example "Restart executed by <unknown administrator>".
		ThreadState state = ThreadState.getCurrentState();
		User user = (state == null) ? null : state.getUser();
		InetAddress address = (state == null) ? null : state.getInetAddress();
		StringBuffer message = new StringBuffer(action).append(" executed by ");
		message.append(user == null ? "<unknown administrator>" : user.getName());
		if (address != null)
			message.append(" from ").append(address.getHostAddress()).append(" (").append(address.getHostName()).append(")");
		if (reason != null)
			message.append(": ").append(reason);
		return message.toString();
	}

	public void updateConfig()
		throws RemoteException
	{
		server.forceCheckForUpdates();
	}

	public String getVersion()
	{
		return ApplicationServer.VERSION;
	}

	public ApplicationAdministrator getApplication(String name, ErrorHandler errorHandler)
		throws RemoteException, InstantiationException
	{
		Application application;
		try
		{
			application = server.getApplication(name);
		}
		catch (InstantiationException e)
		{
			// The handler may accept the failure, which then reads as a missing application.
			if (errorHandler != null
				&& errorHandler.handleEvent("Error loading application " + name + ": " + e.getMessage(), 2))
				return null;
			// Without a handler, or when the handler declines, the original exception reaches the
			// caller.
			throw e;
		}
		if (application == null)
			return null;
		return new DefaultApplicationAdministrator(application);
	}

	public ApplicationAdministrator getDefaultApplication()
		throws RemoteException
	{
		Application application = server.getDefaultApplication();
		if (application == null)
			return null;
		return new DefaultApplicationAdministrator(application);
	}

	public String getDefaultApplicationName()
		throws RemoteException
	{
		Application application = server.getDefaultApplication();
		return (application == null) ? null : application.getName();
	}

	public List getApplicationNames()
		throws RemoteException
	{
		// Copied into an ArrayList, which is serializable, so the remote caller gets its own list
		// rather than the server's collection.
		return new ArrayList(server.getApplicationNames());
	}

	public Map getStatistics()
		throws RemoteException
	{
		long now = System.currentTimeMillis();
		Runtime runtime = Runtime.getRuntime();
		Properties systemProperties = new Properties();
		// A snapshot of the system properties copied into a plain Properties, so later changes on
		// the server leave the returned map as it was.
		systemProperties.putAll(System.getProperties());
		Map statistics = new HashMap();
		statistics.put("systemProperties", systemProperties);
		statistics.put("startTime", new Long(server.getstartTime()));
		// Milliseconds: a server started at 1000 and asked at 61000 reports 60000.
		statistics.put("uptime", new Long(now - server.getstartTime()));
		// Heap in use in kilobytes, divided while still a long and then cast; 64 MB total with 16
		// MB free gives 49152.
		statistics.put("memoryUsage", new int[] { (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024) });
		return statistics;
	}

	/**
	 * Deploys an archive that holds only an application.xml naming the application, and returns
	 * the administrator of the new application.
	 */
	public ApplicationAdministrator createApplication(String name)
		throws RemoteException, IOException, InstantiationException
	{
		// Checked first, because runDeployer would otherwise treat an EAR of an existing name as a
		// redeploy.
		if (server.getApplication(name) != null)
			throw new InstantiationException("Application " + name + " already exists");

		File archive = createTemporaryFile(name + ".ear");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive));
		try
		{
			// The archive holds this one descriptor entry and nothing else.
			out.putNextEntry(new ZipEntry("META-INF/application.xml"));
			// The name is escaped because it becomes XML element text.
			out.write(("<?xml version=\"1.0\"?>\n"
				+ "<application>\n"
				+ "  <display-name>" + escape(name) + "</display-name>\n"
				+ "</application>\n").getBytes("UTF-8"));
			out.closeEntry();
		}
		finally
		{
			// Closed in finally; if writing fails the exception propagates and nothing is
			// deployed.
			out.close();
		}

		// The deployer's output map is dropped; the application is looked up again by name, so the
		// result is null if the deploy left no application of that name.
		runDeployer(archive, name, SharedModuleType.EAR, new HashMap());
		return getApplication(name, null);
	}

	private static String escape(String text)
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Only these three characters are replaced: "A&B" becomes "A&amp;B".
			if (c == '<') buffer.append("&lt;");
			else if (c == '>') buffer.append("&gt;");
			else if (c == '&') buffer.append("&amp;");
			else buffer.append(c);
		}
		return buffer.toString();
	}

	public ApplicationInstallation getApplicationInstallation(String fileName, byte[] data,
		ApplicationInstallationInstructionSource source)
		throws RemoteException
	{
		return new ServerApplicationInstallation(server, fileName, data, source);
	}

	public Map deploy(byte[] data, String name, Map extraParams)
		throws RemoteException
	{
		// The bytes are stored as name.ear in a fresh temporary directory first; an I/O failure
		// there becomes an OrionRemoteException.
		return runDeployer(writeTemporaryFile(name + ".ear", data), name, SharedModuleType.EAR, extraParams);
	}

	/**
	 * The application is given the parent application and bound to the web site bindTo when
	 * these are not null.
	 */
	public Map deploy(InputStream data, String name, String parent, String bindTo)
		throws RemoteException
	{
		File archive;
		try
		{
			archive = createTemporaryFile(name + ".ear");
			OutputStream out = new FileOutputStream(archive);
			try
			{
				// The whole upload is copied before runDeployer begins the transaction, so a slow
				// stream does not hold the transaction count up.
				IOUtils.pipe(data, out);
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			throw new OrionRemoteException("Unable to store the archive of " + name + ": " + e.getMessage(), e);
		}
		Map extraParams = new HashMap();
		// Only non-null options are added, so the deployer sees a missing key rather than a null
		// value.
		if (parent != null)
			extraParams.put("parent", parent);
		if (bindTo != null)
			extraParams.put("bindWebApp", bindTo);
		return runDeployer(archive, name, SharedModuleType.EAR, extraParams);
	}

	public Map deployConnector(byte[] data, String name, Map extraParams)
		throws RemoteException
	{
		// Same path as an EAR deploy but stored as a .rar with module type RAR, which runDeployer
		// never treats as a redeploy.
		return runDeployer(writeTemporaryFile(name + ".rar", data), name, SharedModuleType.RAR, extraParams);
	}

	/**
	 * The deployers always remove the deployed files, so removeFiles is not consulted.
	 */
	public void undeploy(String name, boolean removeFiles)
		throws RemoteException
	{
		runUnDeployer(name, SharedModuleType.EAR);
	}

	public void undeployConnector(String name, boolean removeFiles)
		throws RemoteException
	{
		runUnDeployer(name, SharedModuleType.RAR);
	}

	/**
	 * Stops through Application.stop(Map), which sets the stop timeout to timeout seconds for the
	 * graceful stop; its forced stop replaces that timeout, which tells that the time ran out.
	 */
	public int stopApplication(String appName, int timeout, boolean graceful)
		throws RemoteException
	{
		Application application = findApplication(appName);

		Map params = new HashMap();
		// A missing or negative timeout means no time limit.
		if (timeout > 0)
			params.put("timeout", String.valueOf(timeout));
		// graceful is always passed, as the string "true" or "false".
		params.put("graceful", String.valueOf(graceful));
		try
		{
			application.stop(params);
		}
		catch (RuntimeException e)
		{
			// Unwraps one level so the client sees the underlying message and cause.
			Throwable cause = (e.getCause() != null) ? e.getCause() : e;
			throw new OrionRemoteException(cause.getMessage(), cause);
		}
		// A graceful stop that finished in time leaves the stop timeout at timeout * 1000
		// milliseconds (30 seconds gives 30000); any other value means the forced stop ran, so 1
		// is returned.
		if (graceful && timeout > 0 && application.getStopTimeout() != timeout * 1000)
			return 1;
		return 0;
	}

	/**
	 * Starts through Application.startRecursive, which starts the child applications too.
	 */
	public void startApplication(String appName)
		throws RemoteException
	{
		findApplication(appName).startRecursive();
	}

	/**
	 * The named application, or a RemoteException when it can't be loaded or there is none.
	 */
	private Application findApplication(String appName)
		throws RemoteException
	{
		Application application;
		try
		{
			application = server.getApplication(appName);
		}
		catch (InstantiationException e)
		{
			throw new OrionRemoteException("Error loading application " + appName + ": " + e.getMessage(), e);
		}
		if (application == null)
			throw new OrionRemoteException("Application " + appName + " not found");
		return application;
	}

	public void bindWebApp(String application, String webApp, String site, String contextRoot)
		throws RemoteException
	{
		try
		{
			// A new binder for each call; its DeployerException becomes an OrionRemoteException
			// with the same message.
			new WebApplicationBinder().bindWebApp(application, webApp, site, contextRoot);
		}
		catch (DeployerException e)
		{
			throw new OrionRemoteException(e.getMessage(), e);
		}
	}

	public HttpServerAdministrator getHttpServerAdministrator()
		throws RemoteException
	{
		// Null when the server runs no HTTP server; the RMI and JMS getters below follow the same
		// rule.
		HttpServer httpServer = server.getHttpServer();
		if (httpServer == null)
			return null;
		return new DefaultHttpServerAdministrator(httpServer);
	}

	public RMIServerAdministrator getRMIServerAdministrator()
		throws RemoteException
	{
		RMIServer rmiServer = server.getRMIServer();
		if (rmiServer == null)
			return null;
		return new DefaultRMIServerAdministrator(rmiServer);
	}

	public JMSServerAdministrator getJMSServerAdministrator()
		throws RemoteException
	{
		JMSServer jmsServer = server.getJMSServer();
		if (jmsServer == null)
			return null;
		return new DefaultJMSServerAdministrator(jmsServer);
	}

	public List getLogPaths()
		throws RemoteException
	{
		// The configuration must be an XMLServerConfig or the cast throws ClassCastException; the
		// copy gives the caller a serializable list apart from the configuration's own.
		return new ArrayList(((XMLServerConfig) server.getConfig()).getLogPaths());
	}

	/**
	 * The argument is copied before it is handed over, so later changes to the caller's list do
	 * not reach the configuration.
	 */
	public void setLogPaths(List logPaths)
		throws RemoteException
	{
		((XMLServerConfig) server.getConfig()).setLogPaths(new ArrayList(logPaths));
	}

	public List getLogMails()
		throws RemoteException
	{
		return new ArrayList(((XMLServerConfig) server.getConfig()).getLogMails());
	}

	public void setLogMails(List logMails)
		throws RemoteException
	{
		((XMLServerConfig) server.getConfig()).setLogMails(new ArrayList(logMails));
	}

	/**
	 * Needs the narrower XMLApplicationServerConfig type, unlike the log calls, which cast only to
	 * XMLServerConfig.
	 */
	public void store()
		throws RemoteException, IOException
	{
		((XMLApplicationServerConfig) server.getConfig()).store();
	}

	/**
	 * Deploys the archive, which sits alone in a temporary directory that the sink removes when
	 * the deployment is over. An application of that name already present is redeployed.
	 */
	private Map runDeployer(File archive, String name, SharedModuleType moduleType, Map extraParams)
		throws RemoteException
	{
		DataSink sink = new DataSink(archive.getAbsolutePath());
		sink.setTempFile(true);
		// Begun before the redeploy check and ended in finally, so every way out, exceptions
		// included, brings the count back down.
		beginIASDeploymentTransaction();
		try
		{
			// Only an EAR whose name already has an application is a redeploy; an
			// InstantiationException while loading that application aborts the deploy.
			boolean isRedeploy = moduleType.equals(SharedModuleType.EAR) && server.getApplication(name) != null;
			// The extra parameters are copied, or replaced by an empty map when null, so the
			// deployer never receives the caller's own map.
			return DeployerFactory.getInstance(sink, name, moduleType,
				extraParams == null ? new HashMap() : new HashMap(extraParams)).execute(isRedeploy);
		}
		catch (DeployerException e)
		{
			throw new OrionRemoteException(e.getMessage(), e);
		}
		catch (InstantiationException e)
		{
			throw new OrionRemoteException(e.getMessage(), e);
		}
		finally
		{
			endIASDeploymentTransaction();
		}
	}

	private void runUnDeployer(String name, SharedModuleType moduleType)
		throws RemoteException
	{
		// Counted the same way as runDeployer, with the end in finally.
		beginIASDeploymentTransaction();
		try
		{
			UnDeployerFactory.getInstance(name, moduleType).execute();
		}
		catch (DeployerException e)
		{
			throw new OrionRemoteException(e.getMessage(), e);
		}
		finally
		{
			endIASDeploymentTransaction();
		}
	}

	private static File writeTemporaryFile(String fileName, byte[] data)
		throws RemoteException
	{
		try
		{
			File file = createTemporaryFile(fileName);
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				out.write(data);
			}
			finally
			{
				out.close();
			}
			return file;
		}
		catch (IOException e)
		{
			throw new OrionRemoteException("Unable to store " + fileName + ": " + e.getMessage(), e);
		}
	}

	/**
	 * A file of the given name in a new directory of its own under java.io.tmpdir.
	 */
	private static File createTemporaryFile(String fileName)
		throws IOException
	{
		// createTempFile only reserves a unique name: that file is deleted and a directory made in
		// its place, so deploying "shop" twice gives two directories, each holding its own
		// shop.ear.
		File directory = File.createTempFile("deploy", null);
		if (!directory.delete() || !directory.mkdir())
			throw new IOException("Unable to create the temporary directory " + directory);
		return new File(directory, fileName);
	}
}
