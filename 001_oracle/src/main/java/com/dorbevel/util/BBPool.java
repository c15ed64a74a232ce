package com.dorbevel.util;

import java.util.LinkedList;

/**
 * A bounded pool of reusable objects ("contexts") that a subclass creates and disposes of. Between
 * min and max contexts exist; idle ones above min are given back to the backend once they have been
 * idle for poolTimeout milliseconds. A client that finds the pool exhausted waits up to
 * maxWaitMilliSecond for a returned context and then gets a new one beyond the maximum, so
 * getContext never fails for lack of room.
 */
public abstract class BBPool
{
  private static class Idle
  {
    final Object context;
    final long since;

    Idle(Object context, long since)
    {
      this.context = context;
      this.since = since;
    }
  }

  private final int min;
  private final int max;
  private final long maxWait;
  private final long poolTimeout;
  private final LinkedList idle = new LinkedList();
  private int created;
  private boolean started;

  public BBPool(int min, int max, long maxWaitMilliSecond, long poolTimeout)
  {
    this.min = Math.max(min, 0);
    this.max = Math.max(max, this.min);
    this.maxWait = maxWaitMilliSecond;
    this.poolTimeout = poolTimeout;
  }

  /**
   * Creates a new context for the pool.
   */
  protected abstract Object getContextFromBackend();

  /**
   * Disposes of a context that leaves the pool; toBeDiscarded tells that the client gave it back
   * as unusable.
   */
  protected abstract void releaseContextToBackend(Object context, boolean toBeDiscarded);

  /**
   * Called for every context a client gives back, before it is kept or discarded.
   */
  protected void afterRecvContextFromClient(Object context, boolean toBeDiscarded)
  {
  }

  /**
   * Fills the pool up to the minimum.
   */
  public void startPool()
  {
    synchronized (this)
    {
      started = true;
    }
    while (true)
    {
      synchronized (this)
      {
        if (!started || created >= min)
          return;
        created++;
      }

      Object context = null;

      try
      {
        context = getContextFromBackend();
      }
      finally
      {
        synchronized (this)
        {
          if (context == null)
            created--;
          else
          {
            idle.addLast(new Idle(context, System.currentTimeMillis()));
            notifyAll();
          }
        }
      }
      if (context == null)
        return;
    }
  }

  public Object getContext()
  {
    long deadline = System.currentTimeMillis() + maxWait;

    synchronized (this)
    {
      while (idle.isEmpty() && created >= max)
      {
        long wait = deadline - System.currentTimeMillis();

        if (wait <= 0)
          break;
        try
        {
          wait(wait);
        }
        catch (InterruptedException e)
        {
          Thread.currentThread().interrupt();
          break;
        }
      }
      if (!idle.isEmpty())
        return ((Idle) idle.removeLast()).context;
      created++;
    }

    boolean done = false;

    try
    {
      Object context = getContextFromBackend();

      done = true;
      return context;
    }
    finally
    {
      if (!done)
      {
        synchronized (this)
        {
          created--;
          notifyAll();
        }
      }
    }
  }

  /**
   * Gives a context back. A discarded context, or any context once the pool is destroyed, goes
   * back to the backend; others are kept for reuse.
   */
  public void releaseContext(Object context, boolean toBeDiscarded)
  {
    afterRecvContextFromClient(context, toBeDiscarded);

    boolean keep;

    synchronized (this)
    {
      keep = started && !toBeDiscarded;
      if (keep)
        idle.addLast(new Idle(context, System.currentTimeMillis()));
      else
        created--;
      notifyAll();
    }
    if (!keep)
      releaseContextToBackend(context, toBeDiscarded);
    trimIdle();
  }

  /**
   * Gives idle contexts above the minimum that have waited longer than the pool timeout back to
   * the backend, oldest first.
   */
  private void trimIdle()
  {
    if (poolTimeout <= 0)
      return;

    long limit = System.currentTimeMillis() - poolTimeout;

    while (true)
    {
      Idle oldest;

      synchronized (this)
      {
        if (created <= min || idle.isEmpty() || ((Idle) idle.getFirst()).since > limit)
          return;
        oldest = (Idle) idle.removeFirst();
        created--;
      }
      releaseContextToBackend(oldest.context, false);
    }
  }

  /**
   * Stops pooling and gives every idle context back to the backend. Contexts still out are given
   * back to the backend when they are released.
   */
  public void destroy()
  {
    Idle[] contexts;

    synchronized (this)
    {
      started = false;
      contexts = (Idle[]) idle.toArray(new Idle[idle.size()]);
      idle.clear();
      created -= contexts.length;
      notifyAll();
    }
    for (int i = 0; i < contexts.length; i++)
      releaseContextToBackend(contexts[i].context, false);
  }
}
