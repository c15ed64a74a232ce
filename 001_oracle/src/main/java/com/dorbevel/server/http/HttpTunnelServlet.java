/*
 * Runs a long-lived tunnel inside one POST: the request's input stream and the response's output
 * stream become a NetworkConnection handed to the subclass. The request is taken from the current
 * ApplicationServerThread, not from the servlet argument. When connect returns, doPost always
 * throws HttpIOException, so the request never ends as a normal response.
 */
package com.dorbevel.server.http;

import com.dorbevel.net.IONetworkConnection;
import com.dorbevel.net.NetworkConnection;
import com.dorbevel.server.ApplicationServerThread;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class HttpTunnelServlet extends HttpServlet
{
  public void doPost( HttpServletRequest genericRequest, HttpServletResponse response ) throws IOException
  {
    DorbevelHttpServletRequest request = getThreadRequest();

    request.socket.setSoTimeout( 0 );

    request.getInputStream(); // forces the servletIn property to be initialised
    // Raised to Integer.MAX_VALUE for the whole tunnel and set back to 0 in the finally block.
    request.servletIn.contentLength = Integer.MAX_VALUE;

    try
    {

      response.setHeader( "Tunnel-Mode", "normal" );
      response.setHeader( "Dummy", "normal" );

      // Headers are committed before connect, which may run for the whole session.
      response.flushBuffer();

      connect( new IONetworkConnection( request.getInputStream(),
                                        new MyOutputStream( response ),
                                        request.socket.getInetAddress(),
                                        request.socket.getPort() ) );
    }
    finally
    {
      request.servletIn.contentLength = 0;
    }

    throw new HttpIOException( "Tunnel session ended" );
  }

  protected abstract void connect( NetworkConnection connection) throws IOException;

  protected DorbevelHttpServletRequest getThreadRequest()
  {
    // Throws ClassCastException when the current thread is not an ApplicationServerThread.
    return ( (ApplicationServerThread) Thread.currentThread() ).httpHandler.request;
  }

  static class MyOutputStream extends OutputStream
  {
    HttpServletResponse resp;
    OutputStream os;

    MyOutputStream( HttpServletResponse resp ) throws IOException
    {
      this.resp = resp;
      this.os = resp.getOutputStream();
    }

    public void close() throws IOException
    {
      os.close();
    }

    public void write( byte[] b, int off, int len ) throws IOException
    {
      os.write( b, off, len );
    }

    public void write( int b ) throws IOException
    {
      os.write( b );
    }

    public void flush() throws IOException
    {
      resp.flushBuffer();
    }
  }
}
