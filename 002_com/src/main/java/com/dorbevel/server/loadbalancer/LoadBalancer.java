/*
 * Runs the HTTP load balancer. main builds the thread pool, cluster listener and task manager,
 * applies the config file and switches, then constructs and starts the balancer. The constructor
 * wires a default HttpSiteBalancer with the configured flags, server selector and islands,
 * registers a LoadBalancerTask and the islands listener service, and binds the listening socket.
 * run, launched on the pool, accepts connections and hands each one to a ProxiedConnection or
 * PipingConnection taken from synchronized stack pools. Cluster alive and destroy signals reach
 * the site balancer through processAlive and processDestroy.
 */
package com.dorbevel.server.loadbalancer;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.cluster.ClusterListener;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.TaskManager;
import com.dorbevel.util.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

import javax.jms.JMSException;

public class LoadBalancer
implements Runnable
{
  public static final boolean DEBUG = false;

  /**
   * Set from the -debug switch; the DEBUG constant above is separate from it.
   */
  protected boolean debug;
  
  private LoadBalancerConfig config;

  private ServerSocket socket;
  private ThreadPool threadPool;


  private ClusterListener clusterListener;
  private IslandListenerClusteredService listenerService;



  private TaskManager taskManager;

  /**
   * Overwritten from the config in the constructor, so the initializer only applies before that
   * point.
   */
  private boolean useKeepAlives = true;

  /**
   * The single site balancer that receives every connection lookup, server signal and binding
   * timeout.
   */
  protected HttpSiteBalancer defaultSiteBalancer;

  public static void usage(String msg)
  {
    System.err.println(msg);
    System.out.println("Usage:");
    System.out.println("-config - path to the load-balancer.xml config file, "+
                       "the default is config/load-balancer.xml");
    System.out.println("-host - host/address to listen to for HTTP connections");
    System.out.println("-port - port to listen to for HTTP connections");
    System.out.println("-dontUseSessionID - specifies the balancer not to scan for " +
                        "Servlet session IDs as a means of identifying clients (useful " +
                        "when for instance balancing SSL sites)");
    System.out.println("-dontUseIP - specifies the balancer not to route connections " +
                       "based on IP if no session exists/is scanned for");
    System.out.println("-dontUseKeepAlives - specifies the balancer not to maintain " +
                       "keep-alives. This is useful if number of open sockets/used threads is " +
                       "a problem on the balancer but it will increase network traffic " +
                       "and CPU usage (and slow down client requests).");
    System.out.println("-minimumIsland - the minimum island to add to alive servers " +
                       "list, useful when using several balancer instances");
    System.out.println("-maximumIsland - the maximum island to add to alive servers " +
                       "list, useful when using several balancer instances");
    System.out.println("-selectiontype - how to select servers, the default is random, " +
                       "options are: 'random', 'first'");

  }

  public static void main(String [] argv) throws UnknownHostException, JMSException, IOException
  {
    System.out.println("In a future release of Oracle Application Server, loadbalancer.jar will be");
    System.out.println("desupported. Because of this, we strongly suggest that you discontinue your use");
    System.out.println("of loadbalancer.jar in this release. Under high loads, loadbalancer.jar may not");
    System.out.println("function properly. For a true load balancing and high-availability solution,");
    System.out.println("please move to use OHS, OPMN, and mod_OC4J. For more information, please see");
    System.out.println("http://otn.oracle.com/products/ias/ohs/content.html");
    
    //lets initialize DMS
    try
    {
      ApplicationServer.initConsole();
    }
    catch (Exception e)
    {
      System.out.println("Unable to initialize DMS:" + e.getMessage());
    }
    
    // The pool, cluster listener and task manager exist before switch parsing so that the error
    // exits below can release them.
    ThreadPool threadPool = new ThreadPool(Thread.currentThread().getThreadGroup(), false);


    ClusterListener clusterListener = new ClusterListener(null, InetAddress.getByName("230.230.0.2"), 27512, 0L);

    TaskManager tm = new TaskManager(threadPool, null);

    try
    {
      int i = 0;
      String configFile = "config/load-balancer.xml";
      // -config is recognized only as the first pair, and i then starts at 2 so the remaining
      // switches are scanned after it. A missing file leaves the defaults set by
      // LoadBalancerConfig.
      if (argv.length >= 2 && argv[0].equalsIgnoreCase("-config"))
      {
	configFile = argv[1];
	i = 2;
      }

      LoadBalancerConfig config = new LoadBalancerConfig();
      if (new File(configFile).exists())
      {
	config.init(new File(configFile).toURL());
      }

      boolean debug = false;
      // Each switch that takes a value first checks that one follows before consuming argv[i++];
      // e.g. a trailing -port prints "Expected port number" and exits with status 1.
      while (i < argv.length)
      {
        String arg = argv[i++];
        if (arg.equals("-host"))
        {
          if (i == argv.length)
          {
            usage("Expected hostname");
            clusterListener.destroy();
            System.exit(1);
          }
          
          config.setHost(argv[i++]);
        }
        else if (arg.equalsIgnoreCase("-dontUseSessionID"))
        {
          config.setUseSessionID(false);
        }
	else if (arg.equalsIgnoreCase("-dontUseKeepAlives"))
	{
	  config.setUseKeepAlives(false);
	}
        else if (arg.equalsIgnoreCase("-?"))
        {
          usage("");
          clusterListener.destroy();
          System.exit(1);
        }
        else if (arg.equalsIgnoreCase("-dontUseIP"))
        {
          config.setUseIP(false);
        }
        else if (arg.equalsIgnoreCase("-debug"))
        {
          debug = true;
        }
        else if (arg.equals("-config"))
        {
          // Reached when -config follows another switch or has no value, because a valid first
          // pair was already skipped above.
          usage("-config switch must appear first in the list of switches");
          clusterListener.destroy();
          System.exit(1);
        }
        else if (arg.equals("-port"))
        {
          if (i == argv.length)
          {
            usage("Expected port number");
            clusterListener.destroy();
            System.exit(1);
          }
          config.setPort(Integer.parseInt(argv[i++]));
        }
        else if (arg.equalsIgnoreCase("-minimumIsland"))
        {
          if (i == argv.length)
          {
            usage("Expected island ID");
            clusterListener.destroy();
            System.exit(1);
          }
          config.setMinimumIsland(Integer.parseInt(argv[i++]));
        }
        else if (arg.equalsIgnoreCase("-maximumIsland"))
        {
          if (i == argv.length)
          {
            usage("Expected island ID");
            clusterListener.destroy();
            System.exit(1);
          }
          config.setMaximumIsland(Integer.parseInt(argv[i++]));
        }
        else if (arg.equalsIgnoreCase("-selectiontype"))
        {
          if (i == argv.length)
          {
            usage("Expected selection type");
            clusterListener.destroy();
            System.exit(1);
          }
          config.setSelectionAlgorithm(argv[i++]);
        }
        else
        {
          usage("Unexpected switch: " + arg);
          tm.stop();
          threadPool.destroy();
          clusterListener.destroy();
          
          System.exit(1);
        }
      }


      // The pool is initialised before anything is launched on it, and the balancer is built only
      // after all switches are applied because its constructor copies the config.
      threadPool.init();

      threadPool.launch(clusterListener);
      
      tm.start();

      LoadBalancer loadBalancer = new LoadBalancer(config, clusterListener, threadPool, tm, debug);

      loadBalancer.start();

      System.out.println("Balancer initialized...");
    }
    catch(InstantiationException ie)
    {
      System.err.println("Error starting balancer: " + ie.getMessage());
      clusterListener.destroy();
      threadPool.destroy();
    }
  }


  public boolean getUseKeepAlives()
  {
    return useKeepAlives;
  }


  public LoadBalancer(LoadBalancerConfig config,
                      ClusterListener clusterListener, ThreadPool threadPool, TaskManager taskManager, boolean debug)
  throws InstantiationException
  {
    // Created first so the following lines can copy the session-ID and IP flags straight into its
    // fields.
    defaultSiteBalancer = new HttpSiteBalancer(this, null);

    this.config = config;
    this.debug = debug;
    this.clusterListener = clusterListener;
    
    this.threadPool = threadPool;

    defaultSiteBalancer.useSessionID = config.getUseSessionID();
    defaultSiteBalancer.useIP = config.getUseIP();
    this.useKeepAlives = config.getUseKeepAlives();

    this.taskManager = taskManager;

    taskManager.addTask(new LoadBalancerTask(this));

    // The comparison is case-sensitive and anything but "first" selects random, e.g.
    // -selectiontype First gives a RandomServerSelector.
    if (config.getServerSelector().equals("first"))
     defaultSiteBalancer.setServerSelector(new FirstAvailableServerSelector());
    else
     defaultSiteBalancer.setServerSelector(new RandomServerSelector());

    List islands = config.getIslands();
    for (int i = 0; i < islands.size(); i++)
    {
      defaultSiteBalancer.addIsland((Island) islands.get(i), false);
    }
    
    // The selector is initialised only after every configured island has been added to the site
    // balancer.
    defaultSiteBalancer.getServerSelector().init(this);



    // Registered under the id "islands", so cluster messages for that service call back into
    // processAlive and processDestroy.
    listenerService = new IslandListenerClusteredService("islands", this);
    clusterListener.addService(listenerService);

    try
    {
	// Uses a backlog of 30 and binds only to the configured address; a bind failure becomes an
	// InstantiationException that main reports.
	this.socket = new ServerSocket(config.getPort(), 30, config.getAddress());
    }
    catch(IOException ioe)
    {
      throw new InstantiationException("Error listening for HTTP/HTTPS connections at " + config.getAddress() + ":" + config.getPort() + ": " + ioe.getMessage());
    }
  }

  
  public void timeoutBindings()
  {
    defaultSiteBalancer.timeoutBindings();
  }
  
  
  /**
   * Drops signals from islands outside the inclusive minimum to maximum range, e.g. with
   * -minimumIsland 2 -maximumIsland 5 an alive signal from island 6 is ignored; virtualhosts is
   * not used.
   */
  public synchronized void processAlive(String []virtualhosts, InetAddress ipAddress, int port, int islandID, long memoryUsed)
  {
    if (islandID < config.getMinimumIsland() || islandID > config.getMaximumIsland())
      return;
    defaultSiteBalancer.processAlive(ipAddress, port, islandID, memoryUsed);
  }

  /**
   * Unlike processAlive, this does not filter destroy signals by island range.
   */
  public synchronized void processDestroy(String []virtualhosts, InetAddress ipAddress, int port, int islandID)
  {
    defaultSiteBalancer.processDestroy(ipAddress, port, islandID);
  }


  public void start()
  {
    threadPool.launch(this);
  }

  public ThreadPool getThreadPool()
  {
    return threadPool;
  }

  /**
   * virtualhosts is ignored, and every lookup goes to the default site balancer.
   */
  public Socket getServerSideSocket(ByteString []virtualhosts, InetAddress ipAddress, ByteString sessionId,
						     Object objectToBeMapped)
					     throws InterruptedException
  {
    return defaultSiteBalancer.getServerSideSocket(ipAddress, sessionId, objectToBeMapped);
  }

  /**
   * The loop ends only when accept fails on a closed socket; any other I/O error is logged and
   * accepting continues.
   */
  public void run()
  {
    while(true)
    {
      try
      {
        Socket s = socket.accept();
        // ProxiedConnection is used when session IDs are scanned for, and PipingConnection
        // otherwise.
        if (defaultSiteBalancer.useSessionID)
        {
          ProxiedConnection conn = getProxiedConnection();
          conn.init(s);
        }
        else
        {
          PipingConnection conn = getPipingConnection();
          conn.init(s);
        }
      }
      catch(IOException ioe)
      {
        if (socket.isClosed())
          return;
        System.err.println("Error accepting connection: " + ioe.getMessage());
      }
    }
  }



  /**
   * Pops the most recently released connection; the pool starts empty, so the first callers get
   * new instances.
   */
  public synchronized ProxiedConnection getProxiedConnection()
  {
    if (availableConnectionsCount > 0)
    {
      return availableConnections[--availableConnectionsCount];
    }

    return new ProxiedConnection(this);
  }


  /**
   * Only the first availableConnectionsCount entries are idle connections ready for reuse.
   */
  private ProxiedConnection availableConnections[] = new ProxiedConnection[16];
  private int availableConnectionsCount = 0;





  /**
   * Pushes conn back and doubles the array when it is full, e.g. the 17th release grows it from 16
   * to 32. The pool has no bound and does not check for a connection released twice.
   */
  public synchronized void releaseConnection(ProxiedConnection conn)
  {
    if (availableConnectionsCount >= availableConnections.length)
    {
      ProxiedConnection newAvailableConnections[] = new ProxiedConnection[availableConnections.length*2];
      System.arraycopy(availableConnections, 0, newAvailableConnections, 0, availableConnections.length);


      availableConnections = newAvailableConnections;
    }
    availableConnections[availableConnectionsCount++] = conn;
  }


  /**
   * Same stack scheme as getProxiedConnection, with its own array and count so the two connection
   * types never mix.
   */
  public synchronized PipingConnection getPipingConnection()
  {


    if (availablePipingConnectionsCount > 0)
    {
      return availablePipingConnections[--availablePipingConnectionsCount];
    }

    return new PipingConnection(this);
  }


  private PipingConnection availablePipingConnections[] = new PipingConnection[16];
  private int availablePipingConnectionsCount = 0;


  /**
   * Same doubling push as the ProxiedConnection overload; Java picks the overload by the
   * argument's static type.
   */
  public synchronized void releaseConnection(PipingConnection conn)
  {


    if (availablePipingConnectionsCount >= availablePipingConnections.length)
    {
      PipingConnection newAvailablePipingConnections[] = new PipingConnection[availablePipingConnections.length*2];
      System.arraycopy(availablePipingConnections, 0, newAvailablePipingConnections, 0, availablePipingConnections.length);

      availablePipingConnections = newAvailablePipingConnections;
    }


    availablePipingConnections[availablePipingConnectionsCount++] = conn;
  }


  public boolean isDebug()
  {
    return debug;
  }


  public LoadBalancerConfig getConfig()
  {
    return config;
  }
}
