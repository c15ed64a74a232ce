package com.dorbevel.gui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbevel.gui.GUIErrorHandler;
import com.dorbevel.gui.server.http.HttpApplicationInteractor;
import com.dorbevel.gui.server.http.HttpSessionsAdministrationPanel;
import com.dorbevel.gui.server.http.HttpSiteInteractor;
import com.dorbevel.gui.server.rmi.RMIConnectionTableModel;
import com.dorbevel.gui.server.user.UserDetailPanel;
import com.dorbevel.server.DataSourceConfig;
import com.dorbevel.server.RunningServer;
import com.dorbevel.server.rmi.RMIInitialContextFactory;
import com.dorbevel.server.rmi.administration.RMIConnectionInfo;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.PasswordAuthentication;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

/**
 * The console's host connects to a running server over ORMI as the configured administrator and
 * reads what its tree shows: the deployed applications, an application's modules (asked with the
 * console's error handler, which the server calls back), the web sites and the data sources of the
 * global application's data-sources.xml; the sessions panel invalidates just the sessions
 * selected in its table; the RMI connections table shows the application each connection last
 * used; and the user detail panel shows its user's name.
 */
public class ServiceConsoleTest
{
	@Test
	public void hostShowsApplicationsModulesAndSites() throws Exception
	{
		File dir = Files.createTempDirectory("console").toFile();
		File ear = RunningServer.zip(new File(dir, "demo.ear"),
			"META-INF/application.xml", "<application><display-name>demo</display-name><module><web>"
				+ "<web-uri>web.war</web-uri><context-root>/demo</context-root></web></module></application>",
			"web.war", Files.readAllBytes(RunningServer.zip(new File(dir, "web.war"),
				"WEB-INF/web.xml", "<web-app/>", "index.html", "hi").toPath()));

		try (RunningServer server = new RunningServer(new File(dir, "home")))
		{
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "demo");
			assertTrue(deployed, deployed.contains("completed"));

			Host host = new Host();
			host.setURL(server.ormiUrl());
			host.setAuthentication(new PasswordAuthentication("oc4jadmin", "welcome1".toCharArray()));
			ApplicationServerInteractor interactor = host.getInteractor();

			assertTrue(interactor.getAdministrator().getApplicationNames().contains("demo"));
			GUIErrorHandler handler = new GUIErrorHandler(null);
			Map modules = interactor.getApplication("demo", handler).getModules(handler);
			assertEquals(modules.toString(), 1, modules.size());
			assertTrue(interactor.getHttpServerInteractor().getSites().size() > 0);
			List locations = new ArrayList();
			for (Object source : interactor.getApplication("default", handler).getDataSources())
				locations.add(((DataSourceConfig) source).getLocation());
			assertTrue(locations.toString(), locations.contains("jdbc/DefaultDS"));
		}
	}

	@Test
	public void invalidatesOnlyTheSelectedSessions() throws Exception
	{
		File dir = Files.createTempDirectory("console").toFile();
		File ear = RunningServer.zip(new File(dir, "demo.ear"),
			"META-INF/application.xml", "<application><display-name>demo</display-name><module><web>"
				+ "<web-uri>web.war</web-uri><context-root>/demo</context-root></web></module></application>",
			"web.war", Files.readAllBytes(RunningServer.zip(new File(dir, "web.war"),
				"WEB-INF/web.xml", "<web-app/>", "index.jsp", "<%= session.getId() %>").toPath()));

		try (RunningServer server = new RunningServer(new File(dir, "home")))
		{
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "demo",
				"-bindWebApp", "default-web-site");
			assertTrue(deployed, deployed.contains("completed"));
			for (int i = 0; i < 3; i++)
				server.get("/demo/index.jsp");

			Host host = new Host();
			host.setURL(server.ormiUrl());
			host.setAuthentication(new PasswordAuthentication("oc4jadmin", "welcome1".toCharArray()));
			HttpApplicationInteractor application = null;
			for (Object site : host.getInteractor().getHttpServerInteractor().getSites())
				if (application == null)
					application = (HttpApplicationInteractor) ((HttpSiteInteractor) site).getApplications(null).get("/demo");
			HttpSessionsAdministrationPanel panel = new HttpSessionsAdministrationPanel(application);
			JTable table = (JTable) find(panel, JTable.class, null);
			assertEquals(3, table.getRowCount());

			// Rows 0 and 2 are selected, row 1 is not.
			table.getSelectionModel().setSelectionInterval(0, 0);
			table.getSelectionModel().addSelectionInterval(2, 2);
			Object kept = table.getValueAt(1, 0);
			((JButton) find(panel, JButton.class, "Invalidates the selected session")).doClick();

			String[][] left = application.getAdministrator().getSessionIDs();
			assertEquals(1, left.length);
			assertEquals(kept, left[0][0]);
		}
	}

	/** The RMI connections table of all applications shows the application each connection last used. */
	@Test
	public void connectionsShowTheirLastUsedApplication() throws Exception
	{
		try (RunningServer server = new RunningServer(Files.createTempDirectory("console").toFile()))
		{
			Hashtable env = new Hashtable();
			env.put(Context.PROVIDER_URL, server.ormiUrl() + "/system");
			env.put(Context.SECURITY_PRINCIPAL, "oc4jadmin");
			env.put(Context.SECURITY_CREDENTIALS, "welcome1");
			new RMIInitialContextFactory().getInitialContext(env).list("");

			Host host = new Host();
			host.setURL(server.ormiUrl());
			host.setAuthentication(new PasswordAuthentication("oc4jadmin", "welcome1".toCharArray()));
			RMIConnectionTableModel table = new RMIConnectionTableModel(host.getInteractor().getRMIServerInteractor(),
				null, RMIConnectionInfo.CLUSTER_BOTH);
			List shown = new ArrayList();
			for (int row = 0; row < table.getRowCount(); row++)
				shown.add(table.getValueAt(row, 4));
			assertTrue(shown.toString(), shown.contains("system"));
		}
	}

	/** The user detail panel shows the name of the user it is given. */
	@Test
	public void userDetailShowsTheName() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		UserDetailPanel panel = new UserDetailPanel(null);
		panel.init("alice");
		assertEquals("alice", ((JLabel) find(panel, JLabel.class, null)).getText());
	}

	/** The first component of the type under container, with the tool tip if one is given. */
	private static Component find(Container container, Class type, String toolTip)
	{
		for (Component child : container.getComponents())
		{
			if (type.isInstance(child) && (toolTip == null || toolTip.equals(((javax.swing.JComponent) child).getToolTipText())))
				return child;
			Component found = child instanceof Container ? find((Container) child, type, toolTip) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
