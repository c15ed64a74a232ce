package com.dorbevel.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered input stream for protocol connections: it fills its buffer with at most one read of
 * the underlying stream at a time, so it never blocks waiting for more bytes than the peer has
 * sent.
 */
public class SingleReadBufferInputStream extends InputStream
{
  private static final int DEFAULT_BUFFER_SIZE = 4096;

  private InputStream in;
  private byte[]      buffer;
  private int         position;
  private int         count;

  public SingleReadBufferInputStream(InputStream  in)
  {
    this(in, new byte[DEFAULT_BUFFER_SIZE]);
  }

  /**
   * @param buffer the buffer to use, owned by the stream from now on.
   */
  public SingleReadBufferInputStream(InputStream  in,
                                     byte[]       buffer)
  {
    this.in = in;
    this.buffer = buffer;
  }

  /**
   * Reads once from the underlying stream into the empty buffer.
   *
   * @return false at the end of the underlying stream.
   */
  private boolean fill()
    throws IOException
  {
    this.position = 0;
    this.count = 0;

    int read = this.in.read(this.buffer, 0, this.buffer.length);

    if (read <= 0)
      return false;

    this.count = read;
    return true;
  }

  public int read()
    throws IOException
  {
    if (this.position >= this.count && !fill())
      return -1;

    return this.buffer[this.position++] & 0xFF;
  }

  public int read(byte[]  b,
                  int     offset,
                  int     length)
    throws IOException
  {
    if (length == 0)
      return 0;

    int available = this.count - this.position;

    if (available <= 0)
    {
      // A request at least as large as the buffer goes straight to the underlying stream.
      if (length >= this.buffer.length)
        return this.in.read(b, offset, length);

      if (!fill())
        return -1;

      available = this.count;
    }

    int n = Math.min(available, length);

    System.arraycopy(this.buffer, this.position, b, offset, n);
    this.position += n;

    return n;
  }

  public long skip(long  n)
    throws IOException
  {
    if (n <= 0)
      return 0;

    int available = this.count - this.position;

    if (available <= 0)
      return this.in.skip(n);

    long skipped = Math.min(available, n);

    this.position += (int) skipped;

    return skipped;
  }

  public int available()
    throws IOException
  {
    return (this.count - this.position) + this.in.available();
  }

  public void close()
    throws IOException
  {
    this.in.close();
  }
}
