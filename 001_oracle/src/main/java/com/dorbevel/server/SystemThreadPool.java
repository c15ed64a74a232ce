/*
 * Thread pool whose threads use an application context class loader and a server thread factory;
 * init() starts it in threaded mode.
 */
package com.dorbevel.server;

import com.dorbevel.util.ThreadPool;

public class SystemThreadPool extends ThreadPool
{
  public SystemThreadPool(ThreadGroup threadGroup)
  {
    super(threadGroup, false);
    setClassLoader(new ApplicationContextClassLoader());
    setThreadPoolFactory(new ApplicationServerThreadPoolFactory(this, threadGroup, false));
  }
  
  public void init()
  {
    super.initThreaded();
  }
}
