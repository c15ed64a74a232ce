package com.dorbevel.util;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ThreadState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

import oracle.oc4j.admin.management.shared.UserInfo;

/**
 * <code>ReleasableResourcePooledExecutor</code> is a PooledExecutor that
 * can return a list of all threads that are active. A currently running task
 * which implements ReleasableResource can be signalled to release its
 * associated resources. 
 *
 */
public class ReleasableResourcePooledExecutor extends PooledExecutor
{

	public ReleasableResourcePooledExecutor()
	{
    }

	public ReleasableResourcePooledExecutor(int maxPoolSize)
	{
    	super(maxPoolSize);
    }
    
	public ReleasableResourcePooledExecutor(Channel channel)
	{
		super(channel);
    }

	public ReleasableResourcePooledExecutor(Channel channel, int maxPoolSize)
	{
		super(channel, maxPoolSize);
    }


	/**
	 * This method is used when we want to kill the executor.  interruptAll
	 * releases all associated resources of each working thread.
	 */
	public synchronized void interruptAll()
	{	        
		try 
        {
			// The keys of threads_ are MyWorker instances because addThread is overridden to put
			// them there.
			for (Iterator it = threads_.keySet().iterator(); it.hasNext(); ) 
			{	
    			MyWorker worker = (MyWorker)it.next();
				Runnable currentTask = worker.getCurrentTask();

				// it's currently executing something
				if (currentTask instanceof ReleasableResource)
				{
					ReleasableResource runnable = (ReleasableResource)currentTask;
					runnable.releaseResource();
				}
			}
		} finally 
		{
			// In finally so threads are still interrupted when a releaseResource call throws.
			super.interruptAll();
		}
	}

	public synchronized String[] getExecutingThreadNames()
	{
		String[] th = new String[threads_.size()];
		int i=0;
		
		for (Iterator it = threads_.entrySet().iterator(); it.hasNext(); ) 
		{
			th[i++] = ((Thread) ((Map.Entry) it.next()).getValue()).getName();
		}
		
		return th;
	}


    /**
     * Gives one user and application pair for each pool thread that is an ApplicationServerThread
     * with a user. The application name stays null when it is absent or the lookup throws
     * NamingException.
     */
    public synchronized Set getConnectedUsers()
    {
        Set users = new HashSet();
        
        int i = 0;
		for (Iterator it = threads_.entrySet().iterator(); it.hasNext(); ) 
		{
            Map.Entry t = (Map.Entry) it.next();
            Object thr = t.getValue();
            if (thr!=null && thr instanceof ApplicationServerThread)
            {
                ThreadState ts = ((ApplicationServerThread)thr).state;
                if (ts!=null && ts.getUser()!=null)
                {
                    String userName = ts.getUser().getName();
                    String appName = null;
                    try
                    {
                        if (ts.getContextContainer() !=null &&
                            ts.getContextContainer().getApplication()!=null)
                                appName = ts.getContextContainer().getApplication().getName();
                    } catch (NamingException e)
                    {
                        // ignore
                    }
                    users.add(new UserInfo(userName, appName));
                }
            }
        }
        return users;
    }

    /**
     * Groups user info by application name. Threads with no application are skipped, and the user
     * name may be null.
     */
    public synchronized Map getApplicationsInUse()
    {
        Map users = new HashMap();
        
        int i = 0;
		for (Iterator it = threads_.entrySet().iterator(); it.hasNext(); ) 
		{
            Map.Entry t = (Map.Entry) it.next();
            Object thr = t.getValue();
            if (thr!=null && thr instanceof ApplicationServerThread)
            {
                ThreadState ts = ((ApplicationServerThread)thr).state;
                String userName = null;
                String appName = null;
                try
                {
                    if (ts!=null && ts.getContextContainer() !=null &&
                        ts.getContextContainer().getApplication()!=null)
                            appName = ts.getContextContainer().getApplication().getName();
                } catch (NamingException e)
                {
                    // ignore
                }
                if (ts!=null && ts.getUser()!=null)
                    userName = ts.getUser().getName();

                if (appName!=null)
                {
                    Set s = (Set) users.get(appName);
                    // A new set is stored by the put below, so each application gets exactly one
                    // set.
                    if (s==null)
                        s = new HashSet();
                    s.add(new UserInfo(userName, appName));
                    users.put(appName, s);
                }
            }
        }
        return users;
    }

	/**
	* Create and start a thread to run the given command.
	 *
	 * Overrides the base class to create a ReleasableResourcePooledExecutor.MyWorker
	 * instead of a Worker.
	*/
	protected void addThread(Runnable command)
	{
		// The worker is registered before the thread starts, so interruptAll and the name queries
		// can see it from its first task onward.
		MyWorker worker = new MyWorker(command);
		Thread thread = getThreadFactory().newThread(worker);
		threads_.put(worker, thread);

		++poolSize_;
		thread.start();
	}	

	/** Invokes keepWorkerAlive() */
	private boolean myKeepWorkerAlive()
	{
		// These private wrappers let MyWorker reach the base class's protected methods.
		return keepWorkerAlive();
	}

	/**
	 * Whether a worker whose wait for a task ended waits again: while the pool is not shut down
	 * and holds no more threads than its minimum size. The base class has no such decision.
	 */
	protected synchronized boolean keepWorkerAlive()
	{
		return !shutdown_ && poolSize_ <= minimumPoolSize_;
	}

	/** Invokes workerDone() on the base class */
	private void workerDone(MyWorker w)
	{
		super.workerDone(w);
	}

	/* Gets a task or null if none, via the base class. */
	private Runnable myGetTask() throws InterruptedException
	{
		return super.getTask();
	}


	/**
	* The runloop for worker threads.
	* It records the task currently being run so that interruptAll
	 * can release its resources.
	*/
	protected class MyWorker extends PooledExecutor.Worker
	{
		/** Holds current task to allow interruption */
		private Runnable m_currentTask = null;

		protected MyWorker(Runnable firstTask)
		{
			super(firstTask);
		}		

		/* Gets the currently executing task that is being handled by this thread */
		public Runnable getCurrentTask()
		{
			return m_currentTask;
		}

		/**
		 * m_currentTask is set before each run and cleared after it, so getCurrentTask is non-null
		 * only while a task is running. If a task throws, the loop ends and workerDone still runs.
		 */
		public void run()
		{
			try
			{
				do
				{
					m_currentTask = firstTask_;
					firstTask_ = null;
					if (m_currentTask != null)
					{			
						m_currentTask.run();
						m_currentTask = null;
					}
					// A null from myGetTask ends this inner loop. keepWorkerAlive then decides
					// whether the worker waits again or exits.
					while ((m_currentTask = myGetTask()) != null)
					{
						m_currentTask.run();
						m_currentTask = null;
					}
				} while (myKeepWorkerAlive());
			} 
			catch (InterruptedException ex) {}
			finally { workerDone(this); }
		}
	}

}
