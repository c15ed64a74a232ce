/*
 * Tests the JMX console and the management beans behind it. Four tests start a real server in a
 * child JVM, from a temporary home folder with its own config and ports. They wait until the
 * server prints "initialized", then make HTTP requests with Basic auth through get(). The other
 * tests build HtmlGenerator, J2EEServer and J2EELogging in-process and check their output
 * directly. For the server tests the order matters: copy the config, start the process, write its
 * standard input, wait for startup, and always destroy the process in finally.
 */
package oracle.oc4j.admin.jmx.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorbevel.server.RunningServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.management.Notification;
import javax.management.modelmbean.ModelMBeanNotificationBroadcaster;

import oracle.oc4j.admin.JMXUtil;
import oracle.oc4j.admin.management.callbackinterfaces.J2EEServerCallBackIf;
import oracle.oc4j.admin.management.mbeans.J2EELogging;
import oracle.oc4j.admin.management.mbeans.J2EEServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the server from a copy of the shipped config/ and default-web-app/ and uses the JMX
 * console the default web site serves at /jmx: the administrator lists the MBeans, reads an
 * attribute of the J2EEServer MBean, invokes one of its read-like operations and sets the
 * transaction timeout of the JTA resource, which is written to its config file; a stop of the
 * system application is refused and the default web site goes on serving; anyone else is refused.
 */
public class JMXConsoleTest
{
	/**
	 * Object name of the server MBean; it appears raw in the listing's links and URL-encoded when
	 * passed as the mbean parameter.
	 */
	private static final String SERVER = "oc4j:j2eeType=J2EEServer,name=standalone";

	/**
	 * JUnit gives each test a fresh directory and deletes it afterwards; it serves as the server's
	 * home and working directory.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listsShowsAndInvokesForTheAdministratorOnly() throws Exception
	{
		File home = folder.getRoot();
		// The tests may run from the module directory or from its parent, so whichever location
		// holds config is copied.
		copy(new File("../config").exists() ? new File("../config") : new File("config"), new File(home, "config"));
		copy(new File("../default-web-app").exists() ? new File("../default-web-app") : new File("default-web-app"),
			new File(home, "default-web-app"));
		// Each port comes from freePort and reaches the server as name:port pairs in the -ports
		// argument.
		int http = freePort(), rmi = freePort(), jms = freePort();

		// Starts a child JVM with the same java binary and class path. Setting the working
		// directory to home makes the relative config/server.xml resolve to the copy. Merging
		// stderr lets waitFor see everything the server prints.
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), "com.dorbevel.server.OC4JServer",
			"-config", "config/server.xml", "-ports", "http:" + http + ",rmi:" + rmi + ",jms:" + jms)
			.directory(home).redirectErrorStream(true).start();
		// Collects what waitFor reads from the process, so a failed start shows the server's
		// output in the assertion message.
		StringBuffer output = new StringBuffer();
		try
		{
			OutputStream in = server.getOutputStream();
			// Writes the same line twice to the server's standard input and flushes so it is sent
			// at once. The console later accepts this same value as the oc4jadmin password.
			in.write("welcome1\nwelcome1\n".getBytes());
			in.flush();
			// Fails if the text does not appear within 120 seconds or the process exits first.
			assertTrue("not started:\n" + output, waitFor(server, output, "initialized", 120));

			String console = "http://127.0.0.1:" + http + "/jmx/oc4j";
			// Both a missing and a wrong Authorization header get 401; for these, get leaves the
			// text empty.
			assertEquals(401, get(console, null).status);
			assertEquals(401, get(console, "oc4jadmin:wrong").status);

			Page list = get(console, "oc4jadmin:welcome1");
			assertEquals(200, list.status);
			// Links in the listing separate parameters with the HTML-escaped &amp; and carry the
			// object name unencoded, up to the closing quote.
			assertTrue(list.text, list.text.contains("command=SHOWMBEAN&amp;mbean=" + SERVER + "\""));

			Page attribute = get(console + "?command=SHOWATTRIBUTE&getvalue=y&attribute=serverVersion&mbean="
				+ URLEncoder.encode(SERVER, "UTF-8"), "oc4jadmin:welcome1");
			// The page must name the attribute's type and show an actual value instead of the
			// placeholder shown when none was retrieved.
			assertTrue(attribute.text, attribute.text.contains("java.lang.String")
				&& !attribute.text.contains("Not Retrieved"));

			// The operation is named with its parenthesised signature; getSharedLibraryNames takes
			// no parameters, hence paramCount=0.
			Page invoked = get(console + "?command=INVOKEOPERATION&paramCount=0&submitAction=Invoke+Method"
				+ "&operation=getSharedLibraryNames()&mbean=" + URLEncoder.encode(SERVER, "UTF-8"), "oc4jadmin:welcome1");
			assertTrue(invoked.text, invoked.text.contains("Operation executed successfully"));

			String tm = "oc4j:j2eeType=JTAResource,name=\"oc4j-tm\",J2EEServer=standalone";
			// The object name contains quotes, so it must be URL-encoded. The page is expected to
			// echo the new value 45, and the config file is read back to show the change was
			// persisted.
			Page set = get(console + "?command=SETATTRIBUTE&getvalue=y&attribute=transactionTimeout&value=45"
				+ "&submitAction=Set+value&mbean=" + URLEncoder.encode(tm, "UTF-8"), "oc4jadmin:welcome1");
			assertTrue(set.text, set.text.contains("<pre>45</pre>"));
			assertTrue(new String(Files.readAllBytes(new File(home, "config/transaction-manager.xml").toPath()))
				.contains("transaction-timeout=\"45\""));

			// with no j2ee-logging-config, a logger level is set without writing server.xml
			get(console + "?command=INVOKEOPERATION&paramCount=2&submitAction=Invoke+Method&operation="
				+ URLEncoder.encode("setLoggerLevel(String loggerName, String levelName)", "UTF-8") + "&mbean="
				+ URLEncoder.encode("oc4j:j2eeType=J2EELogging,name=oracle,J2EEServer=standalone", "UTF-8")
				+ "&param0=oracle.j2ee&param1=FINE", "oc4jadmin:welcome1");
			// The logging-config change is checked only through the file; the page returned by the
			// invocation is not examined.
			assertFalse(new String(Files.readAllBytes(new File(home, "config/server.xml").toPath())).contains("<loggers>"));

			// Only the outcome is checked: after the stop request, the root of the default web
			// site still answers 200.
			String system = "oc4j:j2eeType=J2EEApplication,name=system,J2EEServer=standalone";
			get(console + "?command=INVOKEOPERATION&paramCount=0&submitAction=Invoke+Method&operation=stop()&mbean="
				+ URLEncoder.encode(system, "UTF-8"), "oc4jadmin:welcome1");
			assertEquals(200, get("http://127.0.0.1:" + http + "/", null).status);
		}
		finally
		{
			// Destroying in finally ends the child JVM even when an assertion fails; the waitFor
			// afterwards checks that it actually exits within 60 seconds.
			server.toHandle().destroy();
		}
		assertTrue("not stopped", server.waitFor(60, TimeUnit.SECONDS));
	}

	/**
	 * Same server start-up as the first test, then checks how the console echoes typed values and
	 * decodes serialized parameters.
	 */
	@Test
	public void typedValuesReachTheConsoleIntact() throws Exception
	{
		File home = folder.getRoot();
		copy(new File("../config").exists() ? new File("../config") : new File("config"), new File(home, "config"));
		copy(new File("../default-web-app").exists() ? new File("../default-web-app") : new File("default-web-app"),
			new File(home, "default-web-app"));
		int http = freePort(), rmi = freePort(), jms = freePort();

		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), "com.dorbevel.server.OC4JServer",
			"-config", "config/server.xml", "-ports", "http:" + http + ",rmi:" + rmi + ",jms:" + jms)
			.directory(home).redirectErrorStream(true).start();
		StringBuffer output = new StringBuffer();
		try
		{
			OutputStream in = server.getOutputStream();
			in.write("welcome1\nwelcome1\n".getBytes());
			in.flush();
			// Startup is awaited exactly as in the first test; a timeout fails with the collected
			// output.
			assertTrue("not started:\n" + output, waitFor(server, output, "initialized", 120));

			// a query naming user@host and a value in quotes come back in the form as typed
			Page query = get("http://127.0.0.1:" + http + "/jmx/oc4j?command=QUERYNAMES&op=1001&attr=serverVersion"
				+ "&query=" + URLEncoder.encode("*:name=user@host,*", "UTF-8")
				+ "&val=" + URLEncoder.encode("\"10\"", "UTF-8"), "oc4jadmin:welcome1");
			assertEquals(200, query.status);
			// The form echoes values HTML-escaped: '@' as &#64; and each quote as &quot;, with the
			// original characters restored by the browser.
			assertTrue(query.text, query.text.contains("name=\"query\" size=50 value=\"*:name=user&#64;host,*\""));
			assertTrue(query.text, query.text.contains("name=\"val\" size=10 value=\"&quot;10&quot;\""));

			// a byte[] parameter is passed as byte[]: the query runs on the two bytes given
			Vector bytes = new Vector(Arrays.asList("1", "2")), arguments = new Vector(Arrays.asList("x"));
			// The signature declares byte[] and String[] parameters. The byte array arrives as
			// JMXUtil.serialize of a Vector of the strings "1" and "2", and the string array as a
			// serialized Vector holding "x".
			Page invoked = get("http://127.0.0.1:" + http + "/jmx/oc4j?command=INVOKEOPERATION&paramCount=3"
				+ "&submitAction=Invoke+Method&operation=" + URLEncoder.encode("executeQuery(String queryClassName, "
				+ "[B queryClassData, [Ljava.lang.String; queryArguments)", "UTF-8") + "&mbean="
				+ URLEncoder.encode("oc4j:j2eeType=ClassLoading,name=singleton,J2EEServer=standalone", "UTF-8")
				+ "&param0=demo.Query&param1=" + JMXUtil.serialize(bytes) + "&param2=" + JMXUtil.serialize(arguments),
				"oc4jadmin:welcome1");
			// Both texts must appear: the invocation completes, and its result shows a
			// ClassFormatError because the two bytes are not a class file.
			assertTrue(invoked.text, invoked.text.contains("Operation executed successfully")
				&& invoked.text.contains("java.lang.ClassFormatError"));

			// a page state holding an object of a class the console never writes is refused
			Vector page = new Vector(Arrays.asList(new Vector(Arrays.asList(new File("x")))));
			// submitAction1 asks for the input form, not an invocation. pageVector carries a
			// serialized Vector nesting a Vector that holds a java.io.File.
			Page form = get("http://127.0.0.1:" + http + "/jmx/oc4j?command=INVOKEOPERATION&paramCount=2"
				+ "&submitAction1=Input+values&operation=" + URLEncoder.encode("executeQuery(String queryClassName, "
				+ "[Ljava.lang.String; queryArguments)", "UTF-8") + "&mbean="
				+ URLEncoder.encode("oc4j:j2eeType=ClassLoading,name=singleton,J2EEServer=standalone", "UTF-8")
				+ "&param0=demo.Query&param1=x&pageVector=" + JMXUtil.serialize(page), "oc4jadmin:welcome1");
			// The page must report REJECTED and must not refill param[0] from the submitted state.
			assertTrue(form.text, form.text.contains("REJECTED") && !form.text.contains("name=\"param[0]\" value=\"x\""));
		}
		finally
		{
			server.toHandle().destroy();
		}
		assertTrue("not stopped", server.waitFor(60, TimeUnit.SECONDS));
	}

	/**
	 * A j2ee-logging.xml that server.xml names but that is not there: the logging MBean lists no
	 * handlers, as it does when built outside the server, instead of failing.
	 */
	@Test
	public void handlerNamesWithoutALoggingFileAreNone() throws Exception
	{
		// RunningServer.prepare lays out a server home; its server.xml is then edited to name a
		// logging file that is never created.
		File home = RunningServer.prepare(folder.getRoot());
		Path config = new File(home, "config/server.xml").toPath();
		// The element is inserted just before the closing root tag, so it becomes the last child
		// of application-server.
		Files.write(config, new String(Files.readAllBytes(config), "UTF-8").replace("</application-server>",
			"\t<j2ee-logging-config path=\"./j2ee-logging.xml\"/>\n</application-server>").getBytes("UTF-8"));
		// try-with-resources closes the running server before the in-process check below.
		try (RunningServer server = new RunningServer(home))
		{
			Page invoked = get(server.url("/jmx/oc4j?command=INVOKEOPERATION&paramCount=0&submitAction=Invoke+Method"
				+ "&operation=getHandlerNames()&mbean=" + URLEncoder.encode("oc4j:j2eeType=J2EELogging,name=oracle,J2EEServer=standalone",
				"UTF-8")).toString(), "oc4jadmin:welcome1");
			assertTrue(invoked.text, invoked.text.contains("Operation executed successfully"));
		}
		// An MBean built outside any server must also report an empty list of handler names.
		assertTrue(new J2EELogging("oc4j").getHandlerNames().isEmpty());
	}

	/** A returned list or array holding null shows the null element instead of failing the page. */
	@Test
	public void aNullElementOfAListOrArrayIsShownAsNull() throws Exception
	{
		// Drives the HTML generator directly, without a server or servlet request.
		HtmlGenerator generator = new HtmlGenerator("oc4j", new ServletLocalizationHelper("oracle.oc4j.admin.Messages", null, null));
		// The four calls hold four nulls in total: a list element, a String array element, a whole
		// row of a two-dimensional array, and an ObjectName array element.
		generator.addReturnValue(Arrays.asList("a", null), false, false);
		generator.addReturnValue(new String[] { "b", null }, false, false);
		generator.addReturnValue(new String[][] { { "c" }, null }, false, false);
		generator.addReturnValue(new javax.management.ObjectName[] { null }, false, true);
		String page = generator.getContent();
		assertTrue(page, page.contains("a,\n") && page.contains("b,\n") && page.contains("c"));
		// split with limit -1 keeps trailing empty parts, so parts minus one counts the
		// occurrences. For example, "xnullynull" splits into 3 parts, which is 2 nulls. Exactly 4
		// means each null is shown once and "null" appears nowhere else.
		assertEquals(page, 4, page.split("null", -1).length - 1);
	}

	@Test
	public void metadataForAnotherLocaleIsInThatLocaleThroughout() throws Exception
	{
		// Picks a language other than the default, German unless the default already is German, so
		// a fallback to the default bundle cannot make the test pass.
		Locale other = Locale.getDefault().getLanguage().equals("de") ? Locale.FRENCH : Locale.GERMAN;
		// The expected text comes from the same resource bundle loaded for that locale.
		assertEquals(ResourceBundle.getBundle("oracle.oc4j.admin.management.mbeans.Messages", other)
			.getString("j2eemanagedObject_stateManageable"),
			new J2EEServer(other).getMBeanInfo(other).getAttribute("stateManageable").getDescription());
	}

	@Test
	public void aStartOrStopTheServerRefusesIsReportedAsFailedOnly() throws Exception
	{
		// Every callback method throws IllegalStateException, standing for a server that refuses
		// each start or stop.
		J2EEServerCallBackIf refusing = (J2EEServerCallBackIf) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { J2EEServerCallBackIf.class }, (proxy, method, args) -> { throw new IllegalStateException(); });
		List<String> types = new ArrayList<>();
		// Records the type of each notification passed as the first argument and returns null for
		// every call.
		ModelMBeanNotificationBroadcaster broadcaster = (ModelMBeanNotificationBroadcaster) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class[] { ModelMBeanNotificationBroadcaster.class },
			(proxy, method, args) -> {
				// args is null for methods without parameters, hence the check before indexing.
				if (args != null && args[0] instanceof Notification)
					types.add(((Notification) args[0]).getType());
				return null;
			});
		J2EEServer server = new J2EEServer(refusing, "standalone", "oc4j");
		server.registerModelMBeanNotificationBroadcaster(broadcaster);
		server.start();
		server.stop();
		server.startRecursive();
		// Each of start, stop and startRecursive sends one transitional state followed by failed,
		// and no running or stopped state.
		assertEquals(Arrays.asList("j2ee.state.starting", "j2ee.state.failed", "j2ee.state.stopping", "j2ee.state.failed",
			"j2ee.state.starting", "j2ee.state.failed"), types);
	}

	/**
	 * Holds the response code and the body; text stays empty unless the status was 200.
	 */
	private static class Page
	{
		int status;
		String text = "";
	}

	/**
	 * Sends a GET and returns status and body. credentials is user:password, or null to send no
	 * Authorization header.
	 */
	private static Page get(String url, String credentials) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			// Basic auth header: the ISO-8859-1 bytes of user:password, Base64-encoded.
			if (credentials != null)
				connection.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes("ISO-8859-1")));
			Page page = new Page();
			// For error statuses HttpURLConnection.getInputStream throws, so the body is read only
			// for 200.
			page.status = connection.getResponseCode();
			if (page.status == 200)
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (InputStream body = connection.getInputStream())
				{
					body.transferTo(bytes);
				}
				// ISO-8859-1 maps each byte to one char, so the assertions match ASCII markup
				// whatever charset the page uses.
				page.text = bytes.toString("ISO-8859-1");
			}
			return page;
		}
		finally
		{
			// Disconnecting in finally releases the connection on every path, including
			// exceptions.
			connection.disconnect();
		}
	}

	/**
	 * Polls the process output every 100 ms until text appears, the process ends, or the time runs
	 * out. Bytes are appended one at a time as chars, without charset decoding.
	 */
	private static boolean waitFor(Process process, StringBuffer output, String text, int seconds)
		throws IOException, InterruptedException
	{
		InputStream out = process.getInputStream();
		// 1000L keeps the multiplication in long, so a large seconds value cannot overflow int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end)
		{
			while (out.available() > 0)
				output.append((char) out.read());
			if (output.indexOf(text) >= 0)
				return true;
			// When the process has exited and nothing is left to read, the result is final:
			// whether the text was ever seen.
			if (!process.isAlive() && out.available() == 0)
				return output.indexOf(text) >= 0;
			Thread.sleep(100);
		}
		return false;
	}

	/**
	 * Binding the port confirms it can be opened now; the socket closes again before the server
	 * binds it.
	 */
	private static int freePort() throws IOException
	{
		try (ServerSocket socket = new ServerSocket(RunningServer.freePort()))
		{
			return socket.getLocalPort();
		}
	}

	/**
	 * Copies a directory tree. Files.walk gives each directory before its contents, so target
	 * directories exist before files are copied into them. The root relativizes to an empty path,
	 * so its target is to itself.
	 */
	private static void copy(File from, File to) throws IOException
	{
		Path source = from.toPath();
		try (Stream<Path> files = Files.walk(source))
		{
			// Casting the stream's iterator method to Iterable allows a plain for loop, so
			// IOExceptions from createDirectories and copy propagate without lambda wrapping.
			for (Path path : (Iterable<Path>) files::iterator)
			{
				Path target = to.toPath().resolve(source.relativize(path).toString());
				if (Files.isDirectory(path))
					Files.createDirectories(target);
				else
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
