package com.dorbevel.gui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbevel.gui.GUIErrorHandler;
import com.dorbevel.server.DataSourceConfig;
import com.dorbevel.server.RunningServer;

import java.io.File;
import java.net.PasswordAuthentication;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The console's host connects to a running server over ORMI as the configured administrator and
 * reads what its tree shows: the deployed applications, an application's modules (asked with the
 * console's error handler, which the server calls back), the web sites and the data sources of the
 * global application's data-sources.xml.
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
}
