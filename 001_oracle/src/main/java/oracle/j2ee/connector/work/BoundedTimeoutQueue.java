/*
 * Holds WorkWrapper entries in a fixed-capacity buffer and starts a daemon reaper thread that runs
 * the timeout action of entries about to expire. Producers add work through put or offer, and each
 * successful add lowers m_nextTimeout and wakes the reaper if the new entry expires sooner than
 * any known one. The reaper scans the whole queue, polling each entry from the head and putting
 * live ones back at the tail, so one full pass keeps their order. Between passes it sleeps until
 * m_nextTimeout. Adding and removing are serialized on m_putLock, and m_nextTimeout is guarded by
 * the reaper's monitor.
 */
package oracle.j2ee.connector.work;

/*
 *  Bounded buffer of WorkWrapper entries whose timed-out entries are
 *  removed by a daemon reaper thread.
 */
public class BoundedTimeoutQueue extends EDU.oswego.cs.dl.util.concurrent.BoundedBuffer 
{
   /**
    * Held for every add and for each single poll-and-requeue step of the reaper, so the reaper
    * never sees a half-rotated entry.
    */
   private Object m_putLock = new Object();
   private WorkQueueReaper m_reaper;
   
   /**
    * Serves both as the put retry interval in milliseconds and as the margin by which entries
    * count as timed out: one with 30 ms left runs its timeout now, one with 80 ms left is kept.
    */
   private static final int TIMEOUT_BUFFER = 50;
   /**
    * Clock time in milliseconds of the earliest known expiry; Long.MAX_VALUE means none is known.
    */
   private long m_nextTimeout = Long.MAX_VALUE;
   
   public BoundedTimeoutQueue(int capacity) { 
      super(capacity);
      
      m_reaper = new WorkQueueReaper();
      Thread t = new  Thread(m_reaper, "BoundedTimeoutQueueReaper");
      t.setDaemon(true);
      t.start();
   }
    
   public void put(Object work)  throws InterruptedException  
   {
       put(work, true);
   }

   /**
    * With notify false, used by the reaper when requeueing, the entry is already counted in the
    * scan's minimum.
    */
   private void put(Object work, boolean notify)  throws InterruptedException  
   {
       synchronized(m_putLock) {
           // Waits on m_putLock rather than inside the buffer, so the lock is released while the
           // queue is full and the reaper can still remove timed-out entries.
           while (!super.offer(work, 0))
               m_putLock.wait(TIMEOUT_BUFFER);
       }
       // Runs outside m_putLock; only the reaper's monitor is needed to lower the next timeout.
       if (notify)
           resetNextTimeout(((WorkWrapper)work).clockTimeOnTimeout());
   }
   
   public boolean offer(Object work, long msecs)  throws InterruptedException {
       boolean retValue;
       synchronized(m_putLock) {
           retValue = super.offer(work, msecs);
       }
       if (!retValue)
           return false;

       resetNextTimeout(((WorkWrapper)work).clockTimeOnTimeout());
       return true;
   }
   
    /**
     * Only lowers the value, so a later-expiring entry never delays the reaper.
     */
    private void resetNextTimeout(long timeout) {
        synchronized (m_reaper) { 
            if (timeout < m_nextTimeout) {
                m_nextTimeout = timeout;
                m_reaper.notify();      
            }   
        }   
    }

   /**
    * The reaper stops after its current pass; the thread is not interrupted.
    */
   void destroy() { 
       m_reaper.destroy(); 
   }
   
   public synchronized int size() {
       return super.size();
   }

   private class WorkQueueReaper implements Runnable
   {    
       boolean m_done = false;
       
       public void destroy() {
           m_done = true;
           synchronized(this) {
               notifyAll();
           }
       }
       public void run() {
           while (!m_done) {
              /* run through the existing queue of timouts */
              removeTimedOutEntries();
              
              /* Wake up when it hits the next timeout*/
              synchronized(this) {
                  try {
                      // A zero or negative wait skips sleeping, so an overdue timeout triggers
                      // another pass at once.
                      long waitTime =  m_nextTimeout - System.currentTimeMillis();
                      if (waitTime > 0)
                          wait(waitTime);
                  } catch (InterruptedException e) {
                      WorkManagerImpl.log("WorkQueue thread interupted");
                  }
              }
           }
       }  

       /* Get the queue size when starting at the iteration based on the lock limits */
       private void removeTimedOutEntries() {
           // Counted once, so entries requeued during this pass are not visited again in it.
           int queueSize = getQueueSize();
           long nextWorkTimeout = Long.MAX_VALUE; 
           long workInstanceTimeout;
           /* go through each entry in the queue and put it back if it hasn't timed out*/
           for (int i=0; i < queueSize; i++) {
               WorkWrapper work = null;
               synchronized(m_putLock) {
                   work = getWorkItemFromQueue();
                   if (work == null)
                       break;
                   workInstanceTimeout = work.millisUntilTimeout();
                   if (workInstanceTimeout > TIMEOUT_BUFFER) {
                       long workClockTimeout = work.clockTimeOnTimeout();
                       if (putWorkBackIntoQueue(work)) {
                           if (workClockTimeout < nextWorkTimeout)
                               nextWorkTimeout = workClockTimeout;
                       }
                   }
               }
               
               // Checked after leaving m_putLock, so the timeout action does not block producers.
               if (workInstanceTimeout <= TIMEOUT_BUFFER) {
                   work.runTimedOutEntry();
               }
           }

           setNextTimeout(nextWorkTimeout);
       }
       private WorkWrapper getWorkItemFromQueue() {
           WorkWrapper work = null;
           try {
               work = (WorkWrapper)poll(0);
           } catch (InterruptedException e) {
               WorkManagerImpl.log("WorkQueueReaper: poll() interrupted");
           }
           return work;
       }

       private boolean putWorkBackIntoQueue(WorkWrapper work) {
           try {
               put(work, false);
               return true;
           } catch (InterruptedException e) {
               WorkManagerImpl.log("WorkQueueReaper: put() interrupted");
               // An entry that cannot be requeued gets its timeout action rather than being
               // dropped silently.
               work.runTimedOutEntry();
               return false;
           }
       }
       
       private synchronized void setNextTimeout(long nextWorkTimeout) {
           if (nextWorkTimeout < m_nextTimeout)
               m_nextTimeout = nextWorkTimeout; // reset the next timeout
       }
       
       private int getQueueSize() {
           synchronized(this) {
               // Clearing before the scan lets timeouts set by concurrent adds survive, since
               // setNextTimeout only keeps the smaller of those and the scan's minimum.
               m_nextTimeout = Long.MAX_VALUE;
               return size();
           }
       }
   }
}
