/*
 * Runnable that names its pool thread, waits for the application server to finish initializing,
 * then runs one JEM server object as the extension's user with the home as context container. It
 * destroys that object when serving ends and logs failures instead of propagating them.
 */
package com.dorbevel.server.jem;

import com.dorbevel.security.User;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.MessageDrivenHome;

/**
 * Runs JEMServerCommon and all stuff for J2EE initialization
 */
public class JEMServerListener implements Runnable
{
  private User JEMServerExtensionUser;
  private MessageDrivenHome MDBHome;
  private JEMServerInterface SrvCommon;
  protected boolean serverInitialized;
  String[] Args;

  public JEMServerListener(MessageDrivenHome mdbhome, User jemsrvuser,
                           JEMServerInterface srvcommon, String[] args)
  {
     MDBHome = mdbhome;
     JEMServerExtensionUser = jemsrvuser;
     SrvCommon = srvcommon;
     Args = args;
  }

  public void run()
  {
    if (ApplicationServer.DEBUG)
      log("JEMServerListener:run; begin");

    // args[0] is the name built by launchJEMThreads, such as "<jar::app>ThrMQ-0".
    Thread.currentThread().setName(Args[0]);

    if (!serverInitialized)
    {
      ApplicationServer server = MDBHome.getContainer().getApplication().
          getServer();

      // The wait doubles before each sleep, 1000, 2000, 4000 ms and so on, with no upper bound,
      // and returns without serving if the server stops being alive.
      long sleeptime = 500;
      while (!server.isInitialized())
      {
        if (!server.isAlive())
          return;
        else
          Thread.yield();

        sleeptime *= 2;
        try
        {
          Thread.sleep(sleeptime);
        }
        catch (InterruptedException e)
        {
          log("JEMServiceListener: run(): sleep interrupted: " +
            e.getMessage());
        }
      }
      // Kept per instance, so a rerun of this runnable skips the wait.
      serverInitialized = true;
    }
    try
    {
      if (ApplicationServer.DEBUG)
        log("JEMServerListener:run; ApplicationServer hasInitialized");
      serve();
    }
    catch (Exception exc)
    {
      if (ApplicationServer.DEBUG)
        exc.printStackTrace();
    }

    if (ApplicationServer.DEBUG)
      log("JEMServerListener: run(): end");
  }

  public void serve()
  {
    if (ApplicationServer.DEBUG)
      log("JEMServerListener: serve: begin");

    // Identity and context are set on the thread's state before serving and cleared in the outer
    // finally.
    ThreadState state = ThreadState.getCurrentState();
    state.user = JEMServerExtensionUser;
    state.contextContainer = MDBHome;
    try
    {
      try
      {
        SrvCommon.serve(Args);
      }
      finally
      {
        if (ApplicationServer.DEBUG)
          log("JEMServerListener: serve: do destroy(false)");
        try
        {
          // Runs even when serve throws; state.reset is skipped only if this destroy fails.
          SrvCommon.destroy(false);
        }
        catch (Throwable t)
        {
          throw t;
        }
        state.reset(null);
      }
    }
    catch (Throwable t)
    {
      log("JEMServerListener: serve: Error starting JEM Server: " +
        t.getMessage());
    }
    finally
    {
      // Cleared on every path, including failures.
      state.user = null;
      state.contextContainer = null;
    }
    return;
  }

  public JEMApplication getDeployedJEMApplication()
  {
    return MDBHome.getDeployedJEMApplication();
  }

  public void log(String message)
  {
    System.out.println(message);
  }

  public void log(String message, Throwable t)
  {
    System.out.println(message + ": " + t.getMessage());
  }
}
