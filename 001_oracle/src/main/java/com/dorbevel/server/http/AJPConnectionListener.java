package com.dorbevel.server.http;

import com.dorbevel.server.OC4JServiceInfo;
import com.dorbevel.util.HTTPProperties;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import oracle.oc4j.network.NIOServerSocketDriver;
import oracle.oc4j.network.ServerSocketAcceptHandler;
import oracle.oc4j.network.ServerSocketReadHandler;

public class AJPConnectionListener extends HttpConnectionListener
{

  public class AJPNIOAcceptHandler extends HttpNIOAcceptHandler
  {
    public AJPNIOAcceptHandler ( NIOServerSocketDriver driver, InetSocketAddress addrToListen, int backlog )
    {
      super( driver,  addrToListen, backlog );
    }

    protected ServerSocketReadHandler getReadHandler()
    {
      AJPRequestHandler readHandler = new AJPRequestHandler( server );
      // The handler keeps a reference to this sites array, so in-place replacements made by add
      // are visible to it.
      readHandler.site = sites;
      return readHandler;
    }

    public long getIdleSocketTimeout()
    {
      return HTTPProperties.getAjpSoTimeout();
    }
  }


  public AJPConnectionListener ( HttpServer _server, InetAddress address, HttpSiteConfig config )  throws IOException, InstantiationException
  {
    super( _server, address, config );
    // Marked up only after the superclass constructor returns; if it throws, the state is never
    // set.
    HTTPProperties.setAjpConnectionListenerState("up");
  }

  protected ServerSocketAcceptHandler getAcceptHandler(NIOServerSocketDriver nioServerDriver, SocketAddress address, int backlog)
  {
    return new AJPNIOAcceptHandler( nioServerDriver, (InetSocketAddress)address, backlog );
  }

  /**
   * Sets up the request handler pool for AJPRequestHandler.
   */
  protected void setRequestHandlerPool()
  {
      httpNIOAcceptHandler.setPoolOptions(false, "AJP", -1, 30);
  }

  /**
   * We override add so that a site matching an already added one (by equalsAjp)
   * replaces it.
   */
  public void add( HttpSite site )
  {
    // A null site is ignored.
    if ( site == null )
    {
      return;
    }
    /*
     *  Before adding a new site we check to see if the site should override one
     *  which has already been added.
     */
    if ( sites != null )
    {
      for ( int i = 0; i < sites.length; i++ )
      {
        // Only the first site matching by equalsAjp is replaced, keeping its slot; the list does
        // not grow.
        if ( site.equalsAjp( sites[i] ) )
        {
          sites[i] = site;
          return;
        }
      }
    }
    /*
     *  If this is a new site - call super to handle add.
     */
    super.add(site);
  }

  public String getProtocol()
  {
    if (isSecure())
      return OC4JServiceInfo.AJPS;

    return OC4JServiceInfo.AJP;
  }
}
