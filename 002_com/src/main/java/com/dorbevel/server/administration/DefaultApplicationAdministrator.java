/*
 * Administers one deployed application on behalf of remote management calls, acting through the
 * held Application and its config, which is cast to EnterpriseArchive wherever something must be
 * stored. Module creation creates a naming subcontext, stores the new module's descriptor,
 * registers the module and stores the archive and deployment; several changes then hand the config
 * back to setConfig. Data sources kept as older-form DataSourceConfig entries are mirrored as
 * native data sources by initDataSources, which unbinds and rebinds each location and then
 * persists them. Updates and removals unbind the old secondary locations before that rebinding.
 * copyTable copies a table between two data sources through JDBC metadata and per-column getters,
 * and both uninstall paths hold the server's deployment mutex while deleting files on a
 * best-effort basis.
 */
package com.dorbevel.server.administration;

import com.dorbevel.io.IOUtils;
import com.dorbevel.naming.ContextRemote;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.DefaultContextRemote;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationConfig;
import com.dorbevel.server.DataSourceConfig;
import com.dorbevel.server.deployment.ApplicationClientArchive;
import com.dorbevel.server.deployment.ClientModule;
import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.server.deployment.EJBModule;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.MailSessionInfo;
import com.dorbevel.server.deployment.WebModule;
import com.dorbevel.server.ejb.DBEntityEJBHome;
import com.dorbevel.server.ejb.EJBPackageDeployment;
import com.dorbevel.server.ejb.administration.DefaultEJBPackageAdministrator;
import com.dorbevel.server.ejb.administration.EJBPackageAdministrator;
import com.dorbevel.server.ejb.database.DatabaseSchema;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.http.administration.DefaultHttpApplicationAdministrator;
import com.dorbevel.server.http.administration.HttpApplicationAdministrator;
import com.dorbevel.server.http.deployment.HttpApplicationDescriptor;
import com.dorbevel.server.jms.JMSServer;
import com.dorbevel.server.jms.administration.DefaultJMSServerAdministrator;
import com.dorbevel.server.jms.administration.JMSServerAdministrator;
import com.dorbevel.server.rmi.OrionRemoteException;
import com.dorbevel.sql.DriverManagerDataSource;
import com.dorbevel.sql.DriverManagerXADataSource;
import com.dorbevel.sql.OrionPooledDataSource;
import com.dorbevel.sql.SerializableRowSet;
import com.dorbevel.util.ConfigUtils;
import com.dorbevel.util.ErrorHandler;
import com.dorbevel.util.ExtendedFile;
import com.dorbevel.util.ObjectUtils;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.MBeanException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.sql.DataSource;
import javax.sql.RowSet;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

import oracle.classloader.util.PathElement;
import oracle.oc4j.sql.DataSourceException;
import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.config.ManagedDataSourceConfig;
import oracle.oc4j.sql.config.NativeDataSourceConfig;
import oracle.oc4j.sql.config.PropertyConfig;

/**
 * Keeps no state of its own besides the application reference; every administrator it hands out is
 * built fresh on each call.
 */
public class DefaultApplicationAdministrator
	implements ApplicationAdministrator
{
	/**
	 * The application every call acts on; the instance uninstall sets it to null, after which any
	 * other call fails with a NullPointerException.
	 */
	private Application		application;

	/**
	 * Keys of the settings map read by installDataSource, updateDataSource(Map) and
	 * withBoundDataSources; the same map is passed to new DataSourceConfig(settings), so these
	 * names are shared with that constructor.
	 */
	private static final String	LOCATION					= "location";
	private static final String	XA_LOCATION					= "xaLocation";
	private static final String	RECOVERY_LOCATION			= "recoveryLocation";
	private static final String	XADATASOURCECLASSNAME		= "xaDataSourceClassName";
	private static final String	EJB_LOCATION				= "ejbLocation";
	private static final String	POOLED_LOCATION				= "pooledLocation";
	/**
	 * Used only by updateDataSource(Map): OLD_LOCATION names the entry to change and NEW_LOCATION
	 * its optional new location.
	 */
	private static final String	OLD_LOCATION				= "oldLocation";
	private static final String	NEW_LOCATION				= "newLocation";
	private static final String	USERNAME					= "username";
	private static final String	PASSWORD					= "password";
	private static final String	URL							= "url";
	/**
	 * JAR carries the raw bytes of a driver library and JARNAME the file name it is written under;
	 * both are consumed by handleLib.
	 */
	private static final String	JAR							= "jar";
	private static final String	JARNAME						= "jarName";
	private static final String	CONNECTION_DRIVER			= "connectionDriver";
	private static final String	CLASSNAME					= "className";
	private static final String	SOURCE_LOCATION				= "sourceLocation";
	private static final String	XA_SOURCE_LOCATION			= "xaSourceLocation";
	private static final String	INACTIVITY_TIMEOUT			= "inactivityTimeout";

	public DefaultApplicationAdministrator(Application application)
	{
		this.application = application;
	}

	/**
	 * Calls update on the archive when there is one, hands that same object back through
	 * setConfig, and resets the HTTP applications; a config that is not an EnterpriseArchive fails
	 * the cast first.
	 */
	public void restart() throws InstantiationException
	{
		EnterpriseArchive ea = (EnterpriseArchive) application.getConfig();

		if (ea != null)
			ea.update();
		
		application.setConfig(ea);

		application.resetHttpApplications();
	}

	public byte [] getDeployedArchive()
	{
		try
		{
			// Any Throwable, including errors, is turned into a RuntimeException below.
			return application.getDeployedArchive();
		}
		catch (Throwable e)
		{
			e.printStackTrace();

			// Only the message is kept, not the cause, so the stack trace printed just above is
			// the only record of where the failure started.
			throw new RuntimeException("Error packaging archive: " + e.getMessage());
		}
	}

	public void uninstall (boolean p_deleteFiles)
	{
		// The name is read before the uninstall because the application reference is cleared later
		// and the final log line still needs it.
		String l_applicationName = ((EnterpriseArchive)application.getConfig()).getName();
		System.out.println("Uninstalling application "+ l_applicationName + " BEGINS");

		// These stay null if resolving the locations throws; the swallowed failure does not stop
		// the uninstall.
		File originalApplicationInstallDir_=null;
		File earFile_=null;
		File oc4jApplicationInstallDir_=null;
		// The static uninstall takes the same mutex, so file removal never runs at the same time
		// as another holder of that lock.
		synchronized(DefaultApplicationServerAdministrator.iASDeploymentTransactionMutex_)
		{
			// Resolve the install locations first; if that fails they stay null
			// and the uninstall continues.
			try{originalApplicationInstallDir_ = new File(application.getConfig().getURL().getFile());
				// The EAR is taken to sit next to the install directory with ".ear" added to its
				// name, for example /apps/shop gives /apps/shop.ear.
				earFile_=new File(originalApplicationInstallDir_.getParent(),originalApplicationInstallDir_.getName()+".ear");
				// A separate deployment directory, read from the archive's deployment URL rather
				// than from its install URL.
				oc4jApplicationInstallDir_ = new File(((EnterpriseArchive)application.getConfig()).getDeploymentURL().getFile());
			}catch(Throwable t_whatever){}//discard/gobble
			
			try
			{
				// If the server uninstall throws, the cache purge and the clearing of the
				// reference are skipped and the exception propagates, but the finally block still
				// deletes files when asked and prints the completion line.
				application.getServer().uninstall(application);
	
				// The config is still reachable here because the reference is only cleared at the
				// end of this block.
				String l_szRealLocation = application.getConfig().getURL().getFile();
	
				Iterator ejbPackages = application.getConfig().getEJBPackages().iterator();
	
				while (ejbPackages.hasNext())
				{
					EJBModule ejbModule = (EJBModule) ejbPackages.next();
	
					String packagePath = ejbModule.getPath();
	
					File ejbPackagePath = new File(l_szRealLocation, packagePath);
	
					// Each EJB package path is resolved against the install location before its
					// naming cache is purged.
					ContextUtils.purgeCache(ejbPackagePath);
				}
	
				// From here on this administrator is unusable; the server no longer knows the
				// application.
				application = null;
			}
			finally
			{
				// Files are deleted even when the server uninstall failed; any failure in removal,
				// including one caused by a location left null above, is swallowed.
				if(p_deleteFiles)
				{
					try
					{
						DefaultApplicationAdministrator.uninstall(earFile_,originalApplicationInstallDir_,oc4jApplicationInstallDir_);
					}catch(Throwable t_discard){/*gobble*/}					 
				}
				
				System.out.println("Uninstalling application "+ l_applicationName + " COMPLETES");
			}
		}		
	}
	
	/**
	 * Entry point for callers that only have path strings and no Application; it takes the same
	 * mutex as the instance uninstall.
	 */
	public static void uninstall (String p_szEarFile,String p_szOriginalApplicationInstallDir,String p_szOc4jApplicationInstallDir)
	{
		synchronized(DefaultApplicationServerAdministrator.iASDeploymentTransactionMutex_)
		{
			try
			{
				// new File with a null string throws NullPointerException, which the catch below
				// swallows, so one null path makes the whole call do nothing.
				File originalApplicationInstallDir_ = new File(p_szOriginalApplicationInstallDir);
				File earFile_ = new File(p_szEarFile);
				File oc4jApplicationInstallDir_ = new File(p_szOc4jApplicationInstallDir);
				DefaultApplicationAdministrator.uninstall(earFile_,originalApplicationInstallDir_,oc4jApplicationInstallDir_);
			}catch(Throwable t_discard){/*discard*/}
		}
	}
	
	/**
	 * Removes the deployment directory, then the install directory, then the EAR file, each in its
	 * own catch so one failure does not stop the rest.
	 */
	private static void uninstall(File p_earFile,File p_originalApplicationInstallDir,File p_oc4jApplicationInstallDir)
	{
		// remove installed oc4j application
		try
		{
			ExtendedFile.recursiveRemove(p_oc4jApplicationInstallDir);
		}
		catch(Throwable t_discard)
		{
		}

		// Each removal has its own block so that a failure in one does not
		// prevent the others from running.
		try
		{
			ExtendedFile.recursiveRemove(p_originalApplicationInstallDir);
		}
		catch(Throwable t_discard)
		{
		}

		// delete the ear file last
		try
		{
			// The result of delete is ignored, so a file that cannot be deleted is left in place
			// without notice.
			if(p_earFile.exists())p_earFile.delete();
		}
		catch(Throwable t_discard){/*gobble*/}
	}
	
	
	/**
	 * Builds a map from module path to a fresh administrator: EJB modules first, then web modules,
	 * then clients. Because it is a HashMap put, a later kind with the same path replaces an
	 * earlier one.
	 */
	public Map getModules(ErrorHandler errorHandler)
		throws InstantiationException
	{
		try
		{
			Map l_map = new HashMap();
			Iterator i;

			for (i = application.getConfig().getEJBPackages().iterator(); i.hasNext();)
			{
				EJBModule element = (EJBModule) i.next();

				// The deployment object is looked up in the EJB container using the module itself.
				EJBPackageDeployment edeploy = application.getEJBContainer().getEJBPackage(element);

				l_map.put(
					element.getPath(),
					new DefaultEJBPackageAdministrator(application.getEJBContainer(), edeploy));
			}

			for (i = application.getConfig().getWebApplications().iterator(); i.hasNext();)
			{
				WebModule element = (WebModule) i.next();

				// Web administrators get null as the first argument and a descriptor looked up by
				// module name, while the map key is the module path.
				l_map.put(
					element.getPath(),
					new DefaultHttpApplicationAdministrator(
						null,
						application.getHttpApplicationConfig(
							element.getName())));
			}

			for (i = application.getConfig().getClients().iterator(); i.hasNext();)
			{
				ClientModule element = (ClientModule) i.next();

				// The client archive is loaded with the calling thread's context class loader.
				l_map.put(
					element.getPath(),
					new DefaultApplicationClientAdministrator(
						application,
						element,
						application.getConfig().getClientArchive(
							element.getPath(),
							Thread.currentThread().getContextClassLoader())));
			}

			return l_map;
		}
		catch (IOException e)
		{
			// Only the message of the IOException survives; the cause is not attached.
			throw new InstantiationException(
				"IO Error: " + e.getMessage());
		}
	}

	/**
	 * Returns runtime figures for the data sources this application can see. A lookup that fails
	 * with NamingException or SQLException skips that entry silently, so the array can be shorter
	 * than the config list.
	 */
	public DataSourceRuntimeInfo [] getDataSourceInfo()
		throws InstantiationException
	{
		List l = application.getConfig().getDataSourceConfigs();

		// Only the default application falls back to the system application's list, and only when
		// its own list is null or empty.
		if (((l == null)
			|| l.isEmpty())
			&& (application == application.getServer().getDefaultApplication()))
			l = application.getServer().getSystemApplication().getConfig().getDataSourceConfigs();

		List infos = new ArrayList();

		// Native and managed data sources bound without an older-form entry are included through
		// withBoundDataSources.
		Iterator i = withBoundDataSources(l).iterator();

		while (i.hasNext())
		{
			DataSourceConfig cfg = (DataSourceConfig) i.next();

			try
			{
				Object ds = application.getContext().lookup(cfg.getLocation());

				// The checks run from the most specific type to plain DataSource, so a pooled
				// source reports its own figures instead of the zero counts given to any other
				// DataSource; an object matching none of them adds nothing.
				if (ds instanceof OrionPooledDataSource)
					infos.add(((OrionPooledDataSource) ds).getRuntimeInfo());
				else
				if (ds instanceof DriverManagerXADataSource)
					infos.add(((DriverManagerXADataSource) ds).getRuntimeInfo());
				else
				if (ds instanceof oracle.oc4j.sql.ManagedDataSource)
				{
					// the connections of a managed data source are those of its connection pool
					oracle.oc4j.sql.DataSourceConnectionPool pool = ((oracle.oc4j.sql.ManagedDataSource) ds)
						.getManagedConnectionFactory().getDataSourceConnectionPool();
					// The pool's counts are cast to int for DataSourceRuntimeInfo; the final true
					// is passed the same way as for a plain DataSource.
					infos.add(new DataSourceRuntimeInfo(cfg.getLocation(), (int) pool.getNumAvailableConnections(),
						(int) pool.getNumUsedConnections(), true));
				}
				else
				if (ds instanceof DataSource)
					infos.add(new DataSourceRuntimeInfo(cfg.getLocation(), 0, 0, true));
			}
			catch (NamingException e)
			{
			}
			catch (SQLException e)
			{
			}
		}

		// Passing a typed array makes toArray return DataSourceRuntimeInfo[] rather than Object[].
		return (DataSourceRuntimeInfo [])
			infos.toArray(new DataSourceRuntimeInfo[infos.size()]);
	}

	public void flushEJBCache(String name)
	{
		try
		{
			// Only database entity homes are flushed; any other bound object and any naming
			// failure are ignored.
			Object bean = application.getContext().lookup(name);

			if (bean instanceof DBEntityEJBHome)
				((DBEntityEJBHome) bean).removeUnusedCache(true);
		}
		catch (NamingException e)
		{
		}
	}

	/**
	 * Collects locations of entries with that exact class name from this application and each
	 * parent in turn. Default entries go to the front, so for a child default A and a parent
	 * default B the result starts [B, A]; other entries are appended in walk order.
	 */
	public List getCMPDataSourceNames()
		throws InstantiationException
	{
		List replies = new ArrayList();

		// The loop variable hides the field of the same name, so each step reads the current
		// ancestor.
		for (Application application = this.application;
			application != null;
			application = application.getParent())
		{
			Iterator iterator = application.getConfig().getDataSourceConfigs().iterator();

			while (iterator.hasNext())
			{
				DataSourceConfig config = (DataSourceConfig) iterator.next();

				if ("com.dorbevel.sql.OrionCMTDataSource".equals(config.getClassName()))
					if (config.isDefault())
						replies.add(0, config.getLocation());
					else
						replies.add(config.getLocation());
			}
		}

		return replies;
	}

	public List getMailSessions()
	{
		return this.application.getConfig().getMailSessions();
	}

	/**
	 * Returns each visible data source as its toMap form, skipping entries marked implicit; an
	 * InstantiationException is rethrown as a remote exception carrying only its message.
	 */
	public List getDataSources()
		throws RemoteException
	{
		try
		{
			List ret = withBoundDataSources(application.getConfig().getDataSourceConfigs());

			List result = new ArrayList();

			for (int i = 0; i < ret.size(); i++)
			{
				DataSourceConfig cfg = (DataSourceConfig) ret.get(i);

				if (cfg.isImplicit())
					continue;

				result.add(cfg.toMap());
			}

			return result;
		}
		catch (InstantiationException e)
		{
			throw new OrionRemoteException(
				"InstantiationException: " + e.getMessage());
		}
	}


	/**
	 * The query text "listTables", in any case, returns the tables and views from the connection
	 * metadata; any other text is run with executeQuery, which under JDBC throws SQLException for
	 * statements that do not return a result set.
	 */
	public RowSet executeSQL(String dataSource, String query)
		throws SQLException, RemoteException
	{
		try
		{
			DataSource ds = (DataSource) application.getContext().lookup(dataSource);

			Connection conn = ds.getConnection();

			try
			{

				if ("listTables".equalsIgnoreCase(query))
				{
					// Null catalog and schema with pattern "%" match every table or view the
					// connection's metadata lists.
					ResultSet rs = conn.getMetaData().getTables(null, null, "%", new String[] { "TABLE", "VIEW" });

					RowSet ret = new SerializableRowSet(rs, query, dataSource, null);

					// The row set is built before the result set is closed, so it has to have
					// taken what it needs by then.
					rs.close();

					return ret;
				}
				else
				{
					Statement stmt = conn.createStatement();

					ResultSet rs = stmt.executeQuery(query);

					RowSet ret = new SerializableRowSet(rs, query, dataSource, null);

					rs.close();
					stmt.close();

					return ret;
				}
			}
			finally
			{
				// The connection is closed on every path, including when the query throws.
				conn.close();
			}
		}
		catch (NamingException e)
		{
			// Naming failures become remote exceptions; SQL failures reach the caller unchanged.
			throw new OrionRemoteException(
				"Naming error: " + e.getMessage(),
				e);
		}
	}

	/**
	 * A new user administrator wraps the application's user manager on every call.
	 */
	public UserAdministrator getUserAdministrator()
	{
		return new DefaultUserAdministrator(
			application.getUserManager());
	}

	/**
	 * Maps "<main>" to the archive's deployment content, then each web module's packaged path,
	 * each deployed EJB package's path and each client's path to their own content. On a
	 * NullPointerException it prints how far it got before rethrowing.
	 */
	public Map getDeploymentInfo()
		throws IOException, InstantiationException
	{
		// Progress marker printed on a NullPointerException: 1 to 3 cover the main entry and the
		// web iterator, 31 to 34 the steps inside the web loop, 35 to 37 the EJB part and 38 and 4
		// the client part.
		int l_debug = 1;
		try
		{
			Map l_map = new HashMap();

			l_map.put("<main>",
				((EnterpriseArchive) application.getConfig()).getDeploymentContent());
			l_debug=2;

			Iterator i = application.getConfig().getWebApplications().iterator();
			l_debug=3;
			while (i.hasNext())
			{
				l_debug=31;
				WebModule element = (WebModule) i.next();
				l_debug=32;
				HttpApplicationDescriptor desc =
					(HttpApplicationDescriptor)
						application.getHttpApplicationConfig(
							element.getName());
				l_debug=33;
				// Web entries are keyed by packaged path, unlike getModules, which uses the path.
				l_map.put(
					element.getPackagedPath(),
					desc.getDeploymentContent());
				l_debug=34;
			}

			l_debug=35;
			i = application.getConfig().getEJBPackages().iterator();
			l_debug=36;
			while (i.hasNext())
			{
				EJBModule element = (EJBModule) i.next();

				// EJB modules are skipped when there is no EJB container or no deployed package,
				// so they can be absent from the map.
				EJBPackageDeployment ejbPackage=application.getEJBContainer() == null ? null : application.getEJBContainer().getEJBPackage(element);
				l_debug=37;
				if ((ejbPackage!=null) && (ejbPackage.getPackage() != null))
					l_map.put(
						element.getPath(),
						ejbPackage.getPackage().getDeploymentContent());
			}

			l_debug=38;
			i = application.getConfig().getClients().iterator();
			l_debug=4;
			while (i.hasNext())
			{
				ClientModule element = (ClientModule) i.next();

				// A fresh client archive is obtained on each call.
				ApplicationClientArchive ac =
					((EnterpriseArchive) application.getConfig()).getClientArchive(
						element.getPath(),
						Thread.currentThread().getContextClassLoader());

				// The archive is initialised and then its deployment is initialised before its
				// deployment content is read.
				ac.init();
				ac.initDeployment();

				l_map.put(element.getPath(), ac.getDeploymentContent());
			}

			return l_map;
		}
		catch (NullPointerException npe)
		{
			// The marker shows the last step reached before the null, and the exception is
			// rethrown unchanged.
			System.err.println("Point: "+l_debug);
			npe.printStackTrace(System.err);
			throw npe;
		}
	}

	/**
	 * The mail session is added and the deployment stored first; only then is the config handed
	 * back to setConfig.
	 */
	public void addMailSession(MailSessionInfo mailSession)
		throws InstantiationException, IOException
	{
		((EnterpriseArchive) application.getConfig()).addMailSession(
			mailSession);
		((EnterpriseArchive) application.getConfig()).storeDeployment();
		// setConfig receives the object it already holds, so whatever it does with a config runs
		// again with the change in place.
		application.setConfig(application.getConfig());
	}

	/**
	 * Same order as addMailSession: change the archive, store the deployment, then hand the config
	 * back to setConfig.
	 */
	public void removeMailSession(String name)
		throws InstantiationException, IOException
	{
		((EnterpriseArchive) application.getConfig()).removeMailSession(name);
		((EnterpriseArchive) application.getConfig()).storeDeployment();
		application.setConfig(application.getConfig());
	}

	/* Semantics: The table specified in the from map will be copied into a new
	 * table of the database specified in the 'to' map. All rows will be copied
	 * from the 'from' table. The column definitions will also be copied. If the
	 * destination table cannot be created (for example because it already
	 * exists), the rows are inserted into the existing table.
	 */
	public void copyTable(Map from, Map to)
		throws NamingException, SQLException, InstantiationException
	{
		// Fixed at false, so every debug print in this method is switched off.
		boolean debug = false;

		try
		{
			// Both maps need "<data-source>", a naming location in this application's context, and
			// "<table-name>".
			String fromDSName = (String)from.get("<data-source>");
			String toDSName = (String)to.get("<data-source>");
			DataSource fromDS = (DataSource)application.getContext().lookup(fromDSName);
			DataSource toDS = (DataSource)application.getContext().lookup(toDSName);
			// The source schema result is discarded, but the call still runs and an exception from
			// it aborts the copy before any connection is opened.
			application.getDatabaseSchema(fromDSName);
			DatabaseSchema toSchema = application.getDatabaseSchema(toDSName);

			if (debug)
			{
				System.out.println("toSchema: " + toSchema);
			}
			if (debug) { System.out.println("Copying from " + fromDSName + ":" + from.get("<table-name>") + " to " + toDSName + ":" + to.get("<table-name>")); }

			Connection fromConn = fromDS.getConnection();
			Connection toConn;
			try
			{
				// If the destination connection cannot be had, the source connection is closed
				// before the failure is rethrown.
				toConn = toDS.getConnection();
			}
			catch (SQLException e)
			{
				try { fromConn.close(); } catch(SQLException e2) { }
				throw e;
			}

			try
			{
				//create the table(s) in the new database
if (debug) { System.out.println("A"); }

				//Create the new table if it doesn't exist
				StringBuffer createStat = new StringBuffer();
				// Any SQLException while building or running the CREATE TABLE, including the
				// unsupported-type ones thrown below, is swallowed, so the copy goes on into an
				// existing table; if no table exists, the insert statement fails later.
				try
				{
					//use meta data from the database to create it
					DatabaseMetaData fromMetaData = fromConn.getMetaData();
					// JDBC treats the table name as a pattern, so "_" and "%" in it act as
					// wildcards, and null catalog and schema do not narrow the search.
					ResultSet fromMetaDataResultSet = fromMetaData.getColumns(null, null, (String)from.get("<table-name>"), null);
					createStat.append("CREATE TABLE " + to.get("<table-name>") + " (\n");
if (debug) { System.out.println("B"); }
					//go through data and put it into the statement
					boolean firstTime = false;
					// One column definition is appended per metadata row; an empty result gives
					// "CREATE TABLE t (\n)".
					while (fromMetaDataResultSet.next())
					{
if (debug) { System.out.println("C"); }
						// The flag turns true after the first column, so every later column is
						// preceded by ", ".
						if (firstTime)
							createStat.append(", ");
						else
							firstTime = true;

if (debug)
{
	System.out.println("Names: ");
	for (int i = 1; i < fromMetaDataResultSet.getMetaData().getColumnCount() + 1; i++)
	{
		System.out.println(fromMetaDataResultSet.getMetaData().getCatalogName(i));
	}
}
						// COLUMN_NAME, DATA_TYPE and COLUMN_SIZE are standard columns of the JDBC
						// getColumns result.
						String colName = fromMetaDataResultSet.getString("COLUMN_NAME");
						int colType = fromMetaDataResultSet.getInt("DATA_TYPE");
						int colSize = fromMetaDataResultSet.getInt("COLUMN_SIZE");
						String codeType = null;
						// Most JDBC types are mapped to a Java type name and passed to
						// DatabaseSchema.getDatabaseType; CHAR keeps the source size, VARCHAR is
						// sized below, and any type not listed becomes varchar(255).
						switch (colType)
						{
							case Types.BIGINT : { codeType = DatabaseSchema.getDatabaseType("long"); break; }
							case Types.BINARY : { codeType = DatabaseSchema.getDatabaseType("java.io.Serializable"); break; }
							case Types.BIT : { codeType = DatabaseSchema.getDatabaseType("boolean"); break; }
							case Types.BLOB : { codeType = DatabaseSchema.getDatabaseType("java.sql.Blob"); break; }
							case Types.CHAR : { codeType = "char(" + colSize + ")"; break; }
							case Types.CLOB : { codeType = DatabaseSchema.getDatabaseType("java.sql.Clob"); break; }
							case Types.DATE : { codeType = DatabaseSchema.getDatabaseType("java.util.Date"); break; }
							case Types.DECIMAL : { codeType = DatabaseSchema.getDatabaseType("float"); break; }
							case Types.DOUBLE : { codeType = DatabaseSchema.getDatabaseType("double"); break; }
							case Types.FLOAT : { codeType = DatabaseSchema.getDatabaseType("float"); break; }
							case Types.INTEGER : { codeType = DatabaseSchema.getDatabaseType("int"); break; }
							case Types.JAVA_OBJECT : { codeType = DatabaseSchema.getDatabaseType("java.io.Serializable"); break; }
							case Types.LONGVARBINARY : { codeType = DatabaseSchema.getDatabaseType("java.io.Serializable"); break; }
							case Types.LONGVARCHAR : { codeType = DatabaseSchema.getDatabaseType("java.sql.Clob"); break; }
							case Types.NUMERIC : { codeType = DatabaseSchema.getDatabaseType("double"); break; }
							case Types.REAL : { codeType = DatabaseSchema.getDatabaseType("double"); break; }
							case Types.SMALLINT : { codeType = DatabaseSchema.getDatabaseType("short"); break; }
							case Types.TINYINT : { codeType = DatabaseSchema.getDatabaseType("byte"); break; }
							case Types.VARBINARY : { codeType = DatabaseSchema.getDatabaseType("java.io.Serializable"); break; }
							case Types.VARCHAR:
							{
								String tmp = DatabaseSchema.getDatabaseType("java.lang.String");
								if (tmp == null)
								{
									throw new SQLException("String type not supported by target source");
								}

								// Any size suffix on the target's string type is cut at its last
								// "(" so the source size can replace it.
								if (tmp.indexOf('(') >= 0)
								{
									tmp = tmp.substring(0, tmp.lastIndexOf('('));
								}

								// A non-positive size falls back to 255; for example, a target
								// type "varchar(255)" with source size 40 gives "varchar(40)", and
								// with size 0 gives "varchar(255)".
								if (colSize <= 0)
								{
									colSize = 255;
								}

								codeType = tmp + "(" + colSize + ")";
								break;
							}
							case Types.TIME : { codeType = DatabaseSchema.getDatabaseType("java.util.Date"); break; }
							case Types.TIMESTAMP : { codeType = DatabaseSchema.getDatabaseType("java.util.Date"); break; }

							default : { codeType = "varchar(255)"; break; }
						}

						// A type with no target mapping aborts the CREATE TABLE; the catch above
						// swallows it.
						if (codeType == null)
						{
							throw new SQLException("Unsupported SQL type for the target source for column " + colName);
						}

						String isNullStr = "";

						createStat.append(colName + " " + codeType + " " + isNullStr);
					}
					// The statement is run on the destination connection only once every column
					// has been appended.
					createStat.append(")");

if (debug) { System.out.println("Creating:  " + createStat); }
					Statement statement = toConn.createStatement();
					statement.execute(createStat.toString());
					statement.close();
				}
				catch (SQLException e)
				{
					// table creation failures are ignored; rows go into the existing table
				}
if (debug) { System.out.println("D"); }
				//prepare all of the connections and statements for copying
				Statement fromStmt = fromConn.createStatement();
				// Every source column is selected; the insert's column list comes from this result
				// set's labels, not from the metadata used for the CREATE TABLE.
				ResultSet fromRS = fromStmt.executeQuery("SELECT * FROM " + from.get("<table-name>"));

				//get result set data
				ResultSetMetaData mdata;
				try
				{
					// Failures get their message rewrapped so it says which step failed; the
					// original cause is not attached.
					mdata = fromRS.getMetaData();
				}
				catch (SQLException e)
				{
					throw new SQLException("Error retrieving ResultSetMetaData from source ResultSet: " + e.getMessage());
				}

				//generate statements
				List metaDataList = new ArrayList();
				// JDBC column indexes start at 1.
				for (int i = 1; i <= mdata.getColumnCount(); i++)
				{
					metaDataList.add(mdata.getColumnLabel(i));
				}

				//columns
				StringBuffer metaDataListSQL = new StringBuffer();
				StringBuffer metaDataListParams = new StringBuffer();
				// The column list and the placeholders are built together, so three columns A, B
				// and C give "(A, B, C) VALUES (?, ?, ?)".
				for (int i = 0; i < metaDataList.size(); i++)
				{
					metaDataListSQL.append(metaDataList.get(i));
					metaDataListParams.append('?');
					if (i < metaDataList.size() - 1)
					{
						metaDataListSQL.append(", ");
						metaDataListParams.append(", ");
					}
				}
if (debug) { System.out.println("E"); }
				//prepare statements
				String insertStmt = "INSERT INTO " + to.get("<table-name>") + " (" + metaDataListSQL + ") VALUES (" + metaDataListParams + ")";
				PreparedStatement toInsertStmt = null;
				try
				{
					toInsertStmt = toConn.prepareStatement(insertStmt);
				}
				catch (SQLException e)
				{
					throw new SQLException("Error creating destination insert PreparedStatement (" + insertStmt + "): " + e.getMessage());
				}

				//copy each row
if (debug) { System.out.println("F"); }
				// One executeUpdate runs per source row with no batching; no commit is issued, so
				// the connection's auto-commit setting decides when rows are committed.
				while (fromRS.next())
				{
if (debug) { System.out.println("G"); }
					try
					{
						// Clears the values bound for the previous row before this row's columns
						// are set.
						toInsertStmt.clearParameters();
					}
					catch (SQLException e)
					{
						throw new SQLException("Error clearing destination PreparedStatement: " + e.getMessage());
					}

					//copy each column using a function that is appropriate for the datatype.
					for (int k = 1; k <= mdata.getColumnCount(); k++)
					{
if (debug) { System.out.println("H"); }
						// The case is chosen by the source column type; every case reads with the
						// matching getter and binds with the matching setter, or with setNull.
						switch (mdata.getColumnType(k))
						{
							case Types.BIGINT:
							{
								if (debug) { System.out.println("BIGINT"); }

								long value;
								try
								{
									// Primitive getters return 0 or false for SQL NULL, so
									// wasNull, called right after the getter, tells a stored 0
									// from a NULL.
									value = fromRS.getLong(k);
								}
								catch (SQLException e)
								{
									throw new SQLException("Error calling ResultSet.getLong(...) on the source: " + e.getMessage());
								}

								try
								{
									if (fromRS.wasNull())
									{
										toInsertStmt.setNull(k, Types.BIGINT);
									}
									else
									{
										toInsertStmt.setLong(k, value);
									}
								}
								catch (SQLException e)
								{
									// wasNull is asked again only to choose the error message.
									if (fromRS.wasNull())
									{
										throw new SQLException("Error calling PreparedStatement.setNull(..., Types.BIGINT) on the destination: " + e.getMessage());
									}
									else
									{
										throw new SQLException("Error calling PreparedStatement.setBigDecimal(...) on the destination: " + e.getMessage());
									}
								}

								break;
							}

							// Binary columns are read fully into memory, and their byte length is
							// passed to the setter.
							case Types.BINARY:
							case Types.LONGVARBINARY:
							case Types.VARBINARY:
							case Types.BLOB:
							{
								try
								{
									if (debug) { System.out.println("BINARY"); }

									InputStream value;
									try
									{
										value = fromRS.getBinaryStream(k);
									}
									catch (SQLException e)
									{
										throw new SQLException("Error calling ResultSet.getBinaryStream(...) on the source: " + e.getMessage());
									}

									//read in the whole stream
									byte [] tmp = IOUtils.getContent(value);
									try
									{
										toInsertStmt.setBinaryStream(k, new ByteArrayInputStream(tmp), tmp.length);
									}
									catch (SQLException e)
									{
										throw new SQLException("Error calling PreparedStatement.setBinaryStream(...) on the destination: " + e.getMessage());
									}
								}
								catch (IOException e)
								{
									throw new SQLException("IO Error piping binary stream: " + e);
								}

								break;
							}

							// A NULL BIT reads as false; wasNull is what routes it to setNull.
							case Types.BIT:
							{
								if (debug) { System.out.println("BIT"); }

								boolean value;
								try
								{
									value = fromRS.getBoolean(k);
								}
								catch (SQLException e)
								{
									throw new SQLException("Error calling ResultSet.getBoolean(...) on the source: " + e.getMessage());
								}

								try
								{
									if (fromRS.wasNull())
									{
										toInsertStmt.setNull(k, Types.BIT);
									}
									else
									{
										toInsertStmt.setBoolean(k, value);
									}
								}
								catch (SQLException e)
								{
									if (fromRS.wasNull())
									{
										throw new SQLException("Error calling PreparedStatement.setNull(..., Types.BIT) on the destination: " + e.getMessage());
									}
									else
									{
										throw new SQLException("Error calling PreparedStatement.setBoolean(...) on the destination: " + e.getMessage());
									}
								}

								break;
							}

							case Types.TINYINT:
							{
								if (debug) { System.out.println("TINYINT"); }

								// The byte is widened to int and cast back, which leaves the value
								// unchanged.
								int temp = fromRS.getByte(k);

								try
								{
									if (fromRS.wasNull())
									{
										toInsertStmt.setNull(k, Types.TINYINT);
									}
									else
									{
										toInsertStmt.setByte(k, (byte)temp);
									}
								}
								catch (SQLException e)
								{
									if (fromRS.wasNull())
									{
										throw new SQLException("Error calling PreparedStatement.setNull(..., Types.TINYINT) on the destination: " + e.getMessage());
									}
									else
									{
										throw new SQLException("Error calling PreparedStatement.setByte(...) on the destination: " + e.getMessage());
									}
								}

								break;
							}

							case Types.CHAR:
							{
								if (debug) { System.out.println("CHAR"); }

								String value;
								try
								{
									value = fromRS.getString(k);
								}
								catch (SQLException e)
								{
									throw new SQLException("Error calling ResultSet.getBigDecimal(...) on the source: " + e.getMessage());
								}

								try
								{
									if (fromRS.wasNull())
									{
										toInsertStmt.setNull(k, Types.CHAR);
									}
									else
									{
										toInsertStmt.setString(k, value);
									}
								}
								catch (SQLException e)
								{
									if (value == null)
									{
										throw new SQLException("Error calling PreparedStatement.setNull(..., Types.CHAR) on the destination: " + e.getMessage());
									}
									else
									{
										throw new SQLException("Error calling PreparedStatement.setString(...) on the destination: " + e.getMessage());
									}
								}

								break;
							}

							// VARCHAR is treated as NULL when either wasNull or a null reference
							// says so.
							case Types.VARCHAR:
							{
								if (debug) { System.out.println("VARCHAR"); }

								String value;
								value = fromRS.getString(k);
								if (debug) { System.out.println("VARCHAR VALUE: " + value); }

								try
								{
									if (fromRS.wasNull() || value == null)
									{
										toInsertStmt.setNull(k, Types.VARCHAR);
									}
									else
									{
										toInsertStmt.setString(k, value);
									}
								}
								catch (SQLException e)
								{
									if (value == null)
									{
										throw new SQLException("Error calling PreparedStatement.setNull(..., Types.VARCHAR) on the destination: " + e.getMessage());
									}
									else
									{
										throw new SQLException("Error calling PreparedStatement.setString(...) on the destination: " + e.getMessage());
									}
								}

								break;
							}

							// A null reader stands for NULL; otherwise the whole text is read into
							// a char array, and its length in characters is passed on.
							case Types.CLOB:
							case Types.LONGVARCHAR:
							{
								try
								{
									if (debug) { System.out.println("CLOB"); }

									Reader value;
									try
									{
										value = fromRS.getCharacterStream(k);
									}
									catch (SQLException e)
									{
										throw new SQLException("Error calling ResultSet.getCharacterStream(...) on the source: " + e.getMessage());
									}

									try
									{
										if (value == null)
											toInsertStmt.setNull(k, Types.LONGVARCHAR);
										else
										{
											//read in the whole stream
											char [] tmp = IOUtils.getContent(value);

											toInsertStmt.setCharacterStream(k, new CharArrayReader(tmp), tmp.length);
										}
									}
									catch (SQLException e)
									{
										if (value == null)
											throw new SQLException("Error calling PreparedStatement.setNull(..., Types.LONGVARCHAR) on the destination: " + e.getMessage());
										else
											throw new SQLException("Error calling PreparedStatement.setCharacterStream(...) on the destination: " + e.getMessage());
									}
								}
								catch (IOException e)
								{
									throw new SQLException("IO Error piping character stream: " + e);
								}

								break;
							}

							// A NULL DATE is detected with wasNull, and the same java.sql.Date is
							// passed to the destination.
							case Types.DATE:
							{
								if (debug) { System.out.println("DATE"); }

								Date value;

								value = fromRS.getDate(k);

								try
								{
									if (fromRS.wasNull())
									{
										toInsertStmt.setNull(k, Types.DATE);
									}
									else
									{
										toInsertStmt.setDate(k, value);
									}
								}
								catch (SQLException e)
								{
									if (value == null)
										throw new SQLException("Error calling PreparedStatement.setNull(..., Types.DATE) on the destination: " + e.getMessage());
									else
										throw new SQLException("Error calling PreparedStatement.setDate(...) on the destination: " + e.getMessage());
								}
								break;
							}

							// These three types are copied through double, so the copy keeps only
							// double precision; a NUMERIC value of 12345678901234567890 arrives as
							// 1.2345678901234567E19.
							case Types.NUMERIC:
							case Types.REAL:
							case Types.DOUBLE:
							{
								if (debug) { System.out.println("DOUBLE/NUMERIC/REAL"); }

								double value;

								value = fromRS.getDouble(k);

								try
								{
									if (fromRS.wasNull())
									{
										toInsertStmt.setNull(k, Types.DOUBLE);
									}
									else
									{
										toInsertStmt.setDouble(k, value);
									}
								}
								catch (SQLException e)
								{
									if (fromRS.wasNull())
									{
										throw new SQLException("Error calling PreparedStatement.setNull(..., Types.DOUBLE) on the destination: " + e.getMessage());
									}
									else
									{
										throw new SQLException("Error calling PreparedStatement.setDouble(...) on the destination: " + e.getMessage());
									}
								}
								break;
							}

							// DECIMAL and FLOAT pass through float, about seven significant
							// digits, so 123.456789 arrives as about 123.45679.
							case Types.DECIMAL:
							case Types.FLOAT:
							{
								if (debug) { System.out.println("FLOAT/DECIMAL"); }

								float value;
								value = fromRS.getFloat(k);

								try
								{
									if (fromRS.wasNull())
									{
										toInsertStmt.setNull(k, Types.FLOAT);
									}
									else
									{
										toInsertStmt.setFloat(k, value);
									}
								}
								catch (SQLException e)
								{
									if (fromRS.wasNull())
									{
										throw new SQLException("Error calling PreparedStatement.setNull(..., Types.FLOAT) on the destination: " + e.getMessage());
									}
									else
									{
										throw new SQLException("Error calling PreparedStatement.setFloat(...) on the destination: " + e.getMessage());
									}
								}

								break;
							}

							// A NULL INTEGER reads as 0; wasNull sends it to setNull with
							// Types.INTEGER.
							case Types.INTEGER:
							{
								if (debug) { System.out.println("INTEGER"); }

								int value;
								value = fromRS.getInt(k);

								try
								{
									if (fromRS.wasNull())
									{
										toInsertStmt.setNull(k, Types.INTEGER);
									}
									else
									{
										toInsertStmt.setInt(k, value);
									}
								}
								catch (SQLException e)
								{
									if (fromRS.wasNull())
									{
										throw new SQLException("Error calling PreparedStatement.setNull(..., Types.INTEGER) on the destination: " + e.getMessage());
									}
									else
									{
										throw new SQLException("Error calling PreparedStatement.setInt(...) on the destination: " + e.getMessage());
									}
								}

								break;
							}

							// getShort is widened to int and narrowed back to short before
							// binding, which leaves the value unchanged.
							case Types.SMALLINT:
							{
								if (debug) { System.out.println("SMALLINT"); }

								int temp = fromRS.getShort(k);

								try
								{
									if (fromRS.wasNull())
									{
										toInsertStmt.setNull(k, Types.SMALLINT);
									}
									else
									{
										short value = (short)temp;
										toInsertStmt.setShort(k, value);
									}
								}
								catch (SQLException e)
								{
									if (fromRS.wasNull())
									{
										throw new SQLException("Error calling PreparedStatement.setNull(..., Types.SMALLINT) on the destination: " + e.getMessage());
									}
									else
									{
										throw new SQLException("Error calling PreparedStatement.setShort(...) on the destination: " + e.getMessage());
									}
								}

								break;
							}

							case Types.TIME:
							{
								if (debug) { System.out.println("TIME"); }

								Time value;
								value = fromRS.getTime(k);

								try
								{
									// Object getters return null for SQL NULL, so here a null
									// check takes the place of wasNull.
									if (value == null)
										toInsertStmt.setNull(k, Types.TIME);
									else
										toInsertStmt.setTime(k, value);
								}
								catch (SQLException e)
								{
									if (value == null)
										throw new SQLException("Error calling PreparedStatement.setNull(..., Types.TIME) on the destination: " + e.getMessage());
									else
										throw new SQLException("Error calling PreparedStatement.setTime(...) on the destination: " + e.getMessage());
								}

								break;
							}

							case Types.TIMESTAMP:
							{
								if (debug) { System.out.println("TIMESTAMP"); }

								Timestamp value;
								value = fromRS.getTimestamp(k);

								try
								{
									if (value == null)
										toInsertStmt.setNull(k, Types.TIMESTAMP);
									else
										toInsertStmt.setTimestamp(k, value);
								}
								catch (SQLException e)
								{
									if (value == null)
										throw new SQLException("Error calling PreparedStatement.setNull(..., Types.TIMESTAMP) on the destination: " + e.getMessage());
									else
										throw new SQLException("Error calling PreparedStatement.setTimestamp(...) on the destination: " + e.getMessage());
								}

								break;
							}

							// Column values of this type are read with getObject and bound with
							// setObject, or with setNull when null.
							case Types.JAVA_OBJECT:
							{
								if (debug) { System.out.println("OBJECT"); }

								Object value;
								try
								{
									value = fromRS.getObject(k);
								}
								catch (SQLException e)
								{
									throw new SQLException("Error calling ResultSet.getObject(...) on the source: " + e.getMessage());
								}

								try
								{
									if (value == null)
										toInsertStmt.setNull(k, Types.JAVA_OBJECT);
									else
										toInsertStmt.setObject(k, value);
								}
								catch (SQLException e)
								{
									if (value == null)
										throw new SQLException("Error calling PreparedStatement.setNull(..., Types.JAVA_OBJECT) on the destination: " + e.getMessage());
									else
										throw new SQLException("Error calling PreparedStatement.setObject(...) on the destination: " + e.getMessage());
								}

								break;
							}

							//a catch for some unusual types
							default:
							{
								// Unlisted types are passed through getObject and setObject with
								// no separate NULL handling, so a null value goes straight to
								// setObject.
								if (debug) { System.out.println("DEFAULT"); }

								Object value;
								try
								{
									value = fromRS.getObject(k);
								}
								catch (SQLException e)
								{
									throw new SQLException("Error calling ResultSet.getObject(...) on the source: " + e.getMessage());
								}

								try
								{
									toInsertStmt.setObject(k, value);
								}
								catch (SQLException e)
								{
									throw new SQLException("Error calling PreparedStatement.setObject(...) on the destination: " + e.getMessage());
								}

								break;
							}
						}
					}

					// Each row is inserted once all of its columns are bound.
					toInsertStmt.executeUpdate();
				}

				fromRS.close();
				fromStmt.close();
				toInsertStmt.close();
			}
			finally
			{
				// Both connections are closed on every path, and failures to close are ignored, so
				// the exception that ended the copy is the one the caller sees.
				try { fromConn.close(); } catch(SQLException e) { }
				try { toConn.close(); } catch(SQLException e) { }
			}
		}
		catch (SQLException e)
		{
			if (debug) { e.printStackTrace(); }
			// The same exception is rethrown; this catch only adds the debug trace.
			throw e;
		}
	}


	/**
	 * Wraps the config's naming context for remote use and fails with NoInitialContextException
	 * when the config has none.
	 */
	public ContextRemote getFileContext ()
		throws NoInitialContextException
	{
		if (application.getConfig().getContext() == null)
			throw new NoInitialContextException();
		else
			return new DefaultContextRemote (
				application.getConfig().getContext ());
	}

	public Map getStatistics()
	{
		long now = System.currentTimeMillis();

		Map map = new HashMap();

		// startTime is in the same milliseconds as currentTimeMillis, so uptime is their
		// difference; started at 1000 and asked at 61000 gives 60000.
		map.put("startTime", new Long(application.startTime));
		map.put("uptime", new Long(now - application.startTime));
		map.put("logEvents", application.getLogEvents());

		return map;
	}

	public String getDisplayName()
	{
		return ((EnterpriseArchive)application.getConfig()).getDisplayName();
	}

	/**
	 * Creates a web module: subcontext, descriptor seeded from the server's default HTTP
	 * application configuration, descriptor store, then module registration with archive and
	 * deployment stores. A naming failure, such as createSubcontext refusing the name, becomes an
	 * InstantiationException.
	 */
	public HttpApplicationAdministrator createWebApp(String name, boolean jared)
		throws InstantiationException, IOException
	{
		try
		{
			Context ctx = application.getConfig().getContext();
			// The module's files live in a subcontext named after the module inside the
			// application's context.
			Context hctx = ctx.createSubcontext(name);
			HttpApplicationDescriptor desc =
				new HttpApplicationDescriptor(
					(EnterpriseArchive) application.getConfig(),
					name,
					(HttpApplicationDescriptor)
						application.getServer().getConfig().
							getDefaultHttpApplicationConfig().getConfiguration(),
					application.getUserManager(), jared );

			desc.setContext(hctx);
			// The descriptor is stored before the module is registered, so the archive never lists
			// a module whose descriptor was never written.
			desc.store();

			EnterpriseArchive ea = (EnterpriseArchive)application.getConfig();
			ea.addModule(new WebModule(name), false);
			ea.store();
			ea.storeDeployment();

			// Unlike removeModule, this does not call setConfig; the returned administrator uses
			// the descriptor looked up by name.
			return new DefaultHttpApplicationAdministrator(
				null,
				application.getHttpApplicationConfig(name));
		}
		catch (NamingException e)
		{
			throw new InstantiationException(
				"Naming error: " + e.getMessage());
		}
	}

	/**
	 * Creates a client module in the same order as createWebApp; the archive is built on the
	 * parent context and the application's class loader, then given its own subcontext.
	 */
	public ApplicationClientAdministrator createApplicationClient(String name,
                                                                  boolean jared)
		throws InstantiationException, IOException
	{
		try
		{
			Context ctx = application.getConfig().getContext();
			Context hctx = ctx.createSubcontext(name);

			ApplicationClientArchive aca =
				new ApplicationClientArchive(name, ctx, application.getClassLoader());
			aca.setContext(hctx);
			aca.store();

			EnterpriseArchive ea = (EnterpriseArchive)application.getConfig();

			ClientModule module = new ClientModule(name);

			ea.addModule(module, false);
			ea.store();
			ea.storeDeployment();

			return new DefaultApplicationClientAdministrator(
				application,
				module,
				aca);
		}
		catch (NamingException e)
		{
			throw new InstantiationException(
				"Naming error: " + e.getMessage());
		}
	}

	/**
	 * Creates an EJB module in the same order as createWebApp; the deployment object gets the
	 * parent context and the module, and its package is given the subcontext.
	 */
	public EJBPackageAdministrator createEJBPackage(String name, boolean jared)
		throws InstantiationException, IOException
	{
		try
		{
			Context ctx = application.getConfig().getContext();
			Context hctx = ctx.createSubcontext(name);

			EnterpriseArchive ea = (EnterpriseArchive)application.getConfig();

			EJBModule module = new EJBModule(name);

			EJBPackageDeployment edp = new EJBPackageDeployment(
				ea,
				application.getEJBContainer(),
				ctx,
				module);

			// The package is taken from the new deployment object, so the returned administrator
			// works on the package that was stored.
			EJBPackage p = edp.getPackage();

			p.setContext(hctx);
			p.store();

			ea.addModule(module, false);
			ea.store();
			ea.storeDeployment();

			return new DefaultEJBPackageAdministrator(
				application.getEJBContainer(),
				edp);
		}
		catch (NamingException e)
		{
			throw new InstantiationException("Naming error: " + e.getMessage());
		}
	}

	/**
	 * Removes the module, stores the archive and the deployment, then hands the config back to
	 * setConfig.
	 */
	public void removeModule(String name)
		throws InstantiationException, IOException
	{
		((EnterpriseArchive) application.getConfig()).removeModule(name);
		((EnterpriseArchive) application.getConfig()).store();
		((EnterpriseArchive) application.getConfig()).storeDeployment();
		application.setConfig(application.getConfig());
	}

	public JMSServerAdministrator getJMSServerAdministrator()
	{
		JMSServer server = application.getServer().getJMSServer();

		// Null when the server has no JMS server.
		if (server == null)
			return null;

		return new DefaultJMSServerAdministrator (server);
	}

	public List getLibraryPaths()
	{
		return application.getConfig().getLibraryPaths();
	}

	/**
	 * Changes the config's list only; nothing is stored here.
	 */
	public void setLibraryPaths(List paths)
	{
		application.getConfig().setLibraryPaths(paths);
	}

	/**
	 * Replaces the entry at the same location with the given config. If any linked location or the
	 * XA class differs, the application's config is reapplied afterwards; otherwise the location
	 * must already be bound, or nothing is changed.
	 */
	public void updateDataSource(DataSourceConfig config)
		throws IOException, InstantiationException
	{
		DataSourceConfig existingConfig =
			application.getConfig().getDataSourceConfig(
				config.getLocation());

		if (existingConfig == null)
			throw new InstantiationException("data-source '" + config.getLocation() + "' not found");

		/* Check to see if we need to reset the application
		 */
		boolean ejb = false;

		// A null value on both sides counts as equal, so only real changes set the flag.
		if (!ObjectUtils.equals(existingConfig.getPooledLocation(), config.getPooledLocation()) ||
			!ObjectUtils.equals(existingConfig.getEJBLocation(), config.getEJBLocation()) ||
			!ObjectUtils.equals(existingConfig.getXALocation(), config.getXALocation()) ||
			!ObjectUtils.equals(existingConfig.getXADataSourceClassName(), config.getXADataSourceClassName()) ||
			!ObjectUtils.equals(existingConfig.getRecoveryLocation(), config.getRecoveryLocation()) ||
			!ObjectUtils.equals(existingConfig.getSourceLocation(), config.getSourceLocation()) ||
			!ObjectUtils.equals(existingConfig.getXASourceLocation(), config.getXASourceLocation()))
			ejb = true;
		else
		{
			DataSource ds;
			try
			{
				// Here the lookup only checks that the location is bound in the namespace, and the
				// object found is not used.
				ds = (DataSource)application.getContext().lookup(config.getLocation());
			}
			catch (NamingException e)
			{
				throw new InstantiationException("data-source '" + config.getLocation() + "' not found in the namespace");
			}
		}

		List configs = application.getConfig().getDataSourceConfigs();
		// indexOf finds the entry returned above, so the new config takes over its position in the
		// list.
		configs.set(configs.indexOf(existingConfig), config);
		// The old pooled, XA and EJB bindings are removed before rebinding, because their
		// locations may differ in the new config.
		unbindSecondaryDataSources(existingConfig);
		// Every entry is rebound, not just this one, and initDataSources persists the result.
		initDataSources(configs);

		if (ejb)
		{
			// a changed linked location requires the application to be reset
			application.setConfig(application.getConfig());
		}
	}

  /**
   * Entries that exist only in the data-sources file are pinged with the caller's credentials
   * unchanged. Otherwise null arguments take the entry's own credentials, and a still-null
   * username falls back to the root entry at the end of the source chain.
   */
  public boolean testDataSource(String p_szLocation,
                                String p_szUsername,
                                String p_szPassword)
    throws RemoteException, IOException, InstantiationException
  {
    // a data source of the data-sources file without an entry of the older form
    if (this.application.getConfig().getDataSourceConfig(p_szLocation) == null
        && (this.application.getNativeDataSourceConfigForJNDILocation(p_szLocation) != null
            || this.application.getManagedDataSourceConfigForJNDILocation(p_szLocation) != null))
      return this.pingSQL(p_szLocation, p_szUsername, p_szPassword);

    // An older-form entry must exist, or an InstantiationException is thrown.
    DataSourceConfig l_dsc =
      this.checkExistance(this.application.getConfig(), p_szLocation);
    String l_szUsername =
      p_szUsername == null ? l_dsc.getUsername() : p_szUsername;
    String l_szPassword =
      p_szPassword == null ? l_dsc.getPassword() : p_szPassword;

    // fall back to the credentials of the root data source
    if (l_szUsername == null)
    {
      // For example, entry A with source B, where B has username u1 and no source of its own: A's
      // missing username is taken from B.
      l_dsc = this.getRootDSC(p_szLocation);
      l_szUsername = l_dsc.getUsername();
      // A password given by the caller or set on the entry is kept; only a still-null password is
      // taken from the root.
      if (l_szPassword == null)
        l_szPassword = l_dsc.getPassword();
    }

    RowSet l_rsRowSet = null;

    // The ping uses the original location; the root only supplies credentials.
    return this.pingSQL(p_szLocation, l_szUsername, l_szPassword);
  }

	/**
	 * Writes uploaded driver library bytes to disk. The first choice is the first file URL among
	 * the system application's library URLs that is an existing directory; otherwise an existing
	 * application library directory, and failing that the deployment's lib directory, which is
	 * then added to the library paths.
	 */
	private void handleLib(Map settings) throws IOException
	{
		byte [] jarContents = null;

		jarContents = (byte []) settings.get(JAR);
		String jarName = (String) settings.get (JARNAME);

		// Bytes without a name are rejected; a name without bytes is ignored and nothing is
		// written.
		if(jarContents != null && jarName == null)
			throw new NullPointerException("jar was set but jarName was null");

		if (jarContents != null)
		{
			File targetJarFile;
			File libraryDirectory;

			// use the first server library URL that is a local directory
			URL libraryDirectories[] = application.getServer().getSystemApplication().getConfig().getLibraryURLs();
			boolean gotLibrary = false;

			if (libraryDirectories != null)
				for (int i = 0; i < libraryDirectories.length; i++)
				{
					// Only file URLs pointing at existing directories qualify, and the loop stops
					// at the first match.
					if (libraryDirectories[i].getProtocol().equals("file"))
					{
						if (new File(libraryDirectories[i].getFile()).isDirectory())
						{
							libraryDirectory = new File(libraryDirectories[i].getFile());
							// The name is checked so the jar cannot resolve outside the chosen
							// directory.
							targetJarFile = resolveJarFile(libraryDirectory, jarName);

							// An existing file is rewritten only when its size differs, so a
							// same-size jar with different contents is kept as it was.
							if ((!targetJarFile.exists()) || (targetJarFile.length() != jarContents.length))
							{
								FileOutputStream fos = new FileOutputStream(targetJarFile);
								fos.write(jarContents);
								fos.close();
							}

							gotLibrary = true;

							break;
						}
					}
				}

			if (!gotLibrary)
			{
				// otherwise use an existing application library directory,
				// or a lib subdirectory of the deployment directory
				List libraryPaths = application.getConfig().getLibraryPaths();
				String jarTargetDir = null;

				// There is no break, so the last existing directory wins; with paths a and b both
				// directories, b is used.
				for (int i = 0; i < libraryPaths.size(); i++)
				{
					File libraryPathDir = new File(((PathElement) libraryPaths.get(i)).getPathName());

					if (libraryPathDir.isDirectory())
						jarTargetDir = libraryPathDir.getAbsolutePath();
				}

				if (jarTargetDir == null)
				{
					// The lib directory is resolved against the deployment URL.
					jarTargetDir =
						ConfigUtils.getURL(
							((EnterpriseArchive) application.getConfig()).getDeploymentURL(),
							"lib").getFile();

					List newLibraryPaths = new ArrayList(application.getConfig().getLibraryPaths());
					// The path element names the jar itself, relative as lib plus the separator
					// plus the jar name.
					PathElement libraryPath = new PathElement("lib" + File.separator + jarName, true);

					// contains relies on PathElement equality, so installing the same jar twice
					// does not add a second path.
					if (!newLibraryPaths.contains(libraryPath))
						newLibraryPaths.add(libraryPath);

					application.getConfig().setLibraryPaths(newLibraryPaths);
				}

				// mkdir creates only the last directory level, and its result is not checked; a
				// failure shows up when the file is opened.
				if (!new File(jarTargetDir).exists())
				{
					new File(jarTargetDir).mkdir();
				}

				targetJarFile = resolveJarFile(new File(jarTargetDir), jarName);

				// Don't overwrite the jar if it is the same size
				if ((!targetJarFile.exists()) || (targetJarFile.length() != jarContents.length))
				{
					FileOutputStream fos = new FileOutputStream(targetJarFile);
					fos.write(jarContents);
					fos.close();
				}
			}
		}
	}

	/**
	 * Returns directory/jarName only if its canonical path lies inside the directory's canonical
	 * path. With base /srv/lib, "x.jar" passes, while "../x.jar" resolves to /srv/x.jar and is
	 * rejected.
	 */
	private static File resolveJarFile(File directory, String jarName) throws IOException
	{
		File file = new File(directory.getPath() + File.separator + jarName);
		String base = directory.getCanonicalPath();
		// The trailing separator stops a sibling such as /srv/lib2 from passing the prefix test
		// for /srv/lib.
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		if (!file.getCanonicalPath().startsWith(base))
			throw new IOException("Invalid jar name: " + jarName);
		return file;
	}

  /**
   * Returns the entry at the location or throws InstantiationException; it never returns null.
   */
  private DataSourceConfig checkExistance(ApplicationConfig p_ac,
                                          String p_szLocation)
    throws InstantiationException
  {
    DataSourceConfig l_dsc = p_ac.getDataSourceConfig(p_szLocation);

    if (l_dsc == null)
      throw new InstantiationException("Data source '" + p_szLocation + "' not found");

    return l_dsc;
  }

  /**
   * Throws when a changed value names an existing entry's location. For an old value of jdbc/P and
   * a new value of jdbc/P no check runs; for an old value of null and a new value of jdbc/Q where
   * jdbc/Q exists, it throws.
   */
  private void checkDuplication(ApplicationConfig p_ac,
                                String p_szOldLocation,
                                String p_szNewLocation)
    throws InstantiationException
  {
    if (p_szNewLocation == null)
      return;

    // Since the new value is known to be non-null here, the condition comes down to whether it
    // differs from the old value.
    if ((p_szOldLocation == null && p_szNewLocation != null)
        || (p_szOldLocation != null && !p_szOldLocation.equals(p_szNewLocation)))
    {
      DataSourceConfig l_dsc = p_ac.getDataSourceConfig(p_szNewLocation);
      if (l_dsc != null)
        throw new InstantiationException("Data source '"
                                         + p_szNewLocation
                                         + "' already exists");
    }
  }

	/* Changes parts of a dataSource using the same settings map
	 * as installDataSource.
	 */
	public void updateDataSource (Map p_mapSettings)
		throws RemoteException, IOException, InstantiationException
	{
		// Applies a settings map to an existing entry. Order: validate references and duplicates,
		// rename links in other entries, unbind the old secondary locations, write any jar, copy
		// the non-blank settings, unbind the old location, store, then rebind everything.
		String l_szOldLocation=(String)p_mapSettings.get(OLD_LOCATION);
		String l_szNewLocation=(String)p_mapSettings.get(NEW_LOCATION);
		String l_szLocation=l_szOldLocation;

    ApplicationConfig l_ac = application.getConfig();
    DataSourceConfig l_dsc = null;

    // A source or XA source that is named must already be an entry.
    String l_szBuffer = (String)p_mapSettings.get(SOURCE_LOCATION);
    if (!this.isEmpty(l_szBuffer))
      this.checkExistance(l_ac, l_szBuffer);

    l_szBuffer = (String)p_mapSettings.get(XA_SOURCE_LOCATION);
    if (!this.isEmpty(l_szBuffer))
      this.checkExistance(l_ac, l_szBuffer);

		// The entry to change must exist; its current values are the old side of each duplicate
		// check.
		l_dsc=this.checkExistance(l_ac, l_szOldLocation);

    this.checkDuplication(l_ac, l_dsc.getPooledLocation(), (String)p_mapSettings.get(POOLED_LOCATION));
    this.checkDuplication(l_ac, l_dsc.getXALocation(), (String)p_mapSettings.get(XA_LOCATION));
    this.checkDuplication(l_ac, l_dsc.getRecoveryLocation(), (String)p_mapSettings.get(RECOVERY_LOCATION));
    this.checkDuplication(l_ac, l_dsc.getXADataSourceClassName(), (String)p_mapSettings.get(XADATASOURCECLASSNAME));
    this.checkDuplication(l_ac, l_dsc.getEJBLocation(), (String)p_mapSettings.get(EJB_LOCATION));


		// Consistency check and updating dynamic links

		if ((l_szNewLocation!=null) && (!l_szOldLocation.equals(l_szNewLocation)))
		{
      // A rename to a location another entry already has is refused before anything is changed.
      l_dsc = l_ac.getDataSourceConfig(l_szNewLocation);
      if (l_dsc != null)
        throw new InstantiationException("Data source '"
                                         + l_szNewLocation
                                         + "' already exists");

			// Propagation of the namechanges

			java.util.List l_lst = l_ac.getDataSourceConfigs();
			// For each entry, only the first link field that matches, in the order EJB, XA,
			// recovery, XA class, pooled, source, XA source, is renamed; an entry whose pooled and
			// source fields both hold the old location gets only pooled renamed.
			for (int i = 0; i < l_lst.size(); i++)
			{
				l_dsc=(DataSourceConfig) l_lst.get(i);

				String l_szName;
				if ((l_szName=l_dsc.getEJBLocation())
					!= null && l_szName.equals(l_szOldLocation))
				{
					l_dsc.setCMTLocation(l_szNewLocation);
				}
				else
				{
					if ((l_szName=l_dsc.getXALocation())
						!= null && l_szName.equals(l_szOldLocation))
					{
						l_dsc.setXALocation(l_szNewLocation);
					}
					else
					{
						if ((l_szName=l_dsc.getRecoveryLocation())
							!= null && l_szName.equals(l_szOldLocation))
						{
							l_dsc.setRecoveryLocation(l_szNewLocation);
						}
						else
						{
							if ((l_szName=l_dsc.getXADataSourceClassName())
								!= null && l_szName.equals(l_szOldLocation))
							{
								l_dsc.setXADataSourceClassName(l_szNewLocation);
							}
							else
							{
								if ((l_szName=l_dsc.getPooledLocation())
									!= null && l_szName.equals(l_szOldLocation))
								{
									l_dsc.setPooledLocation(l_szNewLocation);
								}
								else
								{
									if ((l_szName=l_dsc.getSourceLocation())
										!= null && l_szName.equals(l_szOldLocation))
									{
										l_dsc.setSourceLocation(l_szNewLocation);
									}
									else
									{
										if ((l_szName=l_dsc.getXASourceLocation())
											!= null && l_szName.equals(l_szOldLocation))
										{
											l_dsc.setXASourceLocation(l_szNewLocation);
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// The entry's own location has not changed yet, because setLocation comes later, so
		// looking it up by the old location still finds it.
		l_dsc = l_ac.getDataSourceConfig (l_szOldLocation);
		// Bindings under the old pooled, XA and EJB locations are removed before those fields can
		// change, so none is left behind under a stale name.
		unbindSecondaryDataSources(l_dsc);

		// The jar is written before the entry's fields are changed, so if writing fails none of
		// them has been changed yet.
		handleLib (p_mapSettings);

		// Null or blank values leave a field as it is, so no field can be cleared through this
		// map.
		l_szBuffer=(String)p_mapSettings.get(URL);
		if (!isEmpty (l_szBuffer))
			l_dsc.setURL(l_szBuffer);

		l_szBuffer=(String)p_mapSettings.get(NEW_LOCATION);
		if (!isEmpty (l_szBuffer))
			l_dsc.setLocation(l_szBuffer);

		l_szBuffer=(String)p_mapSettings.get(POOLED_LOCATION);
		if (!isEmpty (l_szBuffer))
			l_dsc.setPooledLocation(l_szBuffer);

		l_szBuffer=(String)p_mapSettings.get(XA_LOCATION);
		if (!isEmpty (l_szBuffer))
			l_dsc.setXALocation(l_szBuffer);

		l_szBuffer=(String)p_mapSettings.get(RECOVERY_LOCATION);
		if (!isEmpty (l_szBuffer))
			l_dsc.setRecoveryLocation(l_szBuffer);

		l_szBuffer=(String)p_mapSettings.get(XADATASOURCECLASSNAME);
		if (!isEmpty (l_szBuffer))
			l_dsc.setXADataSourceClassName(l_szBuffer);

		l_szBuffer=(String)p_mapSettings.get(EJB_LOCATION);
		if (!isEmpty (l_szBuffer))
			l_dsc.setCMTLocation(l_szBuffer);

		l_szBuffer=(String)p_mapSettings.get(USERNAME);
		if (!isEmpty (l_szBuffer))
			l_dsc.setUsername(l_szBuffer);

		l_szBuffer=(String)p_mapSettings.get(PASSWORD);
		if (!isEmpty (l_szBuffer))
			l_dsc.setPassword(l_szBuffer);

		l_szBuffer=(String)p_mapSettings.get(CONNECTION_DRIVER);
		if (!isEmpty (l_szBuffer))
			l_dsc.setConnectionDriver(l_szBuffer);

		l_szBuffer=(String)p_mapSettings.get(CLASSNAME);
		if (!isEmpty (l_szBuffer))
			l_dsc.setClassName(l_szBuffer);

    l_szBuffer = (String)p_mapSettings.get(SOURCE_LOCATION);
    if (!isEmpty (l_szBuffer))
      l_dsc.setSourceLocation(l_szBuffer);

    l_szBuffer = (String)p_mapSettings.get(XA_SOURCE_LOCATION);
    if (!isEmpty (l_szBuffer))
      l_dsc.setXASourceLocation(l_szBuffer);

		// The old primary binding is removed; initDataSources below binds the entry at its current
		// location.
		unbindDataSource(l_szOldLocation);
		((EnterpriseArchive)l_ac).storeDataSources();
		((EnterpriseArchive)l_ac).storeDeployment();

		// Both branches rebind every entry; when a jar was supplied, the config is first handed
		// back to setConfig.
		if (p_mapSettings.get(JAR) != null) {
			application.setConfig(l_ac);
			initDataSources(l_ac.getDataSourceConfigs());
		}
		else {
					initDataSources(l_ac.getDataSourceConfigs());
		}
	}

	/**
	 * Same fallback as getDataSourceInfo: the default application with no entries of its own lists
	 * the system application's entries.
	 */
	public List listDataSourceInfo()
		throws InstantiationException
	{
		List ret = application.getConfig().getDataSourceConfigs();

		if (((null == ret) || ret.isEmpty()) &&
			(application == application.getServer().getDefaultApplication()))
			ret = application.getServer().getSystemApplication().getConfig().getDataSourceConfigs();

		return withBoundDataSources(ret);
	}

	/**
	 * The entries, followed by an entry for each native and managed data source of the application
	 * whose location none of them has. Passwords are not copied.
	 */
	private List withBoundDataSources(List configs)
	{
		// Works on a copy, so the config's own list is never extended with the bound entries.
		List result = new ArrayList(configs);
		// Native data sources are added before managed ones, so when both have the same location,
		// the native entry is the one kept.
		Iterator i = application.getNativeDataSourceConfigs().values().iterator();

		while (i.hasNext())
		{
			NativeDataSourceConfig config = (NativeDataSourceConfig) i.next();
			Map settings = new HashMap();
			settings.put(LOCATION, config.getJndiName());
			settings.put(CLASSNAME, config.getDataSourceClass());
			settings.put(URL, config.getUrl());
			settings.put(USERNAME, config.getUser());
			settings.put("displayName", config.getName());
			addBoundDataSource(result, settings);
		}

		i = application.getManagedDataSourceConfigs().values().iterator();

		while (i.hasNext())
		{
			ManagedDataSourceConfig config = (ManagedDataSourceConfig) i.next();
			Map settings = new HashMap();
			settings.put(LOCATION, config.getJndiName());
			settings.put(USERNAME, config.getUser());
			settings.put("displayName", config.getName());
			addBoundDataSource(result, settings);
		}

		// The result holds the given entries first, followed by any added ones.
		return result;
	}

	private static void addBoundDataSource(List configs, Map settings)
	{
		String location = (String) settings.get(LOCATION);

		// Locations are compared with null-aware equality, so an entry with no location blocks
		// adding another entry without one.
		for (int i = 0; i < configs.size(); i++)
			if (ObjectUtils.equals(location, ((DataSourceConfig) configs.get(i)).getLocation()))
				return;

		// Entries built from managed data sources carry no class name or URL, because none was put
		// in their map.
		configs.add(new DataSourceConfig(settings));
	}

 	/**
 	 * Whitespace-only text counts as empty, so "  " leaves a setting unchanged just as null does.
 	 */
 	private static boolean isEmpty(String p_szValue)
  {
    if (p_szValue == null || p_szValue.trim().length() == 0)
      return true;
    return false;
  }

  /**
   * Returns true only if a connection can be had and its metadata lists at least one table type.
   * Naming failures, SQL failures and bound objects of any other type all give false instead of an
   * exception.
   */
  private boolean pingSQL(String p_szDataSource,
                          String p_szUsername,
                          String p_szPassword)
    throws RemoteException
  {
    Connection l_conn = null;
    XAConnection l_xaConn = null;
    try
    {
      Object l_obj = this.application.getContext().lookup(p_szDataSource);

      if (l_obj instanceof DataSource)
      {
        DataSource l_dsSource = (DataSource)l_obj;
        // The credentials are used only when both are non-null; with just one given, the
        // no-argument getConnection runs.
        if (p_szUsername != null && p_szPassword != null)
          l_conn = l_dsSource.getConnection(p_szUsername, p_szPassword);
        else
          l_conn = l_dsSource.getConnection();
      }
      else if (l_obj instanceof XADataSource)
      {
        XADataSource l_xadsSource = (XADataSource)l_obj;
        if(p_szUsername != null && p_szPassword != null)
          l_xaConn = l_xadsSource.getXAConnection(p_szUsername, p_szPassword);
        else
          l_xaConn = l_xadsSource.getXAConnection();
        // The logical connection comes from the XA connection; both are closed in the finally
        // block.
        l_conn = l_xaConn.getConnection();
      }
      else
        return false;
      DatabaseMetaData l_dmd = null;
      try
      {
        l_dmd = l_conn.getMetaData();
      }
      catch(Exception ex)
      {
        return false;
      }
      //test connection by checking it's supported table types
      ResultSet l_rs = l_dmd.getTableTypes();
      // An empty table-type list is treated as a failed connection.
      if (!l_rs.next()) //if no supported table types then something is wrong
        return false;
      l_rs.close();

      return true;
    }
    catch (SQLException sqlex)
    {
      return false;
    }
		catch (NamingException e)
		{
      return false;
    }
    finally
    {
      // Close failures are ignored so they cannot change the result.
      try
      {
        if (l_conn != null)
          l_conn.close();
      }
      catch (Exception ex)
      {
      }
      try
      {
        if (l_xaConn != null)
          l_xaConn.close();
      }
      catch (Exception ex)
      {
      }
    }
  }

	/**
	 * An entry that exists only in the data-sources file is unbound and persisted at once.
	 * Otherwise the older-form entry must exist; it is removed, its primary and secondary
	 * locations unbound, and the rest rebound.
	 */
	public void removeDataSource(String p_szLocation)
		throws RemoteException, IOException, InstantiationException
	{
    ApplicationConfig l_ac = application.getConfig();

    // a native data source of the data-sources file without an entry of the older form
    if (l_ac.getDataSourceConfig(p_szLocation) == null
        && application.getNativeDataSourceConfigForJNDILocation(p_szLocation) != null)
    {
      unbindDataSource(p_szLocation);
      application.persistDataSourceConfig();
      return;
    }

    DataSourceConfig l_dsc = this.checkExistance(l_ac, p_szLocation);

		// The entry leaves the config list before rebinding, so initDataSources no longer binds
		// it.
		l_ac.removeDataSource(p_szLocation);
		unbindDataSource(p_szLocation);
		unbindSecondaryDataSources(l_dsc);

		// Rebinding the remaining entries also persists the data-source file without the removed
		// one.
		initDataSources(l_ac.getDataSourceConfigs());
	}

	/**
	 * Adds a new entry from a settings map. Its locations must be unused, its source references
	 * must exist, any jar is written first, and then the entry is stored, everything is rebound
	 * and the data-sources file is parsed again.
	 */
	public void installDataSource (Map settings)
		throws RemoteException, IOException, InstantiationException
	{
    ApplicationConfig l_ac = application.getConfig();

    // With no old value, every non-null value is checked against the existing locations.
    this.checkDuplication(l_ac, null, (String)settings.get(LOCATION));
    this.checkDuplication(l_ac, null, (String)settings.get(POOLED_LOCATION));
    this.checkDuplication(l_ac, null, (String)settings.get(XA_LOCATION));
    this.checkDuplication(l_ac, null, (String)settings.get(RECOVERY_LOCATION));
    this.checkDuplication(l_ac, null, (String)settings.get(XADATASOURCECLASSNAME));
    this.checkDuplication(l_ac, null, (String)settings.get(EJB_LOCATION));

    String l_szBuffer = (String)settings.get(SOURCE_LOCATION);
    if (!this.isEmpty(l_szBuffer))
      this.checkExistance(l_ac, l_szBuffer);

    l_szBuffer = (String)settings.get(XA_SOURCE_LOCATION);
    if (!this.isEmpty(l_szBuffer))
      this.checkExistance(l_ac, l_szBuffer);

		// The jar is written before the entry exists, so a failure here leaves the config
		// unchanged.
		handleLib (settings);

		DataSourceConfig config = new DataSourceConfig (settings);

		((EnterpriseArchive)application.getConfig()).addDataSource(config);

		((EnterpriseArchive)application.getConfig()).storeDeployment();

		// As in updateDataSource(Map), a supplied jar makes the config get handed back to
		// setConfig before rebinding.
		if (settings.get(JAR) != null) {
			application.setConfig(application.getConfig());
			initDataSources(application.getConfig().getDataSourceConfigs());
		}
		else {
						initDataSources(application.getConfig().getDataSourceConfigs());
		}
		((EnterpriseArchive)application.getConfig()).parseDataSources (((EnterpriseArchive)application.getConfig()).getDataSourcesPath(), false);
	}

	/**
	 * Binds the data-source entries as native data sources of the application, one for each of an
	 * entry's location, pooled, XA and EJB locations and named after it, and stores the data sources
	 * of the application. An entry bound before is bound again with its present settings; a location
	 * held by a managed data source is left alone.
	 */
	private void initDataSources(List configs)
		throws InstantiationException
	{
		// Both the native data-source file and the list being bound belong to this archive.
		EnterpriseArchive ea = (EnterpriseArchive) application.getConfig();

		try
		{
			// the native data sources are kept in the data-sources file of the application
			if (ea.getDataSourcesConfig() == null)
				ea.parseDataSources(ea.getDataSourcesPath(), false);

			// Every entry is processed, not just a changed one, so one call refreshes all
			// bindings.
			for (int i = 0; i < configs.size(); i++)
			{
				DataSourceConfig config = (DataSourceConfig) configs.get(i);
				// The recovery and source locations are not bound here; only these four become
				// native data sources.
				String[] locations = { config.getLocation(), config.getPooledLocation(), config.getXALocation(),
					config.getEJBLocation() };

				for (int j = 0; j < locations.length; j++)
				{
					String location = locations[j];

					// A null location is skipped, an entry without a class name binds nothing, and
					// a location held by a managed data source is left to it.
					if (location == null || config.getClassName() == null
						|| application.getManagedDataSourceConfigForJNDILocation(location) != null)
						continue;

					// Removing first means binding an existing location replaces it instead of
					// failing.
					unbindDataSource(location);
					// The location serves as both the data source's name and its naming location;
					// the login timeout is boxed, and no extra properties are given.
					application.createNativeDataSource(location, config.getUsername(), config.getPassword(),
						location, Integer.valueOf(config.getLoginTimeout()), config.getClassName(), config.getURL(),
						new PropertyConfig[0]);

					// the connection driver is loaded through the application's loader, which holds its libraries
					Object source = application.getContext().lookup(location);
					// A failure to load the driver is only logged, so the data source stays bound.
					if (source instanceof DriverManagerDataSource && config.getConnectionDriver() != null)
						try
						{
							((DriverManagerDataSource) source).instantiateDataSourceDriver(config.getConnectionDriver(),
								application.getBeansClassLoader());
						}
						catch (InstantiationException e)
						{
							System.err.println("Error initializing data-source '" + location + "': " + e.getMessage());
						}
				}
			}

			// The data sources are persisted once, after all bindings; an exception before this
			// leaves the earlier bindings in place but not persisted.
			application.persistDataSourceConfig();
		}
		catch (DataSourceConfigException e)
		{
			// Each checked failure becomes an InstantiationException carrying only its message.
			throw new InstantiationException("Error binding data sources: " + e.getMessage());
		}
		catch (DataSourceException e)
		{
			throw new InstantiationException("Error binding data sources: " + e.getMessage());
		}
		catch (MBeanException e)
		{
			throw new InstantiationException("Error binding data sources: " + e.getMessage());
		}
		catch (IOException e)
		{
			throw new InstantiationException("Error storing data sources: " + e.getMessage());
		}
		catch (NamingException e)
		{
			throw new InstantiationException("Error binding data sources: " + e.getMessage());
		}
	}

	/**
	 * Removes the native data source bound at the location, if there is one.
	 */
	private void unbindDataSource(String location)
		throws InstantiationException
	{
		// The native data source is found by its location but removed by its name.
		NativeDataSourceConfig config = application.getNativeDataSourceConfigForJNDILocation(location);

		if (config == null)
			return;

		try
		{
			application.removeNativeDataSource(config.getName());
		}
		catch (DataSourceException e)
		{
			throw new InstantiationException("Error removing data source " + location + ": " + e.getMessage());
		}
		catch (MBeanException e)
		{
			throw new InstantiationException("Error removing data source " + location + ": " + e.getMessage());
		}
	}

	private void unbindSecondaryDataSources(DataSourceConfig config)
		throws InstantiationException
	{
		// The primary location is not included; callers unbind it themselves when needed, and
		// initDataSources unbinds each location before rebinding it.
		String[] locations = { config.getPooledLocation(), config.getXALocation(), config.getEJBLocation() };
		for (int i = 0; i < locations.length; i++)
			if (locations[i] != null)
				unbindDataSource(locations[i]);
	}

  /**
   * Follows the source chain to its end, preferring the XA source at each step. For A with XA
   * source B and B with source C, where C has neither, C is returned. Each entry on the way must
   * exist.
   */
  private DataSourceConfig getRootDSC(String p_szLocation)
    throws InstantiationException
  {
    ApplicationConfig l_ac = this.application.getConfig();
    DataSourceConfig l_dsc = null;
    do {
      l_dsc = this.checkExistance(l_ac, p_szLocation);
      // The assignment both reads the next hop and ends the loop when neither link is set.
      if ((p_szLocation = l_dsc.getXASourceLocation()) == null)
        p_szLocation = l_dsc.getSourceLocation();
    } while(p_szLocation != null);

    return l_dsc;
  }

	/**
	 * Deploys the archive bytes through a server administrator and prints any output it returns.
	 * With a native library path, the module of that name in the default application is updated
	 * and the connectors are stored.
	 */
	public void deployConnector(String name, String fileName, byte[] data, String nativeLibPath,
		boolean grantAllPermissions)
		throws IOException, InstantiationException
	{
		// The permission flag is passed as the string "true", and only when it is set.
		Map extraParams = new HashMap();
		if (grantAllPermissions)
			extraParams.put("grantAllPermissions", "true");

		DefaultApplicationServerAdministrator serverAdministrator =
			new DefaultApplicationServerAdministrator(application.getServer());
		// The file name is used only in the error message below.
		Map result = serverAdministrator.deployConnector(data, name, extraParams);
		if (result != null && result.get("output") != null)
			System.out.println(result.get("output"));

		if (nativeLibPath != null)
		{
			// Standalone resource adapters belong to the default application; the path is
			// stored with the module and used when the adapter is next started.
			EnterpriseArchive archive =
				(EnterpriseArchive) application.getServer().getDefaultApplication().getConfig();
			ConnectorModule module = archive.getConnectorModuleByName(name);
			if (module == null)
				throw new InstantiationException("Resource adapter " + name + " was not deployed from " + fileName);
			module.setNativeLibraryPath(nativeLibPath);
			archive.storeConnectors();
		}
	}

	/**
	 * Deploys the RAR found at path in an application archive as a standalone resource adapter,
	 * with the native library path of its module. The module keeps no readable all-permissions
	 * setting, so the adapter is deployed without it.
	 */
	public void deployConnector(String name, String path, byte[] data, ConnectorModule module)
		throws IOException, InstantiationException
	{
		// The module only provides the native library path.
		deployConnector(name, path, data, module.getNativeLibraryPath(), false);
	}

	/**
	 * Undeploying a resource adapter always removes its files.
	 */
	public void undeployConnector(String name, boolean removeFiles)
		throws IOException
	{
		// A new server administrator is created on each call and does the whole undeployment.
		new DefaultApplicationServerAdministrator(application.getServer()).undeployConnector(name, removeFiles);
	}
}
