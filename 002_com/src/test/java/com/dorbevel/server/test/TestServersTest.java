/*
 * Starts MiniHttpServer and FilterServer on loopback listeners bound to port 0, so the system
 * picks a free port, and drives them with plain sockets. MiniHttpServer's reply comes from
 * httpOut2.log in the working directory. FilterServer writes request-1-in.txt and
 * request-1-out.txt there, so the tests delete these files. Servers and stub backends run in
 * daemon threads, which let the JVM exit while they still block in accept, and each test fails
 * after 20 seconds.
 */
package com.dorbevel.server.test;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

/** MiniHttpServer and FilterServer, started as their mains do but on loopback sockets, in daemon threads. */
public class TestServersTest
{
  private static ServerSocket loopback() throws Exception
  {
    return new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
  }

  private static void startDaemon(Runnable r)
  {
    Thread t = new Thread(r);
    t.setDaemon(true);
    t.start();
  }

  @Test(timeout = 20000)
  public void miniHttpServerAnswersEachConnectionWithTheLoggedReply() throws Exception
  {
    // The file is written before the server starts, because the server answers with the file's
    // content.
    File log = new File("httpOut2.log");
    String reply = "HTTP/1.0 200 OK\r\nContent-Length: 5\r\n\r\nhello";
    Files.write(log.toPath(), reply.getBytes());
    try
    {
      ServerSocket listener = loopback();
      final MiniHttpServer server = new MiniHttpServer(listener);
      startDaemon(new Runnable() { public void run() { server.run(); } });

      Socket s = new Socket("127.0.0.1", listener.getLocalPort());
      s.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes());
      // readAll returns only at end of stream, so this also checks that the server closes the
      // connection after replying.
      assertEquals(reply, readAll(s.getInputStream()));
      s.close();
    }
    finally
    {
      log.delete();
    }
  }

  @Test(timeout = 20000)
  public void filterServerForwardsBothWaysAndLogsEachDirection() throws Exception
  {
    final ServerSocket backend = loopback();
    startDaemon(new Runnable() {
      public void run()
      {
        try
        {
          // The stub backend serves a single connection and answers the first line with "re:" in
          // front of it.
          Socket s = backend.accept();
          String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
          OutputStream out = s.getOutputStream();
          out.write(("re:" + line + "\n").getBytes());
          s.close();
        }
        catch (Exception e) { }
      }
    });
    ServerSocket listener = loopback();
    startDaemon(new FilterServer(listener, InetAddress.getByName("127.0.0.1"), backend.getLocalPort()));

    File in = new File("request-1-in.txt");
    File out = new File("request-1-out.txt");
    try
    {
      Socket s = new Socket("127.0.0.1", listener.getLocalPort());
      // println adds the platform line separator, which is why the logged request is compared with
      // "ping" plus System.lineSeparator().
      new PrintWriter(s.getOutputStream(), true).println("ping");
      assertEquals("re:ping\n", readAll(s.getInputStream()));
      s.close();

      // The logs may still be written after the client has its reply, so the test polls until they
      // hold at least 5 bytes ("ping\n") and 8 bytes ("re:ping\n").
      while (in.length() < 5 || out.length() < 8)
        Thread.sleep(50);
      assertEquals("ping" + System.lineSeparator(), new String(Files.readAllBytes(in.toPath())));
      assertEquals("re:ping\n", new String(Files.readAllBytes(out.toPath())));
    }
    finally
    {
      in.delete();
      out.delete();
    }
  }

  @Test(timeout = 20000)
  public void miniHttpServerClosesTheConnectionWhenItHasNoReply() throws Exception
  {
    // With the reply file gone the server has nothing to send, so readAll must return "" as soon
    // as the connection closes; the 5 s timeout turns a hang into an exception.
    new File("httpOut2.log").delete();
    ServerSocket listener = loopback();
    final MiniHttpServer server = new MiniHttpServer(listener);
    startDaemon(new Runnable() { public void run() { server.run(); } });

    Socket s = new Socket("127.0.0.1", listener.getLocalPort());
    s.setSoTimeout(5000);
    assertEquals("", readAll(s.getInputStream()));
    s.close();
  }

  @Test(timeout = 20000)
  public void filterServerForwardsTheReplyAfterTheClientHalfCloses() throws Exception
  {
    final ServerSocket backend = loopback();
    startDaemon(new Runnable() {
      public void run()
      {
        try
        {
          Socket s = backend.accept();
          // This backend reads to end of stream, which comes only once the filter passes on the
          // client's half-close.
          String request = readAll(s.getInputStream());
          s.getOutputStream().write(("re:" + request).getBytes());
          s.close();
        }
        catch (Exception e) { }
      }
    });
    ServerSocket listener = loopback();
    startDaemon(new FilterServer(listener, InetAddress.getByName("127.0.0.1"), backend.getLocalPort()));

    try
    {
      Socket s = new Socket("127.0.0.1", listener.getLocalPort());
      s.setSoTimeout(5000);
      s.getOutputStream().write("ping".getBytes());
      // shutdownOutput sends end of stream and keeps the read side open for the reply.
      s.shutdownOutput();
      assertEquals("re:ping", readAll(s.getInputStream()));
      s.close();
    }
    finally
    {
      new File("request-1-in.txt").delete();
      new File("request-1-out.txt").delete();
    }
  }

  /**
   * Reads one byte at a time until end of stream and decodes with the platform charset.
   */
  private static String readAll(InputStream in) throws Exception
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    for (int c; (c = in.read()) >= 0; )
      b.write(c);
    return b.toString();
  }
}
