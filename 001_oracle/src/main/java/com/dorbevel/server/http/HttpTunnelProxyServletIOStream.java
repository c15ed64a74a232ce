/*
 * Joins the HTTP side to the connection side with two buffers: bytes written to getHttpEndOut
 * travel through a pipe and are read back via getRmiEndIn, while bytes written to getRmiEndOut
 * collect in rmiOutputBuffer. Flushing that buffer sets flushed and notifies syncObj, which
 * releases getHttpEndInData to take and clear the collected bytes.
 */
package com.dorbevel.server.http;

import com.dorbevel.io.SimpleBase64InputStream;
import com.dorbevel.io.SimpleBase64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class HttpTunnelProxyServletIOStream
{
  private OutputStream httpEndOut;
  private InputStream rmiEndIn;
  private PipedInputStream pis;
  private OutputStream rmiEndOut;
  private ByteArrayOutputStream rmiOutputBuffer;
  private ByteArrayOutputStream baos;
  private boolean flushed;
  private Integer syncObj = new Integer( 1 );

  public HttpTunnelProxyServletIOStream() throws IOException
  {
    httpEndOut = new java.io.PipedOutputStream();
    pis = new java.io.PipedInputStream();
    pis.connect( (PipedOutputStream) httpEndOut );
    rmiEndIn = new SimpleBase64InputStream( pis );
    rmiOutputBuffer = new FlushableByteArrayOutputStream();
    rmiEndOut = new SimpleBase64OutputStream( rmiOutputBuffer );
  }

  public void close() throws IOException
  {
    rmiEndOut.close();
    rmiOutputBuffer.close();
    httpEndOut.close();
    pis.close();
    rmiEndIn.close();
  }

  public OutputStream getHttpEndOut()
  {
    return httpEndOut;
  }

  public OutputStream getRmiEndOut()
  {
    return rmiEndOut;
  }

  public InputStream getRmiEndIn()
  {
    return rmiEndIn;
  }

  /**
   * On interrupt it restores the interrupt flag and returns an empty array; otherwise flag and
   * buffer are cleared under the lock, so the next call waits for the next flush.
   */
  public byte[] getHttpEndInData()
  {
    byte[] bytes;

    synchronized( syncObj )
    {
      while( !flushed )
      {
        try
        {
          syncObj.wait();
        }
        catch( InterruptedException e )
        {
          Thread.currentThread().interrupt();
          return new byte[ 0 ];
        }
      }

      bytes = rmiOutputBuffer.toByteArray();
      flushed = false;
      rmiOutputBuffer.reset();
    }

    return bytes;
  }

  public void reset()
  {
    flushed = false;
    rmiOutputBuffer.reset();
  }

  public class FlushableByteArrayOutputStream extends ByteArrayOutputStream
  {
    /**
     * The bytes stay in the array; flush only signals getHttpEndInData that they are ready.
     */
    public void flush() throws IOException
    {
      synchronized( syncObj )
      {
        flushed = true;
        syncObj.notify();
      }

    }
  }
}
