/*
 * Prepares a server home, compiles three servlets and the Vault bean, and lays out two
 * applications. The first is an exploded web app under home/basic, registered by editing the
 * global config files. The second is form.war inside secure.ear, deployed later through the admin
 * command. The test runs the BASIC checks, deploys the EAR and drives a FORM login by hand,
 * carrying the session cookie from the first page through the failed and the successful
 * j_security_check posts; a second server on the same home then checks the stored administrator
 * login. webApp, write and edit build or patch files before the first start; basic, open, login
 * and read make and read requests.
 */
package com.dorbevel.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import com.dorbevel.server.RunningServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Two web applications with a security constraint on /secure/* for the role "manager", mapped in
 * orion-web.xml to the group "managers". One is a web module of the global application with BASIC
 * login against config/principals.xml (the XML user manager): the member of the group gets in, a
 * wrong password gets 401, a user outside the group 403. The other is deployed in an EAR with its
 * own jazn-data.xml and a FORM login: a wrong password gets the error page, the right one through
 * j_security_check the resource, and the session keeps the login. A session bean of the same EAR
 * whose method open is permitted to "manager" only (method-permission in ejb-jar.xml) refuses it
 * to the anonymous caller and runs it for the logged-in member. After a restart the
 * administrator's password stored at the first start still logs in.
 */
public class WebSecurityTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void basicAndFormLoginLetOnlyTheRoleIn() throws Exception
	{
		// The edits below patch config files of this fresh home, and all of them happen before any
		// server is started on it.
		File home = RunningServer.prepare(folder.getRoot());
		// Roles tries to create erin with the role auditor and reports whether that was refused
		// and whether erin exists afterwards. This Open, unlike the one in JaccTest, guards only
		// open, because peek is unchecked in this ejb-jar.xml.
		File classes = RunningServer.compile(folder.newFolder("src"), "t/Who.java",
			"package t; import java.io.*; import javax.servlet.http.*;\n"
			+ "public class Who extends HttpServlet {\n"
			+ " protected void service(HttpServletRequest q, HttpServletResponse r) throws IOException {\n"
			+ "  r.getWriter().print(\"user=\" + q.getRemoteUser() + \" manager=\" + q.isUserInRole(\"manager\")); } }\n",
			"t/Roles.java", "package t; import java.io.*; import javax.servlet.http.*; import com.dorbevel.security.RoleManager;\n"
			+ "public class Roles extends HttpServlet {\n"
			+ " protected void service(HttpServletRequest q, HttpServletResponse r) throws IOException {\n"
			+ "  try { RoleManager m = (RoleManager) new javax.naming.InitialContext().lookup(\"java:comp/RoleManager\");\n"
			+ "   String s; try { m.createPrincipal(\"erin\", \"secret\", \"auditor\"); s = \"created\"; }\n"
			+ "   catch (IllegalArgumentException e) { s = \"refused\"; }\n"
			+ "   r.getWriter().print(s + \" \" + (m.getPrincipal(\"erin\") == null ? \"absent\" : \"present\"));\n"
			+ "  } catch (Exception e) { throw new IOException(e); } } }\n",
			"t/Open.java", "package t; import java.io.*; import javax.servlet.http.*; import v.*;\n"
			+ "public class Open extends HttpServlet {\n"
			+ " protected void service(HttpServletRequest q, HttpServletResponse r) throws IOException {\n"
			+ "  try { Vault v = ((VaultHome) new javax.naming.InitialContext().lookup(\"java:comp/env/ejb/Vault\")).create();\n"
			+ "   String s = v.peek(); try { s += \" \" + v.open(); } catch (javax.ejb.AccessLocalException e) { s += \" refused\"; }\n"
			+ "   r.getWriter().print(s); } catch (Exception e) { throw new IOException(e); } } }\n",
			"v/Vault.java", "package v; public interface Vault extends javax.ejb.EJBLocalObject { String open(); String peek(); }",
			"v/VaultHome.java", "package v; public interface VaultHome extends javax.ejb.EJBLocalHome {"
			+ " Vault create() throws javax.ejb.CreateException; }",
			"v/VaultBean.java", "package v; public class VaultBean implements javax.ejb.SessionBean {\n"
			+ " public void ejbCreate() {} public void ejbRemove() {} public void ejbActivate() {} public void ejbPassivate() {}\n"
			+ " public void setSessionContext(javax.ejb.SessionContext c) {}\n"
			+ " public String open() { return \"opened\"; } public String peek() { return \"peeked\"; } }");
		// The basic app is written straight into the home, where the web-module path ../basic,
		// resolved from config, lands on home/basic; only this app gets the Roles servlet.
		webApp(new File(home, "basic"), classes, "<auth-method>BASIC</auth-method><realm-name>demo</realm-name>",
			" <servlet><servlet-name>r</servlet-name><servlet-class>t.Roles</servlet-class></servlet>\n"
			+ " <servlet-mapping><servlet-name>r</servlet-name><url-pattern>/roles</url-pattern></servlet-mapping>\n");
		// form sits outside the home because it is only zipped into form.war and never served as a
		// directory.
		File form = new File(folder.getRoot(), "form");
		webApp(form, classes, "<auth-method>FORM</auth-method><form-login-config>"
			+ "<form-login-page>/login.html</form-login-page><form-error-page>/error.html</form-error-page>"
			+ "</form-login-config>", " <servlet><servlet-name>o</servlet-name><servlet-class>t.Open</servlet-class></servlet>\n"
			+ " <servlet-mapping><servlet-name>o</servlet-name><url-pattern>/open</url-pattern></servlet-mapping>\n"
			+ " <ejb-local-ref><ejb-ref-name>ejb/Vault</ejb-ref-name><ejb-ref-type>Session</ejb-ref-type>"
			+ "<local-home>v.VaultHome</local-home><local>v.Vault</local><ejb-link>Vault</ejb-link></ejb-local-ref>\n");
		// Here peek is explicitly unchecked, so the anonymous caller may run it and only open
		// depends on the role manager.
		File ejb = RunningServer.zip(new File(folder.getRoot(), "vault.jar"), "v/", new File(classes, "v"),
			"META-INF/ejb-jar.xml", "<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\"><enterprise-beans>"
			+ "<session><ejb-name>Vault</ejb-name><local-home>v.VaultHome</local-home><local>v.Vault</local>"
			+ "<ejb-class>v.VaultBean</ejb-class><session-type>Stateless</session-type>"
			+ "<transaction-type>Container</transaction-type></session></enterprise-beans><assembly-descriptor>"
			+ "<security-role><role-name>manager</role-name></security-role><method-permission><role-name>manager</role-name>"
			+ "<method><ejb-name>Vault</ejb-name><method-name>open</method-name></method></method-permission>"
			+ "<method-permission><unchecked/><method><ejb-name>Vault</ejb-name><method-name>peek</method-name></method>"
			+ "</method-permission></assembly-descriptor></ejb-jar>");
		// The login page only needs to contain j_security_check, which the test looks for to tell
		// that the login form was served; the error page's text is what a failed login must
		// return.
		write(new File(form, "login.html"), "<form method=\"POST\" action=\"j_security_check\">login</form>");
		write(new File(form, "error.html"), "login failed");
		// The whole form directory, WEB-INF and both pages, is zipped at the root of form.war; the
		// EAR's own jazn-data.xml holds only carol, as a member of managers.
		File ear = RunningServer.zip(new File(folder.getRoot(), "secure.ear"),
			"META-INF/application.xml", "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">"
				+ "<display-name>secure</display-name><module><ejb>vault.jar</ejb></module><module><web><web-uri>form.war</web-uri>"
				+ "<context-root>/form</context-root></web></module></application>",
			"META-INF/orion-application.xml", "<orion-application><jazn provider=\"XML\" location=\"./jazn-data.xml\"/>"
				+ "<security-role-mapping name=\"manager\"><group name=\"managers\"/></security-role-mapping></orion-application>",
			"META-INF/jazn-data.xml", "<jazn-data><jazn-realm><realm><name>jazn.com</name><users>"
				+ "<user><name>carol</name><credentials>!secret</credentials></user></users>"
				+ "<roles><role><name>managers</name><members><member><type>user</type><name>carol</name></member>"
				+ "</members></role></roles></realm></jazn-realm></jazn-data>",
			"vault.jar", ejb, "form.war", RunningServer.zip(new File(folder.getRoot(), "form.war"), "", form));
		// Each edit stops the test if its anchor text is missing, so a changed template shows up
		// here and not as a later login failure. dora's password is written with an XML character
		// reference, so the file stays ASCII while the stored password holds a character above
		// 127.
		edit(new File(home, "config/principals.xml"), "<groups/>\n\t<users/>",
			"<groups><group name=\"managers\"/></groups>\n\t<users>\n"
			+ "\t\t<user username=\"alice\" password=\"secret\"><group-membership group=\"managers\"/></user>\n"
			+ "\t\t<user username=\"bob\" password=\"secret\"/>\n"
			+ "\t\t<user username=\"dora\" password=\"s&#233;cret\"><group-membership group=\"managers\"/></user>\n\t</users>");
		// Inserting before <principals registers home/basic as a web module of the global
		// application.
		edit(new File(home, "config/application.xml"), "<principals",
			"<web-module id=\"basic\" path=\"../basic\"/>\n\t<principals");
		// Binds the module named basic of the default application at /basic, the root every
		// basic() request uses.
		edit(new File(home, "config/default-web-site.xml"), "<access-log",
			"<web-app application=\"default\" name=\"basic\" root=\"/basic\"/>\n\t<access-log");

		try (RunningServer server = new RunningServer(home))
		{
			// No header and a wrong password both give 401; bob authenticates but is in no group,
			// so he gets 403.
			assertEquals(401, basic(server, null).getResponseCode());
			assertEquals(401, basic(server, "alice:wrong").getResponseCode());
			assertEquals(403, basic(server, "bob:secret").getResponseCode());
			HttpURLConnection alice = basic(server, "alice:secret");
			// The server log is the failure message, so a rejected login shows the server's side.
			assertEquals(server.log(), 200, alice.getResponseCode());
			// getRemoteUser and isUserInRole show that orion-web.xml mapped the group managers to
			// the role manager.
			assertEquals("user=alice manager=true", read(alice));
			// a password with a character above 127, sent as ISO-8859-1 bytes, logs in
			assertEquals(200, basic(server, "dora:s\u00e9cret").getResponseCode());
			// a principal created with a role the application does not know is not kept
			assertEquals("refused absent", read(open(server, "/basic/roles", null)));

			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "secure",
				"-bindWebApp", "default-web-site");
			assertTrue(deployed, deployed.contains("completed"));
			// Redirects are off, so the unauthenticated request to the FORM-protected page must
			// return the login page itself with 200.
			HttpURLConnection page = open(server, "/form/secure/who", null);
			assertEquals(200, page.getResponseCode());
			assertTrue(read(page).contains("j_security_check"));
			// getHeaderField returns the last Set-Cookie value, and only its name=value part is
			// kept; that session carries the login from here on, so every later request sends it.
			// A page that set no cookie would fail here with a NullPointerException.
			String cookie = page.getHeaderField("Set-Cookie").split(";")[0];
			// Before login the session has no principal, so the unchecked peek runs and open is
			// refused.
			assertEquals("peeked refused", read(open(server, "/form/open", cookie)));
			// A wrong password returns the text of error.html.
			assertEquals("login failed", read(login(server, cookie, "carol", "wrong")));

			// The protected page is requested again in the same session, so the correct post to
			// j_security_check follows a request for /secure/who; getResponseCode is called only
			// to send it.
			open(server, "/form/secure/who", cookie).getResponseCode();
			// With redirects off, the successful post itself must answer with the Who servlet's
			// output.
			assertEquals("user=carol manager=true", read(login(server, cookie, "carol", "secret")));
			// Repeating the request with only the cookie shows that the session keeps the login.
			assertEquals("user=carol manager=true", read(open(server, "/form/secure/who", cookie)));
			// The same session now passes open's role check as well.
			assertEquals("peeked opened", read(open(server, "/form/open", cookie)));
		}
		// the administrator's password set at the first start is stored and logs in after a restart
		try (RunningServer server = new RunningServer(home))
		{
			// try-with-resources has closed the first server, so this second one on the same home
			// shows that the administrator password persisted across the restart.
			HttpURLConnection console = (HttpURLConnection) server.url("/jmx/oc4j").openConnection();
			console.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
				"oc4jadmin:welcome1".getBytes(StandardCharsets.ISO_8859_1)));
			assertEquals(server.log(), 200, console.getResponseCode());
		}
	}

	/**
	 * Copies every compiled class of package t into WEB-INF/classes/t and writes a web.xml that
	 * maps Who at /secure/who under a manager-only constraint, with the given login-config body
	 * and extra elements added. It then writes an orion-web.xml that maps manager to managers.
	 * Files.copy without options fails on an existing target, so app must start empty.
	 */
	private static void webApp(File app, File classes, String loginConfig, String more) throws IOException
	{
		for (File file : new File(classes, "t").listFiles())
		{
			File to = new File(app, "WEB-INF/classes/t/" + file.getName());
			to.getParentFile().mkdirs();
			Files.copy(file.toPath(), to.toPath());
		}
		write(new File(app, "WEB-INF/web.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
			+ " <servlet><servlet-name>w</servlet-name><servlet-class>t.Who</servlet-class></servlet>\n"
			+ " <servlet-mapping><servlet-name>w</servlet-name><url-pattern>/secure/who</url-pattern></servlet-mapping>\n"
			+ " <security-constraint><web-resource-collection><web-resource-name>s</web-resource-name>"
			+ "<url-pattern>/secure/*</url-pattern></web-resource-collection>"
			+ "<auth-constraint><role-name>manager</role-name></auth-constraint></security-constraint>\n"
			+ " <login-config>" + loginConfig + "</login-config>\n"
			+ " <security-role><role-name>manager</role-name></security-role>\n" + more
			+ "</web-app>\n");
		write(new File(app, "WEB-INF/orion-web.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<orion-web-app>\n"
			+ " <security-role-mapping name=\"manager\"><group name=\"managers\"/></security-role-mapping>\n"
			+ "</orion-web-app>\n");
	}

	/**
	 * Always targets /basic/secure/who. Credentials are encoded as ISO-8859-1 bytes before Base64,
	 * so the é in dora's password becomes the single byte 0xE9.
	 */
	private static HttpURLConnection basic(RunningServer server, String credentials) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) server.url("/basic/secure/who").openConnection();
		if (credentials != null)
			connection.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.ISO_8859_1)));
		return connection;
	}

	/**
	 * Redirects are disabled so that the login page, the error page and the post-login answers
	 * arrive exactly as the server sent them; the cookie is sent verbatim as name=value.
	 */
	private static HttpURLConnection open(RunningServer server, String path, String cookie) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) server.url(path).openConnection();
		connection.setInstanceFollowRedirects(false);
		if (cookie != null)
			connection.setRequestProperty("Cookie", cookie);
		return connection;
	}

	/**
	 * Posts to j_security_check under /form/secure, next to the protected page, within the session
	 * named by the cookie. user and password are written without URL encoding, so they must not
	 * contain &, = or %.
	 */
	private static HttpURLConnection login(RunningServer server, String cookie, String user, String password)
		throws IOException
	{
		HttpURLConnection connection = open(server, "/form/secure/j_security_check", cookie);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Closing the stream finishes the body; the caller reads the response afterwards.
		try (OutputStream out = connection.getOutputStream())
		{
			out.write(("j_username=" + user + "&j_password=" + password).getBytes(StandardCharsets.ISO_8859_1));
		}
		return connection;
	}

	private static String read(HttpURLConnection connection) throws IOException
	{
		// The stream choice matches JaccTest.read: the error stream from status 400 up, and an
		// empty string when that stream is null.
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
			: connection.getErrorStream())
		{
			return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void write(File file, String text) throws IOException
	{
		// Missing parent directories are created, so webApp can write WEB-INF files into a fresh
		// directory; an existing file is overwritten.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Replaces every occurrence of before, not just the first; the assertion stops the test,
	 * naming the file, when the anchor is absent.
	 */
	private static void edit(File file, String before, String replacement) throws IOException
	{
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(file + " has no " + before, text.contains(before));
		write(file, text.replace(before, replacement));
	}
}
