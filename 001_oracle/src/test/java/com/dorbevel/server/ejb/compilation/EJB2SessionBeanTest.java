/*
 * Builds stateless and stateful EJB 2.x session beans from source strings, deploys them in an EAR
 * to a new server, and checks a remote client's calls on both. The test method compiles the
 * sources, packs the demo classes and ejb-jar.xml into beans.jar, wraps that in ejb2.ear and
 * deploys it through server.admin. client() then runs the compiled client in a child JVM against
 * the ORMI URL and returns what it printed. No database is involved, so nothing has to be prepared
 * before deployment.
 */
package com.dorbevel.server.ejb.compilation;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;

/**
 * Deploys an EAR holding EJB 2.x session beans (a stateless one with a remote home, a stateful one
 * with a remote and a local home) declared in ejb-jar.xml; a remote client looks them up over ORMI,
 * creates them and calls them, and the stateful bean keeps its state between calls.
 */
public class EJB2SessionBeanTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void remoteClientCallsStatelessAndStatefulBeans() throws Exception
	{
		File build = folder.newFolder("build");
		// CounterBean's only state is total, set by ejbCreate(start) and returned after each add,
		// so two Counter objects from one home must keep separate totals. GreeterBean keeps no
		// fields, which fits its stateless declaration.
		File classes = RunningServer.compile(build,
			"demo/Greeter.java", "package demo;\npublic interface Greeter extends javax.ejb.EJBObject {\n"
				+ "  String greet(String name) throws java.rmi.RemoteException;\n}\n",
			"demo/GreeterHome.java", "package demo;\npublic interface GreeterHome extends javax.ejb.EJBHome {\n"
				+ "  Greeter create() throws javax.ejb.CreateException, java.rmi.RemoteException;\n}\n",
			"demo/GreeterBean.java", "package demo;\npublic class GreeterBean implements javax.ejb.SessionBean {\n"
				+ "  public void ejbCreate() {}\n"
				+ "  public String greet(String name) { return \"hello \" + name; }\n"
				+ "  public void setSessionContext(javax.ejb.SessionContext c) {}\n"
				+ "  public void ejbRemove() {}\n  public void ejbActivate() {}\n  public void ejbPassivate() {}\n}\n",
			"demo/Counter.java", "package demo;\npublic interface Counter extends javax.ejb.EJBObject {\n"
				+ "  int add(int n) throws java.rmi.RemoteException;\n}\n",
			"demo/CounterHome.java", "package demo;\npublic interface CounterHome extends javax.ejb.EJBHome {\n"
				+ "  Counter create(int start) throws javax.ejb.CreateException, java.rmi.RemoteException;\n}\n",
			"demo/CounterLocal.java", "package demo;\npublic interface CounterLocal extends javax.ejb.EJBLocalObject {\n"
				+ "  int add(int n);\n}\n",
			"demo/CounterLocalHome.java", "package demo;\npublic interface CounterLocalHome extends javax.ejb.EJBLocalHome {\n"
				+ "  CounterLocal create(int start) throws javax.ejb.CreateException;\n}\n",
			"demo/CounterBean.java", "package demo;\npublic class CounterBean implements javax.ejb.SessionBean {\n"
				+ "  private int total;\n"
				+ "  public void ejbCreate(int start) { total = start; }\n"
				+ "  public int add(int n) { return total += n; }\n"
				+ "  public void setSessionContext(javax.ejb.SessionContext c) {}\n"
				+ "  public void ejbRemove() {}\n  public void ejbActivate() {}\n  public void ejbPassivate() {}\n}\n",
			"client/Client.java", "package client;\n"
				+ "public class Client {\n"
				+ "  public static void main(String[] a) throws Exception {\n"
				+ "    java.util.Hashtable<String, String> env = new java.util.Hashtable<>();\n"
				+ "    env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, \"oracle.j2ee.rmi.RMIInitialContextFactory\");\n"
				+ "    env.put(javax.naming.Context.PROVIDER_URL, a[0]);\n"
				+ "    env.put(javax.naming.Context.SECURITY_PRINCIPAL, \"oc4jadmin\");\n"
				+ "    env.put(javax.naming.Context.SECURITY_CREDENTIALS, \"welcome1\");\n"
				+ "    javax.naming.Context context = new javax.naming.InitialContext(env);\n"
				+ "    demo.GreeterHome greeters = (demo.GreeterHome) javax.rmi.PortableRemoteObject.narrow(\n"
				+ "      context.lookup(\"Greeter\"), demo.GreeterHome.class);\n"
				+ "    System.out.println(greeters.create().greet(\"ejb\"));\n"
				+ "    demo.CounterHome counters = (demo.CounterHome) javax.rmi.PortableRemoteObject.narrow(\n"
				+ "      context.lookup(\"Counter\"), demo.CounterHome.class);\n"
				+ "    demo.Counter one = counters.create(10), two = counters.create(100);\n"
				+ "    one.add(1); two.add(5);\n"
				+ "    System.out.println(\"counts \" + one.add(2) + \" \" + two.add(5));\n"
				+ "    one.remove();\n"
				+ "  }\n}\n");
		// The ejb-name values Greeter and Counter are the same names the client looks up.
		// session-type lets the container share instances between callers for Stateless, while
		// Stateful ties one instance to each created object. The local home and local interfaces
		// are declared, but the client uses only the remote ones.
		String ejbJar = "<?xml version=\"1.0\"?>\n"
			+ "<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\"><enterprise-beans>\n"
			+ "<session><ejb-name>Greeter</ejb-name><home>demo.GreeterHome</home><remote>demo.Greeter</remote>\n"
			+ "<ejb-class>demo.GreeterBean</ejb-class><session-type>Stateless</session-type>"
			+ "<transaction-type>Container</transaction-type></session>\n"
			+ "<session><ejb-name>Counter</ejb-name><home>demo.CounterHome</home><remote>demo.Counter</remote>\n"
			+ "<local-home>demo.CounterLocalHome</local-home><local>demo.CounterLocal</local>\n"
			+ "<ejb-class>demo.CounterBean</ejb-class><session-type>Stateful</session-type>"
			+ "<transaction-type>Container</transaction-type></session>\n"
			+ "</enterprise-beans></ejb-jar>\n";
		// beans.jar holds the descriptor and everything compiled under demo.
		File jar = RunningServer.zip(new File(build, "beans.jar"), "META-INF/ejb-jar.xml", ejbJar,
			"demo/", new File(classes, "demo"));
		// The application descriptor only names the EJB module; no orion-application.xml or data
		// sources are needed here.
		File ear = RunningServer.zip(new File(build, "ejb2.ear"), "META-INF/application.xml",
			"<?xml version=\"1.0\"?>\n<application xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"1.4\">\n"
				+ "<display-name>ejb2</display-name><module><ejb>beans.jar</ejb></module></application>\n",
			"beans.jar", jar);

		// The server is closed when the block ends, even after a failed assertion.
		try (RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			// The deployment name ejb2 must match the path appended to the ORMI URL below.
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "ejb2");
			assertTrue(deployed + server.log(), deployed.contains("Operation Application Deployer on ejb2 completed"));
			String out = client(classes, server.ormiUrl() + "/ejb2");
			// The stateless bean joins its fixed prefix to the argument, so greet("ejb") yields
			// this line.
			assertTrue(out + server.log(), out.contains("hello ejb\n"));
			// Trace: one starts at 10 and two at 100. add(1) and add(5) make 11 and 105, then
			// add(2) and add(5) return 13 and 110. Shared or crossed state between the two objects
			// would print other numbers.
			assertTrue(out + server.log(), out.contains("counts 13 110\n"));
		}
	}

	/** Runs the client in a child JVM with the bean interfaces on its class path and returns its output. */
	private static String client(File classes, String url) throws Exception
	{
		// Launches a child JVM with compiled classes first, then the test's class path, and merges
		// standard error into the output.
		Process client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			classes + File.pathSeparator + System.getProperty("java.class.path"), "client.Client", url)
			.redirectErrorStream(true).start();
		// Closing standard input at once means the client never waits on it.
		client.getOutputStream().close();
		// Reads until the child closes its output, which drains the pipe while it runs.
		String out = new String(client.getInputStream().readAllBytes());
		// Fails after 60 seconds if the child has not exited; otherwise returns the collected
		// output.
		assertTrue("client hangs", client.waitFor(60, TimeUnit.SECONDS));
		return out;
	}
}
