package com.dorbevel.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writing end of an in-memory pipe. Unlike java.io.PipedOutputStream it is not tied to the
 * threads using it, and it never blocks: the written bytes are kept until they are read.
 */
public class LightPipedOutputStream extends OutputStream
{
  private LightPipedInputStream in = new LightPipedInputStream();

  public LightPipedOutputStream()
  {
  }

  /**
   * The reading end of the pipe.
   */
  public LightPipedInputStream getInputStream()
  {
    return this.in;
  }

  public void write(int  b)
    throws IOException
  {
    this.in.receive(new byte[] { (byte) b }, 0, 1);
  }

  public void write(byte[]  data,
                    int     offset,
                    int     length)
    throws IOException
  {
    this.in.receive(data, offset, length);
  }

  /**
   * Ends the pipe: once the written bytes are read, the reading end sees end of stream.
   */
  public void close()
  {
    this.in.writerClosed();
  }
}
