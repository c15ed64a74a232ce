package com.dorbevel.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an HTTP/1.1 body sent with the chunked transfer coding, giving the data without the
 * chunk framing. The end of the body (the last chunk and its trailers) reads as end of stream;
 * the underlying connection is not closed.
 */
public class ChunkedInputStream extends InputStream
{
  private InputStream in;

  /** Bytes left in the current chunk. */
  private int         remaining;
  private boolean     finished;
  private boolean     started;

  public ChunkedInputStream(InputStream  in)
  {
    this.in = in;
  }

  /**
   * Moves to the next chunk if the current one is used up.
   *
   * @return false once the last chunk has been read.
   */
  private boolean nextChunk()
    throws IOException
  {
    if (this.finished)
      return false;

    if (this.remaining > 0)
      return true;

    // Every chunk but the first is preceded by the CRLF ending the previous one.
    if (this.started)
      readLine();
    this.started = true;

    String line = readLine();
    int end = line.indexOf(';');
    String size = ((end >= 0) ? line.substring(0, end) : line).trim();

    try
    {
      this.remaining = Integer.parseInt(size, 16);
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Invalid chunk size: '" + line + "'");
    }

    if (this.remaining < 0)
      throw new IOException("Invalid chunk size: '" + line + "'");

    if (this.remaining == 0)
    {
      // Skip the trailers up to the empty line.
      while (readLine().length() > 0)
        ;
      this.finished = true;
      return false;
    }

    return true;
  }

  private String readLine()
    throws IOException
  {
    StringBuffer line = new StringBuffer();

    while (true)
    {
      int c = this.in.read();

      if (c < 0)
        throw new EOFException("Unexpected end of chunked body");
      if (c == '\n')
        break;
      if (c != '\r')
        line.append((char) c);
    }

    return line.toString();
  }

  public int read()
    throws IOException
  {
    if (!nextChunk())
      return -1;

    int c = this.in.read();

    if (c < 0)
      throw new EOFException("Unexpected end of chunked body");

    this.remaining--;

    return c;
  }

  public int read(byte[]  data,
                  int     offset,
                  int     length)
    throws IOException
  {
    if (length == 0)
      return 0;

    if (!nextChunk())
      return -1;

    int n = this.in.read(data, offset, Math.min(length, this.remaining));

    if (n < 0)
      throw new EOFException("Unexpected end of chunked body");

    this.remaining -= n;

    return n;
  }

  public int available()
    throws IOException
  {
    if (this.finished)
      return 0;

    return Math.min(this.remaining, this.in.available());
  }

  /**
   * Leaves the underlying connection open.
   */
  public void close()
    throws IOException
  {
  }
}
