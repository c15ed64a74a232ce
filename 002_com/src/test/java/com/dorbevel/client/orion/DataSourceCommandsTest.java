/*
 * Runs one scenario against a RunningServer and a live PostgreSQL database. It creates a uniquely
 * named source table over JDBC, then drives the data-source commands through server.admin and the
 * console classes. Results are checked by printed messages, the global application's file and the
 * copied rows. The finally block drops both tables whatever failed. Order matters: the copy needs
 * jdbc/AdminDS installed, the edit through Host needs jdbc/NobodyDS installed, and the return-code
 * checks run last, after both sources are removed.
 */
package com.dorbevel.client.orion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.PasswordAuthentication;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.gui.server.Host;
import com.dorbevel.server.DataSourceConfig;
import com.dorbevel.server.RunningServer;
import com.dorbevel.server.administration.ApplicationAdministrator;

/**
 * The data-source commands on the global application, against the PostgreSQL database of the CI
 * (user, password and database oc4j on 127.0.0.1:5432): a data source (the usage's example class
 * over the PostgreSQL driver) is installed, listed, tested (also at its EJB location), reported
 * with the shipped one, used to copy a table and removed with its EJB and XA locations; one whose
 * URL names a port where no database runs is not available, serves once the console's editor has
 * sent it back with the database's URL, is renamed and removed; the global
 * application's file stays in its own form; a legacy data-sources file is converted with no server
 * named. Missing arguments give the usage's return codes and messages.
 */
public class DataSourceCommandsTest
{
	/**
	 * One URL serves the test's own connections, the installed data sources, the edited entry and
	 * the legacy file, so all of them reach the same database.
	 */
	private static final String URL = "jdbc:postgresql://127.0.0.1:5432/oc4j";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void installTestCopyUpdateRemove() throws Exception
	{
		// The names are unique per run, so tables left by an earlier run on the shared database
		// don't clash. They are declared outside the try so the finally block can drop them.
		String from = "admin_copy_from_" + System.nanoTime(), to = "admin_copy_to_" + System.nanoTime();
		// Resources close in reverse order, so the server stops before this connection closes.
		// Cleanup then opens a new connection.
		try (Connection connection = DriverManager.getConnection(URL, "oc4j", "oc4j");
			Statement statement = connection.createStatement();
			RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			// Only the source table is created here. The copy command must create the target,
			// because the SELECT below reads from it.
			statement.execute("CREATE TABLE " + from + " (id INTEGER, name VARCHAR(20))");
			statement.execute("INSERT INTO " + from + " VALUES (1, 'one'), (2, 'two')");

			// Both an XA and an EJB location are given, so the EJB location can be tested and
			// removing the main location can be checked to drop it as well.
			assertEquals("Data source jdbc/AdminDS has been added.\n", server.admin("-application", "default",
				"-installDataSource", "-location", "jdbc/AdminDS", "-className", "com.dorbevel.sql.DriverManagerDataSource",
				"-connectionDriver", "org.postgresql.Driver", "-xaLocation", "jdbc/xa/AdminXADS", "-ejbLocation", "jdbc/AdminEjbDS",
				"-url", URL, "-username", "oc4j", "-password", "oc4j"));
			String global = Files.readString(new File(server.home, "config/application.xml").toPath());
			assertTrue(global, global.contains("<orion-application") && global.contains("<principals path=\"principals.xml\""));
			assertEquals("Data source jdbc/AdminDS is ready to serve.\n",
				server.admin("-application", "default", "-testDataSource", "-location", "jdbc/AdminDS"));
			assertEquals("Data source jdbc/AdminEjbDS is ready to serve.\n",
				server.admin("-application", "default", "-testDataSource", "-location", "jdbc/AdminEjbDS"));
			String info = server.admin("-application", "default", "-dataSourceInfo");
			// A new source reports zero cached, used and total connections. The default source
			// only has to be present.
			assertTrue(info, info.contains("\njdbc/AdminDS - cached: 0 used: 0 total: 0\n")
				&& info.contains("\njdbc/DefaultDS - cached: "));
			// Lists through OrionConsoleAdmin with explicit credentials, so the older console must
			// see the new entry too.
			assertTrue(server.run(OrionConsoleAdmin.class.getName(), server.ormiUrl(), "oc4jadmin", "welcome1",
				"-application", "default", "-listDataSource").contains("jdbc/AdminDS"));

			// Empty output marks success. The rows are then read back in id order, expecting 'one'
			// then 'two' as inserted.
			assertEquals("", server.admin("-application", "default", "-copyTable", "-fromSource", "jdbc/AdminDS",
				"-fromTable", from, "-toTable", to));
			try (ResultSet rows = statement.executeQuery("SELECT name FROM " + to + " ORDER BY id"))
			{
				assertTrue(rows.next() && rows.getString(1).equals("one") && rows.next() && rows.getString(1).equals("two"));
			}

			int closed;
			// Port 0 lets the system pick a free port. Closing the socket leaves nothing listening
			// there, so the URL built from it reaches no database.
			try (ServerSocket socket = new ServerSocket(0))
			{
				closed = socket.getLocalPort();
			}
			server.admin("-application", "default", "-installDataSource", "-location", "jdbc/NobodyDS", "-className",
				"org.postgresql.ds.PGSimpleDataSource", "-url", "jdbc:postgresql://127.0.0.1:" + closed + "/oc4j",
				"-username", "oc4j", "-password", "oc4j");
			assertEquals("Data source jdbc/NobodyDS is not available.\n",
				server.admin("-application", "default", "-testDataSource", "-location", "jdbc/NobodyDS"));

			// the console's data-source editor sends the edited entry back: it serves at its new URL
			Host host = new Host();
			host.setURL(server.ormiUrl());
			host.setAuthentication(new PasswordAuthentication("oc4jadmin", "welcome1".toCharArray()));
			// Goes through the console's API: each data source of the default application comes
			// back as a raw Map of settings.
			ApplicationAdministrator application = host.getInteractor().getAdministrator().getApplication("default", null);
			// Only the jdbc/NobodyDS entry changes. Its url becomes the working URL and the whole
			// map is sent back as a DataSourceConfig.
			for (Object settings : application.getDataSources())
				if ("jdbc/NobodyDS".equals(((Map) settings).get("location")))
				{
					((Map) settings).put("url", URL);
					application.updateDataSource(new DataSourceConfig((Map) settings));
				}
			// The test that reported 'not available' now succeeds, so the update reached the
			// running server.
			assertEquals("Data source jdbc/NobodyDS is ready to serve.\n",
				server.admin("-application", "default", "-testDataSource", "-location", "jdbc/NobodyDS"));
			assertEquals("", server.admin("-application", "default", "-updateDataSource", "-oldLocation", "jdbc/NobodyDS",
				"-newLocation", "jdbc/Nobody2DS"));
			assertTrue(server.admin("-application", "default", "-listDataSource").contains("jdbc/Nobody2DS"));
			assertEquals("Data source jdbc/Nobody2DS has been removed.\n",
				server.admin("-application", "default", "-removeDataSource", "-location", "jdbc/Nobody2DS"));
			// Checking 'Nobody' covers both the old and the new name.
			assertFalse(server.admin("-application", "default", "-listDataSource").contains("Nobody"));
			assertEquals("Data source jdbc/AdminDS has been removed.\n",
				server.admin("-application", "default", "-removeDataSource", "-location", "jdbc/AdminDS"));
			// Removing jdbc/AdminDS must also drop its EJB location from the list.
			assertFalse(server.admin("-application", "default", "-listDataSource").contains("AdminEjbDS"));

			Files.writeString(new File(server.home, "legacy.xml").toPath(), "<data-sources><data-source"
				+ " class=\"com.dorbevel.sql.DriverManagerDataSource\" name=\"legacy\" location=\"jdbc/LegacyCore\""
				+ " ejb-location=\"jdbc/LegacyDS\" xa-location=\"jdbc/xa/LegacyXA\" connection-driver=\"org.postgresql.Driver\""
				+ " username=\"oc4j\" password=\"oc4j\" url=\"" + URL + "\"/></data-sources>");
			// No ORMI URL or credentials are passed, only the command and two file names. The
			// converted file is then read from the server home and must turn ejb-location into
			// jndi-name.
			assertEquals("", server.run(Oc4jAdminConsole.class.getName(), "-convertDataSourceConfiguration", "legacy.xml", "converted.xml"));
			assertTrue(Files.readString(new File(server.home, "converted.xml").toPath()).contains("jndi-name=\"jdbc/LegacyDS\""));

			// ServerCommandsTest.code turns the AdminCommandException into its return code without
			// exiting. Expected: 9 for an install without -url and for a remove without a
			// location, 11 for -location with no value, 18 for a copy without -toTable.
			assertEquals(9, ServerCommandsTest.code(server, "-application", "default", "-installDataSource",
				"-location", "jdbc/X", "-className", "org.postgresql.ds.PGSimpleDataSource"));
			assertEquals(9, ServerCommandsTest.code(server, "-application", "default", "-removeDataSource"));
			assertEquals(11, ServerCommandsTest.code(server, "-application", "default", "-testDataSource", "-location"));
			assertEquals(18, ServerCommandsTest.code(server, "-application", "default", "-copyTable", "-fromSource",
				"jdbc/AdminDS", "-fromTable", from));
			assertTrue(server.run(OrionConsoleAdmin.class.getName(), server.ormiUrl(), "oc4jadmin", "welcome1",
				"-application", "default", "-installDataSource", "-location", "jdbc/X", "-className", "x")
				.contains("No URL specified"));
		}
		finally
		{
			// The try's connection is already closed here. IF EXISTS covers runs that failed
			// before either table existed.
			try (Connection connection = DriverManager.getConnection(URL, "oc4j", "oc4j");
				Statement statement = connection.createStatement())
			{
				statement.execute("DROP TABLE IF EXISTS " + from);
				statement.execute("DROP TABLE IF EXISTS " + to);
			}
		}
	}
}
