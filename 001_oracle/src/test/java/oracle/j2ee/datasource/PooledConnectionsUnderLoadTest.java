/*
 * Deploys a servlet that, on each request, takes two connections from jdbc/DefaultDS, closes them
 * in reverse order, and does this twenty times. The test then sends 160 requests through 16 client
 * threads and expects every answer to be "done". If two requests lock each other while returning
 * and matching pooled connections, the client pool does not finish within the minute, and the test
 * fails on "requests hang".
 */
package oracle.j2ee.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;

/**
 * Many concurrent requests take and close connections of the shipped managed data source
 * jdbc/DefaultDS (the second one a request holds comes from the shared free pool, not the thread's
 * cached one): a connection returned to the pool while another request matches a free one must not
 * lock the two requests against each other.
 */
public class PooledConnectionsUnderLoadTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The five-minute limit covers server start and deployment as well. The client wait below is
	 * shorter, so a hang is reported through its own message rather than through JUnit's timeout.
	 */
	@Test(timeout = 300000)
	public void concurrentRequestsGetAndCloseConnections() throws Exception
	{
		File home = DataSourceTest.dataSourceHome(folder.newFolder("home"));
		File build = folder.newFolder("build");
		// Closing inner before outer means each request holds two connections at once, and hands
		// one back while the other is still out.
		File classes = RunningServer.compile(build, "demo/Load.java", "package demo;\n"
			+ "import java.sql.*; import javax.sql.DataSource;\n"
			+ "public class Load extends javax.servlet.http.HttpServlet {\n"
			+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r) throws java.io.IOException {\n"
			+ "    try {\n"
			+ "      DataSource ds = (DataSource) new javax.naming.InitialContext().lookup(\"jdbc/DefaultDS\");\n"
			+ "      for (int i = 0; i < 20; i++) {\n"
			+ "        Connection outer = ds.getConnection(), inner = ds.getConnection();\n"
			+ "        inner.close(); outer.close();\n"
			+ "      }\n"
			+ "      r.getWriter().print(\"done\");\n"
			+ "    } catch (Exception e) { throw new java.io.IOException(e); }\n"
			+ "  }\n"
			+ "}\n");
		File ear = RunningServer.zip(new File(build, "load.ear"),
			"META-INF/application.xml", "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
				+ "<module><web><web-uri>load.war</web-uri><context-root>/load</context-root></web></module>\n"
				+ "</application>\n",
			"load.war", RunningServer.zip(new File(build, "load.war"),
				"WEB-INF/web.xml", "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
					+ "<servlet><servlet-name>l</servlet-name><servlet-class>demo.Load</servlet-class></servlet>\n"
					+ "<servlet-mapping><servlet-name>l</servlet-name><url-pattern>/l</url-pattern></servlet-mapping>\n"
					+ "</web-app>\n",
				"WEB-INF/classes/demo/", new File(classes, "demo")));

		try (RunningServer server = new RunningServer(home))
		{
			server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "load", "-bindWebApp", "default-web-site");
			// With 16 threads and 160 tasks, each thread runs about ten requests, so up to 16
			// requests work the pool at the same moment.
			ExecutorService clients = Executors.newFixedThreadPool(16);
			List<Future<String>> answers = new ArrayList<>();
			for (int i = 0; i < 160; i++)
				answers.add(clients.submit(() -> server.get("/load/l")));
			// shutdown accepts no more tasks but lets the queued ones run. awaitTermination then
			// waits up to 60 seconds for all of them. shutdownNow interrupts any threads still
			// stuck, so the server can close.
			clients.shutdown();
			boolean finished = clients.awaitTermination(60, TimeUnit.SECONDS);
			clients.shutdownNow();
			assertTrue("requests hang", finished);
			// get() rethrows any exception a request threw, wrapped in ExecutionException, so a
			// failed request fails the test, as does a wrong body.
			for (Future<String> answer : answers)
				assertEquals("done", answer.get());
		}
	}
}
