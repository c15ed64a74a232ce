package com.dorbevel.io;

import java.io.PrintStream;
import java.util.Map;

/**
 * Print stream that sends what a thread prints to the stream registered for that thread, and
 * what other threads print to a default stream. Used as System.out and System.err so that
 * output can be redirected per thread.
 */
public class ThreadsPrintStream extends PrintStream
{
  /** Streams by Thread; kept up to date by the owner of the map. */
  private Map         streams;
  private PrintStream defaultStream;

  /**
   * @param streams the PrintStream of each thread with its own stream, keyed by Thread.
   * @param defaultStream the stream of all other threads.
   */
  public ThreadsPrintStream(Map          streams,
                            PrintStream  defaultStream)
  {
    super(defaultStream, true);
    this.streams = streams;
    this.defaultStream = defaultStream;
  }

  /**
   * Replaces the stream of the threads without a stream of their own.
   */
  public synchronized void resetDefaultStream(PrintStream  defaultStream)
  {
    this.defaultStream.flush();
    this.defaultStream = defaultStream;
  }

  /**
   * The stream the current thread prints to.
   */
  private PrintStream getStream()
  {
    PrintStream stream;

    synchronized (this.streams)
    {
      stream = (PrintStream) this.streams.get(Thread.currentThread());
    }

    if (stream == null)
    {
      synchronized (this)
      {
        stream = this.defaultStream;
      }
    }

    return stream;
  }

  public void write(int  b)
  {
    getStream().write(b);
  }

  public void write(byte[]  data,
                    int     offset,
                    int     length)
  {
    getStream().write(data, offset, length);
  }

  public void flush()
  {
    getStream().flush();
  }

  public void close()
  {
    getStream().flush();
  }

  public boolean checkError()
  {
    return getStream().checkError();
  }
}
