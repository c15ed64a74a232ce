/*
 * Carries a two-way byte stream over a series of ordinary HTTP POSTs, one exchange per request,
 * keeping each session's HttpTunnelProxyServletIOStream in the HttpSession. doPost unwraps the
 * server's own request, finds or creates that pipe, copies the request body into its HTTP end,
 * then blocks until the other side flushes output and sends those bytes as the response. A new
 * session, or one whose stored pipe is gone, goes through connect, which stores the pipe and hands
 * the subclass a NetworkConnection over its other end.
 */
package com.dorbevel.server.http;

import com.dorbevel.net.IONetworkConnection;
import com.dorbevel.net.NetworkConnection;
import com.dorbevel.util.TransientAttribute;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.security.jazn.oc4j.JAZNServletRequest;

public abstract class HttpTunnelProxyServlet extends HttpServlet
{
  public static final String TRANSIENT_ATTRIBUTE = "transient attribute";
  private static final String STUFF = "stuff";

  /**
   * Copies sz bytes of body into the pipe in 2048-byte reads; the zero check is needed because the
   * do-while would otherwise read once, and end of stream before sz is used up throws IOException.
   */
  private void transferInboundData( HttpTunnelProxyServletIOStream pio, InputStream is, int sz  ) throws IOException
  {
    byte[] b = new byte[2048];
    OutputStream os = pio.getHttpEndOut();

    if( sz == 0 )
    {
      return;
    }

    do
    {
      int bread = is.read( b );

      if( bread < 0 )
      {
        throw new IOException( "Tunneling Data Corrupted" );
      }

      os.write( b, 0, bread );

      sz -= bread;
    }
    while( sz > 0 );

    os.flush();
  }

  public void doPost( HttpServletRequest genericRequest, HttpServletResponse response ) throws IOException
  {
    DorbevelHttpServletRequest request;

    if( genericRequest instanceof DorbevelHttpServletRequest )
    {
      request = (DorbevelHttpServletRequest) genericRequest;
    }
    else
    {
      // Requests wrapped in JAZNServletRequest are unwrapped to reach the socket and servletIn
      // fields.
      request = (DorbevelHttpServletRequest) ( (JAZNServletRequest) genericRequest ).getRequest();
    }

    // A zero timeout lets reads block without limit while the tunnel waits.
    request.socket.setSoTimeout( 0 );

    request.getInputStream(); // forces the servletIn property to be initialised

    int bodySz = genericRequest.getContentLength();

    try
    {
      response.setHeader( "Oracle-Tunnel-Mode", "normal" );
      response.setHeader( "Dummy", "normal" );
      response.setHeader( "Content-type", "text/plain" );

      HttpSession hsession = genericRequest.getSession();
      boolean _special = false;
      HttpTunnelProxyServletIOStream pio;

      if( hsession.isNew() )
      {
        pio = connect( request, false );
      }
      else
      {
        TransientAttribute ta = (TransientAttribute) hsession
            .getAttribute( TRANSIENT_ATTRIBUTE );
        pio = ta == null ? null : (HttpTunnelProxyServletIOStream) ta.getAttr();

        if( pio == null )
        {
          pio = connect( request, true );
          // With special set, connect has already copied the body, so it is not copied again
          // below.
          _special = true;
        }
      }

      if( !_special )
      {
        transferInboundData( pio, request.getInputStream(), bodySz );
      }

      // Blocks until the other end flushes; the length is then known, so it is set before writing.
      byte[] bs = pio.getHttpEndInData();
      response.setContentLength( bs.length );
      response.getOutputStream().write( bs );

      response.flushBuffer();
    }
    finally
    {
      // Runs even on failure, resetting the input stream's content length after every exchange.
      request.servletIn.contentLength = 0;
    }
  }

  private HttpTunnelProxyServletIOStream connect( DorbevelHttpServletRequest request, boolean special ) throws IOException
  {
    HttpTunnelProxyServletIOStream pio = new HttpTunnelProxyServletIOStream();

    TransientAttribute ta = new TransientAttribute();

    ta.setAttr( pio );

    // Stored before the subclass is called so later requests in the session find this pipe.
    request.getSession().setAttribute( TRANSIENT_ATTRIBUTE, ta );

    if( special )
    {
      transferInboundData( pio, request.getInputStream(), request
                           .getContentLength() );
    }

    connect( new IONetworkConnection( pio.getRmiEndIn(), pio.getRmiEndOut(),
                                      request.socket.getInetAddress(), request.socket.getPort() ),
            request.getSession(), special );

    return pio;
  }

  protected abstract void connect( NetworkConnection connection, HttpSession httpSession, boolean first ) throws IOException;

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
