package com.dorbevel.server.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;
import com.dorbevel.server.administration.ApplicationServerAdministrator;
import com.dorbevel.server.rmi.administration.RMIConnectionInfo;
import com.dorbevel.server.rmi.administration.RMIServerAdministrator;

/**
 * Two servers on this machine, each looked up in one client JVM through its own initial context
 * for the same application (ormi://127.0.0.1:port/default), and then for none (ormi://127.0.0.1:port):
 * the administrator of each answers with its own ORMI port. A NullPointerException thrown on the
 * server in a remote call reaches the client with the server's message. Disconnecting the clients
 * of another user leaves the calling client connected.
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
			RMIServerAdministrator first = rmiAdministrator(one, "/default"), second = rmiAdministrator(two, "/default");
			assertEquals(one.rmi, first.getConfigurationInfo().get("port"));
			assertEquals(two.rmi, second.getConfigurationInfo().get("port"));
			assertEquals(one.rmi, rmiAdministrator(one, "").getConfigurationInfo().get("port"));
			assertEquals(two.rmi, rmiAdministrator(two, "").getConfigurationInfo().get("port"));
			try
			{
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
	public void disconnectingAnotherUserKeepsThisClient() throws Exception
	{
		try (RunningServer server = new RunningServer(folder.newFolder("one")))
		{
			RMIServerAdministrator administrator = rmiAdministrator(server, "");
			RMIConnectionInfo self = (RMIConnectionInfo) administrator.getClientInfo(null, RMIConnectionInfo.CLUSTER_BOTH).get(0);
			administrator.disconnectClients(Collections.singletonList(
				new RMIConnectionInfo(self.getAddress(), "nobody", null, 0, 0, null, false, 0)), "bye");
			List clients = administrator.getClientInfo(null, RMIConnectionInfo.CLUSTER_BOTH);
			assertEquals(1, clients.size());
			assertEquals(self.getConnectionTime(), ((RMIConnectionInfo) clients.get(0)).getConnectionTime());
		}
	}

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
