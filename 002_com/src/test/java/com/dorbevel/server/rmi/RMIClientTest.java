/*
 * Starts one or two RunningServer instances and reaches their RMI side through JNDI.
 * rmiAdministrator looks up the server administrator with a provider URL built from the server's
 * ORMI URL plus an application suffix. The last three tests run without a server. They work on an
 * XML element parsed in memory, on the shared and dedicated RMIClient instances, and on client
 * connections to loopback port 1.
 */
package com.dorbevel.server.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

import com.dorbevel.server.RunningServer;
import com.dorbevel.server.administration.ApplicationServerAdministrator;
import com.dorbevel.server.rmi.administration.RMIConnectionInfo;
import com.dorbevel.server.rmi.administration.RMIServerAdministrator;

/**
 * Two servers on this machine, each looked up in one client JVM through its own initial context
 * for the same application (ormi://127.0.0.1:port/default), and then for none (ormi://127.0.0.1:port):
 * the administrator of each answers with its own ORMI port, also when the provider URL lists an
 * unreachable server after it. A NullPointerException thrown on the
 * server in a remote call reaches the client with the server's message. Disconnecting the clients
 * of another user leaves the calling client connected. A server node read from rmi.xml keeps its
 * port when written back; a dedicated client leaves the shared client removing failed connections;
 * a remote object bound through a connection is unbound when the connection goes.
 */
public class RMIClientTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void twoServersThroughTwoContexts() throws Exception
	{
		try (RunningServer one = new RunningServer(folder.newFolder("one")); RunningServer two = new RunningServer(folder.newFolder("two")))
		{
			// Each administrator comes from its own InitialContext, so matching ports show each
			// context stayed bound to its own server.
			RMIServerAdministrator first = rmiAdministrator(one, "/default"), second = rmiAdministrator(two, "/default");
			assertEquals(one.rmi, first.getConfigurationInfo().get("port"));
			assertEquals(two.rmi, second.getConfigurationInfo().get("port"));
			assertEquals(one.rmi, rmiAdministrator(one, "").getConfigurationInfo().get("port"));
			assertEquals(two.rmi, rmiAdministrator(two, "").getConfigurationInfo().get("port"));
			try
			{
				// An empty map has no port entry. The expected NullPointerException must name
				// Integer.intValue(), which shows the server's message survived the remote call.
				first.setConfigurationInfo(new HashMap());
				fail("a configuration without a port is taken");
			}
			catch (NullPointerException e)
			{
				assertTrue(e.toString(), e.getMessage().contains("Integer.intValue()"));
			}
		}
	}

	@Test
	public void providerUrlListEndingInAnUnreachableServerUsesTheServerReached() throws Exception
	{
		try (RunningServer server = new RunningServer(folder.newFolder("one")))
		{
			// Port 1 on loopback is the entry after the reachable server; the administrator must
			// still report the reachable server's port.
			assertEquals(server.rmi, rmiAdministrator(server, "/default,lookup:ormi://127.0.0.1:1/default")
				.getConfigurationInfo().get("port"));
		}
	}

	@Test
	public void disconnectingAnotherUserKeepsThisClient() throws Exception
	{
		try (RunningServer server = new RunningServer(folder.newFolder("one")))
		{
			RMIServerAdministrator administrator = rmiAdministrator(server, "");
			// With only this test's client connected, entry 0 is taken to be the calling client.
			RMIConnectionInfo self = (RMIConnectionInfo) administrator.getClientInfo(null, RMIConnectionInfo.CLUSTER_BOTH).get(0);
			// The info keeps the caller's address but names the user nobody. After the call, one
			// client is still listed with the same connection time, so the caller was neither
			// dropped nor reconnected.
			administrator.disconnectClients(Collections.singletonList(
				new RMIConnectionInfo(self.getAddress(), "nobody", null, 0, 0, null, false, 0)), "bye");
			List clients = administrator.getClientInfo(null, RMIConnectionInfo.CLUSTER_BOTH);
			assertEquals(1, clients.size());
			assertEquals(self.getConnectionTime(), ((RMIConnectionInfo) clients.get(0)).getConnectionTime());
		}
	}

	@Test
	public void serverNodeKeepsItsPortWhenWritten() throws Exception
	{
		RMIServerInfo node = new RMIServerInfo(DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new InputSource(new StringReader("<server host=\"127.0.0.1\" port=\"6666\" username=\"admin\" password=\"x\"/>")))
			.getDocumentElement());
		StringWriter written = new StringWriter();
		node.writeXML(new PrintWriter(written, true), "");
		RMIServerInfo read = new RMIServerInfo(DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new InputSource(new StringReader(written.toString()))).getDocumentElement());
		// 6666 must survive a write and a second parse; the written XML is the failure message.
		assertEquals(written.toString(), 6666, read.port);
	}

	@Test
	public void dedicatedClientLeavesTheSharedClientRemovingFailedConnections() throws Exception
	{
		// A dedicated client is made first. Asking the shared client again for the same address,
		// port 1 and user must then return a new connection, not the removed one.
		RMIClient.newDedicatedClient();
		RMIClient shared = RMIClient.getInstance();
		InetAddress local = InetAddress.getLoopbackAddress();
		RMIClientConnection failed = shared.getConnection(local, 1, "nobody", "wrong", shared.getDefaultContext(), null, false);
		shared.removeHandler(failed);
		RMIClientConnection next = shared.getConnection(local, 1, "nobody", "wrong", shared.getDefaultContext(), null, false);
		shared.removeHandler(next);
		assertNotSame(failed, next);
	}

	@Test
	public void remoteObjectBoundThroughAConnectionIsUnboundWithIt() throws Exception
	{
		RMIClient client = RMIClient.newDedicatedClient();
		RMIContext context = client.getDefaultContext();
		RMIClientConnection connection = new RMIClientConnection(client, InetAddress.getLoopbackAddress(), 1, "nobody", "x", context, false, null, false, true);
		RemoteInvocationHandler handler = new RemoteInvocationHandler(connection);
		// The bound object returns a handler tied to connection, so unbindAll(connection) must
		// remove it and the lookup gives null.
		context.putBinding("callback", (DorbevelRemote) () -> handler, RMIBinding.DISTRIBUTION_LOCAL_ONLY);
		client.unbindAll(connection);
		assertNull(context.lookupLocalObject("callback"));
	}

	/**
	 * Builds a new InitialContext on every call; an empty application gives a provider URL that
	 * names no application.
	 */
	private static RMIServerAdministrator rmiAdministrator(RunningServer server, String application) throws Exception
	{
		Hashtable<String, String> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "oracle.j2ee.rmi.RMIInitialContextFactory");
		env.put(Context.PROVIDER_URL, server.ormiUrl() + application);
		env.put(Context.SECURITY_PRINCIPAL, "oc4jadmin");
		env.put(Context.SECURITY_CREDENTIALS, "welcome1");
		return ((ApplicationServerAdministrator) new InitialContext(env).lookup("java:comp/ServerAdministrator"))
			.getRMIServerAdministrator();
	}
}
