/*
 * Drives the installer's password step through a wizard whose attributes carry a server config
 * read from a prepared home and a generic platform. It fills the step's password fields and
 * proceeds, then starts the server on the same home. The server must start only after the wizard
 * has proceeded, since its log and its admin login show whether the step stored the password.
 */
package com.dorbevel.gui.server.installation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorbevel.gui.wizard.PanelWizard;
import com.dorbevel.platform.GenericPlatform;
import com.dorbevel.server.RunningServer;
import com.dorbevel.server.XMLApplicationServerConfig;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPasswordField;

import org.junit.Test;

/**
 * The installer's first step sets the administrator's password in the config: the server then
 * starts without asking for one, and the admin command line logs in with it.
 */
public class OrionInstallationTest
{
	@Test
	public void passwordStepActivatesTheAdministrator() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		File home = RunningServer.prepare(Files.createTempDirectory("installer").toFile());

		XMLApplicationServerConfig config = new XMLApplicationServerConfig();
		config.init(new File(home, "config/server.xml").toURL());
		Map attributes = new HashMap();
		attributes.put("serverConfig", config);
		attributes.put("platform", new GenericPlatform());

		PanelWizard wizard = new PanelWizard(new EnterPasswordTask());
		wizard.putAttributes(attributes);
		// Only direct children of the task's component are searched, and every password field gets
		// the same text, so a password and any repeat field agree.
		for (Component field : ((JComponent) wizard.getCurrentTask().getComponent()).getComponents())
			if (field instanceof JPasswordField)
				((JPasswordField) field).setText("welcome1");
		assertTrue(wizard.getCurrentTask().canProceed());
		wizard.proceed();
		assertTrue(wizard.getCurrentTask() instanceof JREAndCompilerSelectionTask);

		try (RunningServer server = new RunningServer(home))
		{
			assertFalse(server.log(), server.log().contains("Set OC4J administrator's password"));
			String version = server.admin("-version");
			assertTrue(version, version.contains("oc4j server version"));
		}
	}
}
