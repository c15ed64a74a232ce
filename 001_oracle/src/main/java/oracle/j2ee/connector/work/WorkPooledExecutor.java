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
 * Thread pool for submitted Work. Slots reserved with reserveThread count against the maximum pool
 * size just like live threads.
 */
public class WorkPooledExecutor extends PooledExecutor implements GroupRefresh
{
  /**
   * Slots claimed by reserveThread and not yet released. They count toward maximumPoolSize_
   * without any thread running.
   */
  private int m_reservedThreadCount;
  /**
   * Threads currently inside getTask. This is guarded by m_workerThreadCountLock, not the executor
   * monitor, so waiting workers never need the monitor that submitWork holds.
   */
  private int m_workerThreadsWaitingForTask = 0;
  private Object m_workerThreadCountLock = new Object();

  private boolean m_queueUsed;
  private StateIntf m_queueSizeState;
  private StateIntf m_totalThreadCountState;
  private StateIntf m_idleThreadCountState;
  private EventIntf m_queueFullEvent;

  /**
   * Creates a WorkExecutor thread pool without a work queue.
   *
   * @param minPoolSize minimum size of thread pool
   * @param maxPoolSize maximum size of thread pool
   * @param keepAlive time to keep idle threads alive
   */
  public WorkPooledExecutor(int minPoolSize, int maxPoolSize, long keepAlive) 
  {
    // Without a queue argument the superclass uses its default handoff channel. A handoff then
    // succeeds only when a worker is already waiting.
    super(maxPoolSize);
    setThreadFactory(new WorkThreadPoolFactory(Thread.currentThread().getThreadGroup()));
    setMinimumPoolSize(minPoolSize);
    setKeepAliveTime(keepAlive);
    abortWhenBlocked();

    // The threads are started before setupDms, so the initial totalThreadCount includes them.
    createThreads(minPoolSize);
    setupDms(minPoolSize, maxPoolSize, 0, keepAlive);
    m_queueUsed = false;
  }

  /**
   * Creates a WorkExecutor thread pool with handoff queue of the given size.
   *
   * @param minPoolSize minimum size of thread pool
   * @param maxPoolSize maximum size of thread pool
   * @param queueSize size of queue
   * @param keepAlive time to keep idle threads alive
   */
  public WorkPooledExecutor(int minPoolSize, int maxPoolSize,
                            int queueSize, long keepAlive) 
  {
    // Same setup as above, but work passes through a BoundedTimeoutQueue that holds up to
    // queueSize entries.
    super(new BoundedTimeoutQueue(queueSize), maxPoolSize);
    setThreadFactory(new WorkThreadPoolFactory(Thread.currentThread().getThreadGroup()));
    setMinimumPoolSize(minPoolSize);
    setKeepAliveTime(keepAlive);
    abortWhenBlocked();

    createThreads(minPoolSize);
    setupDms(minPoolSize, maxPoolSize, queueSize, keepAlive);
    m_queueUsed = true;
  }

  /**
   * Starts a thread, hands the work to a waiting one, or throws WorkRejectedException after firing
   * workRejected. Past the shutdown check, workAccepted fires before dispatch, so any later
   * rejection follows an accepted event.
   */
  void submitWork(WorkWrapper workWrapper, long timeout) throws WorkException
  {
    int poolSize = 0;
    synchronized (this)
    {
      // Snapshot taken under the monitor. It is used only for the queue-full message, which is
      // built outside the monitor.
      poolSize = poolSize_;

      if (shutdown_)
      {
        // This throws, so nothing below runs once shutdown has begun.
        failShuttingDown(workWrapper);
      }

      try
      {
        workWrapper.fireWorkAccepted();
  
        // if min pool size not reached, we create new threads for all work
        if (poolSize < minimumPoolSize_) {
          createNewThread(workWrapper);
          return;
        }
        else
        {                   
          // either there is an idle thread waiting to pick up the work
          // or we try to add a new thread to the pool
          if (handOffToExistingThread(workWrapper, timeout))
          {
            return;
          }
          else if (runWorkIfPoolNotFull(workWrapper))
          {
            return;
          }
        }
      }
      catch(Exception e)
      {
        // An interrupt during the offer or a failure creating a thread becomes a rejection. fail
        // rethrows, so the queue-full path is never reached from here.
        fail(new WorkRejectedException(e), workWrapper);
      }
    }
    // Reached only when no thread took the work and the pool, counting reserved slots, is full.
    failQueueIsFull(poolSize, workWrapper);
  }


  
  /**
   * Reserved slots count as used. With a maximum of 10, 8 threads and 2 reservations, this returns
   * false.
   */
  boolean runWorkIfPoolNotFull(WorkWrapper workWrapper)
  {
    if (getAdjustedPoolSize() >= maximumPoolSize_)
    {
      return false;
    }       
    createNewThread(workWrapper);
  
    return true;
  }
  
  /**
   * The wrapper is marked as having its own thread only after addThread returns without throwing.
   */
  private void createNewThread(WorkWrapper workWrapper)
  {
        addThread(workWrapper);
        workWrapper.setThreadAllocated(true);
  }
  
  /**
   * The timeout only decides whether the waiting-thread check applies; the offer itself never
   * waits. With timeout 0, 3 waiting threads and 3 queued tasks give false.
   */
  private boolean handOffToExistingThread(WorkWrapper workWrapper, long timeout) throws InterruptedException
  {

    // without a timeout, give up when there are no more waiting threads
    // than tasks already queued
    if(timeout == 0 && getWorkerThreadsWaitingForTask() <= getQueueSize())
    {
      return false;
    }

    if (!(handOff_.offer(workWrapper, 0)))
    {
      return false;
    }

    return true;
  }  

  private int getAdjustedPoolSize()
  {
    return poolSize_ + this.m_reservedThreadCount;
  }
  
  private void failShuttingDown(WorkWrapper wrapper)
          throws WorkRejectedException
  {
    fail(new WorkRejectedException("Request failed because shutdown has " +
                                   "been initiated"), wrapper);
  }
  
  private void failQueueIsFull(int poolSize, WorkWrapper wrapper)
          throws WorkRejectedException
  {
    if (ApplicationServer.DMS_GATE && m_queueFullEvent != null)
    {
      m_queueFullEvent.occurred();
    }
    
    fail(new WorkRejectedException("Queue is full and all threads are busy; " +
                                   "poolSize: " + poolSize), wrapper);
    
  }

  private void fail(WorkRejectedException exception, WorkWrapper wrapper) throws WorkRejectedException
  {
    exception.setErrorCode("-1");
    wrapper.fireWorkRejected(exception);
    throw exception;
  }

  /**
   * The value is a snapshot and may be stale by the time the caller uses it.
   */
  int getWorkerThreadsWaitingForTask()
  {
    int result = 0;
    
    synchronized (m_workerThreadCountLock)
    {
      result = m_workerThreadsWaitingForTask;
    }
    
    return result;
  }

  /**
   * Claims a pool slot without starting a thread, which shrinks the capacity seen by later
   * submissions. Each call must be matched by releaseThread.
   */
  synchronized void reserveThread() throws UnavailableException
  {
    if (getAdjustedPoolSize() < maximumPoolSize_)
    {
      m_reservedThreadCount++;
    }
    else
    {
      throw new UnavailableException("Thread pool resources are all " +
              "allocated, can not create Timer");
    }
  }

  synchronized void releaseThread()
  {
    m_reservedThreadCount--;
  }

  /**
   * The caller counts as waiting for the whole superclass wait. The finally keeps the count right
   * when the wait times out or is interrupted.
   */
  protected Runnable getTask() throws InterruptedException
  {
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
     * Destroys the work queue, if one is used, before shutting down
     * the pool.
     */
    public void shutdownNow()
    {
        if(m_queueUsed)
        {
            ((BoundedTimeoutQueue) handOff_).destroy();
        }
        super.shutdownNow();
    }

    /**
     * Values below 1 become 1, so submitWork always starts a thread when the pool is empty, even
     * if the constructor was given 0.
     */
    public void setMinimumPoolSize(int min)
    {
        if(min < 1)
        {
            min = 1;
        }
        super.setMinimumPoolSize(min);
    }

    /**
     * Returns zero when there is no queue, so handOffToExistingThread then needs only one waiting
     * thread.
     */
    public int getQueueSize()
    {
        int size = 0;
        if(m_queueUsed)
        {
            size = ((BoundedTimeoutQueue) handOff_).size();
        }
        
        return size;
    }

    public int getQueueCapacity()
    {
        int capacity = 0;
        if(m_queueUsed)
        {
            capacity = ((BoundedTimeoutQueue) handOff_).capacity();
        }
        
        return capacity;
    }

    /**
     * Work enters the pool only through submitWork, which fires the accept and reject events.
     */
    public void execute(Runnable command) throws InterruptedException
    {
        throw new UnsupportedOperationException(
                "execute is not currently supported");
    }
    
    public synchronized int getReservedThreadCount()
    {
        return m_reservedThreadCount;
    }

    /**
     * The DMS state fields are set, and this registered as their refresher, only when setupDms
     * runs to the end. Otherwise they stay null.
     */
    public void refresh()
    {
        if (handOff_ != null)
        {
            if (m_queueUsed)
            {
                m_queueSizeState.update(((BoundedTimeoutQueue) handOff_).size());
            }
        }

        m_totalThreadCountState.update(getPoolSize());
        m_idleThreadCountState.update(getWorkerThreadsWaitingForTask());
    }

    /**
     * The limits are published once as fixed values. Only queueSize, totalThreadCount and
     * idleThreadCount are updated later, through refresh.
     */
    private void setupDms(int minPoolSize, int maxPoolSize, int queueSize, long keepAlive)
    {
        if (!ApplicationServer.DMS_GATE) return;
        NounIntf wmNoun = WorkManagerImpl.getNoun();
        if (wmNoun == null) return;

        ApplicationServer.stateFactory().create(wmNoun, "minPoolSize", 
                "threads", "minimum number of threads in the pool", 
                minPoolSize);
        
        ApplicationServer.stateFactory().create(wmNoun, "maxPoolSize", 
                "threads", "maximum number of threads in the pool", 
                maxPoolSize);

        ApplicationServer.stateFactory().create(wmNoun, "maxQueueSize", 
                "work requests", "maximum queue size", 
                queueSize);
        
        ApplicationServer.stateFactory().create(wmNoun, "keepAlive", 
                "milliseconds", "Time before idle threads are removed from available pool", 
                keepAlive);
        
        m_queueSizeState = ApplicationServer.stateFactory().create(wmNoun, "queueSize", 
                "work requests", "current queue size", 
                0);
        
        m_totalThreadCountState = ApplicationServer.stateFactory().create(wmNoun, "totalThreadCount", 
                "threads", "total number of threads in the pool", 
                getPoolSize());
        
        m_idleThreadCountState = ApplicationServer.stateFactory().create(wmNoun, "idleThreadCount", 
                "threads", "number of idle threads in the pool", 
                getWorkerThreadsWaitingForTask());
        
        m_queueFullEvent = ApplicationServer.eventFactory().create(wmNoun, "queueFullEvent", 
                "number of work submission failures due to full queue");
                
        m_queueSizeState.setRefresh(this);
        m_totalThreadCountState.setRefresh(this);
        m_idleThreadCountState.setRefresh(this);
    }

    /*
     * The method gets the current list of threads that are processing work.
     * The client should excpect inconsistency in the returned list because
     * the set of threads may be changing while it is being processed.
     *
     * @return array of names of threads that are processing work from
     * this WorkManager.
     */
    public synchronized String[] getExecutingThreadNames()
    {
        String th[];

        // threads_ is read under the executor monitor, which submitWork also holds while adding
        // threads, so no thread is added during the copy.
        th = new String [super.threads_.size()];
        int i = 0;
        for (Iterator it = super.threads_.entrySet().iterator(); it.hasNext(); )
        {
            th[i++] = ((Thread) ((Map.Entry) it.next()).getValue()).getName();
        }
        return th;
    }

    /*
     * The method gets the users whose work is currently being processed.
     * The client should excpect inconsistency in the returned set because
     * the set of threads may be changing while it is being processed.
     *
     * @return set of UserInfo for the users of the pool's threads.
     */
    public synchronized Set getConnectedUsers()
    {
        Set users = new HashSet();
      
        int i = 0;
        for (Iterator it = super.threads_.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry t = (Map.Entry) it.next();
            Object thr   = t.getValue();
            // Only application server threads carry a ThreadState; all other values are skipped.
            if (thr != null && (thr instanceof ApplicationServerThread))
            {
                ThreadState ts = ((ApplicationServerThread) thr).state;
                if ((ts != null) && (ts.getUser() != null))
                {
                    String userName = ts.getUser().getName();
                    String appName  = null;
                    try
                    {
                        if ((ts.getContextContainer() != null) &&
                            (ts.getContextContainer().getApplication() != null))
                        {
                            appName = ts.getContextContainer().getApplication().getName();
                        }
                    }
                    catch (NamingException ne) {}
                    users.add(new UserInfo(userName, appName));
                }
            }
        }
        return users;
    }

    /*
     * The method gets the applications whose work is currently being processed.
     * The client should excpect inconsistency in the returned map because
     * the set of threads may be changing while it is being processed.
     *
     * @return map from application name to the set of UserInfo of its users.
     */
    public synchronized Map getApplicationsInUse()
    {
        Map users = new HashMap();
      
        int i = 0;
        for (Iterator it = super.threads_.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry t = (Map.Entry) it.next();
            Object thr   = t.getValue();
            if (thr != null && (thr instanceof ApplicationServerThread))
            {
                Set s;
                ThreadState ts = ((ApplicationServerThread) thr).state;
                String userName = null;
                String appName  = null;
                try
                {
                    if ((ts != null) && (ts.getContextContainer() != null) &&
                        (ts.getContextContainer().getApplication() != null))
                    {
                        appName = ts.getContextContainer().getApplication().getName();
                    }
                }
                catch (NamingException ne) {}
                if ((ts != null) && (ts.getUser() != null))
                {
                    userName = ts.getUser().getName();
                }
                // Threads with no application name are left out. The user name in an entry may be
                // null.
                if (appName != null)
                {
                    s = (Set) users.get(appName);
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

}
