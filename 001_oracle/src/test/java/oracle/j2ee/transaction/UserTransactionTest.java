package oracle.j2ee.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.tpc.DatabaseStore;
import oracle.as.j2ee.transaction.tpc.GlobalTransaction;
import oracle.as.j2ee.transaction.tpc.MultiFileStore;
import oracle.as.j2ee.transaction.tpc.Naming;
import oracle.as.j2ee.transaction.tpc.NormalXid;
import oracle.as.j2ee.transaction.tpc.RMId;
import oracle.as.j2ee.transaction.tpc.TwoPhaseCommitEngine;

import oracle.j2ee.datasource.DataSourceTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.postgresql.ds.PGSimpleDataSource;
import org.postgresql.xa.PGXADataSource;

import com.dorbevel.server.RunningServer;
import com.dorbevel.server.SubordinateXAResource;

/**
 * A servlet writes a row through each of two managed data sources (two XA connection pools over
 * PostgreSQL) inside a UserTransaction: commit keeps both rows (two-phase commit), rollback keeps
 * neither. Then the server dies in the middle of the second phase: its branches stay prepared in
 * PostgreSQL, and at the next start the transaction manager finds the commit in its recovery log
 * (the multifile log of config/transaction-manager.xml) and commits them.
 */
public class UserTransactionTest
{
	static final String URL = "jdbc:postgresql://" + DataSourceTest.DB + "/oc4j";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void commitRollbackAndRecovery() throws Exception
	{
		try (Connection c = DriverManager.getConnection(URL, "oc4j", "oc4j"); Statement s = c.createStatement())
		{
			for (String gid : column(s, "select gid from pg_prepared_xacts where database = current_database()"))
				s.execute("rollback prepared '" + gid + "'");
			s.execute("drop table if exists tx_a; drop table if exists tx_b; create table tx_a (v int); create table tx_b (v int)");
		}
		File home = DataSourceTest.dataSourceHome(folder.newFolder("home"));
		String factory = "\" user=\"oc4j\" password=\"oc4j\" url=\"" + URL + "\"/></connection-pool>\n";
		Files.write(new File(home, "config/data-sources.xml").toPath(), ("<data-sources>\n"
			+ "<connection-pool name=\"a\"><connection-factory factory-class=\"" + CrashingXADataSource.class.getName() + factory
			+ "<connection-pool name=\"b\"><connection-factory factory-class=\"org.postgresql.xa.PGXADataSource" + factory
			+ "<managed-data-source name=\"A\" connection-pool-name=\"a\" jndi-name=\"jdbc/A\"/>\n"
			+ "<managed-data-source name=\"B\" connection-pool-name=\"b\" jndi-name=\"jdbc/B\"/>\n"
			+ "</data-sources>\n").getBytes());

		File build = folder.newFolder("build");
		File classes = RunningServer.compile(build, "demo/Insert.java", "package demo;\n"
			+ "import java.sql.*; import javax.naming.InitialContext; import javax.sql.DataSource; import javax.transaction.UserTransaction;\n"
			+ "public class Insert extends javax.servlet.http.HttpServlet {\n"
			+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r) throws java.io.IOException {\n"
			+ "    try {\n"
			+ "      InitialContext ic = new InitialContext();\n"
			+ "      UserTransaction ut = (UserTransaction) ic.lookup(\"java:comp/UserTransaction\");\n"
			+ "      ut.begin();\n"
			+ "      for (String name : new String[] {\"a\", \"b\"})\n"
			+ "        try (Connection c = ((DataSource) ic.lookup(\"jdbc/\" + name.toUpperCase())).getConnection();\n"
			+ "             PreparedStatement s = c.prepareStatement(\"insert into tx_\" + name + \" values (?)\")) {\n"
			+ "          s.setInt(1, Integer.parseInt(q.getParameter(\"v\"))); s.executeUpdate();\n"
			+ "        }\n"
			+ "      if (q.getParameter(\"rollback\") != null) ut.rollback(); else ut.commit();\n"
			+ "      r.getWriter().print(ut.getStatus());\n"
			+ "    } catch (Exception e) { throw new java.io.IOException(e); }\n"
			+ "  }\n"
			+ "}\n");
		File ear = RunningServer.zip(new File(build, "tx.ear"),
			"META-INF/application.xml", "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
				+ "<module><web><web-uri>tx.war</web-uri><context-root>/tx</context-root></web></module>\n"
				+ "</application>\n",
			"tx.war", RunningServer.zip(new File(build, "tx.war"),
				"WEB-INF/web.xml", "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
					+ "<servlet><servlet-name>i</servlet-name><servlet-class>demo.Insert</servlet-class></servlet>\n"
					+ "<servlet-mapping><servlet-name>i</servlet-name><url-pattern>/insert</url-pattern></servlet-mapping>\n"
					+ "</web-app>\n",
				"WEB-INF/classes/demo/", new File(classes, "demo")));

		int rmi;
		try (RunningServer server = new RunningServer(home))
		{
			rmi = server.rmi;
			server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "tx", "-bindWebApp", "default-web-site");
			assertEquals("6", server.get("/tx/insert?v=1"));
			assertEquals("6", server.get("/tx/insert?v=2&rollback=1"));
			assertEquals("1 1", rows());

			Files.createFile(new File(home, "crash").toPath());
			try
			{
				server.status("/tx/insert?v=3");
			}
			catch (java.io.IOException expected)
			{
				// the server is gone
			}
			assertTrue(server.log(), server.waitFor("halting", 30));
		}
		Files.delete(new File(home, "crash").toPath());
		try (Connection c = DriverManager.getConnection(URL, "oc4j", "oc4j"); Statement s = c.createStatement())
		{
			assertTrue("nothing in doubt", !column(s, "select gid from pg_prepared_xacts where database = current_database()").isEmpty());
		}
		assertTrue("a's branch committed before the crash: " + rows(), rows().startsWith("1 "));

		// the same ORMI port makes the same process id, whose log directory holds the transaction
		try (RunningServer server = new RunningServer(home, "-ports", "rmi:" + rmi))
		{
			long end = System.currentTimeMillis() + 60000;
			while (!rows().equals("1,3 1,3") && System.currentTimeMillis() < end)
				Thread.sleep(500);
			assertEquals(server.log(), "1,3 1,3", rows());
		}
	}

	/**
	 * A resource that names no recovery location is logged with null-markers in the multifile log;
	 * recovery must read its branch back without a resource name, as it was written.
	 */
	@Test
	public void multifileLogKeepsBranchWithoutResourceName() throws Exception
	{
		GlobalTransaction tx = loggedAndRecovered(null);
		assertEquals(2, tx.numberOfBranches());
		assertNull(tx.getBranch(1).getRmId());
	}

	/** A resource name with a blank reads back whole from the multifile log. */
	@Test
	public void multifileLogKeepsResourceNameWithABlank() throws Exception
	{
		RMId rmId = loggedAndRecovered("jdbc/Pool A").getBranch(0).getRmId();
		assertEquals("jdbc/Pool A", rmId.getRMFactoryJndiLocation());
		assertNull(rmId.getRMFactoryArg());
	}

	/** A resource name with a letter outside ASCII reads back as it was written. */
	@Test
	public void multifileLogKeepsResourceNameWithAnAccent() throws Exception
	{
		assertEquals("jdbc/Caf\u00e9", loggedAndRecovered("jdbc/Caf\u00e9").getBranch(0).getRmId().getRMFactoryJndiLocation());
	}

	/** The transaction as recovery reads it from the multifile log of a commit whose second resource failed. */
	private GlobalTransaction loggedAndRecovered(String location) throws Exception
	{
		String dir = folder.newFolder("log").getPath();
		MultiFileStore store = new MultiFileStore(dir, "1");
		store.startLogging();
		try
		{
			new TwoPhaseCommitEngine(XID, store, null, 1, true).commit(
				new XAResource[] {resource(location, false), resource(null, true)}, branches());
		}
		catch (javax.transaction.SystemException expected)
		{
			// the second branch's resource failed during commit: the log stays
		}
		store.stopLogging();
		return (GlobalTransaction) new MultiFileStore(dir, "1").recover().get(0);
	}

	/** Two transactions whose ids differ only in how their bytes split keep a log file each. */
	@Test
	public void multifileLogKeepsEachTransaction() throws Exception
	{
		String dir = folder.newFolder("log").getPath();
		MultiFileStore store = new MultiFileStore(dir, "1");
		store.startLogging();
		for (Xid xid : new Xid[] {new NormalXid(new byte[] {1, 0x11}, 7, new byte[0]), new NormalXid(new byte[] {0x11, 1}, 7, new byte[0])})
			try
			{
				new TwoPhaseCommitEngine(xid, store, null, 1, true).commit(
					new XAResource[] {resource(null, false), resource(null, true)}, branches());
			}
			catch (javax.transaction.SystemException expected)
			{
				// the second branch's resource failed during commit: the log stays
			}
		store.stopLogging();
		assertEquals(2, new MultiFileStore(dir, "1").recover().size());
	}

	/** A subordinate node that cannot be reached fails a call with the remote failure its interface names. */
	@Test
	public void unreachableSubordinateFailsRemotely() throws Exception
	{
		SubordinateXAResource node;
		try (RunningServer server = new RunningServer(folder.newFolder("node")))
		{
			Hashtable<String, String> env = new Hashtable<>();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.rmi.RMIInitialContextFactory");
			env.put(Context.PROVIDER_URL, server.ormiUrl());
			env.put(Context.SECURITY_PRINCIPAL, "oc4jadmin");
			env.put(Context.SECURITY_CREDENTIALS, "welcome1");
			node = (SubordinateXAResource) new InitialContext(env).lookup(SubordinateXAResource.JNDI_NAME);
			assertTrue(node.getRecoveryInfo().length() > 0);
		}
		try
		{
			node.getRecoveryInfo();
			fail("reached a stopped node");
		}
		catch (Exception e)
		{
			assertTrue(e.toString(), e instanceof RemoteException);
		}
	}

	/** Each commit logged in the database gives back every connection it took. */
	@Test
	public void databaseLogReturnsItsConnections() throws Exception
	{
		PGSimpleDataSource pg = new PGSimpleDataSource();
		pg.setUrl(URL);
		pg.setUser("oc4j");
		pg.setPassword("oc4j");
		try (Connection c = pg.getConnection(); Statement s = c.createStatement())
		{
			s.execute("drop table if exists oc4j_transaction; drop table if exists oc4j_branch;"
				+ " create table oc4j_transaction (tid bytea, formatid int, branchqual bytea, state int, instance varchar(64));"
				+ " create table oc4j_branch (tid bytea, formatid int, parentbranchqual bytea, branchqual bytea, jndiname varchar(64), arg varchar(64))");
		}
		int[] open = {0};
		DataSource counting = (DataSource) CrashingXADataSource.proxy(DataSource.class, pg, (method, arguments) -> {
			if (!method.getName().equals("getConnection"))
				return null;
			Connection c;
			try
			{
				c = pg.getConnection();
			}
			catch (SQLException e)
			{
				throw new IllegalStateException(e);
			}
			open[0]++;
			return CrashingXADataSource.proxy(Connection.class, c, (m, a) -> {
				if (m.getName().equals("close"))
					open[0]--;
				return null;
			});
		});
		Context context = new Naming.MyContext();
		context.bind("jdbc/Log", counting);
		DatabaseStore store = new DatabaseStore("jdbc/Log", "1", context);
		store.startLogging();
		assertTrue(new TwoPhaseCommitEngine(XID, store, null, 1, true).commit(
			new XAResource[] {resource("jdbc/A", false), resource("jdbc/B", false)}, branches()));
		assertEquals(0, open[0]);
	}

	private static final Xid XID = new NormalXid(new byte[] {1, 2, 3}, 7, new byte[0]);

	private static Xid[] branches()
	{
		return new Xid[] {new NormalXid(new byte[] {1, 2, 3}, 7, new byte[] {1}), new NormalXid(new byte[] {1, 2, 3}, 7, new byte[] {2})};
	}

	/** A resource that prepares and commits, or loses its connection at commit; with a location it is an RMId. */
	private static XAResource resource(String location, boolean failCommit)
	{
		Class<?>[] types = location == null ? new Class<?>[] {XAResource.class} : new Class<?>[] {XAResource.class, RMId.class};
		return (XAResource) Proxy.newProxyInstance(RMId.class.getClassLoader(), types, (p, method, arguments) -> {
			switch (method.getName())
			{
				case "commit":
					if (failCommit)
						throw new XAException(XAException.XAER_RMFAIL);
					return null;
				case "equals":
				case "isSameRM":
					return arguments[0] == p;
				case "hashCode":
					return System.identityHashCode(p);
				case "getRMFactoryJndiLocation":
				case "toString":
					return location;
				default:
					return method.getReturnType() == boolean.class ? (Object) false : method.getReturnType() == int.class ? (Object) 0 : null;
			}
		});
	}

	private static String rows() throws SQLException
	{
		try (Connection c = DriverManager.getConnection(URL, "oc4j", "oc4j"); Statement s = c.createStatement())
		{
			return String.join(",", column(s, "select v from tx_a order by v")) + " "
				+ String.join(",", column(s, "select v from tx_b order by v"));
		}
	}

	private static java.util.List<String> column(Statement s, String query) throws SQLException
	{
		java.util.List<String> values = new java.util.ArrayList<>();
		try (ResultSet rs = s.executeQuery(query))
		{
			while (rs.next())
				values.add(rs.getString(1));
		}
		return values;
	}

	/**
	 * Pool a's driver: PostgreSQL's XA data source, whose second-phase commit halts the server
	 * while a file "crash" lies in the server's folder.
	 */
	public static class CrashingXADataSource extends PGXADataSource
	{
		@Override
		public XAConnection getXAConnection(String user, String password) throws SQLException
		{
			XAConnection connection = super.getXAConnection(user, password);
			XAResource resource = connection.getXAResource();
			XAResource crashing = (XAResource) proxy(XAResource.class, resource, (method, arguments) -> {
				if (method.getName().equals("commit") && !(Boolean) arguments[1] && new File("crash").exists())
				{
					System.out.println("halting");
					Runtime.getRuntime().halt(3);
				}
				return null;
			});
			return (XAConnection) proxy(XAConnection.class, connection,
				(method, arguments) -> method.getName().equals("getXAResource") ? crashing : null);
		}

		interface Hook
		{
			Object call(Method method, Object[] arguments);
		}

		/** Calls the hook first; where it answers null the call goes on to the target. */
		static Object proxy(Class<?> type, Object target, Hook hook)
		{
			return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, method, arguments) -> {
				Object answer = hook.call(method, arguments);
				try
				{
					return answer != null ? answer : method.invoke(target, arguments);
				}
				catch (InvocationTargetException e)
				{
					throw e.getCause();
				}
			});
		}
	}
}
