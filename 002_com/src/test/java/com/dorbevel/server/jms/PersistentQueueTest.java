/*
 * Runs one server home twice to test the JMS queue store. The first run edits jms.xml to declare a
 * queue with a persistence file, sends one PERSISTENT message without receiving it, and shuts
 * down. The second run browses that message and then receives it, and also browses and receives on
 * a temporary queue. The home directory is shared by both runs, and the file check between them
 * links the first run's send to the second run's read.
 */
package com.dorbevel.server.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.jms.DeliveryMode;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorbevel.server.RunningServer;

/**
 * A queue with a persistence file in jms.xml keeps a PERSISTENT message across a server restart;
 * browsers of it and of a temporary queue list their messages without taking them off.
 */
public class PersistentQueueTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void persistentMessageSurvivesARestart() throws Exception
	{
		File home = RunningServer.prepare(folder.getRoot());
		File jms = new File(home, "config/jms.xml");
		// The queue is inserted just before the first "<topic " text, so jms.xml must contain one;
		// without it the queue is never declared and the second run finds no message.
		Files.write(jms.toPath(), new String(Files.readAllBytes(jms.toPath()), "UTF-8").replace("<topic ",
			"<queue name=\"Kept Queue\" location=\"jms/keptQueue\" persistence-file=\"keptQueue\"/>\n\t<topic ")
			.getBytes("UTF-8"));
		try (RunningServer server = new RunningServer(home))
		{
			QueueConnection qc = connect(server);
			try
			{
				QueueSession qs = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
				QueueSender sender = qs.createSender(qs.createQueue("Kept Queue"));
				// PERSISTENT delivery is what asks the store to write the message to its
				// persistence file.
				sender.setDeliveryMode(DeliveryMode.PERSISTENT);
				sender.send(qs.createTextMessage("kept"));
			}
			finally
			{
				qc.close();
			}
		}
		// This check runs after try-with-resources has closed the first server, so the store is
		// shut down before its file is looked for.
		assertTrue("not in the default application's persistence directory",
			new File(home, "config/persistence/keptQueue").isFile());
		try (RunningServer server = new RunningServer(home))
		{
			QueueConnection qc = connect(server);
			try
			{
				// A stopped connection delivers nothing to receivers, so without start()
				// receive(10000) would return null after ten seconds.
				qc.start();
				QueueSession qs = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
				Queue queue = qs.createQueue("Kept Queue");
				// The browse comes first: if browsing had taken the message off the queue, the
				// receive below would time out and return null.
				Enumeration browsed = qs.createBrowser(queue).getEnumeration();
				assertEquals("kept", ((TextMessage) browsed.nextElement()).getText());
				assertFalse(browsed.hasMoreElements());
				TextMessage message = (TextMessage) qs.createReceiver(queue).receive(10000);
				// receive returns null on timeout, and the server log is attached to make such a
				// failure readable.
				assertNotNull("lost in the restart\n" + server.log(), message);
				assertEquals("kept", message.getText());

				Queue temporary = qs.createTemporaryQueue();
				qs.createSender(temporary).send(qs.createTextMessage("passing"));
				browsed = qs.createBrowser(temporary).getEnumeration();
				assertEquals("passing", ((TextMessage) browsed.nextElement()).getText());
				assertEquals("passing", ((TextMessage) qs.createReceiver(temporary).receive(10000)).getText());
			}
			finally
			{
				qc.close();
			}
		}
	}

	/**
	 * Each run opens its own loopback connection to that server's JMS port.
	 */
	private static QueueConnection connect(RunningServer server) throws Exception
	{
		return JMSUtils.createQueueConnectionFactory(InetAddress.getByName("127.0.0.1"), server.jms, "oc4jadmin",
			"welcome1").createQueueConnection();
	}
}
