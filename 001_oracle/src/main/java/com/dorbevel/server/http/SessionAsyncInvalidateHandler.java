package com.dorbevel.server.http;

import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Invalidates timed-out sessions on a pool thread, so the session timeout check does not wait
 * for the session listeners of the applications. Sessions handed in while a run is under way
 * are taken by that run.
 */
class SessionAsyncInvalidateHandler implements Runnable
{
  private final ThreadPool pool;
  private final List       pending = new ArrayList();
  private boolean          running;

  SessionAsyncInvalidateHandler(ThreadPool pool)
  {
    this.pool = pool;
  }

  void addSession(DorbevelHttpSession session)
  {
    boolean launch;

    synchronized (pending)
    {
      pending.add(session);
      launch = !running;
      running = true;
    }

    if (launch)
      pool.launch(this);
  }

  public void run()
  {
    while (true)
    {
      DorbevelHttpSession session;

      synchronized (pending)
      {
        if (pending.isEmpty())
        {
          running = false;
          return;
        }
        session = (DorbevelHttpSession)pending.remove(0);
      }

      invalidate(session);
    }
  }

  /**
   * Runs the invalidation in the context (container and class loader) of the session's
   * application, as a request of that application would.
   */
  private void invalidate(DorbevelHttpSession session)
  {
    HttpApplication application = session.application;
    Thread thread = Thread.currentThread();
    ClassLoader previousLoader = thread.getContextClassLoader();
    ThreadState state = ThreadState.getInheritableCurrentState();
    ContextContainer previousContainer = state.contextContainer;

    try
    {
      if (application != null)
      {
        state.contextContainer = application;
        thread.setContextClassLoader(application.getClassLoader());
      }

      if (!session.getInvalidated())
        session.invalidate();
    }
    catch (IllegalStateException alreadyInvalidated)
    {
    }
    catch (RuntimeException e)
    {
      if (application != null)
        application.log("Error invalidating timed-out session " + session.getId(), e);
    }
    finally
    {
      state.contextContainer = previousContainer;
      thread.setContextClassLoader(previousLoader);
    }
  }
}
