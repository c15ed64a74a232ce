/*
 * Wraps another stream and puts the current time, formatted by one DateFormat shared by all
 * instances and followed by ": ", in front of each byte-array write longer than one byte.
 * Single-byte writes and one-byte arrays pass through with no stamp.
 */
package com.dorbevel.io;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;

public class TimestampOutputStream extends OutputStream
{
  OutputStream out;
  static DateFormat df = DateFormat.getInstance();

  private static String stamp()
  {
    // DateFormat is not thread-safe, so every stream locks the one shared instance while
    // formatting.
    synchronized (df)
    {
      return df.format(new Date(System.currentTimeMillis())) + ": ";
    }
  }

  public TimestampOutputStream(OutputStream out)
  {
    this.out = out;
  }

  public synchronized void write(byte[] b, int off, int len) throws IOException
  {
    if (len > 1)
      this.out.write(stamp().getBytes());

    this.out.write(b, off, len);
  }

  public synchronized void write(byte[] b) throws IOException
  {
    if (b.length > 1)
      this.out.write(stamp().getBytes());

    this.out.write(b);
  }

  public synchronized void write(int b) throws IOException
  {
    this.out.write(b);
  }

  public synchronized void close() throws IOException
  {
    this.out.close();
  }

  public synchronized void flush() throws IOException
  {
    this.out.flush();
  }
}
