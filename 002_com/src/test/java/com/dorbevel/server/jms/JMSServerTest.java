/*
 * Exercises the JMS server end to end and some of its parts in isolation. Two tests launch the
 * server as a separate JVM from copies of config/ and default-web-app/ on free ports, write the
 * administrator password to its standard input and wait for its startup line. They then act as
 * clients of the JMS port: one sends and receives on a queue and a topic, the other commits one XA
 * branch and rolls back a second. The rest need no server: message XML output, the tunnel path of
 * the XA connection factory, the wire object reader, and the session pools, driven through proxies
 * whose handler decides which JMS calls block or fail.
 */
package com.dorbevel.server.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorbevel.server.RunningServer;
import com.dorbevel.server.multicastjms.NorraDexSessionPool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueSession;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the server from the shipped config/ and default-web-app/ (its jms.xml holds a queue and a topic) and, as a
 * client of its JMS port, sends a message to the queue and receives it, and publishes to the
 * topic with a subscriber receiving it.
 */
public class JMSServerTest
{
	/**
	 * A fresh directory per test, so each launched server gets its own copied home and writes into
	 * config/ stay apart.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void sendsAndReceivesOnAQueueAndATopic() throws Exception
	{
		File home = folder.getRoot();
		// The tests may run from the module directory or its parent, so config/ is taken from
		// whichever holds it. It is copied so the server's writes land only in the temporary home.
		copy(new File("../config").exists() ? new File("../config") : new File("config"), new File(home, "config"));
		copy(new File("../default-web-app").exists() ? new File("../default-web-app") : new File("default-web-app"),
			new File(home, "default-web-app"));
		// Three distinct free ports are passed with -ports, so the server listens there rather
		// than on the ports its copied config names, and the client below knows the JMS port.
		int http = freePort(), rmi = freePort(), jms = freePort();

		// The server runs in its own JVM on this test's classpath. Its working directory is the
		// home, so the relative config/server.xml resolves inside the copy, and stderr is merged
		// so waitFor sees all output.
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), "com.dorbevel.server.OC4JServer",
			"-config", "config/server.xml", "-ports", "http:" + http + ",rmi:" + rmi + ",jms:" + jms)
			.directory(home).redirectErrorStream(true).start();
		StringBuffer output = new StringBuffer();
		try
		{
			OutputStream in = server.getOutputStream();
			// Two lines holding the administrator password are written and flushed before waiting,
			// for the server to read at its password prompt on a config that has none yet.
			in.write("welcome1\nwelcome1\n".getBytes());
			in.flush();
			// output fills only as waitFor reads, so on timeout the message shows everything the
			// server printed within the 120 seconds.
			assertTrue("not started:\n" + output, waitFor(server, output, "initialized", 120));

			InetAddress host = InetAddress.getByName("127.0.0.1");
			QueueConnection qc = JMSUtils.createQueueConnectionFactory(host, jms, "oc4jadmin", "welcome1")
				.createQueueConnection();
			try
			{
				qc.start();
				QueueSession qs = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
				Queue queue = qs.createQueue("Demo Queue");
				qs.createSender(queue).send(qs.createTextMessage("to the queue"));
				// The session is non-transacted with auto-acknowledge; receive waits at most 10
				// seconds and returns null on timeout, which the next assertion reports.
				TextMessage message = (TextMessage) qs.createReceiver(queue).receive(10000);
				assertNotNull("nothing on the queue", message);
				assertEquals("to the queue", message.getText());
			}
			finally
			{
				qc.close();
			}

			TopicConnection tc = JMSUtils.createTopicConnectionFactory(host, jms, "oc4jadmin", "welcome1")
				.createTopicConnection();
			try
			{
				tc.start();
				TopicSession ts = tc.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
				Topic topic = ts.createTopic("Demo Topic");
				// The subscriber must exist before publishing: a non-durable subscriber only gets
				// messages published after it was created, so swapping these lines would leave
				// receive to time out.
				TopicSubscriber subscriber = ts.createSubscriber(topic);
				ts.createPublisher(topic).publish(ts.createTextMessage("to the topic"));
				TextMessage message = (TextMessage) subscriber.receive(10000);
				assertNotNull("nothing from the topic", message);
				assertEquals("to the topic", message.getText());
			}
			finally
			{
				tc.close();
			}
		}
		finally
		{
			// The server is asked to stop in finally so a failed assertion does not leave it
			// running. The check that it ended within 60 seconds comes after, so it cannot hide an
			// earlier failure.
			server.toHandle().destroy();
		}
		assertTrue("not stopped", server.waitFor(60, TimeUnit.SECONDS));
	}

	@Test
	public void messageWrittenAsXmlStaysWritableAndReadsFromItsStart() throws Exception
	{
		// toXML must not disturb the message's state: after it the message still accepts writes,
		// and after reset it reads from the first value. Trace: write 1, toXML, write 2, reset;
		// the read gives 1; toXML again; the read gives 2, so the read position survives too. The
		// bytes message below repeats the same sequence.
		DorbevelStreamMessage stream = new DorbevelStreamMessage();
		stream.writeInt(1);
		assertTrue(stream.toXML(), stream.toXML().contains("1"));
		stream.writeInt(2);
		stream.reset();
		assertEquals(1, stream.readInt());
		stream.toXML();
		assertEquals(2, stream.readInt());

		DorbevelBytesMessage bytes = new DorbevelBytesMessage();
		bytes.writeInt(1);
		bytes.toXML();
		bytes.writeInt(2);
		bytes.reset();
		assertEquals(1, bytes.readInt());
		bytes.toXML();
		assertEquals(2, bytes.readInt());
	}

	@Test
	public void xaSessionCommitsWithinItsTimeoutInSecondsAndTakesTheNextBranch() throws Exception
	{
		File home = folder.getRoot();
		copy(new File("../config").exists() ? new File("../config") : new File("config"), new File(home, "config"));
		copy(new File("../default-web-app").exists() ? new File("../default-web-app") : new File("default-web-app"),
			new File(home, "default-web-app"));
		int http = freePort(), rmi = freePort(), jms = freePort();
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), "com.dorbevel.server.OC4JServer",
			"-config", "config/server.xml", "-ports", "http:" + http + ",rmi:" + rmi + ",jms:" + jms)
			.directory(home).redirectErrorStream(true).start();
		StringBuffer output = new StringBuffer();
		try
		{
			OutputStream in = server.getOutputStream();
			in.write("welcome1\nwelcome1\n".getBytes());
			in.flush();
			assertTrue("not started:\n" + output, waitFor(server, output, "initialized", 120));

			InetAddress host = InetAddress.getByName("127.0.0.1");
			XAQueueConnection xc = JMSUtils.createXAQueueConnectionFactory(host, jms, "oc4jadmin", "welcome1")
				.createXAQueueConnection();
			try
			{
				xc.start();
				XAQueueSession xs = xc.createXAQueueSession();
				XAResource xa = xs.getXAResource();
				QueueSession qs = xs.getQueueSession();
				Queue queue = qs.createQueue("Demo Queue");
				// the timeout is in seconds; the branch is ended and committed through equal Xid objects
				xa.setTransactionTimeout(30);
				xa.start(new TestXid(1), XAResource.TMNOFLAGS);
				qs.createSender(queue).send(qs.createTextMessage("in a transaction"));
				xa.end(new TestXid(1), XAResource.TMSUCCESS);
				// The 200 ms pause between end and commit is well inside the 30-second timeout, so
				// the commit must still find the ended branch. Passing true to commit makes it
				// one-phase, with no prepare call.
				Thread.sleep(200);
				xa.commit(new TestXid(1), true);
				// A second branch after the commit shows the resource takes a new Xid once the
				// first is done. Because it is rolled back, only the first message reaches the
				// queue.
				xa.start(new TestXid(2), XAResource.TMNOFLAGS);
				xa.end(new TestXid(2), XAResource.TMSUCCESS);
				xa.rollback(new TestXid(2));
			}
			finally
			{
				xc.close();
			}

			QueueConnection qc = JMSUtils.createQueueConnectionFactory(host, jms, "oc4jadmin", "welcome1")
				.createQueueConnection();
			try
			{
				qc.start();
				QueueSession qs = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
				// A plain receiver on a new connection must find the committed message within 10
				// seconds.
				TextMessage message = (TextMessage) qs.createReceiver(qs.createQueue("Demo Queue")).receive(10000);
				assertNotNull("the committed message is not on the queue", message);
				assertEquals("in a transaction", message.getText());
			}
			finally
			{
				qc.close();
			}
		}
		finally
		{
			server.toHandle().destroy();
		}
		assertTrue("not stopped", server.waitFor(60, TimeUnit.SECONDS));
	}

	@Test
	public void xaConnectionFactoryWithATunnelConnectsThroughIt() throws Exception
	{
		// A loopback listener with a backlog of one is the tunnel endpoint the factory is given.
		// Its 10-second accept timeout makes accept throw, failing the test, if the factory never
		// connects.
		try (ServerSocket tunnel = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			tunnel.setSoTimeout(10000);
			// Nothing listens on the free direct port, so a connection that reaches the listener
			// went through the tunnel URL.
			DorbevelXAConnectionFactory factory = new DorbevelXAConnectionFactory(InetAddress.getLoopbackAddress(),
				freePort(), "http://127.0.0.1:" + tunnel.getLocalPort() + "/jms", null, null, null, null, null,
				"oc4jadmin", "welcome1", null);
			// Session creation runs on a daemon thread whose errors are ignored, since nothing
			// answers on the tunnel; only the arrival of a connection is checked, by accept below.
			build(() -> factory.createXAConnection().createXASession());
			tunnel.accept().close();
		}
	}

	/** A transaction branch id that equals any other with the same number. */
	private static final class TestXid implements Xid
	{
		/**
		 * One byte holding the low 8 bits of the number, used as both the global id and the branch
		 * qualifier.
		 */
		private final byte[] id;

		TestXid(int n)
		{
			id = new byte[] { (byte) n };
		}

		public int getFormatId() { return 1; }
		public byte[] getGlobalTransactionId() { return id; }
		public byte[] getBranchQualifier() { return id; }
		/**
		 * equals and hashCode look only at that byte, so a new TestXid(1) equals any other
		 * TestXid(1); numbers 1 and 257 also compare equal, since both store byte 1.
		 */
		public boolean equals(Object o) { return o instanceof TestXid && ((TestXid) o).id[0] == id[0]; }
		public int hashCode() { return id[0]; }
	}

	/**
	 * Polls the process output without blocking: available bytes are appended one char each, with
	 * no decoding, and the buffer is then searched for text. Returns true as soon as text appears
	 * and false once the given seconds pass. If the process has exited with nothing left to read,
	 * it returns whether text ever appeared; between rounds it sleeps 100 ms.
	 */
	private static boolean waitFor(Process process, StringBuffer output, String text, int seconds)
		throws IOException, InterruptedException
	{
		InputStream out = process.getInputStream();
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end)
		{
			while (out.available() > 0)
				output.append((char) out.read());
			if (output.indexOf(text) >= 0)
				return true;
			if (!process.isAlive() && out.available() == 0)
				return output.indexOf(text) >= 0;
			Thread.sleep(100);
		}
		return false;
	}

	/**
	 * Binding the port RunningServer.freePort gives proves it can be taken now; the socket closes
	 * on return so the launched server can bind it.
	 */
	private static int freePort() throws IOException
	{
		try (ServerSocket socket = new ServerSocket(RunningServer.freePort()))
		{
			return socket.getLocalPort();
		}
	}

	/**
	 * Files.walk lists a directory before its entries, so directories exist before files are
	 * copied into them. The relative path goes through toString so it resolves against the
	 * target's file system, and existing files are replaced.
	 */
	private static void copy(File from, File to) throws IOException
	{
		Path source = from.toPath();
		try (Stream<Path> files = Files.walk(source))
		{
			for (Path path : (Iterable<Path>) files::iterator)
			{
				Path target = to.toPath().resolve(source.relativize(path).toString());
				if (Files.isDirectory(path))
					Files.createDirectories(target);
				else
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** A wire object block reads back what the server sends, refuses any other class, and allocates no more than arrives. */
	@Test
	public void wireBlockReadsOnlyTheServersObjects() throws Exception
	{
		// The stream holds three items: an exception with a linked cause, a java.awt.Point, and a
		// length of Integer.MAX_VALUE with no bytes after it. The reads must return the exception
		// with its cause intact, reject the Point's class, and hit end of stream on the third
		// rather than allocate the announced block.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		JMSUtils.write(JMSUtils.makeJMSException("refused", new IOException("disk full")), out);
		JMSUtils.write(new java.awt.Point(1, 2), out);
		out.writeInt(Integer.MAX_VALUE);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals("disk full", ((JMSException) JMSUtils.read(in)).getLinkedException().getMessage());
		try
		{
			fail("read " + JMSUtils.read(in));
		}
		catch (InvalidClassException expected)
		{
			// not a class of the JMS wire
		}
		try
		{
			fail("read " + JMSUtils.read(in));
		}
		catch (EOFException expected)
		{
			// the block's length was never sent
		}
	}

	/**
	 * With one slot, a caller that finds it taken waits; when the build holding it fails, the slot
	 * must come back and the waiter must be woken. Trace for both pools: the first thread enters
	 * createQueueConnection, counts building down and blocks on fail, while the second reaches
	 * WAITING. fail is released and the first build throws; the second is woken, builds, and
	 * throws at once because both latches are already zero, so it ends within the join.
	 */
	@Test
	public void sessionPoolBuildFailureWakesACallerWaitingForItsSlot() throws Exception
	{
		// the message-driven beans' pool of this package, then the multicast one
		for (int kind = 0; kind < 2; kind++)
		{
			CountDownLatch building = new CountDownLatch(1), fail = new CountDownLatch(1);
			// A proxy's hashCode must return an int and null would fail unboxing, so it answers 0;
			// every other method returns null.
			InvocationHandler jms = (proxy, method, args) -> {
				if (method.getName().equals("createQueueConnection"))
				{
					building.countDown();
					fail.await();
					throw new JMSException("no connection");
				}
				return method.getName().equals("hashCode") ? 0 : null;
			};
			NorraDexSessionPool multicast = multicastPool(jms, false, 1);
			com.dorbevel.server.jms.NorraDexSessionPool pool = new com.dorbevel.server.jms.NorraDexSessionPool(null, 0, 1,
				(QueueConnectionFactory) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { QueueConnectionFactory.class }, jms),
				false, (Queue) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Queue.class }, jms),
				false, Session.AUTO_ACKNOWLEDGE, false, "javax.jms.Queue", "bean", false, null, null, null, null);
			Callable<?> ask = kind == 0 ? () -> pool.getServerSessionFull(null) : () -> multicast.getServerSessionFull(null);
			build(ask);
			building.await();
			Thread second = build(ask);
			while (second.getState() != Thread.State.WAITING)
				Thread.sleep(10);
			fail.countDown();
			second.join(10000);
			assertFalse("the waiting caller never took the slot the failed build gave back", second.isAlive());
		}
	}

	/**
	 * markDestroyed must release every caller waiting for the single slot, not just one. The first
	 * build blocks forever on a latch nobody counts down and holds the slot, so the second and
	 * third wait; both must end within 10 seconds after destruction. The blocked first thread is a
	 * daemon, so it does not keep the JVM alive.
	 */
	@Test
	public void destroyedSessionPoolWakesEveryWaitingCaller() throws Exception
	{
		CountDownLatch building = new CountDownLatch(1);
		NorraDexSessionPool pool = multicastPool((proxy, method, args) -> {
			if (method.getName().equals("createQueueConnection"))
			{
				building.countDown();
				new CountDownLatch(1).await();
			}
			return method.getName().equals("hashCode") ? 0 : null;
		}, false, 1);
		build(() -> pool.getServerSessionFull(null));
		building.await();
		Thread second = build(() -> pool.getServerSessionFull(null)), third = build(() -> pool.getServerSessionFull(null));
		while (second.getState() != Thread.State.WAITING || third.getState() != Thread.State.WAITING)
			Thread.sleep(10);
		pool.markDestroyed();
		second.join(10000);
		third.join(10000);
		assertFalse("a caller waiting on the destroyed pool stayed blocked", second.isAlive() || third.isAlive());
	}

	/**
	 * With oneconnopt true, a failed build must not close the queue connection the pool's sessions
	 * share. Every create call returns a fresh proxy of its return type on this same handler, so
	 * connection, session and receiver all exist. The first build creates receiver one and
	 * succeeds, the second fails at receiver two, and any close on a QueueConnection proxy is
	 * recorded.
	 */
	@Test
	public void sessionPoolBuildFailureKeepsTheSharedConnectionOpen() throws Exception
	{
		boolean[] closed = { false };
		int[] receivers = { 0 };
		NorraDexSessionPool pool = multicastPool(new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
			{
				if (method.getName().equals("createReceiver") && ++receivers[0] > 1)
					throw new JMSException("no receiver");
				if (method.getName().startsWith("create"))
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { method.getReturnType() }, this);
				closed[0] |= method.getName().equals("close") && proxy instanceof QueueConnection;
				return method.getName().equals("hashCode") ? 0 : null;
			}
		}, true, 0);
		assertNotNull(pool.getServerSessionFull(null));
		try
		{
			// The failing build may surface as InstantiationException, which is tolerated; only
			// the connection's state is asserted.
			pool.getServerSessionFull(null);
		}
		catch (InstantiationException expected)
		{
		}
		assertFalse("a failed build closed the connection the pool's sessions share", closed[0]);
	}

	/**
	 * Builds the multicast package's pool over a queue connection factory and a queue that are
	 * both proxies on the given handler; only the shared-connection flag and the instance limit
	 * vary between tests.
	 */
	private NorraDexSessionPool multicastPool(InvocationHandler jms, boolean oneconnopt, int maxInstances)
	{
		return new NorraDexSessionPool(null, 0, maxInstances,
			(QueueConnectionFactory) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { QueueConnectionFactory.class }, jms),
			oneconnopt, (Queue) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Queue.class }, jms),
			false, Session.AUTO_ACKNOWLEDGE, false, "javax.jms.Queue", "bean", false, null, null, null, null);
	}

	/** A daemon thread that asks the pool for a session and ends when it has one or the build fails. */
	private static Thread build(Callable<?> ask)
	{
		// Exceptions from the call are swallowed, so a failed build just ends the thread. Daemon
		// status keeps a thread blocked forever from holding the JVM open.
		Thread thread = new Thread(() -> {
			try
			{
				ask.call();
			}
			catch (Exception e)
			{
			}
		});
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
