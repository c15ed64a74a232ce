/*
 * Implements the connector WorkManager on top of a WorkPooledExecutor, and also serves as the
 * callback behind a JMX ThreadPool MBean. Each submission path wraps the Work in a WorkWrapper
 * that carries the caller's context class loader, the start timeout, a listener wrapper (an empty
 * WorkAdapter when none is given) and the shared WorkRunner. Work whose execution context is
 * already active is rejected before anything else happens. doWork blocks the caller until the work
 * completes, startWork blocks until the work starts, and scheduleWork returns once the executor
 * accepts it. Management setters change the live executor, and when a config object is present
 * they also write the value back and persist it; DMS metric handles are static, created lazily and
 * shared by all instances.
 */
package oracle.j2ee.connector.work;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerConfig;
import com.dorbevel.server.ServerComponent;

import java.util.Map;
import java.util.Set;
import java.util.Timer;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.resource.spi.UnavailableException;
import javax.resource.spi.XATerminator;
import javax.resource.spi.work.ExecutionContext;
import javax.resource.spi.work.Work;
import javax.resource.spi.work.WorkAdapter;
import javax.resource.spi.work.WorkCompletedException;
import javax.resource.spi.work.WorkEvent;
import javax.resource.spi.work.WorkException;
import javax.resource.spi.work.WorkListener;
import javax.resource.spi.work.WorkManager;

import oracle.as.j2ee.transaction.SubordinateTransactionManager;
import oracle.dms.instrument.EventIntf;
import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.jmx.server.mbeans.model.ModelMBeanFactory;
import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;
import oracle.oc4j.admin.management.callbackinterfaces.ThreadPoolCallBackIf;
import oracle.oc4j.admin.management.mbeans.ThreadPool;

/**
 * Implements the connector WorkManager interface
 */
public class WorkManagerImpl implements WorkManager, ThreadPoolCallBackIf
{
   /**
    * Pool defaults for the constructor that takes no work manager settings; the keep-alive is in
    * milliseconds, so 600000 is ten minutes of idleness before a thread above the minimum is
    * removed.
    */
   public static final int DEFAULT_MIN_THREADS = 5;
   public static final int DEFAULT_MAX_THREADS = 20;
   public static final int DEFAULT_QUEUE = 50;
   public static final long DEFAULT_KEEP_ALIVE = 600000;

   /**
    * Creates a new WorkManager instance
    * @param aConfig config information for this workmanager
    */
   public WorkManagerImpl(ApplicationServerConfig aConfig,
      SubordinateTransactionManager aTxManager,
         XATerminator aXATerminator)
   {
      /**
       * Used for JMX mbean
       */
      m_config = aConfig;

      // The counter is static, so pool names are unique per JVM: the first manager built is
      // "WorkManager_0" and the next is "WorkManager_1"; this name also identifies the MBean that
      // registerMBean creates.
      _poolThreadName = "WorkManager_" + _poolId++;

      // Pool sizes, queue capacity and keep-alive are read from the config once here; later
      // changes go through the setters below.
      m_executor = new WorkPooledExecutor(aConfig.getWorkManagerMinPoolSize(),
         aConfig.getWorkManagerMaxPoolSize(), aConfig.getWorkManagerQueueSize(), aConfig.getWorkManagerKeepAliveTime());
      ExecutionContextManager.initialize(aTxManager, aXATerminator);

      // This listener is created and always 'handed' to a work wrapper
      // when the client passes in a null work listener.  Creating it here
      // avoids creating it within the work wrapper for each work that
      // needs it
      m_emptyListener = new WorkAdapter();
      // Must run before any submission, because every WorkWrapper is given m_workRunner at
      // construction.
      createWorkRunner();

      // Because m_config is already set, this writes the flag back to the config and calls
      // persistConfigChange during construction.
      setDebug(aConfig.isWorkManagerDebug());
      
      // Registered last, once the executor exists, since the MBean's getters delegate to
      // m_executor through this object.
      registerMBean();
   }

   /**
    * For a server configured through oracle.oc4j.admin.config, which has no work manager
    * settings: the pool gets the default sizes and its ThreadPool MBean is registered under its
    * own pool name. As with no config, nothing is persisted.
    */
   public WorkManagerImpl(oracle.oc4j.admin.config.ApplicationServerConfig aConfig,
      SubordinateTransactionManager aTxManager,
         XATerminator aXATerminator)
   {
      // The delegated constructor leaves m_config null, so setters on this manager change only the
      // live pool and persist nothing.
      this(DEFAULT_MIN_THREADS, DEFAULT_MAX_THREADS, DEFAULT_QUEUE, DEFAULT_KEEP_ALIVE,
           aTxManager, aXATerminator);
      _poolThreadName = "WorkManager_" + _poolId++;
      registerMBean();
   }

   /**
    * Builds the pool with explicit sizes, but sets no pool name, registers no MBean and keeps no
    * config; callers that need management must do that themselves, as the constructor above does.
    */
   public WorkManagerImpl(int minThreads, int maxThreads, int queueSize, long keepAlive,
                          SubordinateTransactionManager aTxManager, XATerminator aXATerminator)
   {
      m_executor = new WorkPooledExecutor(minThreads, maxThreads, queueSize, keepAlive);
      ExecutionContextManager.initialize(aTxManager, aXATerminator);

      // This listener is created and always 'handed' to a work wrapper
      // when the client passes in a null work listener.  Creating it here
      // avoids creating it within the work wrapper for each work that
      // needs it
      m_emptyListener = new WorkAdapter();
      createWorkRunner();
   }

   /**
    * Runs the work synchronously on the caller's thread with no pool, listener or execution
    * context; any Throwable, including an Error, is rethrown wrapped in a WorkCompletedException.
    */
   public void doWork(Work aWork) throws WorkException
   {
      try
      {
         aWork.run();
      }
      catch (Throwable ex)
      {
         throw new WorkCompletedException(ex);
      }
   }


   /**
    * Unlike startWork and scheduleWork, this path never calls submitWork; it fires the accepted
    * event itself and leaves execution to the wrapper, so pool limits are not checked here.
    */
   public void doWork(Work aWork, long aStartTimeout, ExecutionContext aExecutionContext,
                      WorkListener aWorkListener) throws WorkException
   {
      // Taken before any other step so the start timeout is measured from entry into this method.
      long initialTime = System.currentTimeMillis();

      if (aWorkListener == null)
      {
         aWorkListener = m_emptyListener;
      }
      WorkListenerWrapper listenerWrapper = new WorkListenerWrapper(aWorkListener);

      // Captured on the submitting thread and handed to the wrapper; a pool thread would otherwise
      // see its own context class loader.
      ClassLoader raClassLoader = Thread.currentThread().getContextClassLoader();

      WorkWrapper workWrapper = new WorkWrapper(aWork, initialTime, aStartTimeout, listenerWrapper,
         aExecutionContext, raClassLoader, m_workRunner);

      // Checked before the accepted event so that rejected work never reports acceptance to the
      // listener.
      failIfTxCurrentlyExecuting(workWrapper);

      listenerWrapper.workAccepted(new WorkEvent(this, WorkEvent.WORK_ACCEPTED, workWrapper, null));

      // Block caller until the work is completed
      workWrapper.doWork();
   }

   public long startWork(Work aWork) throws WorkException
   {
      // Long.MAX_VALUE passes validStartTimeout unchanged and is non-zero, so the executor will
      // always try to queue the work rather than fail at once.
      return startWork(aWork, Long.MAX_VALUE, null, m_emptyListener);
   }

   public long startWork(Work aWork, long aStartTimeout,
                         ExecutionContext aExecutionContext, WorkListener aWorkListener)
      throws WorkException
   {
      long begin = System.currentTimeMillis();

      if (aWorkListener == null)
      {
         aWorkListener = m_emptyListener;
      }
      WorkListenerWrapper listenerWrapper = new WorkListenerWrapper(aWorkListener);

      ClassLoader raClassLoader = Thread.currentThread().getContextClassLoader();

      WorkWrapper workWrapper = new WorkWrapper(aWork, begin, aStartTimeout, listenerWrapper,
         aExecutionContext, raClassLoader, m_workRunner);

      failIfTxCurrentlyExecuting(workWrapper);

      // A negative timeout becomes 0, e.g. -1 gives 0 and 3000 stays 3000; with 0 the executor
      // queues the work only when more workers are waiting than items are queued.
      long validTimeout = validStartTimeout(aStartTimeout);
      m_executor.submitWork(workWrapper, validTimeout);

      // submitWork either placed the work or threw WorkRejectedException, so this wait only covers
      // the delay until a worker picks it up.
      return workWrapper.blockUntilWorkStarted();
   }

   public void scheduleWork(Work aWork) throws WorkException
   {
      scheduleWork(aWork, Long.MAX_VALUE, null, m_emptyListener);
   }

   public void scheduleWork(Work aWork, long aStartTimeout,
         ExecutionContext aExecutionContext, WorkListener aWorkListener)
         throws WorkException
   {
      long begin = System.currentTimeMillis();

      if (aWorkListener == null)
      {
         aWorkListener = m_emptyListener;
      }
      WorkListenerWrapper listenerWrapper = new WorkListenerWrapper(aWorkListener);


      ClassLoader raClassLoader = Thread.currentThread().getContextClassLoader();

      WorkWrapper workWrapper = new WorkWrapper(aWork, begin, aStartTimeout, listenerWrapper,
         aExecutionContext, raClassLoader, m_workRunner);

      failIfTxCurrentlyExecuting(workWrapper);

      // Returns as soon as the executor has taken the work; rejection surfaces as the
      // WorkRejectedException thrown by submitWork after the listener has been notified.
      m_executor.submitWork(workWrapper, validStartTimeout(aStartTimeout));
   }


   /**
    * Reserves one slot that counts against the maximum pool size, so a timer can never push
    * threads plus reservations past the maximum; the slot is given back through releaseThread.
    */
   public Timer getTimer() throws UnavailableException
   {
      m_executor.reserveThread();
      return new TimerWrapper(this);
   }

   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("\nWorkManagerImpl: ");
      sb.append("\n\tminPoolSize is " + m_executor.getMinimumPoolSize());
      sb.append("\n\tmaxPoolSize is " + m_executor.getMaximumPoolSize());
      sb.append("\n\tkeepAliveTime is " + m_executor.getKeepAliveTime());
      return sb.toString();
   }

   public void setDebug(boolean aFlag)
   {
      // m_debug is static, so this switches log output for every WorkManagerImpl in the JVM, not
      // just this one.
      m_debug = aFlag;
      /**
       * Used for JMX mbean
       */
      if (m_config != null)
      {
         m_config.setWorkManagerDebug(aFlag);
         persistConfigChange();
      }
   }

   /**
    * Static so that classes with no manager reference can log; output goes to standard out only
    * while the shared debug flag is on.
    */
   public static void log(String aMessage)
   {
      if (m_debug)
         System.out.println(aMessage);
   }

   public void destroy()
   {
      // Destroys the queue and then stops the threads; work submitted afterwards is rejected by
      // the executor's shutdown check.
      m_executor.shutdownNow();
      unregisterMBean();
   }

   void releaseThread()
   {
      m_executor.releaseThread();
   }

   int getReservedThreadCount()
   {
      return m_executor.getReservedThreadCount();
   }

   public int getPoolSize()
   {
      return m_executor.getPoolSize();
   }

   public int getQueueSize()
   {
      return m_executor.getQueueSize();
   }

   int getWorkerThreadsWaitingForTask()
   {
      return m_executor.getWorkerThreadsWaitingForTask();
   }

   /**
    * Synchronized on the manager; fires the rejected event before throwing so the listener sees
    * the failure the caller receives.
    */
   private synchronized void failIfTxCurrentlyExecuting(WorkWrapper aWorkWrapper) throws WorkCompletedException
   {
      if (aWorkWrapper.getExContext() != null)
      {
         if (aWorkWrapper.getExContext().isActive())
         {
            WorkCompletedException ex = new WorkCompletedException();
            // Error code "2" marks rejection because a transaction context is already active.
            ex.setErrorCode("2");
            aWorkWrapper.fireWorkRejected(ex);
            throw ex;
         }
      }
   }

   private long validStartTimeout(long aTimeout)
   {
      // Clamps negative timeouts to zero and leaves zero and positive values unchanged.
      return aTimeout > 0 ? aTimeout : 0;
   }

   private void createWorkRunner()
   {
      // Called by a wrapper to run its work on a new pool thread if the pool, counting reserved
      // timer threads, is below its maximum; it returns false otherwise.
      m_workRunner = new WorkRunner()
      {
         public boolean runWork(WorkWrapper aWorkWrapper)
         {
            // Locks the executor because runWorkIfPoolNotFull reads and changes pool size and
            // reservation counts that submitWork guards with the same monitor.
            synchronized(m_executor)
            {
               return m_executor.runWorkIfPoolNotFull(aWorkWrapper);
            }
         }
      };
   }

   static NounIntf getNoun()
   {
      // Returns null whenever DMS is gated off; callers, including the executor's DMS setup, must
      // treat a null noun as no metrics.
      if(c_noun == null && ApplicationServer.DMS_GATE)
      {
         c_noun = ApplicationServer.nounFactory().create(
                  Application.getJ2eeNoun(), "Work Management Pool",
                  "oc4j_workManagementPool");
      }
      return c_noun;
   }

   static EventIntf getWorkRejectedEvent()
   {
      // Both event getters build on getNoun, so none of the three handles exists unless the noun
      // could be created.
      if(c_workRejectedEvent == null && ApplicationServer.DMS_GATE)
      {
         NounIntf wmNoun = getNoun();

         if(wmNoun != null)
         {
            c_workRejectedEvent = ApplicationServer.eventFactory().create(wmNoun,
                                            "workRejected", "number of rejected work submissions");
         }
      }
      return c_workRejectedEvent;
   }

   static PhaseEventIntf getWorkStartDurationEvent()
   {
      if(c_workStartDurationEvent == null && ApplicationServer.DMS_GATE)
      {
         NounIntf wmNoun = getNoun();

         if(wmNoun != null)
         {
            c_workStartDurationEvent = ApplicationServer.phaseEventFactory().create(wmNoun,
                                            "workStartDuration", "Duration between work accepted and work started events");
            c_workStartDurationEvent.deriveMetric(46);
         }
      }
      return c_workStartDurationEvent;
   }

   /**
    * Register this object as a ThreadPool MBean
    */
   private void registerMBean()
   {
      // A ThreadPool object is built only to get the object name and the managed resource; the
      // server holds the model MBean that wraps it.
      MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
      ThreadPool mbean = new ThreadPool(this, _poolThreadName);

      try
      {
         // Removing an MBean already registered under the same name lets a new manager replace it
         // instead of failing with InstanceAlreadyExistsException.
         if(oc4jMBeanServer.isRegistered(mbean.getObjectName()))
         {
            oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
         }
         oc4jMBeanServer.registerMBean(ModelMBeanFactory.getModelMBean(mbean),
               mbean.getObjectName());
      }
      catch (MalformedObjectNameException e)
      {
         e.printStackTrace();
         // Every JMX failure is printed and rethrown unchecked, so a failed registration aborts
         // the constructor.
         throw new JMXRuntimeException(e);
      }
      catch (MBeanRegistrationException e)
      {
         e.printStackTrace();
         throw new JMXRuntimeException(e);
      }
      catch (InstanceAlreadyExistsException e)
      {
         e.printStackTrace();
         throw new JMXRuntimeException(e);
      }
      catch (InstanceNotFoundException e)
      {
         e.printStackTrace();
         throw new JMXRuntimeException(e);
      }
      catch (NotCompliantMBeanException e)
      {
         e.printStackTrace();
         throw new JMXRuntimeException(e);
      }
      catch (MBeanException e)
      {
         e.printStackTrace();
         throw new JMXRuntimeException(e);
      }
   }

   /**
    * Unregister this MBean
    */
   private void unregisterMBean()
   {
      try
      {
      MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
      // A fresh ThreadPool is built only to recover the object name under which registerMBean
      // registered this pool.
      ThreadPool mbean = new ThreadPool(this, _poolThreadName);
      if(oc4jMBeanServer.isRegistered(mbean.getObjectName()))
      {
         oc4jMBeanServer.unregisterMBean(mbean.getObjectName());
      }
      }
      catch (MalformedObjectNameException e)
      {
         e.printStackTrace();
         throw new JMXRuntimeException(e);
      }
      catch (InstanceNotFoundException e)
      {
         e.printStackTrace();
         throw new JMXRuntimeException(e);
      }
      catch (MBeanRegistrationException e)
      {
         e.printStackTrace();
         throw new JMXRuntimeException(e);
      }
   }

   public void persistConfigChange()
   {
      if (m_config != null)
      {
         // Persisting requires the config to also be a ServerComponent; storeDeployment writes the
         // whole deployment, not just the changed field.
         try
         {
            ((ServerComponent)m_config).storeDeployment();
         }
         // A config that is not a ServerComponent is left unpersisted
         catch (ClassCastException e)
         {
         }
         catch (Exception e)
         {
            // Any other storage failure reaches the JMX caller as a JMXRuntimeException, after the
            // live pool and the config object have already been changed.
            throw new JMXRuntimeException(e);
         }
      }
   }

   /* JMX management methods */

   public String[] getExecutingThreadNames()
   {
      return m_executor.getExecutingThreadNames();
   }

   public int getMinPoolSize()
   {
      return m_executor.getMinimumPoolSize();
   }

   public int getMaxPoolSize()
   {
      return m_executor.getMaximumPoolSize();
   }

   public long getKeepAliveTime()
   {
      long keepAlive = m_executor.getKeepAliveTime();
      return keepAlive;
   }

   public boolean isDebug()
   {
      return m_debug;
   }

   public int getQueueCapacity()
   {
      return m_executor.getQueueCapacity();
   }

   public void setMinPoolSize(int minPoolSize)
   {
      // The executor clamps values below 1 up to 1, but the config stores the raw value, so
      // setting 0 gives a live minimum of 1 and a stored 0.
      m_executor.setMinimumPoolSize(minPoolSize);
      if (m_config != null)
      {
         m_config.setWorkManagerMinPoolSize(minPoolSize);
         persistConfigChange();
      }
   }

   public void setMaxPoolSize(int maxPoolSize)
   {
      m_executor.setMaximumPoolSize(maxPoolSize);
      if (m_config != null)
      {
         m_config.setWorkManagerMaxPoolSize(maxPoolSize);
         persistConfigChange();
      }
   }

   public void setKeepAliveTime(long keepAliveTime)
   {
      m_executor.setKeepAliveTime(keepAliveTime);
      if (m_config != null)
      {
         m_config.setWorkManagerKeepAliveTime(keepAliveTime);
         persistConfigChange();
      }
   }

   /**
    * The name of this manager's thread pool, also the name of its ThreadPool MBean.
    */
   public String getThreadPoolName()
   {
      return _poolThreadName;
   }

   public String getName()
   {
      return _poolThreadName;
   }

   public void setMinPoolSizeFromMBean(int minPoolSize)
   {
      setMinPoolSize(minPoolSize);
   }

   public void setMaxPoolSizeFromMBean(int maxPoolSize)
   {
      setMaxPoolSize(maxPoolSize);
   }

   public void setKeepAliveTimeFromMBean(long keepAliveTime)
   {
      setKeepAliveTime(keepAliveTime);
   }

   /**
    * The queue of the JCA thread pool is created with its capacity and is never resized.
    */
   public void setQueueCapacityFromMBean(int queueCapacity)
   {
      // Setting the current capacity again is accepted as a no-op, so a management client writing
      // back unchanged values does not fail.
      if (queueCapacity != getQueueCapacity())
      {
         throw new UnsupportedOperationException("The queue capacity of the JCA work manager thread pool ("
            + getQueueCapacity() + ") cannot be changed");
      }
   }

   public void setDebugFromMBean(boolean debug)
   {
      setDebug(debug);
   }

   public Set getConnectedUsers()
   {
      return m_executor.getConnectedUsers();
   }

   public Map getApplicationsInUse()
   {
      return m_executor.getApplicationsInUse();
   }
   /** Thread pool **/

   private WorkPooledExecutor m_executor;
   /**
    * Shared by every submission that gives no listener, so one WorkAdapter serves them all.
    */
   private WorkListener m_emptyListener;
   private WorkRunner m_workRunner = null;

   /**
    * Debug flag
    */
   private static boolean m_debug = false;

   /**
    * Lazily created by getNoun and shared by all managers and their executors as the parent of
    * every DMS metric.
    */
   private static NounIntf c_noun = null;

   /**
    * EventIntf associated with work submission rejection
    * Shared across all WorkManager instances
    */
   private static EventIntf c_workRejectedEvent;

   /**
    * Used to time the interval between work accepted and work started
    * Shared across all WorkManager instances...
    */
   private static PhaseEventIntf c_workStartDurationEvent;
   /**
    * Incremented by the constructors that name a pool; never reset, so names are not reused after
    * destroy.
    */
   private static int _poolId = 0;

   /**
    * Reference to the configuration element
    */
   private ApplicationServerConfig m_config = null;

   /**
    * Name of the worker pool for management mbean
    */
   private String _poolThreadName = null;
}
