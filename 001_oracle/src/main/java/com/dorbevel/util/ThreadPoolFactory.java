package com.dorbevel.util;

import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

/**
 * Creates the threads of a ThreadPool: daemon or not as the pool says, named after the thread
 * group with a running number ("Group-1", "Group-2" ...). Subclasses create their own thread
 * class by overriding createThreadPoolThread.
 */
public class ThreadPoolFactory implements ThreadFactory
{
  protected final ThreadPool pool;
  protected final ThreadGroup group;
  protected final boolean isDaemon;
  private long childCount;

  public ThreadPoolFactory(ThreadPool pool, boolean isDaemon)
  {
    this(pool, pool.getThreadGroup(), isDaemon);
  }

  public ThreadPoolFactory(ThreadPool pool, ThreadGroup group, boolean isDaemon)
  {
    this.pool = pool;
    this.group = group;
    this.isDaemon = isDaemon;
  }

  public Thread newThread(Runnable runnable)
  {
    long childId;

    synchronized (this)
    {
      childId = ++childCount;
    }
    return createThreadPoolThread(runnable, pool, childId, isDaemon);
  }

  protected ThreadPoolThread createThreadPoolThread(Runnable runnable, ThreadPool pool, long childId, boolean isDaemon)
  {
    ThreadGroup threadGroup = group != null ? group : Thread.currentThread().getThreadGroup();
    ThreadPoolThread thread = new ThreadPoolThread(pool, runnable, threadGroup.getName() + "-" + childId,
      threadGroup, pool.getThreadStackSize());

    thread.setDaemon(isDaemon);
    if (pool.getClassLoader() != null)
      thread.setContextClassLoader(pool.getClassLoader());
    return thread;
  }
}
