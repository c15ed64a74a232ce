/*
 * Starts a local JDK HTTP server on a free port and runs the benchmark's main against it, with
 * System.out redirected to a buffer. It waits until a hundred requests have arrived. It then
 * checks the path and cookie of the last request seen, and polls the buffer for the throughput
 * line.
 */
package com.dorbevel.client.httpbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

public class HttpBenchmarkTest
{
  @Test
  public void requestsTheUriAndReportsThroughput() throws Exception
  {
    final CountDownLatch hundred = new CountDownLatch(100);
    // A one-element array lets the handler lambda record the last request, since a lambda can only
    // capture effectively final locals.
    final String[] seen = new String[1];
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      seen[0] = exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Cookie");
      // A content length of 2 matches the two bytes of "ok".
      exchange.sendResponseHeaders(200, 2);
      exchange.getResponseBody().write("ok".getBytes());
      exchange.close();
      hundred.countDown();
    });
    server.start();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream oldOut = System.out;
    // HttpBenchmark keeps the System.out it finds when it is first loaded.
    System.setOut(new PrintStream(out, true));
    try
    {
      HttpBenchmark.main(new String[] {"127.0.0.1", String.valueOf(server.getAddress().getPort()), "/page.html", "1"});
      assertTrue(hundred.await(20, TimeUnit.SECONDS));
    }
    finally
    {
      // The requester threads end on the refused connections after the stop.
      server.stop(0);
      System.setOut(oldOut);
    }
    assertEquals("/page.html JSESSIONID=ABCDEFGHIJKLMNOPQRST", seen[0]);
    // The report may be printed after main returns, so the output is polled every 50 ms for up to
    // five seconds.
    long end = System.currentTimeMillis() + 5000;
    while (!out.toString().contains("Pages/sec: ") && System.currentTimeMillis() < end)
      Thread.sleep(50);
    assertTrue(out.toString(), out.toString().contains("Pages/sec: "));
  }
}
