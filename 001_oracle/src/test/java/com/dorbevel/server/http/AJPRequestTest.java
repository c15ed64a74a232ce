/*
 * Runs the server in a child JVM from a copied home whose server.xml gains a second web site
 * speaking AJP13, then acts as an AJP front end over raw sockets. get builds a FORWARD_REQUEST
 * packet with string() and reads reply packets until END_RESPONSE, collecting the status and body
 * chunks. waitFor watches the server's merged output for its startup text. freePort and copy
 * prepare the ports and the home directory. The server is destroyed in a finally block so that a
 * failed assertion does not leave the child running.
 */
package com.dorbevel.server.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorbevel.server.RunningServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the server with a second web site on protocol ajp13 and sends it one AJP13
 * FORWARD_REQUEST for GET /: the answer is SEND_HEADERS with status 200, the body of
 * default-web-app/index.html in SEND_BODY_CHUNK packets, then END_RESPONSE; a second connection
 * is answered the same way, and the Date header's value holds only the date.
 */
public class AJPRequestTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void servesTheDefaultWebAppOverAjp13() throws Exception
	{
		// The temporary root itself serves as the server home and the child's working directory.
		File home = folder.getRoot();
		// Takes whichever of ../config or config exists relative to the working directory, so the
		// test finds the tree from either place; the web app is located the same way.
		File config = new File("../config").exists() ? new File("../config") : new File("config");
		File webApp = new File("../default-web-app").exists() ? new File("../default-web-app") : new File("default-web-app");
		copy(config, new File(home, "config"));
		copy(webApp, new File(home, "default-web-app"));
		// Four separate free ports: three go on the command line, and the AJP one only into the
		// site file.
		int http = freePort(), rmi = freePort(), jms = freePort(), ajp = freePort();
		// The new site reuses the default application's web app, so its / answers with the same
		// index.html.
		Files.write(new File(home, "config/ajp-web-site.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<web-site port=\"" + ajp + "\" protocol=\"ajp13\" display-name=\"AJP Web Site\">\n"
			+ "\t<default-web-app application=\"default\" name=\"defaultWebApp\"/>\n"
			+ "</web-site>\n").getBytes(StandardCharsets.UTF_8));
		Path serverXml = new File(home, "config/server.xml").toPath();
		String server0 = new String(Files.readAllBytes(serverXml), StandardCharsets.UTF_8);
		String site = "<web-site default=\"true\" path=\"./default-web-site.xml\"/>";
		// The replace below needs this exact line; asserting it first fails clearly instead of
		// starting a server with no AJP site.
		assertTrue(server0.contains(site));
		Files.write(serverXml, server0.replace(site, site + "\n\t<web-site path=\"./ajp-web-site.xml\"/>")
			.getBytes(StandardCharsets.UTF_8));

		// The working directory is home, so the relative -config path points at the copied
		// server.xml.
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), "com.dorbevel.server.OC4JServer",
			"-config", "config/server.xml", "-ports", "http:" + http + ",rmi:" + rmi + ",jms:" + jms)
			.directory(home).redirectErrorStream(true).start();
		// Collects what waitFor reads, so the failure message shows the server's output.
		StringBuffer output = new StringBuffer();
		try
		{
			OutputStream in = server.getOutputStream();
			// Both lines are written and flushed before the startup wait, so they are already
			// waiting on standard input.
			in.write("welcome1\nwelcome1\n".getBytes());
			in.flush();
			// Waits up to 120 seconds for the text initialized in the output.
			assertTrue("not started:\n" + output, waitFor(server, output, "initialized", 120));

			ByteArrayOutputStream body = new ByteArrayOutputStream();
			assertEquals(200, get(ajp, body));
			// Both sides use ISO-8859-1, one byte per char, so the comparison is byte for byte
			// whatever the page's encoding.
			String page = new String(Files.readAllBytes(new File(webApp, "index.html").toPath()), StandardCharsets.ISO_8859_1);
			assertEquals(page, body.toString("ISO-8859-1"));
			// the handler, back in its pool, answers the next connection too
			Thread.sleep(1000);
			assertEquals(200, get(ajp, new ByteArrayOutputStream()));
			// the secret (code 12, a string) and the SSL key size (code 11, an integer) mod_jk may send
			// are skipped whole
			body.reset();
			// Attribute bytes are code 12, length 0x0001, the byte s and its terminator, then code
			// 11 with the two-byte integer 0x0100. The body must still equal the page.
			assertEquals(200, get(ajp, body, new byte[] {12, 0, 1, 's', 0, 11, 1, 0}));
			assertEquals(page, body.toString("ISO-8859-1"));
		}
		finally
		{
			// destroy asks the process to end, and the timed wait afterwards fails the test if it
			// does not.
			server.toHandle().destroy();
		}
		assertTrue("not stopped", server.waitFor(60, TimeUnit.SECONDS));
	}

	/** Sends FORWARD_REQUEST GET / and returns the status; the body chunks go to body. */
	private static int get(int port, ByteArrayOutputStream body) throws IOException
	{
		// With no attributes, only the 0xFF terminator follows the header.
		return get(port, body, new byte[0]);
	}

	/** As above, with attributes (code and value) put before the end of the attributes. */
	private static int get(int port, ByteArrayOutputStream body, byte[] attributes) throws IOException
	{
		// The packet body is built first so that its size is known for the length written ahead of
		// it.
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(packet);
		data.write(2); // FORWARD_REQUEST
		data.write(2); // GET
		// These are the protocol, request URI, remote address, remote host and server name, in
		// that fixed order, each an AJP string.
		string(data, "HTTP/1.1");
		string(data, "/");
		string(data, "127.0.0.1");
		string(data, "localhost");
		string(data, "localhost");
		// Then the server port, the SSL flag (0 means no SSL), and the count of headers that
		// follow.
		data.writeShort(80);
		data.write(0); // is_ssl
		data.writeShort(1);
		data.writeShort(0xA00B); // Host
		string(data, "localhost");
		data.write(attributes);
		// 0xFF ends the attribute list; anything before it is read as code and value.
		data.write(0xFF);

		try (Socket socket = new Socket("127.0.0.1", port))
		{
			// A 30-second read timeout makes a silent server fail the test instead of hanging it.
			socket.setSoTimeout(30000);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			// Packets to the server start with 0x12 0x34 and a two-byte big-endian body length.
			out.write(0x12);
			out.write(0x34);
			out.writeShort(packet.size());
			packet.writeTo(out);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// Stays -1 if END_RESPONSE arrives with no SEND_HEADERS before it.
			int status = -1;
			while (true)
			{
				// Each reply starts with A, B and a two-byte length. The first body byte is the
				// packet type, and types other than 3, 4 and 5 are skipped.
				assertEquals('A', in.readUnsignedByte());
				assertEquals('B', in.readUnsignedByte());
				byte[] reply = new byte[in.readUnsignedShort()];
				in.readFully(reply);
				// A SEND_BODY_CHUNK carries its data length in bytes 1 and 2 and the data from
				// byte 3, so only that many bytes are copied.
				if (reply[0] == 4) // SEND_HEADERS
				{
					// The status is two big-endian bytes, so 0x00 0xC8 gives 200.
					status = ((reply[1] & 0xff) << 8) | (reply[2] & 0xff);
					String headers = new String(reply, StandardCharsets.ISO_8859_1);
					// Header names and values are separate length-prefixed strings. The text Date:
					// therefore appears only if a value repeats the name, as a whole header line
					// would.
					assertFalse(headers, headers.contains("Date: "));
				}
				else if (reply[0] == 3) // SEND_BODY_CHUNK
					body.write(reply, 3, ((reply[1] & 0xff) << 8) | (reply[2] & 0xff));
				else if (reply[0] == 5) // END_RESPONSE
					return status;
			}
		}
	}

	private static void string(DataOutputStream data, String value) throws IOException
	{
		// An AJP string is a two-byte length, the bytes, then a 0 not counted in the length, so
		// "/" becomes 00 01 2F 00.
		byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
		data.writeShort(bytes.length);
		data.write(bytes);
		data.write(0);
	}

	private static boolean waitFor(Process process, StringBuffer output, String text, int seconds)
		throws IOException, InterruptedException
	{
		InputStream out = process.getInputStream();
		// Deadline in milliseconds; seconds is widened to long before multiplying.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end)
		{
			// Reads only as many bytes as available() reports, so no read blocks past the
			// deadline; each byte becomes one char, which is exact for ASCII output.
			while (out.available() > 0)
				output.append((char) out.read());
			if (output.indexOf(text) >= 0)
				return true;
			// Once the process has ended and nothing is left to read, the text can no longer
			// appear, so this last check decides.
			if (!process.isAlive() && out.available() == 0)
				return output.indexOf(text) >= 0;
			// Polls every 100 ms until the deadline, then gives up with false.
			Thread.sleep(100);
		}
		return false;
	}

	private static int freePort() throws IOException
	{
		// Binds the number RunningServer.freePort returns and reports the bound port. The socket
		// closes on return, leaving the port free for the server.
		try (ServerSocket socket = new ServerSocket(RunningServer.freePort()))
		{
			return socket.getLocalPort();
		}
	}

	private static void copy(File from, File to) throws IOException
	{
		Path source = from.toPath();
		// Files.walk yields each directory before its contents, so target directories exist before
		// files are copied into them. The try closes the stream.
		try (Stream<Path> files = Files.walk(source))
		{
			for (Path path : (Iterable<Path>) files::iterator)
			{
				// The relative path goes through a string so it can be resolved against the target
				// tree.
				Path target = to.toPath().resolve(source.relativize(path).toString());
				// Existing directories are kept and existing files overwritten, so copying into a
				// non-empty home does not fail.
				if (Files.isDirectory(path))
					Files.createDirectories(target);
				else
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
