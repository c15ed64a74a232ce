/*
 * Checks that a mail session declared in orion-application.xml sends real SMTP traffic. The test
 * opens an SMTP sink on an ephemeral port and starts a server. It compiles a servlet that looks up
 * mail/Session and sends one message, packs it into a WAR inside an EAR whose mail-session points
 * at the sink's port, and deploys it through the admin command line. A GET of the servlet then
 * triggers the send. The sink thread records every line it receives in a buffer shared with the
 * test thread, which reads it only after joining the sink.
 */
package com.dorbevel.server.deployment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbevel.server.RunningServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A &lt;mail-session&gt; in an EAR's orion-application.xml is bound as a javax.mail Session; the
 * deployed servlet looks it up and sends a message to an SMTP sink run by the test.
 */
public class MailSessionTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Written by the sink thread and read by the test thread; StringBuffer's synchronized methods
	 * make that sharing consistent.
	 */
	private final StringBuffer received = new StringBuffer();

	@Test
	public void boundSessionSends() throws Exception
	{
		// Port 0 lets the system pick a free port, which is written into the EAR. Resources close
		// in reverse order: the server stops first, then the sink closes, which makes a
		// still-waiting accept throw.
		try (ServerSocket sink = new ServerSocket(0); RunningServer server = new RunningServer(folder.newFolder("home")))
		{
			// Started before deployment so the sink is listening when the servlet connects; it
			// serves one connection only.
			Thread smtp = new Thread(() -> serve(sink));
			smtp.start();
			File build = folder.newFolder("build");
			File classes = RunningServer.compile(build, "mail/Send.java", "package mail;\n"
				+ "import javax.mail.*; import javax.mail.internet.*;\n"
				+ "public class Send extends javax.servlet.http.HttpServlet {\n"
				+ "  protected void doGet(javax.servlet.http.HttpServletRequest q, javax.servlet.http.HttpServletResponse r)\n"
				+ "    throws java.io.IOException {\n"
				+ "    try {\n"
				+ "      Session session = (Session) new javax.naming.InitialContext().lookup(\"mail/Session\");\n"
				+ "      MimeMessage message = new MimeMessage(session);\n"
				+ "      message.setRecipients(Message.RecipientType.TO, \"to@example.com\");\n"
				+ "      message.setSubject(\"greeting\");\n"
				+ "      message.setText(\"hello from the server\");\n"
				+ "      Transport.send(message);\n"
				+ "      r.getWriter().print(\"sent\");\n"
				+ "    } catch (Exception e) { throw new java.io.IOException(e.toString(), e); }\n"
				+ "  }\n"
				+ "}\n");
			// The compiled classes folder is added whole under the WEB-INF/classes/ prefix.
			File war = RunningServer.zip(new File(build, "mail.war"), "WEB-INF/web.xml",
				"<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n"
				+ "<servlet><servlet-name>send</servlet-name><servlet-class>mail.Send</servlet-class></servlet>\n"
				+ "<servlet-mapping><servlet-name>send</servlet-name><url-pattern>/send</url-pattern></servlet-mapping>\n"
				+ "</web-app>\n", "WEB-INF/classes/", classes);
			// The entry name mail.war must match web-uri. The location attribute is the JNDI name
			// the servlet looks up, and mail.from becomes the envelope sender checked below.
			File ear = RunningServer.zip(new File(build, "mail.ear"), "META-INF/application.xml",
				"<application xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"5\">\n"
				+ "<module><web><web-uri>mail.war</web-uri><context-root>/mail</context-root></web></module>\n"
				+ "</application>\n", "META-INF/orion-application.xml",
				"<orion-application>\n"
				+ "<mail-session location=\"mail/Session\" smtp-host=\"127.0.0.1\">\n"
				+ "<property name=\"mail.smtp.port\" value=\"" + sink.getLocalPort() + "\"/>\n"
				+ "<property name=\"mail.from\" value=\"server@example.com\"/>\n"
				+ "</mail-session>\n"
				+ "</orion-application>\n", "mail.war", war);
			// Binding to default-web-site makes /mail reachable on the server's HTTP port.
			String deployed = server.admin("-deploy", "-file", ear.getPath(), "-deploymentName", "mail",
				"-bindWebApp", "default-web-site");
			assertTrue(deployed, deployed.contains("completed"));

			// The servlet turns any failure into an IOException, so get's 200 assertion fails with
			// the server log attached.
			assertEquals("sent", server.get("/mail/send"));
			// Waits at most 10 seconds for the sink to finish after QUIT; the assertions then read
			// whatever arrived.
			smtp.join(10000);
			// MAIL FROM comes from the mail.from property and RCPT TO from the recipient the
			// servlet set; the body line is recorded during DATA.
			assertTrue(received.toString(), received.toString().contains("MAIL FROM:<server@example.com>"));
			assertTrue(received.toString(), received.toString().contains("RCPT TO:<to@example.com>"));
			assertTrue(received.toString(), received.toString().contains("hello from the server"));
		}
	}

	/** A one-message SMTP sink: answers every command, keeps what the client sent. */
	private void serve(ServerSocket sink)
	{
		// A single accept means a second client connection would never be answered.
		try (Socket socket = sink.accept();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true))
		{
			// A client waits for this 220 greeting before sending its first command.
			out.print("220 sink\r\n");
			out.flush();
			// True between DATA and the lone-dot line; lines in that range are message content,
			// recorded but not answered.
			boolean data = false;
			for (String line; (line = in.readLine()) != null;)
			{
				received.append(line).append('\n');
				if (data)
				{
					// readLine strips the CRLF, so a line holding only a dot compares equal and
					// ends the message.
					if (line.equals("."))
					{
						data = false;
						out.print("250 accepted\r\n");
					}
				}
				else if (line.startsWith("DATA"))
				{
					data = true;
					out.print("354 go on\r\n");
				}
				else if (line.startsWith("QUIT"))
				{
					// Answering 221 and returning closes the socket through the
					// try-with-resources.
					out.print("221 bye\r\n");
					out.flush();
					return;
				}
				else
					out.print("250 ok\r\n");
				// Every other command, such as EHLO, MAIL or RCPT, gets a plain 250.
				out.flush();
			}
		}
		catch (Exception e)
		{
			// Any failure, including a close of the sink before a client connected, ends up in the
			// text the assertions print.
			received.append(e);
		}
	}
}
