/*
 * Runs the FTP server against raw socket clients and checks its replies by reply code. One test
 * starts it through main on a background thread, logs in, asks for the working directory, sets
 * binary type and quits, then confirms the next client is greeted. It then destroys the static
 * server and expects main to return. The other two build a server directly and show that neither a
 * client leaving before any command nor one reset mid-session stops later clients from being
 * greeted.
 */
package com.dorbevel.server.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorbevel.server.RunningServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class FtpServerTest
{
  /** A client session against the program: login, PWD, TYPE, QUIT; the next client is served, and the program ends when its server is destroyed. */
  @Test(timeout = 20000)
  public void servesLoginSessionsUntilDestroyed() throws Exception
  {
    // The port is bound once and released so its number is known before main binds it; main takes
    // it as its only argument.
    ServerSocket probe = new ServerSocket(RunningServer.freePort());
    final int port = probe.getLocalPort();
    probe.close();
    // main serves until the server is destroyed, so it runs on its own thread; an interrupt there
    // just ends it.
    Thread main = new Thread() {
      public void run()
      {
        try { FtpServer.main(new String[] {String.valueOf(port)}); } catch (InterruptedException e) { }
      }
    };
    main.start();

    Socket s = null;
    // main may not be listening yet: refused connections are retried every 100 ms, bounded only by
    // the test timeout.
    while (s == null)
    {
      try { s = new Socket("127.0.0.1", port); } catch (java.net.ConnectException e) { Thread.sleep(100); }
    }
    // A 5-second read timeout makes a missing reply fail the read instead of hanging until the
    // test timeout.
    s.setSoTimeout(5000);
    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
    PrintWriter out = new PrintWriter(s.getOutputStream(), true);

    assertEquals("220", in.readLine().substring(0, 3));
    // PrintWriter autoflushes only on println, and FTP lines end in CRLF, so each command is
    // printed with an explicit CRLF and flushed.
    out.print("USER anonymous\r\n"); out.flush();
    assertEquals("331", in.readLine().substring(0, 3));
    out.print("PASS me@host\r\n"); out.flush();
    // The login reply spans two lines: a 230- continuation line, then the final 230 line.
    assertEquals("230-", in.readLine().substring(0, 4));
    assertEquals("230 ", in.readLine().substring(0, 4));
    out.print("PWD\r\n"); out.flush();
    assertEquals("257 \"/\" is current directory.", in.readLine());
    out.print("TYPE I\r\n"); out.flush();
    assertEquals("200", in.readLine().substring(0, 3));
    out.print("QUIT\r\n"); out.flush();
    assertEquals("221", in.readLine().substring(0, 3));
    s.close();

    s = new Socket("127.0.0.1", port);
    s.setSoTimeout(5000);
    assertEquals("220", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine().substring(0, 3));
    s.close();

    FtpServer.getFtpServer().destroy();
    main.join(5000);
    assertFalse(main.isAlive());
  }

  /** A client that leaves before sending a line does not stop the server: the next one is greeted. */
  @Test(timeout = 20000)
  public void greetsAfterAClientLeavesSilently() throws Exception
  {
    int port = RunningServer.freePort();
    FtpServer server = new FtpServer(port);
    try
    {
      new Socket("127.0.0.1", port).close();
      Socket s = new Socket("127.0.0.1", port);
      s.setSoTimeout(5000);
      assertEquals("220", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine().substring(0, 3));
      s.close();
    }
    finally
    {
      server.destroy();
    }
  }

  /** A client whose connection is reset in its session does not stop the server: the next one is greeted. */
  @Test(timeout = 20000)
  public void greetsAfterAClientResets() throws Exception
  {
    int port = RunningServer.freePort();
    FtpServer server = new FtpServer(port);
    try
    {
      Socket s = new Socket("127.0.0.1", port);
      s.setSoTimeout(5000);
      BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
      PrintWriter out = new PrintWriter(s.getOutputStream(), true);
      in.readLine();
      out.print("USER anonymous\r\nPASS me@host\r\n"); out.flush();
      in.readLine();
      in.readLine();
      // A zero linger time makes close reset the connection instead of ending it normally; this
      // happens after the two login replies were read.
      s.setSoLinger(true, 0);
      s.close();
      s = new Socket("127.0.0.1", port);
      s.setSoTimeout(5000);
      assertEquals("220", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine().substring(0, 3));
      s.close();
    }
    finally
    {
      server.destroy();
    }
  }
}
