package oracle.j2ee.connector.work;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ThreadState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.resource.spi.UnavailableException;
import javax.resource.spi.work.WorkException;
import javax.resource.spi.work.WorkRejectedException;

import oracle.dms.instrument.EventIntf;
import oracle.dms.instrument.GroupRefresh;
import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.StateIntf;
import oracle.oc4j.admin.management.shared.UserInfo;

/**
 * Thread pool that runs submitted work, backed by a bounded queue.
 */
public class WorkPooledExecutor
   extends PooledExecutor
   implements GroupRefresh
{
   /**
    * Constructs a new WorkPooledExecutor
    * @param aMinSize the minimum pool size
    * @param aMaxSize the maximum pool size
    * @param aQueueSize the capacity of the queue
    * @param aKeepAliveTime the time (ms) idle threads are removed from the pool
    */
   public WorkPooledExecutor(int aMinSize, int aMaxSize, int aQueueSize,
         long aKeepAliveTime)
   {
      // The queue holds at most aQueueSize waiting items, and aMaxSize caps the threads.
      super(new BoundedTimeoutQueue(aQueueSize), aMaxSize);
      // Worker threads join the thread group of whichever thread builds the executor.
      setThreadFactory(new WorkThreadPoolFactory(Thread.currentThread().getThreadGroup()));
      setMinimumPoolSize(aMinSize);
      setKeepAliveTime(aKeepAliveTime);
      // When the pool is blocked, submission fails instead of making the caller wait.
      abortWhenBlocked();
      // Uses the raw argument, so 0 prestarts no threads even though the minimum is raised to 1.
      createThreads(aMinSize);
      // Runs after prestart so the initial thread count metric reflects those threads.
      setupDms(aMinSize, aMaxSize, aQueueSize, aKeepAliveTime);
   }

   /**
    * Submit the work on either
    *    - a new thread
    *    - an existing thread
    *    - the queue
    *
    * Throws a WorkRejectedException if shutdown has been initiated, or if
    * all threads are busy and the queue is full.
    */
   void submitWork(WorkWrapper aWorkWrapper, long aTimeout) throws WorkException
   {
      int poolSize = 0;
      synchronized (this)
      {
         // Read under the lock so a rejection message reports the size the decision was based on.
         poolSize = poolSize_;
         if (shutdown_)
         {
            failShuttingDown(aWorkWrapper);
         }
         try
         {
            // Below the minimum, a new thread is always started, even when idle threads exist.
            if (poolSize < minimumPoolSize_)
            {
               createNewThread(aWorkWrapper);
               return;
            }
            else
            {
               if (handOffToExistingThread(aWorkWrapper, aTimeout))
                  return;
            }

            // The work could not be handed off; try to start a new thread for it.
            if (runWorkIfPoolNotFull(aWorkWrapper))
               return;
         }
         catch (Exception ex)
         {
            // Any exception, including an interrupted offer, becomes a rejection. fail() throws,
            // so the queue-full path is skipped.
            fail(new WorkRejectedException(ex), aWorkWrapper);
         }
      }

      // Either the queue is full or
      // we've hit the max pool size.
      // Done outside of the synchronized block.
      failQueueIsFull(poolSize, aWorkWrapper);
   }

   /**
    * The caller must hold this executor's monitor. Reserved timer threads count toward the
    * maximum: with max 20, 18 threads and 2 reservations, this returns false.
    */
   boolean runWorkIfPoolNotFull(WorkWrapper aWorkWrapper)
   {
      if (getAdjustedPoolSize() >= maximumPoolSize_)
      {
         return false;
      }
      createNewThread(aWorkWrapper);
      return true;
   }

   private void createNewThread(WorkWrapper aWorkWrapper)
   {
      // Fired before the thread starts, so listeners see accepted before started.
      aWorkWrapper.fireWorkAccepted();
      addThread(aWorkWrapper);
      aWorkWrapper.setThreadAllocated(true);
   }

   private boolean handOffToExistingThread(WorkWrapper aWorkWrapper, long aTimeout)
      throws InterruptedException
   {
      // Add work to queue if there isn't a thread which is available to do it immediately.
      // return false if no work can be scheduled.  When queue size is 0, this is effectively
      // setting up a "synchronous handoff queue".
      // See description in JavaDoc of PooledExecutor for a more detailed explanation.
      if (aTimeout != 0 || getWorkerThreadsWaitingForTask() > getQueueSize())
      {
         // if a timeout is specified, assume it will be acted on in a timely manner
         // A zero wait makes the offer fail at once when the queue is full. The accepted event
         // fires only once the offer succeeds; the wrapper's monitor keeps a worker that takes the
         // work at once from firing started (synchronized) before accepted.
         synchronized (aWorkWrapper)
         {
            if (!handOff_.offer(aWorkWrapper, 0))
            {
               return false;
            }
            aWorkWrapper.fireWorkAccepted();
         }
         return true;
      }
      return false;
   }

   private int getAdjustedPoolSize()
   {
      return poolSize_ + m_reservedThreadCount;
   }

   private void failShuttingDown(WorkWrapper aWorkWrapper) throws WorkRejectedException
   {
      fail(new WorkRejectedException("Request failed because shutdown has been initiated"), aWorkWrapper);
   }

   private void failQueueIsFull(int poolSize, WorkWrapper aWorkWrapper) throws WorkRejectedException
   {
      if (ApplicationServer.DMS_GATE && m_queueFullEvent != null)
         m_queueFullEvent.occurred();
      fail(new WorkRejectedException("Queue is full and all threads are busy; poolSize: " + poolSize), aWorkWrapper);
   }

   /**
    * Every rejection from this class carries the INTERNAL code and notifies the listener before it
    * is thrown.
    */
   private void fail(WorkRejectedException aEx, WorkWrapper aWorkWrapper) throws WorkRejectedException
   {
      aEx.setErrorCode(WorkRejectedException.INTERNAL);
      aWorkWrapper.fireWorkRejected(aEx);
      throw aEx;
   }

   /**
    * Returns the number of currently waiting threads.
    * These threads are waiting for work
    * @return the number of waiting threads.
    */
   int getWorkerThreadsWaitingForTask()
   {
      // A lock separate from the pool monitor, so worker threads counting themselves do not
      // contend with submissions.
      synchronized (m_workerThreadCountLock)
      {
         return m_workerThreadsWaitingForTask;
      }
   }

   // Used by the TimerWrapper class to reserve a thread in this pool
   synchronized void reserveThread() throws UnavailableException
   {
      // Check and increment happen under the pool monitor, so a reservation cannot race thread
      // creation.
      if (getAdjustedPoolSize() < maximumPoolSize_)
      {
         m_reservedThreadCount++;
         return;
      }

      // no threads left to reserve in the pool
      throw new UnavailableException("Thread pool resources are all allocated, can not create Timer");
   }

   synchronized void releaseThread()
   {
      // No lower bound is enforced, so calls must pair with reserveThread().
      m_reservedThreadCount--;
   }

    protected Runnable getTask() throws InterruptedException
    {
        // Counts threads blocked waiting for a task. The decrement sits in finally so interrupted
        // or timed-out waits are still uncounted.
        incrementWorkerThreadsWaitingForTask();
        try
        {
           return super.getTask();
        }
        finally
        {
           decrementWorkerThreadsWaitingForTask();
        }
    }

    private void incrementWorkerThreadsWaitingForTask()
    {
       synchronized (m_workerThreadCountLock)
       {
          m_workerThreadsWaitingForTask++;
       }
    }

    private void decrementWorkerThreadsWaitingForTask()
    {
       synchronized (m_workerThreadCountLock)
       {
          m_workerThreadsWaitingForTask--;
       }
    }

   /**
    * Destroys the queue, then stops all threads immediately.
    */
   public void shutdownNow()
   {
      ((BoundedTimeoutQueue)handOff_).destroy();
      super.shutdownNow();
   }

   public void setMinimumPoolSize(int aMin)
   {
      // For example 0 or -3 becomes 1.
      if (aMin < 1)
         aMin = 1;
      super.setMinimumPoolSize(aMin);
   }

   public int getQueueSize()
   {
      return ((BoundedTimeoutQueue)handOff_).size();
   }

   public int getQueueCapacity()
   {
      return ((BoundedTimeoutQueue)handOff_).capacity();
   }

   public void execute(Runnable aCommand) throws InterruptedException
   {
      // All work must go through submitWork so listener events and rejection codes apply.
      throw new UnsupportedOperationException("execute is not currently supported");
   }

   /**
    * Return the number of threads currently reserved.  These threads are
    * not part of the pool size
    * @return the number of timers.
    */
   public synchronized int getReservedThreadCount()
   {
      return m_reservedThreadCount;
   }

   public void refresh()
   {
      // The states updated here are registered for refresh only after setupDms creates them.
      if (handOff_ != null)
      {
         m_queueSizeState.update(((BoundedTimeoutQueue)handOff_).size());
      }
      m_totalThreadCountState.update(getPoolSize());
      m_idleThreadCountState.update(getWorkerThreadsWaitingForTask());
   }

   private void setupDms(int minPoolSize, int maxPoolSize, int queueSize,
      long keepAlive)
   {
      // With DMS off, the state and event fields stay null, and this object is never registered
      // for refresh.
      if (!ApplicationServer.DMS_GATE)
         return;

      NounIntf wmNoun = WorkManagerImpl.getNoun();
      if (wmNoun == null)
         return;

      // configuration metrics
      ApplicationServer.stateFactory().create(wmNoun, "minPoolSize",
            "threads", "minimum number of threads in the pool",
            minPoolSize);
      ApplicationServer.stateFactory().create(wmNoun, "maxPoolSize",
            "threads", "maximum number of threads in the pool",
            maxPoolSize);
      ApplicationServer.stateFactory().create(wmNoun, "maxQueueSize",
            "work requests", "maximum queue size", queueSize);
      ApplicationServer.stateFactory().create(wmNoun, "keepAlive",
            "milliseconds", "Time before idle threads are removed from " +
            "available pool", keepAlive);

      // runtime metrics
      m_queueSizeState = ApplicationServer.stateFactory().create(wmNoun, "queueSize",
            "work requests", "current queue size", 0);
      m_totalThreadCountState = ApplicationServer.stateFactory().create(wmNoun, "totalThreadCount",
            "threads", "total number of threads in the pool", getPoolSize());
      m_idleThreadCountState = ApplicationServer.stateFactory().create(wmNoun, "idleThreadCount",
            "threads", "number of idle threads in the pool", getWorkerThreadsWaitingForTask());
      m_queueFullEvent = ApplicationServer.eventFactory().create(wmNoun, "queueFullEvent",
            "number of work submission failures due to full queue");

      // register this pool object to refresh the stats on an interval
      m_queueSizeState.setRefresh(this);
      m_totalThreadCountState.setRefresh(this);
      m_idleThreadCountState.setRefresh(this);
  }

   /* JMX management methods */

   public synchronized String[] getExecutingThreadNames() {
         // Holding the monitor keeps threads_ from changing while the array is filled. Each
         // element is the text form of a map entry.
         String th[] = new String[this.threads_.size()];
         int i = 0;
         for (Iterator it = this.threads_.entrySet().iterator();it.hasNext();) {
            th[i++] = it.next().toString();
         }
         return th;
   }

   public synchronized Set getConnectedUsers()
   {
      Set users = new HashSet();
      int i = 0;
      for (Iterator it = this.threads_.entrySet().iterator(); it.hasNext();)
      {
         Map.Entry t = (Map.Entry) it.next();
         Object thr = t.getValue();
         // Only ApplicationServerThread values are counted. A NamingException leaves appName null,
         // but the user is still added.
         if (thr != null && thr instanceof ApplicationServerThread)
         {
            ApplicationServerThread appThread = (ApplicationServerThread) thr;
            ThreadState ts = appThread.state;
            if (ts != null && ts.getUser() != null)
            {
               String userName = ts.getUser().getName();
               String appName = null;
               try
               {
                  if (ts.getContextContainer() != null && ts.getContextContainer().getApplication() != null)
                  {
                     appName = ts.getContextContainer().getApplication().getName();
                  }
               } catch (NamingException e)
               {
               }
               users.add(new UserInfo(userName, appName));
            }
         }
      }
      return users;
   }

   public synchronized Map getApplicationsInUse()
   {
      Map users = new HashMap();
      int i = 0;
      for (Iterator it = this.threads_.entrySet().iterator(); it.hasNext();)
      {
         Map.Entry t = (Map.Entry) it.next();
         Object thr = t.getValue();
         if (thr != null && thr instanceof ApplicationServerThread)
         {
            ApplicationServerThread appThread = (ApplicationServerThread) thr;
            ThreadState ts = appThread.state;
            String userName = null;
            String appName = null;
            try
            {
               if (ts != null && ts.getContextContainer() != null && ts.getContextContainer().getApplication() != null)
               {
                  appName = ts.getContextContainer().getApplication().getName();
               }
            } catch (NamingException e)
            {
            }
            if (ts != null && ts.getUser() != null)
            {
               userName = ts.getUser().getName();
            }
            // Threads with no application name are skipped. The user name inside a set may be
            // null.
            if (appName != null)
            {
               Set s = (Set) users.get(appName);
               if (s == null)
               {
                  s = new HashSet();
               }
               s.add(new UserInfo(userName, appName));
               users.put(appName, s);
            }
         }
      }
      return users;
   }

   /**
    * Number of threads reserved by this pool
    */
   private int m_reservedThreadCount;

   /**
    * Keep track of how many worker threads are waiting in getTask()
    */
   private int m_workerThreadsWaitingForTask = 0;
   private Object m_workerThreadCountLock = new Object();
   private StateIntf m_queueSizeState;
   private StateIntf m_totalThreadCountState;
   private StateIntf m_idleThreadCountState;
   private EventIntf m_queueFullEvent;
}
