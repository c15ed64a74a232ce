/*
 * Repeatedly opens a new socket, sends one fixed HTTP/1.0 GET request, reads once into a buffer
 * and reports the elapsed time to the shared benchmark, until an exception ends the loop.
 */
package com.dorbevel.client.httpbench;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class HttpBenchmarkRequester implements Runnable
{
  private HttpBenchmark benchmark;
  private byte[] request;

  public HttpBenchmarkRequester(final HttpBenchmark benchmark)
  {
    this.benchmark=benchmark;
    // The request bytes are built once here and reused for every connection the loop opens.
    String requestString="GET "+benchmark.getURI()+" HTTP/1.0\r\n"+
      "Cookie: JSESSIONID=ABCDEFGHIJKLMNOPQRST\r\n"+
      "Host: "+benchmark.getAddress().getHostName()+"\r\n"+
      "\r\n";
    request=requestString.getBytes();
  }

  public void run()
  {
    byte[] inputBuffer=new byte[64000];
    try
    {
      while(true)
      {
        Socket s=new Socket(benchmark.getAddress(),benchmark.getPort());
        try
        {
        OutputStream out=s.getOutputStream();
        // Timing starts before the write and ends after the close, so latency covers sending, the
        // first read and teardown but not connecting.
        long start=System.currentTimeMillis();
        out.write(request);

        InputStream in=s.getInputStream();
        in.read(inputBuffer);
        out.close();
        in.close();
        s.close();
        long end=System.currentTimeMillis();
        benchmark.addSample(end-start);
        }
        finally
        {
          s.close();
        }
      }
    }
    catch(IOException e)
    {
      System.err.println("IO Error: "+e.getMessage());
    }
    catch(Throwable t)
    {
      t.printStackTrace();
    }
  }
}
