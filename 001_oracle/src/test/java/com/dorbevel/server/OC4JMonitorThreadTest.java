package com.dorbevel.server;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the server as OPMN starts it (the ONS properties OPMN passes, an Oracle home with
 * opmn/conf/opmn.xml, ports from -ports) and has a page in it play the process manager: it
 * publishes PM_READY through the in-process ONS stand-in and receives the server's PROC_READY.
 */
public class OC4JMonitorThreadTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void publishesProcReadyWithThePortsOfMinusPorts() throws Exception
	{
		File oracleHome = folder.newFolder("oh"), home = RunningServer.prepare(folder.newFolder("home"));
		new File(oracleHome, "opmn/conf").mkdirs();
		Files.write(new File(oracleHome, "opmn/conf/opmn.xml").toPath(), ("<opmn xmlns=\"http://www.oracle.com/ias-instance\">"
			+ "<process-manager><ias-instance id=\"oh\"/></process-manager></opmn>").getBytes());
		Files.write(new File(home, "default-web-app/pm.jsp").toPath(), ("<%@ page import=\"oracle.ons.*\" contentType=\"text/plain\" %><%\n"
			+ "Subscriber s = new Subscriber(\"\\\"eventType=IAS/PM/PROC_READY\\\"\", \"IAS/PM\", 5000);\n"
			+ "new Publisher(\"IAS/PM\").publish(new Notification(\"IAS/PM/PM_READY\", \"\", \"\", new byte[0]));\n"
			+ "Notification n = s.receive(20000);\n"
			+ "out.print(n == null ? \"none\" : n + \"\\n\" + new String(n.body(), \"UTF-8\"));\n%>").getBytes());
		String oh = "=" + oracleHome.getPath();
		try (RunningServer server = new RunningServer(home, "-Doracle.ons.oraclehome" + oh,
			"-Doracle.ons.oracleconfighome" + oh, "-Doracle.home" + oh, "-Doracle.ons.uid=4711",
			"-Doracle.oc4j.instancename=home", "-Doracle.oc4j.islandname=default_group", "-Dopmn.ping.interval=600"))
		{
			// the ping interval is long: only the answer to PM_READY can arrive in time
			String procReady = server.get("/pm.jsp");
			assertTrue(procReady, procReady.contains("OPMN_UID=4711"));
			assertTrue(procReady, procReady.contains("port=" + server.http + "\n"));
			assertTrue(procReady, procReady.contains("port=" + server.rmi + "\n"));
			assertTrue(procReady, procReady.contains("port=" + server.jms + "\n"));
			assertTrue(procReady, procReady.contains("app.0.state=started"));
			assertTrue(procReady, procReady.contains("specialized.oc4jIsland=default_group"));
		}
	}
}
