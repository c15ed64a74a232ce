package com.dorbevel.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an HTTP/1.1 body with the chunked transfer coding. Every write becomes one chunk;
 * close writes the last (empty) chunk and flushes, but leaves the underlying connection open.
 */
public class ChunkedOutputStream extends OutputStream
{
  private static final byte[] CRLF = { '\r', '\n' };
  private static final byte[] LAST_CHUNK = { '0', '\r', '\n', '\r', '\n' };

  private OutputStream out;
  private boolean      closed;
  private byte[]       single = new byte[1];

  public ChunkedOutputStream(OutputStream  out)
  {
    this.out = out;
  }

  public void write(int  b)
    throws IOException
  {
    this.single[0] = (byte) b;
    write(this.single, 0, 1);
  }

  public void write(byte[]  data,
                    int     offset,
                    int     length)
    throws IOException
  {
    if (this.closed)
      throw new IOException("Stream closed");

    // An empty chunk would end the body.
    if (length == 0)
      return;

    this.out.write(Integer.toHexString(length).getBytes("ISO-8859-1"));
    this.out.write(CRLF);
    this.out.write(data, offset, length);
    this.out.write(CRLF);
  }

  public void flush()
    throws IOException
  {
    this.out.flush();
  }

  public void close()
    throws IOException
  {
    if (this.closed)
      return;

    this.closed = true;
    this.out.write(LAST_CHUNK);
    this.out.flush();
  }
}
