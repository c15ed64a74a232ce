/*
 * Deploys a small resource adapter, built from source at test time, on a running server and checks
 * it end to end. build() compiles the adapter and two servlets and packs call.war. rar() packs the
 * adapter into demo.rar with ra.xml and oc4j-ra.xml, taking extra connector-factory elements and a
 * transaction support level from the caller. Most tests deploy a RAR standalone with
 * -deployconnector or inside an EAR, and those that bind the WAR read /call/call or
 * /call/rollback. The last test writes a parsed ra.xml back out and checks the order of its
 * elements.
 */
package oracle.j2ee.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;

/**
 * A resource adapter of the test's own classes, deployed standalone with -deployconnector (kept
 * across a restart, removed by -undeployconnector) and inside an EAR: a servlet looks its connection
 * factory up, gets a connection and has the work manager run a Work.
 */
public class ResourceAdapterTest
{
	/**
	 * Gives a fresh folder to every test, so the fixed names demo.rar, demo-ra.jar and call.ear
	 * written into its root never carry over from another test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Both are set by build() before every test. classes is the root of the compiled output, split
	 * by package into demo-ra.jar (demo/ra) and call.war (demo/web); war is that call.war.
	 */
	private File classes, war;

	/**
	 * Compiles the adapter classes and builds call.war, whose servlet /call looks eis/demo up, gets
	 * a connection and calls it: the call has the work manager run a Work.
	 */
	@Before
	public void build() throws Exception
	{
		// DemoConnectionFactoryImpl.getConnection goes through the container's ConnectionManager,
		// which hands back handles of DemoManagedConnection; matchManagedConnections picks the
		// first connection of the offered set. Closing a handle sends CONNECTION_CLOSED to a copy
		// of the listener list, so a listener that removes itself during the loop cannot break the
		// iteration. createConnectionFactory() without a manager throws, so the factory works only
		// under the container.
		File build = folder.newFolder("build");
		// start keeps the BootstrapContext and the container's setResourceAdapter links the
		// factory to the adapter, so DemoConnectionImpl.call reaches the work manager through
		// managed.factory.adapter.context. doWork blocks until the Work finishes, so ran[0] is set
		// before call returns. The answer is the Greeting plus ", work ran": oc4j-ra.xml sets
		// hello over ra.xml's hi, which gives "hello, work ran".
		classes = RunningServer.compile(build,
			"demo/ra/DemoAdapter.java", "package demo.ra;\n"
				+ "import javax.resource.spi.*; import javax.resource.spi.endpoint.MessageEndpointFactory;\n"
				+ "public class DemoAdapter implements ResourceAdapter {\n"
				+ "  BootstrapContext context;\n"
				+ "  public void start(BootstrapContext c) { context = c; }\n"
				+ "  public void stop() {}\n"
				+ "  public void endpointActivation(MessageEndpointFactory f, ActivationSpec s) {}\n"
				+ "  public void endpointDeactivation(MessageEndpointFactory f, ActivationSpec s) {}\n"
				+ "  public javax.transaction.xa.XAResource[] getXAResources(ActivationSpec[] s) { return null; }\n"
				+ "}\n",
			"demo/ra/DemoFactory.java", "package demo.ra;\n"
				+ "import javax.resource.spi.*; import javax.security.auth.Subject;\n"
				+ "public class DemoFactory implements ManagedConnectionFactory, ResourceAdapterAssociation {\n"
				+ "  ResourceAdapter adapter; String greeting; java.io.PrintWriter log; public static int cleaned;\n"
				+ "  public void setGreeting(String g) { greeting = g; }\n"
				+ "  public String getGreeting() { return greeting; }\n"
				+ "  public ResourceAdapter getResourceAdapter() { return adapter; }\n"
				+ "  public void setResourceAdapter(ResourceAdapter a) { adapter = a; }\n"
				+ "  public Object createConnectionFactory(ConnectionManager m) { return new DemoConnectionFactoryImpl(this, m); }\n"
				+ "  public Object createConnectionFactory() { throw new UnsupportedOperationException(\"managed only\"); }\n"
				+ "  public ManagedConnection createManagedConnection(Subject s, ConnectionRequestInfo i) { return new DemoManagedConnection(this); }\n"
				+ "  public ManagedConnection matchManagedConnections(java.util.Set set, Subject s, ConnectionRequestInfo i) {\n"
				+ "    return set.isEmpty() ? null : (ManagedConnection) set.iterator().next(); }\n"
				+ "  public void setLogWriter(java.io.PrintWriter w) { log = w; }\n"
				+ "  public java.io.PrintWriter getLogWriter() { return log; }\n"
				+ "}\n",
			"demo/ra/DemoConnectionFactory.java", "package demo.ra;\n"
				+ "public interface DemoConnectionFactory extends java.io.Serializable, javax.resource.Referenceable {\n"
				+ "  DemoConnection getConnection() throws javax.resource.ResourceException;\n"
				+ "}\n",
			"demo/ra/DemoConnectionFactoryImpl.java", "package demo.ra;\n"
				+ "import javax.resource.spi.*;\n"
				+ "public class DemoConnectionFactoryImpl implements DemoConnectionFactory {\n"
				+ "  DemoFactory factory; ConnectionManager manager; javax.naming.Reference reference;\n"
				+ "  DemoConnectionFactoryImpl(DemoFactory f, ConnectionManager m) { factory = f; manager = m; }\n"
				+ "  public DemoConnection getConnection() throws javax.resource.ResourceException {\n"
				+ "    return (DemoConnection) manager.allocateConnection(factory, null); }\n"
				+ "  public void setReference(javax.naming.Reference r) { reference = r; }\n"
				+ "  public javax.naming.Reference getReference() { return reference; }\n"
				+ "}\n",
			"demo/ra/DemoConnection.java", "package demo.ra;\n"
				+ "public interface DemoConnection {\n"
				+ "  String call() throws Exception;\n"
				+ "  void close();\n"
				+ "}\n",
			"demo/ra/DemoConnectionImpl.java", "package demo.ra;\n"
				+ "import javax.resource.spi.work.*;\n"
				+ "public class DemoConnectionImpl implements DemoConnection {\n"
				+ "  DemoManagedConnection managed;\n"
				+ "  DemoConnectionImpl(DemoManagedConnection m) { managed = m; }\n"
				+ "  public String call() throws Exception {\n"
				+ "    final String[] ran = new String[1];\n"
				+ "    ((DemoAdapter) managed.factory.adapter).context.getWorkManager().doWork(new Work() {\n"
				+ "      public void run() { ran[0] = \"work ran\"; }\n"
				+ "      public void release() {} });\n"
				+ "    return managed.factory.greeting + \", \" + ran[0];\n"
				+ "  }\n"
				+ "  public void close() { managed.closed(this); }\n"
				+ "}\n",
			"demo/ra/DemoManagedConnection.java", "package demo.ra;\n"
				+ "import javax.resource.spi.*; import javax.security.auth.Subject; import java.util.*;\n"
				+ "public class DemoManagedConnection implements ManagedConnection {\n"
				+ "  DemoFactory factory; List listeners = new ArrayList(); java.io.PrintWriter log;\n"
				+ "  DemoManagedConnection(DemoFactory f) { factory = f; }\n"
				+ "  public Object getConnection(Subject s, ConnectionRequestInfo i) { return new DemoConnectionImpl(this); }\n"
				+ "  void closed(Object handle) {\n"
				+ "    ConnectionEvent e = new ConnectionEvent(this, ConnectionEvent.CONNECTION_CLOSED);\n"
				+ "    e.setConnectionHandle(handle);\n"
				+ "    for (Object l : new ArrayList(listeners)) ((ConnectionEventListener) l).connectionClosed(e);\n"
				+ "  }\n"
				+ "  public void destroy() {}\n"
				+ "  public void cleanup() { DemoFactory.cleaned++; }\n"
				+ "  public void associateConnection(Object c) { ((DemoConnectionImpl) c).managed = this; }\n"
				+ "  public void addConnectionEventListener(ConnectionEventListener l) { listeners.add(l); }\n"
				+ "  public void removeConnectionEventListener(ConnectionEventListener l) { listeners.remove(l); }\n"
				+ "  public javax.transaction.xa.XAResource getXAResource() throws javax.resource.ResourceException {\n"
				+ "    return (javax.transaction.xa.XAResource) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),\n"
				+ "      new Class[] { javax.transaction.xa.XAResource.class }, (p, m, a) -> m.getReturnType() == boolean.class ? false : null); }\n"
				+ "  public LocalTransaction getLocalTransaction() throws javax.resource.ResourceException {\n"
				+ "    throw new javax.resource.NotSupportedException(\"no local transactions\"); }\n"
				+ "  public ManagedConnectionMetaData getMetaData() { return null; }\n"
				+ "  public void setLogWriter(java.io.PrintWriter w) { log = w; }\n"
				+ "  public java.io.PrintWriter getLogWriter() { return log; }\n"
				+ "}\n",
			"demo/web/Rollback.java", "package demo.web;\n"
				+ "public class Rollback extends javax.servlet.http.HttpServlet {\n"
				+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r)\n"
				+ "      throws java.io.IOException {\n"
				+ "    try {\n"
				+ "      javax.naming.InitialContext ic = new javax.naming.InitialContext();\n"
				+ "      demo.ra.DemoConnection c = ((demo.ra.DemoConnectionFactory) ic.lookup(\"eis/demo\")).getConnection();\n"
				+ "      javax.transaction.UserTransaction t = (javax.transaction.UserTransaction) ic.lookup(\"java:comp/UserTransaction\");\n"
				+ "      t.begin(); t.setRollbackOnly();\n"
				+ "      try { c.call(); } catch (Exception e) { /* the connection cannot join the transaction */ }\n"
				+ "      t.rollback(); c.close();\n"
				+ "      r.getWriter().print(demo.ra.DemoFactory.cleaned);\n"
				+ "    } catch (Exception e) { throw new java.io.IOException(e); }\n"
				+ "  }\n"
				+ "}\n",
			"demo/web/Call.java", "package demo.web;\n"
				+ "public class Call extends javax.servlet.http.HttpServlet {\n"
				+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r)\n"
				+ "      throws java.io.IOException {\n"
				+ "    try {\n"
				+ "      demo.ra.DemoConnection c = ((demo.ra.DemoConnectionFactory) new javax.naming.InitialContext().lookup(\"eis/demo\")).getConnection();\n"
				+ "      try { r.getWriter().print(c.call()); } finally { c.close(); }\n"
				+ "    } catch (javax.naming.NameNotFoundException e) { r.sendError(404, e.getMessage());\n"
				+ "    } catch (Exception e) { throw new java.io.IOException(e); }\n"
				+ "  }\n"
				+ "}\n");
		// The WAR carries only the demo/web classes; the demo.ra types the servlets cast to come
		// from demo-ra.jar inside the RAR. With context root /call from the EAR, the mappings
		// /call and /rollback become the URLs /call/call and /call/rollback.
		war = RunningServer.zip(new File(build, "call.war"),
			"WEB-INF/web.xml", "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
				+ "<servlet><servlet-name>call</servlet-name><servlet-class>demo.web.Call</servlet-class></servlet>\n"
				+ "<servlet-mapping><servlet-name>call</servlet-name><url-pattern>/call</url-pattern></servlet-mapping>\n"
				+ "<servlet><servlet-name>rollback</servlet-name><servlet-class>demo.web.Rollback</servlet-class></servlet>\n"
				+ "<servlet-mapping><servlet-name>rollback</servlet-name><url-pattern>/rollback</url-pattern></servlet-mapping>\n"
				+ "</web-app>\n",
			"WEB-INF/classes/demo/web/", new File(classes, "demo/web"));
	}

	/**
	 * demo.rar: ra.xml 1.5 and oc4j-ra.xml around the adapter classes in demo-ra.jar, the factory
	 * bound at eis/demo with the given further connector-factory elements and transaction support.
	 */
	private File rar(String factory) throws Exception
	{
		// Every caller of this overload uses NoTransaction; only the rollback test asks for
		// XATransaction.
		return rar(factory, "NoTransaction");
	}

	private File rar(String factory, String transactionSupport) throws Exception
	{
		// Both archives go to fixed names in the folder root, so a second call, as in
		// standaloneConnector, rewrites demo.rar and demo-ra.jar in place. The factory text is
		// spliced into connector-factory just before the Greeting property. An empty string leaves
		// the connector-factory with only its location, connector-name and Greeting hello.
		return RunningServer.zip(new File(folder.getRoot(), "demo.rar"),
			"META-INF/ra.xml", "<?xml version=\"1.0\"?>\n"
				+ "<connector xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"1.5\">\n"
				+ " <vendor-name>test</vendor-name><eis-type>demo</eis-type><resourceadapter-version>1.0</resourceadapter-version>\n"
				+ " <resourceadapter><resourceadapter-class>demo.ra.DemoAdapter</resourceadapter-class>\n"
				+ "  <outbound-resourceadapter><connection-definition>\n"
				+ "   <managedconnectionfactory-class>demo.ra.DemoFactory</managedconnectionfactory-class>\n"
				+ "   <config-property><config-property-name>Greeting</config-property-name>\n"
				+ "    <config-property-type>java.lang.String</config-property-type><config-property-value>hi</config-property-value></config-property>\n"
				+ "   <connectionfactory-interface>demo.ra.DemoConnectionFactory</connectionfactory-interface>\n"
				+ "   <connectionfactory-impl-class>demo.ra.DemoConnectionFactoryImpl</connectionfactory-impl-class>\n"
				+ "   <connection-interface>demo.ra.DemoConnection</connection-interface>\n"
				+ "   <connection-impl-class>demo.ra.DemoConnectionImpl</connection-impl-class>\n"
				+ "  </connection-definition>\n"
				+ "  <transaction-support>" + transactionSupport + "</transaction-support><reauthentication-support>false</reauthentication-support>\n"
				+ "  </outbound-resourceadapter>\n"
				+ " </resourceadapter>\n"
				+ "</connector>\n",
			"META-INF/oc4j-ra.xml", "<?xml version=\"1.0\"?>\n"
				+ "<oc4j-connector-factories>\n"
				+ " <connector-factory location=\"eis/demo\" connector-name=\"demo\">\n" + factory
				+ "  <config-property name=\"Greeting\" value=\"hello\"/>\n"
				+ " </connector-factory>\n"
				+ "</oc4j-connector-factories>\n",
			"demo-ra.jar", RunningServer.zip(new File(folder.getRoot(), "demo-ra.jar"), "demo/ra/", new File(classes, "demo/ra")));
	}

	@Test
	public void standaloneConnector() throws Exception
	{
		// The EAR holds only the web module, so eis/demo can exist only through the connector
		// deployed on its own under the name demo.
		File ear = RunningServer.zip(new File(folder.getRoot(), "call.ear"),
			"META-INF/application.xml", "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
				+ "<module><web><web-uri>call.war</web-uri><context-root>/call</context-root></web></module>\n"
				+ "</application>\n",
			"call.war", war);
		// Kept in a variable so that a second server can start from the same directory and show
		// what the first one stored.
		File home = folder.newFolder("home");
		// The try block closes this server before the second one below starts on the same home.
		try (RunningServer server = new RunningServer(home))
		{
			server.admin("-deployconnector", "-file", rar("").getPath(), "-name", "demo");
			server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "call", "-bindWebApp", "default-web-site");
			// hello shows that the oc4j-ra.xml value reached setGreeting, and "work ran" shows
			// that the work manager ran the Work before call returned.
			assertEquals("hello, work ran", server.get("/call/call"));
			// a second deployment under the same name is refused and leaves the first one in place
			server.admin("-deployconnector", "-file", rar("").getPath(), "-name", "demo");
			assertEquals("hello, work ran", server.get("/call/call"));
		}
		// the connector is kept in config/oc4j-connectors.xml and started again with the server
		try (RunningServer server = new RunningServer(home))
		{
			// This server gets no deploy command, so this answer comes from the connector and
			// application it restored from home.
			assertEquals("hello, work ran", server.get("/call/call"));
			server.admin("-undeployconnector", "-name", "demo");
			// Call turns NameNotFoundException into a 404 and wraps any other failure in
			// IOException, so a 404 shows that eis/demo is no longer bound.
			assertEquals(404, server.status("/call/call"));
			// Undeploying also deletes the connector's directory under home/connectors.
			assertFalse(new File(home, "connectors/demo").exists());
		}
	}

	/**
	 * A connector-factory with a log file: the oc4j-ra.xml the deployment writes keeps it readable,
	 * so the connector is started again with the server.
	 */
	@Test
	public void connectorWithLogFile() throws Exception
	{
		File ear = RunningServer.zip(new File(folder.getRoot(), "call.ear"),
			"META-INF/application.xml", "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
				+ "<module><web><web-uri>call.war</web-uri><context-root>/call</context-root></web></module>\n"
				+ "</application>\n",
			"call.war", war);
		File home = folder.newFolder("home");
		try (RunningServer server = new RunningServer(home))
		{
			// The log path is absolute and lies in the temp root, outside home, so the oc4j-ra.xml
			// written for the deployment names a file the restart below must still accept.
			server.admin("-deployconnector", "-file", rar("<log><file path=\"" + new File(folder.getRoot(), "demo.log") + "\"/></log>\n").getPath(), "-name", "demo");
			server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "call", "-bindWebApp", "default-web-site");
			assertEquals("hello, work ran", server.get("/call/call"));
		}
		// The second start on the same home has to reread that oc4j-ra.xml with its log element to
		// bind eis/demo again.
		try (RunningServer server = new RunningServer(home))
		{
			assertEquals("hello, work ran", server.get("/call/call"));
		}
	}

	/**
	 * An XA connection used in a transaction marked for rollback cannot join it: once its handle is
	 * closed, the managed connection is cleaned up and goes back to the pool all the same.
	 */
	@Test
	public void connectionUsedInRollbackOnlyTransaction() throws Exception
	{
		// Here the RAR is a module of the EAR and declares XATransaction, so the managed
		// connection hands out the proxy XAResource, whose boolean methods return false and whose
		// other methods return null.
		File ear = RunningServer.zip(new File(folder.getRoot(), "call.ear"),
			"META-INF/application.xml", "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
				+ "<module><connector>demo.rar</connector></module>\n"
				+ "<module><web><web-uri>call.war</web-uri><context-root>/call</context-root></web></module>\n"
				+ "</application>\n",
			"demo.rar", rar("", "XATransaction"),
			"call.war", war);
		try (RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "call", "-bindWebApp", "default-web-site");
			// Rollback swallows the exception from call and prints the static DemoFactory.cleaned
			// after rollback and close. "1" means cleanup ran once on the managed connection
			// before the answer was written.
			assertEquals("1", server.get("/call/rollback"));
		}
	}

	/**
	 * An adapter without outbound connections whose oc4j-ra.xml still names a connector-factory is
	 * undeployed all the same.
	 */
	@Test
	public void undeployAdapterWithoutOutbound() throws Exception
	{
		// ra.xml has no outbound-resourceadapter, yet oc4j-ra.xml still names a connector-factory
		// at eis/demo; no EAR is deployed, so only deploy and undeploy are exercised.
		File rar = RunningServer.zip(new File(folder.getRoot(), "inbound.rar"),
			"META-INF/ra.xml", "<?xml version=\"1.0\"?>\n"
				+ "<connector xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"1.5\">\n"
				+ " <vendor-name>test</vendor-name><eis-type>demo</eis-type><resourceadapter-version>1.0</resourceadapter-version>\n"
				+ " <resourceadapter><resourceadapter-class>demo.ra.DemoAdapter</resourceadapter-class></resourceadapter>\n"
				+ "</connector>\n",
			"META-INF/oc4j-ra.xml", "<?xml version=\"1.0\"?>\n"
				+ "<oc4j-connector-factories>\n"
				+ " <connector-factory location=\"eis/demo\" connector-name=\"demo\"/>\n"
				+ "</oc4j-connector-factories>\n",
			"demo-ra.jar", RunningServer.zip(new File(folder.getRoot(), "demo-ra.jar"), "demo/ra/", new File(classes, "demo/ra")));
		File home = folder.newFolder("home");
		try (RunningServer server = new RunningServer(home))
		{
			server.admin("-deployconnector", "-file", rar.getPath(), "-name", "inbound");
			// The deployment is unpacked under home/connectors/<name>, and its removal below is
			// the check that undeploy finished.
			assertTrue(new File(home, "connectors/inbound").exists());
			server.admin("-undeployconnector", "-name", "inbound");
			assertFalse(new File(home, "connectors/inbound").exists());
		}
	}

	/**
	 * A connector-factory whose JAAS login fails gives no connection: none is handed out without
	 * the container's credentials.
	 */
	@Test
	public void failedJaasLoginGivesNoConnection() throws Exception
	{
		// The security-config names a JAAS application that nothing in this test configures, so
		// the container's login for the connection fails.
		File ear = RunningServer.zip(new File(folder.getRoot(), "call.ear"),
			"META-INF/application.xml", "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
				+ "<module><connector>demo.rar</connector></module>\n"
				+ "<module><web><web-uri>call.war</web-uri><context-root>/call</context-root></web></module>\n"
				+ "</application>\n",
			"demo.rar", rar("<security-config><jaas-module><jaas-application-name>no-such-login</jaas-application-name>"
				+ "</jaas-module></security-config>\n"),
			"call.war", war);
		try (RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "call", "-bindWebApp", "default-web-site");
			// Call answers 404 only for NameNotFoundException and wraps anything else in
			// IOException. The expected 500 therefore shows that eis/demo was bound but
			// getConnection failed.
			assertEquals(500, server.status("/call/call"));
		}
	}

	@Test
	public void connectorInEnterpriseArchive() throws Exception
	{
		File ear = RunningServer.zip(new File(folder.getRoot(), "call.ear"),
			"META-INF/application.xml", "<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
				+ "<module><connector>demo.rar</connector></module>\n"
				+ "<module><web><web-uri>call.war</web-uri><context-root>/call</context-root></web></module>\n"
				+ "</application>\n",
			// here oc4j-ra.xml names the connection definition by its managed connection factory class
			"demo.rar", rar("<managedconnectionfactory-class>demo.ra.DemoFactory</managedconnectionfactory-class>\n"),
			"call.war", war);
		try (RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "call", "-bindWebApp", "default-web-site");
			// This is the same answer as the standalone case: the factory found through its
			// managedconnectionfactory-class reference still gets Greeting hello and a working
			// work manager.
			assertEquals("hello, work ran", server.get("/call/call"));
		}
	}

	/** An adapter that declares an admin object is deployed standalone. */
	@Test
	public void deployAdapterWithAdminObject() throws Exception
	{
		// This RAR has no oc4j-ra.xml and no connection definitions. The admin object uses JDK
		// types, List and ArrayList, so the adapter classes need nothing extra for it.
		File rar = RunningServer.zip(new File(folder.getRoot(), "admin.rar"),
			"META-INF/ra.xml", "<?xml version=\"1.0\"?>\n"
				+ "<connector xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"1.5\">\n"
				+ " <vendor-name>test</vendor-name><eis-type>demo</eis-type><resourceadapter-version>1.0</resourceadapter-version>\n"
				+ " <resourceadapter><resourceadapter-class>demo.ra.DemoAdapter</resourceadapter-class>\n"
				+ "  <adminobject><adminobject-interface>java.util.List</adminobject-interface><adminobject-class>java.util.ArrayList</adminobject-class></adminobject>\n"
				+ " </resourceadapter>\n"
				+ "</connector>\n",
			"demo-ra.jar", RunningServer.zip(new File(folder.getRoot(), "demo-ra.jar"), "demo/ra/", new File(classes, "demo/ra")));
		try (RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			String deployed = server.admin("-deployconnector", "-file", rar.getPath(), "-name", "admin");
			// admin returns the tool's output, which serves as the failure message so that a
			// refused deployment shows its reason; success is the deployer's completion line.
			assertTrue(deployed, deployed.contains("Operation Connector Module Deployer on admin completed"));
		}
	}

	/** An adapter written out keeps the order ra.xml's schema requires: its connection definitions (config properties after the factory class) before transaction and reauthentication support, its admin objects before its security permissions. */
	@Test
	public void adminObjectsWrittenBeforeSecurityPermissions() throws Exception
	{
		// The input is already in schema order: the factory class, then config-property, then the
		// connection types, then transaction and reauthentication support, then adminobject, then
		// security-permission. The assertions check that writing it back keeps that order.
		org.w3c.dom.Element node = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new org.xml.sax.InputSource(
			new java.io.StringReader("<resourceadapter><outbound-resourceadapter><connection-definition>"
				+ "<managedconnectionfactory-class>demo.Factory</managedconnectionfactory-class><config-property><config-property-name>Url"
				+ "</config-property-name><config-property-type>java.lang.String</config-property-type></config-property>"
				+ "<connectionfactory-interface>demo.CF</connectionfactory-interface><connectionfactory-impl-class>demo.CFImpl</connectionfactory-impl-class>"
				+ "<connection-interface>demo.C</connection-interface><connection-impl-class>demo.CImpl</connection-impl-class></connection-definition>"
				+ "<transaction-support>NoTransaction</transaction-support><reauthentication-support>false</reauthentication-support>"
				+ "</outbound-resourceadapter><adminobject><adminobject-interface>demo.Target</adminobject-interface>"
				+ "<adminobject-class>demo.TargetImpl</adminobject-class></adminobject><security-permission>"
				+ "<security-permission-spec>grant {};</security-permission-spec></security-permission></resourceadapter>"))).getDocumentElement();
		java.io.StringWriter written = new java.io.StringWriter();
		new com.dorbevel.server.connector.deployment.ResourceAdapter15(node).writeXML(new java.io.PrintWriter(written, true), "");
		String xml = written.toString();
		// indexOf returns -1 for a missing element, so the >= 0 check stops a missing adminobject
		// from counting as earlier than security-permission.
		assertTrue(xml, xml.indexOf("<adminobject>") >= 0 && xml.indexOf("<adminobject>") < xml.indexOf("<security-permission>"));
		// The sample holds one of each element, so comparing first occurrences checks that each
		// pair comes out in the input's order.
		assertTrue(xml, xml.indexOf("<config-property>") < xml.indexOf("<connectionfactory-interface>")
			&& xml.indexOf("</connection-definition>") < xml.indexOf("<transaction-support>")
			&& xml.indexOf("<transaction-support>") < xml.indexOf("<reauthentication-support>"));
	}
}
