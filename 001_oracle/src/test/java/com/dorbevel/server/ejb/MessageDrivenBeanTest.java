/*
 * Checks message-driven beans, both on a JMS queue and through resource-adapter inflow. Three
 * tests each compile bean classes, pack them into an EJB jar and an EAR, and deploy it through the
 * admin command line. Each bean writes a line to System.out, which lands in the server log file,
 * and the tests poll that log with waitFor because delivery is asynchronous. listenerEar builds
 * the queue bean's EAR, with descriptor fragments chosen by the caller. send reaches the queue as
 * a remote JMS client on the server's JMS port. The inflow test adds a RAR whose adapter delivers
 * a message itself once the bean's endpoint is activated.
 */
package com.dorbevel.server.ejb;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;

import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;
import com.dorbevel.server.jms.JMSUtils;

/**
 * A message-driven bean on the built-in JMS server's queue jms/demoQueue (EJB 2.1 descriptors,
 * orion-ejb-jar.xml naming the destination) receives the messages a client sends to that queue,
 * also after a restart of the server; a message-driven bean of a listener interface of a resource
 * adapter in the same EAR gets the message the adapter delivers through message inflow.
 */
public class MessageDrivenBeanTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void beanOnAQueueReceivesAMessage() throws Exception
	{
		// The first fragment goes inside message-driven; the second begins with a newline so it
		// appends as a further attribute of message-driven-deployment.
		File ear = listenerEar("<message-destination-type>javax.jms.Queue</message-destination-type>",
			"\n  connection-factory-location=\"jms/QueueConnectionFactory\"");
		// The same home serves both servers, so the second one starts from the deployment the
		// first one stored.
		File home = folder.newFolder("home");
		try (RunningServer server = new RunningServer(home))
		{
			// No -bindWebApp is given, since the EAR has no web module.
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "mdb");
			assertTrue(deployed + server.log(), deployed.contains("Operation Application Deployer on mdb completed"));
			// The bean's println reaches the log because RunningServer redirects the child's
			// output to its log file.
			send(server, "to the bean");
			// Polls the log every 100 ms for up to 30 seconds.
			assertTrue(server.log(), server.waitFor("onMessage: to the bean", 30));
		}
		// the bean's deployment (orion-ejb-jar.xml as the server stored it) starts again with the server
		try (RunningServer server = new RunningServer(home))
		{
			// Nothing is deployed here: the second start must bring the bean back from the stored
			// deployment alone.
			send(server, "after a restart");
			assertTrue(server.log(), server.waitFor("onMessage: after a restart", 30));
		}
	}

	@Test
	public void beanWithoutDestinationTypeOrFactoryLocation() throws Exception
	{
		// the queue found at destination-location chooses the default queue connection factory
		File ear = listenerEar("", "");
		// A fresh home, so no earlier deployment is present.
		try (RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "mdb");
			assertTrue(deployed + server.log(), deployed.contains("Operation Application Deployer on mdb completed"));
			send(server, "with the default factory");
			assertTrue(server.log(), server.waitFor("onMessage: with the default factory", 30));
		}
	}

	/**
	 * The EAR of one listener bean on jms/demoQueue: the elements that end its message-driven
	 * element and the attributes that end its message-driven-deployment.
	 */
	private File listenerEar(String messageDriven, String deployment) throws Exception
	{
		// newFolder refuses a name that already exists, so this helper can be called only once per
		// test.
		File build = folder.newFolder("build");
		// Compiled against the test class path, which must supply the EJB and JMS APIs.
		File classes = RunningServer.compile(build,
			"demo/ListenerBean.java", "package demo;\n"
				+ "public class ListenerBean implements javax.ejb.MessageDrivenBean, javax.jms.MessageListener {\n"
				+ "  public void onMessage(javax.jms.Message m) {\n"
				+ "    try { System.out.println(\"onMessage: \" + ((javax.jms.TextMessage) m).getText()); }\n"
				+ "    catch (javax.jms.JMSException e) { throw new RuntimeException(e); }\n"
				+ "  }\n"
				+ "  public void ejbCreate() {}\n"
				+ "  public void ejbRemove() {}\n"
				+ "  public void setMessageDrivenContext(javax.ejb.MessageDrivenContext c) {}\n"
				+ "}\n");
		// Only classes/demo is added, under the prefix demo/, so the jar gets
		// demo/ListenerBean.class. The message-driven-deployment's name attribute matches the
		// ejb-name Listener.
		File jar = RunningServer.zip(new File(build, "beans.jar"),
			"META-INF/ejb-jar.xml", "<?xml version=\"1.0\"?>\n"
				+ "<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\"><enterprise-beans>\n"
				+ "<message-driven><ejb-name>Listener</ejb-name><ejb-class>demo.ListenerBean</ejb-class>\n"
				+ "<messaging-type>javax.jms.MessageListener</messaging-type><transaction-type>Container</transaction-type>\n"
				+ messageDriven + "</message-driven>\n"
				+ "</enterprise-beans></ejb-jar>\n",
			"META-INF/orion-ejb-jar.xml", "<?xml version=\"1.0\"?>\n"
				+ "<orion-ejb-jar><enterprise-beans>\n"
				+ "<message-driven-deployment name=\"Listener\" destination-location=\"jms/demoQueue\""
				+ deployment + "/>\n"
				+ "</enterprise-beans></orion-ejb-jar>\n",
			"demo/", new File(classes, "demo"));
		// The EAR's application.xml lists beans.jar as its single EJB module.
		return RunningServer.zip(new File(build, "mdb.ear"), "META-INF/application.xml",
			"<?xml version=\"1.0\"?>\n<application xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"1.4\">\n"
				+ "<display-name>mdb</display-name><module><ejb>beans.jar</ejb></module></application>\n",
			"beans.jar", jar);
	}

	@Test
	public void beanThroughMessageInflow() throws Exception
	{
		File build = folder.newFolder("build");
		// When the endpoint is activated, InboxAdapter schedules work that creates an endpoint,
		// casts it to Inbox and delivers the spec's text. Failures in that work are only printed,
		// so they show up as a timeout below with the stack trace in the log.
		File classes = RunningServer.compile(build,
			"demo/ra/Inbox.java", "package demo.ra;\npublic interface Inbox {\n  void deliver(String text);\n}\n",
			"demo/ra/InboxSpec.java", "package demo.ra;\n"
				+ "public class InboxSpec implements javax.resource.spi.ActivationSpec {\n"
				+ "  String text; javax.resource.spi.ResourceAdapter adapter;\n"
				+ "  public void setText(String t) { text = t; }\n"
				+ "  public String getText() { return text; }\n"
				+ "  public void validate() {}\n"
				+ "  public javax.resource.spi.ResourceAdapter getResourceAdapter() { return adapter; }\n"
				+ "  public void setResourceAdapter(javax.resource.spi.ResourceAdapter a) { adapter = a; }\n"
				+ "}\n",
			"demo/ra/InboxAdapter.java", "package demo.ra;\n"
				+ "import javax.resource.spi.*; import javax.resource.spi.endpoint.*; import javax.resource.spi.work.*;\n"
				+ "public class InboxAdapter implements ResourceAdapter {\n"
				+ "  BootstrapContext context;\n"
				+ "  public void start(BootstrapContext c) { context = c; }\n"
				+ "  public void stop() {}\n"
				+ "  public void endpointActivation(final MessageEndpointFactory f, final ActivationSpec s) throws javax.resource.ResourceException {\n"
				+ "    context.getWorkManager().scheduleWork(new Work() {\n"
				+ "      public void run() {\n"
				+ "        try { MessageEndpoint e = f.createEndpoint(null); ((Inbox) e).deliver(((InboxSpec) s).getText()); e.release(); }\n"
				+ "        catch (Exception x) { x.printStackTrace(); }\n"
				+ "      }\n"
				+ "      public void release() {} });\n"
				+ "  }\n"
				+ "  public void endpointDeactivation(MessageEndpointFactory f, ActivationSpec s) {}\n"
				+ "  public javax.transaction.xa.XAResource[] getXAResources(ActivationSpec[] s) { return null; }\n"
				+ "}\n",
			"demo/InboxBean.java", "package demo;\n"
				+ "public class InboxBean implements javax.ejb.MessageDrivenBean, demo.ra.Inbox {\n"
				+ "  public void deliver(String text) { System.out.println(\"deliver: \" + text); }\n"
				+ "  public void ejbCreate() {}\n"
				+ "  public void ejbRemove() {}\n"
				+ "  public void setMessageDrivenContext(javax.ejb.MessageDrivenContext c) {}\n"
				+ "}\n");
		// ra.xml names demo.ra.Inbox as the listener type and InboxSpec as its activation spec.
		// The adapter classes sit in inbox-ra.jar inside the RAR, built from classes/demo/ra under
		// the prefix demo/ra/.
		File rar = RunningServer.zip(new File(build, "inbox.rar"),
			"META-INF/ra.xml", "<?xml version=\"1.0\"?>\n"
				+ "<connector xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"1.5\">\n"
				+ " <vendor-name>test</vendor-name><eis-type>inbox</eis-type><resourceadapter-version>1.0</resourceadapter-version>\n"
				+ " <resourceadapter><resourceadapter-class>demo.ra.InboxAdapter</resourceadapter-class>\n"
				+ "  <inbound-resourceadapter><messageadapter><messagelistener>\n"
				+ "   <messagelistener-type>demo.ra.Inbox</messagelistener-type>\n"
				+ "   <activationspec><activationspec-class>demo.ra.InboxSpec</activationspec-class></activationspec>\n"
				+ "  </messagelistener></messageadapter></inbound-resourceadapter>\n"
				+ " </resourceadapter>\n"
				+ "</connector>\n",
			"inbox-ra.jar", RunningServer.zip(new File(build, "inbox-ra.jar"), "demo/ra/", new File(classes, "demo/ra")));
		// messaging-type demo.ra.Inbox ties the bean to the adapter's listener, and
		// resource-adapter names the connector module. The activation-config property text fills
		// InboxSpec.setText. Only InboxBean.class is packed here, so the Inbox interface must come
		// from the RAR.
		File jar = RunningServer.zip(new File(build, "beans.jar"),
			"META-INF/ejb-jar.xml", "<?xml version=\"1.0\"?>\n"
				+ "<ejb-jar xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"2.1\"><enterprise-beans>\n"
				+ "<message-driven><ejb-name>Inbox</ejb-name><ejb-class>demo.InboxBean</ejb-class>\n"
				+ "<messaging-type>demo.ra.Inbox</messaging-type><transaction-type>Container</transaction-type>\n"
				+ "<activation-config><activation-config-property><activation-config-property-name>text</activation-config-property-name>\n"
				+ "<activation-config-property-value>from the adapter</activation-config-property-value></activation-config-property></activation-config>\n"
				+ "</message-driven>\n"
				+ "</enterprise-beans></ejb-jar>\n",
			"META-INF/orion-ejb-jar.xml", "<?xml version=\"1.0\"?>\n"
				+ "<orion-ejb-jar><enterprise-beans>\n"
				+ "<message-driven-deployment name=\"Inbox\" resource-adapter=\"inbox.rar\"/>\n"
				+ "</enterprise-beans></orion-ejb-jar>\n",
			"demo/InboxBean.class", new File(classes, "demo/InboxBean.class"));
		// Both modules go into one EAR, the connector listed before the EJB jar that uses it.
		File ear = RunningServer.zip(new File(build, "inflow.ear"), "META-INF/application.xml",
			"<?xml version=\"1.0\"?>\n<application xmlns=\"http://java.sun.com/xml/ns/j2ee\" version=\"1.4\">\n"
				+ "<display-name>inflow</display-name><module><connector>inbox.rar</connector></module>\n"
				+ "<module><ejb>beans.jar</ejb></module></application>\n",
			"inbox.rar", rar, "beans.jar", jar);

		try (RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "inflow");
			assertTrue(deployed + server.log(), deployed.contains("Operation Application Deployer on inflow completed"));
			// No client sends anything; the line can only come from the adapter's scheduled work,
			// with the activation-config value as its text.
			assertTrue(server.log(), server.waitFor("deliver: from the adapter", 30));
		}
	}

	/** Sends a text message to the queue jms/demoQueue ("Demo Queue") as a client of the JMS port. */
	private static void send(RunningServer server, String text) throws Exception
	{
		QueueConnection connection = JMSUtils.createQueueConnectionFactory(InetAddress.getByName("127.0.0.1"),
			server.jms, "oc4jadmin", "welcome1").createQueueConnection();
		try
		{
			QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			// The queue is addressed by its name, not by the JNDI location the bean listens on.
			session.createSender(session.createQueue("Demo Queue")).send(session.createTextMessage(text));
		}
		finally
		{
			// Closing the connection also closes its session and sender, so only the connection
			// needs closing.
			connection.close();
		}
	}
}
