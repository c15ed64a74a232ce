package com.dorbevel.server.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;

/**
 * Two servers on this machine, each from its own copy of the shipped config, whose default
 * application has a &lt;cluster&gt; (a JGroups multicast group on 127.0.0.1), run the same EAR with an
 * EJB 2.x stateful bean. A remote client creates a bean on each server, sets the state of the one
 * on the first server and reads that bean on the second through the home there, by the id and
 * checksum of its handle (as the handle and the ORMI failover reach a session); a change made there
 * is read back on the first server, and the second server's own bean keeps its state. A bean removed
 * on one server is gone on the other; when the first server crashes, the second takes the bean over
 * in the state the last call on the first left.
 */
public class StatefulReplicationTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void beanMadeOnOneServerIsReadOnTheOther() throws Exception
	{
		File build = folder.newFolder("build");
		File classes = RunningServer.compile(build,
			"demo/Counter.java", "package demo;\npublic interface Counter extends javax.ejb.EJBObject {\n"
				+ "  int add(int n) throws java.rmi.RemoteException;\n}\n",
			"demo/CounterHome.java", "package demo;\npublic interface CounterHome extends javax.ejb.EJBHome {\n"
				+ "  Counter create(int start) throws javax.ejb.CreateException, java.rmi.RemoteException;\n}\n",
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
				+ "    Object home = new javax.naming.InitialContext(env).lookup(\"Counter\");\n"
				+ "    if (a.length == 2) {\n"
				+ "      demo.Counter counter = ((demo.CounterHome) home).create(Integer.parseInt(a[1]));\n"
				+ "      counter.add(5);\n"
				+ "      com.dorbevel.server.ejb.StatefulSessionHandle h = (com.dorbevel.server.ejb.StatefulSessionHandle) counter.getHandle();\n"
				+ "      System.out.println(h.id + \" \" + h.checksum);\n"
				+ "    } else {\n"
				+ "      demo.Counter counter = (demo.Counter) ((com.dorbevel.server.ejb.SessionContainer) home)\n"
				+ "        .getRemoteSession(Long.parseLong(a[1]), Long.parseLong(a[2]));\n"
				+ "      if (a.length == 4) { counter.remove(); System.out.println(\"removed\"); }\n"
				+ "      else System.out.println(counter.add(1));\n"
				+ "    }\n"
				+ "  }\n}\n");
		String ejbJar = "<?xml version=\"1.0\"?>\n"
			+ "<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\"><enterprise-beans>\n"
			+ "<session><ejb-name>Counter</ejb-name><home>demo.CounterHome</home><remote>demo.Counter</remote>\n"
			+ "<ejb-class>demo.CounterBean</ejb-class><session-type>Stateful</session-type>"
			+ "<transaction-type>Container</transaction-type></session>\n"
			+ "</enterprise-beans></ejb-jar>\n";
		File jar = RunningServer.zip(new File(build, "beans.jar"), "META-INF/ejb-jar.xml", ejbJar,
			"demo/", new File(classes, "demo"));
		File ear = RunningServer.zip(new File(build, "repl.ear"), "META-INF/application.xml",
			"<?xml version=\"1.0\"?>\n<application xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"1.4\">\n"
				+ "<display-name>repl</display-name><module><ejb>beans.jar</ejb></module></application>\n",
			"beans.jar", jar);

		int port;
		try (ServerSocket socket = new ServerSocket(RunningServer.freePort()))
		{
			port = socket.getLocalPort();
		}
		try (RunningServer one = new RunningServer(home("a", port)); RunningServer two = new RunningServer(home("b", port)))
		{
			for (RunningServer server : new RunningServer[] { one, two })
			{
				String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "repl");
				assertTrue(deployed + server.log(), deployed.contains("Operation Application Deployer on repl completed"));
			}
			String other = client(classes, two.ormiUrl() + "/repl", "1000").trim();
			String counter = client(classes, one.ormiUrl() + "/repl", "10").trim();
			String logs = other + "\n" + counter + "\n----\n" + one.log() + "\n----\n" + two.log();
			assertEquals(logs, "16", client(classes, two.ormiUrl() + "/repl", counter.split(" ")).trim());
			assertEquals(logs, "1006", client(classes, two.ormiUrl() + "/repl", other.split(" ")).trim());
			assertEquals(logs, "17", client(classes, one.ormiUrl() + "/repl", counter.split(" ")).trim());
			assertEquals(logs, "removed", client(classes, two.ormiUrl() + "/repl", (other + " remove").split(" ")).trim());
			String removed = client(classes, one.ormiUrl() + "/repl", other.split(" "));
			assertTrue(removed + logs, removed.contains("NoSuchObjectException"));
			// the first server (the older of the two server processes) crashes: the state its last
			// call left is taken over from the replica
			ProcessHandle.current().children().min(Comparator.comparing(p -> p.info().startInstant().get()))
				.get().destroyForcibly();
			String after = "";
			for (int i = 0; i < 30 && !after.matches("\\d+"); i++, Thread.sleep(1000))
				after = client(classes, two.ormiUrl() + "/repl", counter.split(" ")).trim();
			assertEquals(logs + "\n----\n" + two.log(), "18", after);
		}
	}

	private File home(String name, int port) throws Exception
	{
		File home = RunningServer.prepare(new File(folder.getRoot(), name));
		File file = new File(home, "config/application.xml");
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(text.contains("<principals"));
		Files.write(file.toPath(), text.replace("<principals", "<cluster group-name=\"sfsb-test\"><protocol><multicast ip=\"230.0.0.1\" port=\""
			+ port + "\" bind-addr=\"127.0.0.1\"/></protocol></cluster>\n\t<principals").getBytes("UTF-8"));
		return home;
	}

	/** Runs the client in a child JVM with the bean interfaces on its class path and returns its output. */
	private static String client(File classes, String url, String... arguments) throws Exception
	{
		List<String> line = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", classes + File.pathSeparator + System.getProperty("java.class.path"), "client.Client", url));
		line.addAll(Arrays.asList(arguments));
		Process client = new ProcessBuilder(line).redirectErrorStream(true).start();
		client.getOutputStream().close();
		String out = new String(client.getInputStream().readAllBytes());
		assertTrue("client hangs", client.waitFor(60, TimeUnit.SECONDS));
		return out;
	}
}
