/*
 * Starts a configurable number of requester threads that repeatedly fetch one URI from a host and
 * port, and combines their latencies into periodic throughput reports. Each requester calls the
 * synchronized addSample, so the sample counters are shared across threads under this object's
 * lock. A report prints every 100 samples. Every 2000 samples the window is folded into overall
 * averages and restarted.
 */
package com.dorbevel.client.httpbench;

import java.io.PrintStream;
import java.net.InetAddress;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HttpBenchmark implements Runnable
{
  private static PrintStream benchmarkOut = System.out;

  private InetAddress address;
  private int port;
  private String uri;
  private int threads;
  private DecimalFormat decimalFormat = new DecimalFormat("####.##");

  public List requesters = new ArrayList();

  private long startTime;
  private int samples;
  private long latencySum;

  private int overallSamples;
  private long overallLatencySum;
  private double overallPagesPerSec;

  private static PrintStream systemOut = System.out;

  public static void main(final String[] args)
  {
    if(args.length!=4)
    {
      System.err.println("Usage: java -jar httbench.jar <host> <port> <uri> <threads>");
      return;
    }

    try
    {
      // The benchmark itself runs on a separate thread; run only launches the requesters and
      // returns.
      new Thread(new HttpBenchmark(InetAddress.getByName(args[0]),Integer.parseInt(args[1]),args[2],Integer.parseInt(args[3]))).start();
    }
    catch(NumberFormatException e2)
    {
      System.err.println("Invalid number argument");
    }
    catch(Throwable t)
    {
      t.printStackTrace();
    }
  }

  public HttpBenchmark(final InetAddress address,final int port,final String uri,final int threads)
  {
    this.address=address;
    this.port=port;
    this.uri=uri;
    this.threads=threads;
  }

  public void run()
  {
    benchmarkOut.println("Press <enter> to start benchmark");
    boolean go = true;

    if(go)
    {
      systemOut.println("Starting...");
      // startTime is set before any requester starts, so the first window's rate covers all
      // threads.
      startTime=System.currentTimeMillis();
      for(int i=0;i<threads;i++)
      {
        HttpBenchmarkRequester rq=new HttpBenchmarkRequester(this);
        requesters.add(rq);
        new Thread(rq).start();
      }
    }
  }

  public InetAddress getAddress()
  {
    return address;
  }

  public int getPort()
  {
    return port;
  }

  public synchronized void addSample(long latency)
  {
    latencySum+=latency;
    samples++;
    if(samples%100==0)
    {
      // Rate over the current window; for example, 100 samples in 2000 ms gives 100/2000*1000 = 50
      // pages/sec.
      double pagesPerSec=((double)samples)/(System.currentTimeMillis()-startTime)*1000;
      double latencyAverage=((double)latencySum)/samples;

      systemOut.println("Pages/sec: "+decimalFormat.format(pagesPerSec)+" Latency: "+decimalFormat.format(latencyAverage));

      // Every 2000 samples the window's rate is added to a running sum, so the overall figure
      // averages the per-window rates; then the window counters restart.
      if(samples%2000==0)
      {
        overallLatencySum+=latencySum;
        overallPagesPerSec+=pagesPerSec;
         overallSamples++;
        systemOut.println("*** RESETTING AVERAGE " + overallSamples + " ***: " + "Pages/sec: " + decimalFormat.format( overallPagesPerSec / overallSamples)
          + " Latency: "+decimalFormat.format((double)overallLatencySum/overallSamples/samples));
        samples=0;
        startTime=System.currentTimeMillis();
        latencySum=0;
      }
    }
  }

  public String getURI()
  {
    return uri;
  }
}
