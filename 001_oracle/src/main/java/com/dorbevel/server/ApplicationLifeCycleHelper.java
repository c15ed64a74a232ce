/*
 * Runs an application start or stop as a task under the application's state lock, and releases the
 * shared CountDown when the task ends, whether the task returned normally or threw.
 */
package com.dorbevel.server;

import EDU.oswego.cs.dl.util.concurrent.CountDown;

public class ApplicationLifeCycleHelper
  implements Runnable
{
  private Application application;
  private int applicationState;
  private final CountDown done;

  public ApplicationLifeCycleHelper( Application application, int applicationState, CountDown done)
  {
    this.application = application;
    this.applicationState = applicationState;
    this.done = done;
  }

  public void run() {
    // Starting and stopping are synchronized with the other state
    // management methods through the application's state lock.

    try {
    // Only states 1 and 3 do any work. Any other value skips the switch, but the finally block
    // still releases the latch, so waiters are not left blocked.
    switch( applicationState)
    {
      case 1: // start
        synchronized( application.getStateMgmtLock())
        {
          application.startRecursive();
        }
        break;
      case 3: // stop
        synchronized( application.getStateMgmtLock())
        {
          application.doStop();
        }
        break;
    }
    } finally {
    done.release();
    }
  }
}
