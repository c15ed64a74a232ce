/*
 * In-memory byte queue filled by the writing end through receive and drained by read, with every
 * method synchronized on the stream so that wait and notifyAll hand bytes across threads. receive
 * appends behind the unread bytes, growing or compacting the buffer, and wakes readers; readers
 * block in waitForData until bytes arrive or writerClosed marks the end. close discards the queue
 * and makes later calls fail.
 */
package com.dorbevel.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * Reading end of an in-memory pipe created by LightPipedOutputStream. Reads block until bytes
 * are written or the writing end is closed.
 */
public class LightPipedInputStream extends InputStream
{
  /**
   * The unread bytes are buffer[start .. start+count); the array grows on demand and is never
   * shrunk.
   */
  private byte[]  buffer = new byte[1024];
  private int     start;
  private int     count;
  private boolean writerClosed;
  private boolean closed;

  LightPipedInputStream()
  {
  }

  /**
   * Adds the bytes written at the other end.
   */
  synchronized void receive(byte[]  data,
                            int     offset,
                            int     length)
    throws IOException
  {
    if (this.closed)
      throw new IOException("Pipe closed");
    if (this.writerClosed)
      throw new IOException("Write end of the pipe closed");

    // Example: with a 1024-byte buffer, start 1000, count 20 and length 10 overflow the tail but
    // fit once moved to 0. With count 1020 instead, the buffer grows to max(2048, 1030) = 2048.
    if (this.start + this.count + length > this.buffer.length)
    {
      if (this.count + length > this.buffer.length)
      {
        byte[] larger = new byte[Math.max(this.buffer.length * 2, this.count + length)];

        System.arraycopy(this.buffer, this.start, larger, 0, this.count);
        this.buffer = larger;
      }
      else
        System.arraycopy(this.buffer, this.start, this.buffer, 0, this.count);

      this.start = 0;
    }

    System.arraycopy(data, offset, this.buffer, this.start + this.count, length);
    this.count += length;

    notifyAll();
  }

  synchronized void writerClosed()
  {
    this.writerClosed = true;
    notifyAll();
  }

  /**
   * Waits for bytes.
   *
   * @return false at end of stream.
   */
  private boolean waitForData()
    throws IOException
  {
    // Bytes still queued are handed out even after the writer closed. End of stream comes only
    // once the queue is empty, and close empties it so waiting readers throw instead.
    while (this.count == 0)
    {
      if (this.closed)
        throw new IOException("Pipe closed");
      if (this.writerClosed)
        return false;

      try
      {
        wait();
      }
      catch (InterruptedException e)
      {
        throw new InterruptedIOException("Interrupted while reading from pipe");
      }
    }

    return true;
  }

  public synchronized int read()
    throws IOException
  {
    if (!waitForData())
      return -1;

    int b = this.buffer[this.start] & 0xFF;

    this.start++;
    this.count--;

    return b;
  }

  public synchronized int read(byte[]  data,
                               int     offset,
                               int     length)
    throws IOException
  {
    if (length == 0)
      return 0;

    if (!waitForData())
      return -1;

    int n = Math.min(length, this.count);

    System.arraycopy(this.buffer, this.start, data, offset, n);
    this.start += n;
    this.count -= n;

    return n;
  }

  public synchronized int available()
  {
    return this.count;
  }

  public synchronized void close()
  {
    this.closed = true;
    this.count = 0;
    notifyAll();
  }
}
