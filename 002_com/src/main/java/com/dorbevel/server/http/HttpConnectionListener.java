package com.dorbevel.server.http;

import EDU.oswego.cs.dl.util.concurrent.BoundedBuffer;

import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ApplicationServerThreadPool;
import com.dorbevel.util.SystemUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.dorbevel.server.OC4JServiceInfo;
import com.dorbevel.util.HTTPProperties;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import oracle.dms.console.DMSConsole;
import oracle.oc4j.network.NIOServerSocketDriver;
import oracle.oc4j.network.ServerSocketAcceptHandler;
import oracle.oc4j.network.ServerSocketReadHandler;

/**
 * HttpConnectionListener listens on a TCP port for incoming connections.
 * Each accepted connection is passed to a request handler that is run
 * by the server thread pool.
 *
 * HttpConnectionListener also contains a HttpRequestHandler pool.
 *
 * @see com.dorbevel.server.http.HttpRequestHandler
 */

public class HttpConnectionListener implements Runnable
{

  /**
   * Shared by all listeners and built lazily by the first run.
   */
  private static BoundedBuffer handlerBuffer = null;
  private static int maxFreeHandlers = 10;
  public Object statLock = new Object();
  protected static BoundedBuffer dispatcherBuffer = null;
  
  /**
   * A status line, a blank line and an HTML body, with no other headers.
   */
  private static final byte[] SERVER_BUSY_MESSAGE = "HTTP/1.1 503 Service Unavailable\r\n\r\n<HTML><HEAD><TITLE>503 Server too busy</TITLE></HEAD><BODY><H1>503 Server too busy</H1></BODY></HTML>".getBytes();

  public static final boolean SINGLE_THREADED = SystemUtils.getSystemBoolean("http.single.threaded", false);

  public static final boolean USE_BOOSTER = SystemUtils.getSystemBoolean("http.booster", false);

	/**
	 * A missing or non-numeric property gives 8192.
	 */
	public static int getMaxSingleThreadSize() {
		String max = System.getProperty("http.singlethreaded.maxsize");
		if (max != null) {
			try {
				return Integer.parseInt(max);
			} catch (NumberFormatException nfe1) {
				return 8192;
			}
		}
		
		return 8192;
	}
	
  public static final int MAX_SINGLETHREADED_SIZE = getMaxSingleThreadSize();
  
  HttpServer server;
  ServerSocket socket;
  HttpSite sites[];

  InetAddress address;
  int port;
  boolean secure;

  /** The site configuration the listener was created for. */
  HttpSiteConfig config;

  boolean alive = true;

  int listeningHandlers;

  /**
   * Default maximum backlog for a server socket
   */

  public static final int DEFAULT_BACKLOG = 30;

  /**
   * Create a connection listener
   *
   * @param server  The server
   * @param address The address of the http listener
   * @param config  The server <code>HttpSiteConfig</code> object
   *
   * @exception IOException if the server socket cannot be initializes
   *            InstantiationException if a secure site defines no ssl-config
   */

  public HttpConnectionListener(HttpServer server, InetAddress address,
                                HttpSiteConfig config)
    throws IOException, InstantiationException
  {
    this.server = server;

    this.address = address;
    this.config = config;
    port = getPort(config);
    secure = config.isSecure();

    nioServerDriver = new NIOServerSocketDriver();
    httpNIOAcceptHandler = getAcceptHandler(nioServerDriver, new InetSocketAddress(this.address, port), server.getConfig().getSocketBacklog());
    httpNIOAcceptHandler.setThreadPool(server.getApplicationServer().getRequestThreadPool());
    httpNIOAcceptHandler.setConnectionThreadPool(server.getApplicationServer().getThreadPool());
    httpNIOAcceptHandler.setMaxConnection(server.maxConnections);
    httpNIOAcceptHandler.setMaxWaitingTimeSeconds(server.getConfig().getConnectionLimitWaitTimeout());

    if (secure) {
      if (config.getSSLConfig() == null)
        throw new InstantiationException("web-site with secure=\"true\" must define a ssl-config");
      httpNIOAcceptHandler.setSSLSocketFactory(config.getSSLConfig().createSSLSocketFactory(), config.getSSLConfig());
    }

    setRequestHandlerPool();
    nioServerDriver.addAcceptHandler(httpNIOAcceptHandler);

    // Bound here rather than in run, so a port in use fails the construction.
    socket = httpNIOAcceptHandler.getServerSocketChannel().socket();

    // Port 0 lets the system choose; the real port is written back to the config.
    if (port == 0)
    {
      port = httpNIOAcceptHandler.getLocalPort();
      config.setPort(port);
    }

    DMSConsole.getConsole().setProcessID(port);

    ApplicationServerThreadPool p = (ApplicationServerThreadPool)
        server.server.getThreadPool();

    // The buffer is static, so only the first listener created builds it and all listeners share
    // it.
    if (dispatcherBuffer == null)
    {
      dispatcherBuffer = createDispatcherBuffer(p);
    }
  }

  /**
   * Check if the listener supports secure (https) connections
   */

  public boolean isSecure()
  {
    return secure;
  }

  /**
   * Sets the site configurations for this listener
   *
   * @param sites a Collection of sites
   */

  public void setSites(Collection sites)
  {
    List v = new ArrayList(sites);
    Collections.sort(v);
    HttpSite st[] = (HttpSite[]) v.toArray(new HttpSite[v.size()]);
    this.sites = st;
  }

  /**
   * Destroy the connection listener
   */

  public synchronized void destroy()
  {
    // alive is cleared before the socket is closed, so the failing accept in run is seen as
    // shutdown and the loop exits.
    alive = false;

    // Stops the selector loop and the accept handler before the socket is closed.
    if (nioServerDriver != null)
      nioServerDriver.setAlive(false);

    if (socket != null)
      try
      {
        socket.close();
      }
      catch (IOException ignored)
      {}
  }

  /**
   * Waits until sites have been set for this listener
   */

  protected boolean waitForAlive()
  {
    try
    {
      // Polls every 250 ms. Returns false if destroyed or interrupted, and run then ends without
      // accepting.
      while (alive && (sites == null || sites.length < 1))
      {
        Thread.yield();
        Thread.sleep(250);
      }

      if (alive)
        return true;
      else
        return false;
    }
    catch (InterruptedException ie)
    {
      return false;
    }
  }

  /**
   * Creates the shared request handler pool, prefilled with handlers
   */

  protected BoundedBuffer createHandlerBuffer(ApplicationServerThreadPool p)
  {
    HttpServer server = this.server;
    BoundedBuffer handlerBuffer = null;

    int maxFreeHandlers = p.getMaxPoolSize();

    if (maxFreeHandlers == 0)
      maxFreeHandlers = SystemUtils.getSystemInteger("http.handler.cache", 200);
    
    synchronized (server.handlerLock)
    {
      // One slot more than the limit; with a max pool size of 0 and the default cache of 200, the
      // buffer holds 201.
      handlerBuffer = new BoundedBuffer(maxFreeHandlers + 1);

      // Runs min+1 times, so a min pool size of 5 prefills 6 handlers.
      for (int i = 0; i <= p.getMinPoolSize(); i++)
      try
      {
        handlerBuffer.offer(newRequestHandler(server), 0);
      }
      catch (InterruptedException ex1)
      {}
    }
    
    return handlerBuffer;
  }

  /**
   * The main method of the listening thread
   */

  public void run()
  {
    // Wait until sites have been set before accepting connections
    if (!waitForAlive())
      return;

    Thread.currentThread().setName("HttpConnectionListener " +
                                   Arrays.asList(sites));

    synchronized (HttpConnectionListener.class)
    {
      if (handlerBuffer == null)
        handlerBuffer = createHandlerBuffer((ApplicationServerThreadPool) server.server.getThreadPool());
    }

    try
    {
      nioServerDriver.connect();
    }
    catch (IOException e)
    {
      alive = false;

      server.log("Error listening to " + address + ":" + port + ": " + e.getMessage());
      return;
    }

    // The accept handler's housekeeping closes idle kept-alive connections once they pass its idle
    // timeout; the server's task manager runs it while the selector loop runs.
    Runnable housekeeping = new Runnable() { public void run() { httpNIOAcceptHandler.housekeeping(); } };
    server.getApplicationServer().getTaskManager().addTask(housekeeping);

    // Runs the selector loop until the driver is shut down by destroy.
    nioServerDriver.run();
    server.getApplicationServer().getTaskManager().removeTask(housekeeping);
  }

  /**
   * Removes a <code>HttpSite</code> from this listener
   *
   * @param site the site to remove
   */

  public void remove(HttpSite site)
  {
    for (int i = 0; i < sites.length; i++)
      if (sites[i] == site)
      {
        // The new array is one shorter; entries after i move down one place.
        HttpSite st[] = new HttpSite[sites.length - 1];
        System.arraycopy(sites, 0, st, 0, i);
        System.arraycopy(sites, i + 1, st, i, st.length - i);

        sites = st;
      }

  }

  /**
   * Removes the <code>HttpSite</code> for a <code>HttpSiteConfig</code>
   * from the listener
   *
   * @param site the site to remove
   */

  public HttpSiteConfig getConfig()
  {
    return config;
  }

  public InetAddress getInetAddress()
  {
    return address;
  }

  public void remove(HttpSiteConfig site)
  {
    for (int i = 0; sites != null && i < sites.length; i++)
      if (sites[i].getConfig().equals(site))
      {
        HttpSite st[] = new HttpSite[sites.length - 1];
        System.arraycopy(sites, 0, st, 0, i);
        System.arraycopy(sites, i + 1, st, i, st.length - i);

        sites = st;
      }
  }

  protected void addFirst(HttpSite site)
  {
    // Existing sites shift right by one so the new site gets index 0.
    HttpSite old[] = new HttpSite[sites == null ? 1 : sites.length + 1];

    if (sites != null)
      System.arraycopy(sites, 0, old, 1, sites.length);

    old[0] = site;
    sites = old;
  }

  protected void addLast(HttpSite site)
  {
    HttpSite old[];

    if (sites == null)
      old = new HttpSite[1];
    else
    {
      old = new HttpSite[sites.length + 1];

      System.arraycopy(sites, 0, old, 0, sites.length);
    }

    old[old.length - 1] = site;
    sites = old;
  }

  /**
   * Adds a <code>HttpSite</code> to the listener
   *
   * @param site the site to add
   */

  public void add(HttpSite site)
  {
    // hosts come first
    if (site.hostNameHeader != null)
      addFirst(site);
    else if (site.particularAddress != null &&
             sites != null && sites.length > 0 && sites[0].hostNameHeader == null)
      addFirst(site);
    else
      addLast(site);
  }

  /**
   * Takes a request handler from the pool, or creates a new one
   */

  public static HttpRequestHandler getHandler(HttpServer server)
  {
    // Every take raises runningHandlers, whether the handler comes from the pool or is newly
    // built. releaseHandler lowers it, so each getHandler must be paired with exactly one
    // releaseHandler, or the limit check in run drifts.
    server.runningHandlers++;
    
    try
    {
      // A zero timeout never waits, so an empty pool yields a new handler.
      HttpRequestHandler r = (HttpRequestHandler)handlerBuffer.poll(0);

      if (r != null)
      {
        r.server = server;
        return r;
      }
    }
    catch (InterruptedException ex)
    {
      // nothing to do
    }

    return new HttpRequestHandler(server);
  }

  protected Object newRequestHandler(HttpServer server)
  {
    return new HttpRequestHandler(server);
  }

  /**
   * Returns a request handler to the pool
   */

  public static void releaseHandler(HttpRequestHandler ha)
  {
    ha.server.runningHandlers--;
    
    try
    {
      // A zero timeout never blocks; when the pool is full, the handler is simply not kept.
      handlerBuffer.offer(ha, 0);
    }
    catch (InterruptedException ex)
    {
      // nothing to do
    }
  }

  /**
   * Obtains the port to listen to for a HttpSiteConfig
   */

  public int getPort(HttpSiteConfig site)
  { return site.getPort(); }

  /**
   * Returns the socket
   */

  public ServerSocket getSocket()
  { return socket; }

  protected BoundedBuffer createDispatcherBuffer(ApplicationServerThreadPool p)
  {
    HttpServer server = this.server;
    BoundedBuffer dispatcherBuffer = null;

    int maxFreeHandlers = p.getMaxPoolSize();

    if (maxFreeHandlers == 0)
      maxFreeHandlers = SystemUtils.getSystemInteger("http.servletdispatcher.cache", 200);
    
    synchronized (server.dispatcherLock)
    {
      dispatcherBuffer = new BoundedBuffer(maxFreeHandlers + 1);

      for (int i = 0; i <= p.getMinPoolSize(); i++)
      try
      {
        dispatcherBuffer.offer(new ServletRequestDispatcher(), 0);
      }
      catch (InterruptedException ex1)
      {}
    }
    
    return dispatcherBuffer;
  }

  /**
   * Accept handler of a listener driven by a NIO server socket driver: each accepted connection
   * is bound to a request handler taken from the read handler pool.
   */
  public class HttpNIOAcceptHandler extends ServerSocketAcceptHandler
  {
    public HttpNIOAcceptHandler(NIOServerSocketDriver driver, InetSocketAddress addrToListen, int backlog)
    {
      super(driver, addrToListen, backlog);
    }

    protected ServerSocketReadHandler getReadHandler()
    {
      HttpRequestHandler readHandler = new HttpRequestHandler(server);
      readHandler.site = sites;
      return readHandler;
    }

    /**
     * The listener this accept handler belongs to.
     */
    public HttpConnectionListener getListener()
    {
      return HttpConnectionListener.this;
    }

    /**
     * The HTTP socket timeout when set, else the 15 seconds that responses advertise in their
     * Keep-Alive header.
     */
    public long getIdleSocketTimeout()
    {
      return HTTPProperties.getHttpSocketTimeout() > 0 ? HTTPProperties.getHttpSocketTimeout() : 15000;
    }
  }

  /**
   * The accept handler of this listener when it is driven by a NIO server socket driver.
   */
  protected ServerSocketAcceptHandler httpNIOAcceptHandler;

  /**
   * The driver running the selector loop of this listener.
   */
  protected NIOServerSocketDriver nioServerDriver;

  protected ServerSocketAcceptHandler getAcceptHandler(NIOServerSocketDriver nioServerDriver, SocketAddress address, int backlog)
  {
    return new HttpNIOAcceptHandler(nioServerDriver, (InetSocketAddress)address, backlog);
  }

  /**
   * Sets up the request handler pool for HttpRequestHandler; the HTTP listeners share one.
   */
  protected void setRequestHandlerPool()
  {
    httpNIOAcceptHandler.setPoolOptions(true, "HTTP", -1, HTTPProperties.getHttpHandlerCache());
  }

  /**
   * The port this listener listens to.
   */
  public int getPort()
  {
    return port;
  }

  public String getProtocol()
  {
    if (isSecure())
      return OC4JServiceInfo.HTTPS;

    return OC4JServiceInfo.HTTP;
  }
}
