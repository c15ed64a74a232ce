package oracle.j2ee.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.stream.Stream;

import javax.sql.XAConnection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;
import com.dorbevel.sql.DriverManagerDataSource;
import com.dorbevel.sql.DriverManagerXADataSource;
import com.dorbevel.sql.OrionCMTDataSource;

/**
 * The shipped managed data source jdbc/DefaultDS (config/data-sources.xml, a connection pool over
 * PostgreSQL, run by the data source connector of connectors/datasources) and a native data source
 * added beside it: a deployed servlet looks each up and queries PostgreSQL. The pool hands the same
 * physical connection to successive requests. The database address is the system property
 * oc4j.test.postgresql (default 127.0.0.1:5432, user, password and database oc4j, as .ci/run sets up).
 */
public class DataSourceTest
{
	public static final String DB = System.getProperty("oc4j.test.postgresql", "127.0.0.1:5432");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void servletQueriesManagedAndNativeDataSources() throws Exception
	{
		File home = dataSourceHome(folder.newFolder("home"));
		File dataSources = new File(home, "config/data-sources.xml");
		String text = new String(Files.readAllBytes(dataSources.toPath()), "UTF-8").replace("127.0.0.1:5432", DB);
		Files.write(dataSources.toPath(), text.replace("</data-sources>",
			"\t<native-data-source name=\"NativeDS\" jndi-name=\"jdbc/NativeDS\" data-source-class=\"org.postgresql.ds.PGSimpleDataSource\""
			+ " user=\"oc4j\" password=\"oc4j\" url=\"jdbc:postgresql://" + DB + "/oc4j\"/>\n</data-sources>").getBytes("UTF-8"));

		File ear = queryEar(folder.newFolder("build"));

		try (RunningServer server = new RunningServer(home))
		{
			server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "query", "-bindWebApp", "default-web-site");
			String first = server.get("/query/q?ds=jdbc/DefaultDS");
			assertTrue(first, first.startsWith("42 oc4j "));
			assertEquals("the pool keeps the connection", first, server.get("/query/q?ds=jdbc/DefaultDS"));
			assertTrue(server.get("/query/q?ds=jdbc/NativeDS").startsWith("42 oc4j "));
		}
	}

	/**
	 * dms-update-interval="0" turns the pools' statistics off; the pools still start and serve.
	 */
	@Test
	public void poolsServeWithStatisticsOff() throws Exception
	{
		File home = dataSourceHome(folder.newFolder("home"));
		File dataSources = new File(home, "config/data-sources.xml");
		String text = new String(Files.readAllBytes(dataSources.toPath()), "UTF-8").replace("127.0.0.1:5432", DB);
		Files.write(dataSources.toPath(), text.replace("<data-sources>", "<data-sources dms-update-interval=\"0\">").getBytes("UTF-8"));
		File ear = queryEar(folder.newFolder("build"));

		try (RunningServer server = new RunningServer(home))
		{
			server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "query", "-bindWebApp", "default-web-site");
			String answer = server.get("/query/q?ds=jdbc/DefaultDS");
			assertTrue(answer, answer.startsWith("42 oc4j "));
		}
	}

	/**
	 * A failed rollback of an emulated XA resource is told with its exception in a translated
	 * locale too, not with the text of another message.
	 */
	@Test
	public void rollbackFailureKeepsItsTextInTheLocale() throws Exception
	{
		Locale locale = Locale.getDefault();
		try
		{
			for (Locale each : new Locale[] { new Locale("pt", "BR"), new Locale("sv") })
			{
				Locale.setDefault(each);
				String text = DataSourceMessages.warningEmulatedXAResourceRollbackFailed(new SQLException("connection reset"));
				assertTrue(each + ": " + text, text.contains("connection reset"));
			}
		}
		finally
		{
			Locale.setDefault(locale);
		}
	}

	/**
	 * An EAR whose servlet /query/q?ds=<jndi name> answers "42 <user> <backend pid>" from the data source.
	 */
	private static File queryEar(File build) throws Exception
	{
		File classes = RunningServer.compile(build, "demo/Query.java", "package demo;\n"
			+ "import java.sql.*; import javax.sql.DataSource;\n"
			+ "public class Query extends javax.servlet.http.HttpServlet {\n"
			+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r) throws java.io.IOException {\n"
			+ "    try (Connection c = ((DataSource) new javax.naming.InitialContext().lookup(q.getParameter(\"ds\"))).getConnection();\n"
			+ "         ResultSet rs = c.createStatement().executeQuery(\"select 6 * 7, current_user, pg_backend_pid()\")) {\n"
			+ "      rs.next(); r.getWriter().print(rs.getInt(1) + \" \" + rs.getString(2) + \" \" + rs.getInt(3));\n"
			+ "    } catch (Exception e) { throw new java.io.IOException(e); }\n"
			+ "  }\n"
			+ "}\n");
		return RunningServer.zip(new File(build, "query.ear"),
			"META-INF/application.xml", "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
				+ "<module><web><web-uri>query.war</web-uri><context-root>/query</context-root></web></module>\n"
				+ "</application>\n",
			"query.war", RunningServer.zip(new File(build, "query.war"),
				"WEB-INF/web.xml", "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
					+ "<servlet><servlet-name>q</servlet-name><servlet-class>demo.Query</servlet-class></servlet>\n"
					+ "<servlet-mapping><servlet-name>q</servlet-name><url-pattern>/q</url-pattern></servlet-mapping>\n"
					+ "</web-app>\n",
				"WEB-INF/classes/demo/", new File(classes, "demo")));
	}

	/**
	 * A server home from the shipped config with the data source connector beside it, as in the
	 * shipped layout (connectors/datasources).
	 */
	public static File dataSourceHome(File home) throws Exception
	{
		RunningServer.prepare(home);
		Path shipped = new File(new File("../connectors").exists() ? "../connectors" : "connectors", "datasources").toPath();
		try (Stream<Path> files = Files.walk(shipped))
		{
			for (Path path : (Iterable<Path>) files::iterator)
			{
				Path target = home.toPath().resolve("connectors/datasources").resolve(shipped.relativize(path).toString());
				if (Files.isDirectory(path))
					Files.createDirectories(target);
				else if (!Files.exists(target))
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return home;
	}

	@Test
	public void transactionalPoolKeepsItsConfiguredMaximum()
	{
		OrionCMTDataSource source = new OrionCMTDataSource();
		source.setMaxConnections(5);
		assertEquals(5, source.getMaxConnections());
	}

	/**
	 * A DriverManagerDataSource set to auto-commit off hands out its stored login's connections with
	 * auto-commit off, through DriverManager and through its driver.
	 */
	@Test
	public void driverManagerSourceKeepsItsDefaultAutoCommit() throws Exception
	{
		String url = "jdbc:postgresql://" + DB + "/oc4j";
		DriverManagerDataSource source = new DriverManagerDataSource(url);
		source.setLogin("oc4j", "oc4j");
		source.setDefaultAutoCommit(false);
		try (Connection connection = source.getConnection())
		{
			assertFalse(connection.getAutoCommit());
		}
		source.setDriver(DriverManager.getDriver(url));
		try (Connection connection = source.getConnection())
		{
			assertFalse(connection.getAutoCommit());
		}
	}

	/**
	 * An XA connection's handle used outside a transaction and turned to auto-commit off and back on
	 * keeps a database session of its own: another XA connection's handle gets a different one.
	 */
	@Test
	public void xaHandleKeepsItsOwnSessionAfterAutoCommitOffAndOn() throws Exception
	{
		DriverManagerDataSource source = new DriverManagerDataSource("jdbc:postgresql://" + DB + "/oc4j");
		source.setLogin("oc4j", "oc4j");
		DriverManagerXADataSource xaSource = new DriverManagerXADataSource(source);
		XAConnection first = xaSource.getXAConnection(), second = xaSource.getXAConnection();
		try (Connection one = first.getConnection(); Connection two = second.getConnection())
		{
			one.createStatement().close();
			one.setAutoCommit(false);
			one.setAutoCommit(true);
			assertFalse(backendPid(one) == backendPid(two));
		}
		finally
		{
			first.close();
			second.close();
		}
	}

	/** A row set loaded from a query keeps an array column as an Array, which getArray returns. */
	@Test
	public void rowSetReturnsAnArrayColumn() throws Exception
	{
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://" + DB + "/oc4j", "oc4j", "oc4j");
			ResultSet rs = connection.createStatement().executeQuery("select array[1, 2, 3]"))
		{
			com.dorbevel.sql.SerializableRowSet rows = new com.dorbevel.sql.SerializableRowSet(rs, "select array[1, 2, 3]", null, null);
			assertTrue(rows.next());
			assertEquals("[1, 2, 3]", java.util.Arrays.toString((Object[]) rows.getArray(1).getArray()));
		}
	}

	private static int backendPid(Connection connection) throws SQLException
	{
		try (ResultSet rs = connection.createStatement().executeQuery("select pg_backend_pid()"))
		{
			rs.next();
			return rs.getInt(1);
		}
	}
}
