/*
 * Inserts a timestamp before the first byte of each line, tracking in lineStart whether the
 * previous byte was a newline. A stamp is written only when a line's first byte arrives, so a
 * trailing newline stamps nothing.
 */
package com.dorbevel.io;

import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Print stream that starts every line with the current date and time, for log files and the
 * server's console.
 */
public class TimestampedPrintStream extends PrintStream
{
  /**
   * Shared by both write methods, which are synchronized, so one thread at a time uses the format.
   */
  private final SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd HH:mm:ss ");

  /** Whether the next byte starts a line. */
  private boolean lineStart = true;

  public TimestampedPrintStream(OutputStream  out)
  {
    super(out, true);
  }

  private void writeTimestamp()
  {
    byte[] stamp = this.format.format(new Date()).getBytes();

    super.write(stamp, 0, stamp.length);
  }

  public synchronized void write(int  b)
  {
    if (this.lineStart)
    {
      writeTimestamp();
      this.lineStart = false;
    }

    super.write(b);

    if (b == '\n')
      this.lineStart = true;
  }

  public synchronized void write(byte[]  data,
                                 int     offset,
                                 int     length)
  {
    int end = offset + length;
    int start = offset;

    // Example "a\nb": a stamp is written, then "a\n" is written, then a new stamp comes before
    // "b", which the tail write after the loop sends.
    for (int i = offset; i < end; i++)
    {
      if (this.lineStart)
      {
        writeTimestamp();
        this.lineStart = false;
      }

      if (data[i] == '\n')
      {
        super.write(data, start, i + 1 - start);
        start = i + 1;
        this.lineStart = true;
      }
    }

    if (start < end)
      super.write(data, start, end - start);
  }
}
