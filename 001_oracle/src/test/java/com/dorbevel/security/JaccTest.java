/*
 * Compiles a servlet and a local session bean in the EJB 2.1 style, then builds three archives:
 * vault.jar with its descriptors, web.war with a BASIC-protected path, and jacc.ear carrying its
 * own user store and role mapping. It deploys the EAR on a server started with JACC on and probes
 * it over HTTP. The helper open builds each request and adds a BASIC Authorization header only
 * when credentials are given; read returns the body of whichever stream the response status
 * selects.
 */
package com.dorbevel.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.dorbevel.server.RunningServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * With JACC on (-Doracle.oc4j.security.jacc=true) the policy of an EAR decides. Its web module
 * protects /secure/* for the role "manager" (BASIC login against the EAR's jazn-data.xml, the role
 * mapped to the group "managers"): no login gets 401, bob and a user named admin 403, carol of the
 * group the page. Its session bean may be created by anyone, opened by "manager" only, and peeked
 * at by the default role, which orion-ejb-jar.xml narrows from everyone to the group "managers":
 * the anonymous caller is refused both, carol gets both.
 */
public class JaccTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void jaccPolicyLetsOnlyTheRoleIn() throws Exception
	{
		File root = folder.getRoot();
		// Open calls peek first and open second, each in its own try, so the body always has two
		// words and a refusal of one call cannot hide the result of the other; any other failure,
		// including one from create, becomes an IOException and so an error status.
		File classes = RunningServer.compile(folder.newFolder("src"), "t/Open.java",
			"package t; import java.io.*; import javax.servlet.http.*; import v.*;\n"
			+ "public class Open extends HttpServlet {\n"
			+ " protected void service(HttpServletRequest q, HttpServletResponse r) throws IOException {\n"
			+ "  try { Vault v = ((VaultHome) new javax.naming.InitialContext().lookup(\"java:comp/env/ejb/Vault\")).create();\n"
			+ "   String s; try { s = v.peek(); } catch (javax.ejb.AccessLocalException e) { s = \"refused\"; }\n"
			+ "   try { s += \" \" + v.open(); } catch (javax.ejb.AccessLocalException e) { s += \" refused\"; }\n"
			+ "   r.getWriter().print(s); } catch (Exception e) { throw new IOException(e); } } }\n",
			"v/Vault.java", "package v; public interface Vault extends javax.ejb.EJBLocalObject { String open(); String peek(); }",
			"v/VaultHome.java", "package v; public interface VaultHome extends javax.ejb.EJBLocalHome {"
			+ " Vault create() throws javax.ejb.CreateException; }",
			"v/VaultBean.java", "package v; public class VaultBean implements javax.ejb.SessionBean {\n"
			+ " public void ejbCreate() {} public void ejbRemove() {} public void ejbActivate() {} public void ejbPassivate() {}\n"
			+ " public void setSessionContext(javax.ejb.SessionContext c) {}\n"
			+ " public String open() { return \"opened\"; } public String peek() { return \"peeked\"; } }");
		// Only open is given a role and create on the local home is unchecked. peek appears in no
		// method-permission, so its access comes from the default method access, which
		// orion-ejb-jar.xml maps to the group managers with impliesAll false.
		File ejb = RunningServer.zip(new File(root, "vault.jar"), "v/", new File(classes, "v"),
			"META-INF/ejb-jar.xml", "<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\"><enterprise-beans>"
			+ "<session><ejb-name>Vault</ejb-name><local-home>v.VaultHome</local-home><local>v.Vault</local>"
			+ "<ejb-class>v.VaultBean</ejb-class><session-type>Stateless</session-type>"
			+ "<transaction-type>Container</transaction-type></session></enterprise-beans><assembly-descriptor>"
			+ "<security-role><role-name>manager</role-name></security-role><method-permission><role-name>manager</role-name>"
			+ "<method><ejb-name>Vault</ejb-name><method-name>open</method-name></method></method-permission>"
			+ "<method-permission><unchecked/><method><ejb-name>Vault</ejb-name><method-intf>LocalHome</method-intf>"
			+ "<method-name>create</method-name></method></method-permission></assembly-descriptor></ejb-jar>",
			"META-INF/orion-ejb-jar.xml", "<orion-ejb-jar><assembly-descriptor><default-method-access>"
			+ "<security-role-mapping impliesAll=\"false\"><group name=\"managers\"/></security-role-mapping>"
			+ "</default-method-access></assembly-descriptor></orion-ejb-jar>");
		// The same servlet answers /open outside the constraint and /secure/open inside it, so the
		// anonymous and the authenticated case run identical code and differ only in the caller.
		File war = RunningServer.zip(new File(root, "web.war"), "WEB-INF/classes/t/", new File(classes, "t"),
			"WEB-INF/web.xml", "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">"
			+ "<servlet><servlet-name>o</servlet-name><servlet-class>t.Open</servlet-class></servlet>"
			+ "<servlet-mapping><servlet-name>o</servlet-name><url-pattern>/open</url-pattern></servlet-mapping>"
			+ "<servlet-mapping><servlet-name>o</servlet-name><url-pattern>/secure/open</url-pattern></servlet-mapping>"
			+ "<security-constraint><web-resource-collection><web-resource-name>s</web-resource-name>"
			+ "<url-pattern>/secure/*</url-pattern></web-resource-collection>"
			+ "<auth-constraint><role-name>manager</role-name></auth-constraint></security-constraint>"
			+ "<login-config><auth-method>BASIC</auth-method></login-config>"
			+ "<security-role><role-name>manager</role-name></security-role>"
			+ "<ejb-local-ref><ejb-ref-name>ejb/Vault</ejb-ref-name><ejb-ref-type>Session</ejb-ref-type>"
			+ "<local-home>v.VaultHome</local-home><local>v.Vault</local><ejb-link>Vault</ejb-link></ejb-local-ref></web-app>");
		// orion-application.xml points the application at the jazn-data.xml packed beside it and
		// maps manager to managers; in that file only carol belongs to managers, while bob and
		// admin have valid passwords but no group.
		File ear = RunningServer.zip(new File(root, "jacc.ear"),
			"META-INF/application.xml", "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">"
				+ "<display-name>jacc</display-name><module><ejb>vault.jar</ejb></module><module><web><web-uri>web.war</web-uri>"
				+ "<context-root>/jacc</context-root></web></module></application>",
			"META-INF/orion-application.xml", "<orion-application><jazn provider=\"XML\" location=\"./jazn-data.xml\"/>"
				+ "<security-role-mapping name=\"manager\"><group name=\"managers\"/></security-role-mapping></orion-application>",
			"META-INF/jazn-data.xml", "<jazn-data><jazn-realm><realm><name>jazn.com</name><users>"
				+ "<user><name>carol</name><credentials>!secret</credentials></user>"
				+ "<user><name>bob</name><credentials>!secret</credentials></user>"
				+ "<user><name>admin</name><credentials>!secret</credentials></user></users>"
				+ "<roles><role><name>managers</name><members><member><type>user</type><name>carol</name></member>"
				+ "</members></role></roles></realm></jazn-realm></jazn-data>",
			"vault.jar", ejb, "web.war", war);

		try (RunningServer server = new RunningServer(new File(root, "home"), "-Doracle.oc4j.security.jacc=true"))
		{
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "jacc",
				"-bindWebApp", "default-web-site");
			assertTrue(deployed, deployed.contains("completed"));
			// With no Authorization header the container answers the BASIC challenge with 401
			// before the servlet runs.
			assertEquals(401, open(server, "/jacc/secure/open", null).getResponseCode());
			// bob authenticates but lacks the role, so the answer is 403, not 401.
			assertEquals(403, open(server, "/jacc/secure/open", "bob:secret").getResponseCode());
			// The name admin earns nothing by itself: without the group it is refused like bob.
			assertEquals(403, open(server, "/jacc/secure/open", "admin:secret").getResponseCode());
			// server.log() is the assertion message, so a mismatch prints the server log; the
			// anonymous caller is refused both calls, peek under the narrowed default role as well
			// as open.
			assertEquals(server.log(), "refused refused", read(open(server, "/jacc/open", null)));
			// carol passes the web constraint and both bean checks through the group mapped to
			// manager, so the words come in call order, peek then open.
			assertEquals(server.log(), "peeked opened", read(open(server, "/jacc/secure/open", "carol:secret")));
		}
	}

	/**
	 * The connection is returned unconnected; the request goes out on the first call that needs
	 * the response, such as getResponseCode. Credentials take the form user:password and are
	 * encoded as ISO-8859-1 bytes and then Base64, as BASIC expects; null sends no header.
	 */
	private static HttpURLConnection open(RunningServer server, String path, String credentials) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) server.url(path).openConnection();
		if (credentials != null)
			connection.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.ISO_8859_1)));
		return connection;
	}

	private static String read(HttpURLConnection connection) throws Exception
	{
		// From status 400 up, getInputStream throws, so the error stream is read instead;
		// getErrorStream can be null when there is no body, and that case yields an empty string.
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream())
		{
			return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
