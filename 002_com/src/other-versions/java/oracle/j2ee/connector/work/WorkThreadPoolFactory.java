package oracle.j2ee.connector.work;

import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import com.dorbevel.server.ApplicationServerThread;

/**
 * Simple factory to create threads for use by a wrapper for
 * pending work.
 */
public class WorkThreadPoolFactory
   implements ThreadFactory
{
   /**
    * Creates a new ThreadFactory whose threads belong to the given group.
    * @param aThreadGroup the group of the created threads
    */
   public WorkThreadPoolFactory(ThreadGroup aThreadGroup)
   {
      m_group = aThreadGroup;
   }

   /**
    * @return a new daemon ApplicationServerThread which will execute the work in the Runnable
    */
   public Thread newThread(Runnable aRunnable)
   {
      // The counter is read before being incremented, so name and id match: the first thread is
      // "WorkExecutorWorkerThread-0" with id 0.
      ApplicationServerThread t = new ApplicationServerThread(null, aRunnable,
         "WorkExecutorWorkerThread-" + m_nextThreadId, m_group);

      t.setId(m_nextThreadId++);
      // Daemon, so idle pool threads never keep the JVM alive.
      t.setDaemon(true);
      return t;
   }

   private ThreadGroup m_group;
   private int m_nextThreadId = 0;
}
