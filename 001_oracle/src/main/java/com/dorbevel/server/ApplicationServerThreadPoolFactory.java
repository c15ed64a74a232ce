/*
 * Thread pool factory that creates ApplicationServerThread instances named after a thread group.
 * Each thread gets the pool's stack size and, when the pool has a class loader, that loader as its
 * context loader.
 */
package com.dorbevel.server;

import com.dorbevel.util.ThreadPool;
import com.dorbevel.util.ThreadPoolFactory;
import com.dorbevel.util.ThreadPoolThread;

import java.security.AccessController;

import oracle.j2ee.util.SetContextClassLoaderAction;

public final class ApplicationServerThreadPoolFactory
  extends ThreadPoolFactory
{
  private String tNamePrefix;

  protected ThreadPoolThread createThreadPoolThread( Runnable runnable,
                                                     ThreadPool pool,
                                                     long childId,
                                                     boolean isDaemon )
  {
    ThreadPoolThread t = new com.dorbevel.server.ApplicationServerThread( pool,
                                                                          runnable,
                                                                          tNamePrefix + childId,
                                                                          isDaemon,
                                                                          pool.getThreadStackSize() );

    // A null pool loader leaves the inherited context loader in place. Otherwise the loader is set
    // inside AccessController.doPrivileged, so only this code's own permissions are checked.
    ClassLoader parentClassLoader = pool.getClassLoader();

    if (parentClassLoader != null)
      AccessController.doPrivileged(new SetContextClassLoaderAction(t, parentClassLoader));

    return t;
  }

  /** Constructs a new thread pool factory for the given thread pool; the
   * created threads are named after the given thread group.
   */
  public ApplicationServerThreadPoolFactory( ThreadPool pool, ThreadGroup group, boolean isDaemon )
  {
    super(pool, isDaemon);
    // A group named "workers" and child id 3 give the thread name "workers-3". A null group throws
    // NullPointerException here.
    tNamePrefix = group.getName() + "-";
  }
}
