/*
 * BufferedReader subclass that forwards reading, marking, skipping and readiness calls to the
 * reader it wraps. super(in) still builds a second buffer over the same reader, but every
 * overridden method bypasses it. As a result, data is read and marked only through the wrapped
 * reader.
 */
package com.dorbevel.server.http;

import java.io.BufferedReader;
import java.io.IOException;

class SandboxedBufferedReader extends java.io.BufferedReader
{
  private java.io.BufferedReader reader;

  /**
   * Creates a reader that delegates every call to the given reader.
   *
   * @param in
   *          the reader to delegate to
   */
  public SandboxedBufferedReader(java.io.BufferedReader in)
  {
    super(in);

    this.reader = in;
  }

  /**
   * Synchronizes on this wrapper, and the wrapped reader then takes its own lock. mark and reset
   * act on the wrapped reader's buffer, so mark(100) followed by reset replays up to 100 chars
   * from it.
   */
  public synchronized void mark(int pos)
    throws IOException
  {
    reader.mark(pos);
  }

  public boolean markSupported()
  {
    return reader.markSupported();
  }

  public synchronized int read(  ) throws java.io.IOException
  {
    return reader.read();
  }

  public synchronized int read(char[] data) throws java.io.IOException
  {
    return reader.read(data);
  }

  public synchronized int read(char[] data, int offset, int length)
    throws java.io.IOException
  {
    return reader.read(data, offset, length);
  }

  public synchronized String readLine() throws java.io.IOException
  {
    return reader.readLine();
  }

  public boolean ready()
    throws IOException
  {
    return reader.ready();
  }

  public synchronized void reset()
    throws IOException
  {
    reader.reset();
  }

  public synchronized long skip(long length)
    throws IOException
  {
    return reader.skip(length);
  }
}
