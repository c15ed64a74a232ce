package com.dorbevel.server;

import com.dorbevel.server.rmi.RMIInitialContextFactory;

import java.lang.reflect.Method;

/**
 * Class to handle a shutdown cycle<p>
 * Simply reduces the ApplicationServer runnable method to a method
 * which is executed on shutdown
 */
public class ApplicationServerShutdownHandler
  implements Runnable
{
  protected ApplicationServer server;
  protected boolean restart;
  protected Thread shutdownHook;
  protected String reason;
  protected boolean force;
  protected ThreadState callerState;

  public ApplicationServerShutdownHandler(ApplicationServer server, String reason)
  {
    this.server = server;
    this.reason = reason;
  }

  public ApplicationServerShutdownHandler(ApplicationServer server, boolean restart, boolean force,
                                          String reason)
  {
    this.server = server;
    this.restart = restart;
    this.force = force;
    this.reason = reason;

    if (this.server == null)
      throw new NullPointerException("server was null");
  }

  /**
   * A handler run on another thread than the one asking for it; callerState is that thread's
   * state, whose context container the handler runs with.
   */
  public ApplicationServerShutdownHandler(ApplicationServer server, boolean restart, boolean force,
                                          String reason, ThreadState callerState)
  {
    this(server, restart, force, reason);
    this.callerState = callerState;
  }

  public void run()
  {
    if (callerState != null && ThreadState.getCurrentState() != null)
      ThreadState.getCurrentState().setContextContainer(callerState.getContextContainer());
    // Destroy comes first, so everything after it runs against a stopped server.
    server.destroy(reason);

    // make sure we ditch the shutdownhook during
    // shutdown (could be the thread we're running it on,
    // causing a number of unwanted errors.)
    if (shutdownHook != null)
      try
      {
        removeShutdownHook();
      }
      catch (Throwable t)
      {
      }

    // JAVACACHE is closed only on a real shutdown, and a restart keeps it. Its static close is
    // called reflectively, so a missing cache class is ignored.
    if(ApplicationServer.ENABLE_JCACHE && !restart)
    {
      try
      {
        Class javacache = Class.forName("oracle.ias.cache.Cache");
        Method close = javacache.getMethod("close",null);
        close.invoke(javacache,null);
      }
      catch (ClassNotFoundException e)
      {
        /*NONE*/
      }
      catch (Exception se)
      {
        server.log("Unable to shutdown JAVACACHE",se);
      }
    }
    // This exits before the restart branch, so force together with restart ends the VM without
    // restarting.
    if (force)
      System.exit(0);

    if (restart)
    {
      try
      {
        // reset the RMI contexts before restarting
        RMIInitialContextFactory.resetContexts();

        // The new server reuses the old server's security flag, verbosity and config object.
        ApplicationServer server = new ApplicationServer(this.server.securityManager.secure,
                                                         this.server.getVerbosityLevel(),
                                                         this.server.getConfig());

          server.setConfig(this.server.getConfig());
      }
      catch (InstantiationException e)
      {
        System.err.println("Error restarting server: " + e.getMessage());
      }
    }
  }

  public void setThread(Thread thread)
  {
    this.shutdownHook = thread;
  }

  /**
   * Runtime.removeShutdownHook throws IllegalStateException once the VM is shutting down, so every
   * failure here is swallowed.
   */
  protected void removeShutdownHook()
  {
    try
    {
      Runtime.getRuntime().removeShutdownHook(this.shutdownHook);
    }
    catch (Throwable t)
    {
    }
  }
}
