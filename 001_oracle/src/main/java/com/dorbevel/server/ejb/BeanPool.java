/*
 * Abstract pool of bean contexts, where subclasses supply creation, destruction and the context
 * container. allocateContext hands out the oldest pooled context or, below the max, reserves a
 * slot and creates a new one; at capacity it waits on the monitor. releaseContext returns a
 * context to the circular array or destroys it and notifies one waiter. A positive max is a hard
 * cap, zero means unbounded with a growing array, and a negative max disables pooling. Counts are
 * guarded by the object monitor; expirePool trims idle contexts down to min, and refresh pushes
 * counts to DMS sensors.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.logging.EJBPoolingMessages;
import com.dorbevel.server.ejb.logging.EJBRuntimeMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;

import javax.transaction.Transaction;

import oracle.dms.instrument.GroupRefresh;
import oracle.dms.instrument.StateIntf;

/** Pools bean contexts in a circular queue.
 * Contexts are handed out in the order they were returned to the pool,
 * and contexts idle longer than the cache timeout can be expired.
 */
public abstract class BeanPool implements GroupRefresh {
    private static int DEFAULT_QUEUE_SIZE = 20;
    private static int DEFAULT_QUEUE_INCREMENT = 10;

    /**
     * Read once at class load; when true, contexts are created and destroyed with the caller's
     * transaction locally suspended.
     */
    private static boolean suspendCurrentTx = Boolean.valueOf(System.getProperty("oc4j.ejb.pooling.suspend.tx", "true")).booleanValue();

    protected int min;
    protected int max;

    /**
     * Number of threads blocked in wait on this monitor; releaseContext notifies only when it is
     * positive.
     */
    protected int waitingForInstance = 0;

    // You can override this attribute if you
    // you have your own timeout functionality.
    protected long maxWaitMilliSecond = 0L;

    /**
     * Idle limit in milliseconds; zero or less disables expirePool.
     */
    protected  long poolTimeout;
    private long lastPoolExpiration;

    /**
     * Circular buffer: pooledCount contexts start at startIdx, and endIdx is the next slot to
     * write.
     */
    private AbstractEJBContext[] pool;

    private int startIdx = 0;
    private int endIdx = 0;

    private int pooledCount = 0;
    private int pooledCountHighWaterMark = 0;

    private int activeCount = 0;
    private int activeCountHighWaterMark = 0;

    protected StateIntf pooledCountStatistic;
    protected StateIntf activeCountStatistic;

    private BeanPoolConfig config;

    public BeanPool( BeanPoolConfig config )
    {
        this.config = config;

        // Runs after config is set because it reads the sensors from getConfig.
        initDMSSensors();

        this.min = config.getMinInstances();
        this.max = config.getMaxInstances();

        this.maxWaitMilliSecond = config.getCallTimeout();

        // Cache timeout is in seconds, e.g. 60 becomes 60000 ms.
        this.poolTimeout = config.getCacheTimeout() * 1000;

        this.lastPoolExpiration = System.currentTimeMillis();

        // Keeps 0 <= min, and min <= max when max is positive.
        if ( this.max > 0 && this.max < this.min )
            this.min = this.max;
        if ( this.min < 0 )
            this.min = 0;

        // Example: max 8 gives 8 slots; max 0 with min 5 gives 15; max 0 with min 0 gives 20.
        int poolSize =
            max > 0 ?
            max :
            ( min > 0 ?
              min + DEFAULT_QUEUE_INCREMENT : DEFAULT_QUEUE_SIZE );

        this.pool = new AbstractEJBContext[poolSize];
    }

    public void initialize()
    {
        EJBPoolingMessages.fineInitializingBeanPooling(getConfig());

        onMinInstanceUpdate();
    }

    public void shutdown()
    {
        EJBPoolingMessages.fineShutdownBeanPool(getConfig());
        
        // A negative max makes onMaxInstanceUpdate destroy every pooled context.
        max = -1;
        onMaxInstanceUpdate();

        this.config = null;
    }

    /**
     * Callers hold the monitor. Appends at the tail, so contexts leave in the order they came
     * back.
     */
    protected void enqueue( AbstractEJBContext context )
    {
        this.pool[this.endIdx] = context;

        if ( ++this.endIdx >= this.pool.length )
            this.endIdx = 0;
        this.pooledCount++;

        if ( this.pooledCount > this.pooledCountHighWaterMark )
            this.pooledCountHighWaterMark = this.pooledCount;

        // Any non-zero poolTime marks the context as pooled; releaseContext uses this to ignore a
        // second release, and dequeue clears it.
        if ( this.poolTimeout > 1L )
            context.poolTime = System.currentTimeMillis();
        else
            context.poolTime = 1L;

        // With an unbounded pool, the tail meeting the head means the array is full, so it grows
        // by 10 slots.
        if ( this.max == 0 && this.startIdx == this.endIdx )
            resize( this.pool.length + DEFAULT_QUEUE_INCREMENT );
    }

    /**
     * Unwraps the queue into a new array starting at 0. Example: length 4, startIdx 2 copies slots
     * 2,3 then 0,1. endIdx becomes the old length, which is the next free slot when the old array
     * was full.
     */
    protected void resize( int size )
    {
        AbstractEJBContext[] temp = new AbstractEJBContext[size];

        System.arraycopy( this.pool, this.startIdx, temp, 0,
                          this.pool.length - this.startIdx );

        if ( this.startIdx > 0 )
            System.arraycopy( this.pool, 0, temp, this.pool.length - this.startIdx,
                              this.startIdx );

        this.startIdx = 0;
        this.endIdx = this.pool.length;

        this.pool = temp;
    }

    /**
     * Callers must check pooledCount first; the slot is nulled so the array keeps no reference to
     * a handed-out context.
     */
    protected AbstractEJBContext dequeue()
    {
        AbstractEJBContext context = this.pool[this.startIdx];
        this.pool[this.startIdx] = null;
        if ( ++this.startIdx >= this.pool.length )
            this.startIdx = 0;
        this.pooledCount--;
        context.poolTime = 0L;

        return context;
    }

    /**
     * Returns the oldest pooled context, or null when the pool is empty.
     */
    protected AbstractEJBContext peek()
    {
        return this.pool[this.startIdx];
    }

    public AbstractEJBContext allocateContext()
    {
        AbstractEJBContext context = null;

        long newCallTimeout = maxWaitMilliSecond;

        // With a negative max there is no pooling: the count is updated without the lock and a new
        // context is always created.
        if( this.max >= 0 )
        {
            synchronized ( this )
            {
                for(;;)
                {
                    // A pooled context is preferred, oldest first; otherwise a slot is reserved
                    // when unbounded or below max, and creation happens later outside the lock.
                    if ( this.pooledCount > 0 )
                    {
                        this.activeCount++;
                        context = this.dequeue();
                        break;
                    }

                    if ( this.max == 0 || this.activeCount < this.max )
                    {
                        this.activeCount++;
                        break;
                    }
            
                    // Each pass waits once; a negative call timeout skips the wait and the elapsed
                    // check below throws at once, so with no free instance allocation fails
                    // immediately.
                    long startTime = System.currentTimeMillis();
                    try
                    {
                        waitingForInstance++;
                        if( newCallTimeout >= 0L )
                        {
                            this.wait(newCallTimeout);
                        }
                    }
                    catch (InterruptedException e)
                    {
                        // Restores the interrupt flag before turning it into an EJBException.
                        Thread.currentThread().interrupt();
                        throw new javax.ejb.EJBException("interrupted waiting for an instance", e);
                    }
                    finally
                    {
                        waitingForInstance--;
                    
                        // Each wakeup subtracts that wait's duration from the remaining budget.
                        // Example: 5000 ms with a wakeup after 3000 leaves 2000 and the loop
                        // rechecks. A zero budget waits without limit.
                        if( newCallTimeout != 0L )
                        {
                            long elapsedDelta = System.currentTimeMillis() - startTime;
                            newCallTimeout = newCallTimeout - elapsedDelta;
                            if( newCallTimeout <= 0L )
                            {
                                EJBPoolingMessages.warningTimeoutReached(getConfig());
                                throw new TimeoutExpiredException("timeout expired waiting for an instance");
                            }
                        }
                    }
                }

                if ( this.activeCount > this.activeCountHighWaterMark )
                this.activeCountHighWaterMark = this.activeCount;
            }
        }
        else
        {
            this.activeCount++;
        }

        try
        {
            // Creating outside the monitor keeps a slow constructor from blocking other threads;
            // the slot was already reserved by activeCount.
            if ( context == null )
            {
                context = this.createContext();
            }

            this.beforePassToClient(context);
        }
        catch(RuntimeException e)
        {
            // Creation or the hook failed, so the reserved slot is given back.
            synchronized(this)
            {
                this.activeCount--;
            }

            throw e;
        }

        if (EJBPoolingMessages.m_logger.isLoggable(Level.FINEST))
          EJBPoolingMessages.finestAllocateInstance(getConfig(), context);
                
        return context;
    }


    public void releaseContext( AbstractEJBContext context,
                                boolean toBeDiscarded )
    {
        if (EJBPoolingMessages.m_logger.isLoggable(Level.FINEST))
          EJBPoolingMessages.finestReleaseInstance(getConfig(), context);

        boolean addedToPool = false;

        if ( this.max >= 0 )
        {
            synchronized ( this )
            {
                // A context already back in the pool is ignored, so a second release does not
                // change the counts.
                if ( context.poolTime != 0L )
                    return;

                this.activeCount--;

                // Kept only when not discarded and either unbounded or still under max. Example:
                // max 4, two active after the decrement and two pooled gives 4, not under 4, so it
                // is destroyed.
                if( !toBeDiscarded &&
                    ( this.max <= 0 || this.pooledCount + this.activeCount < this.max ) )
                {
                    this.enqueue( context );

                    addedToPool = true;
                }
                // One context or one free slot became available, so one waiter is woken.
                if( this.waitingForInstance > 0 )
                    this.notify();
            }
        }
        else
        {
            this.activeCount--;
        }

        // Destruction runs outside the monitor; if that leaves fewer than min contexts, the pool
        // is refilled.
        if( !addedToPool )
        {
            this.destroyContext( context, toBeDiscarded );

            if( this.activeCount + this.pooledCount < this.min )
                onMinInstanceUpdate();
        }
    }

    /**
     * Under the monitor: with a negative max every pooled context is destroyed; otherwise contexts
     * are created until active plus pooled reaches min, e.g. min 5 with 2 active and 1 pooled
     * creates 2.
     */
    private synchronized void onMinInstanceUpdate()
    {
        if( this.max < 0 )
        {
            this.reduceBeanInstances( pooledCount );
        }
        else
        {
            int volatileCount = activeCount + pooledCount;
            for ( int cpt = volatileCount; cpt < min; cpt++ )
            {
                this.enqueue( this.createContext() );
            }
        }
    }

    /**
     * Zero max needs nothing. Only pooled contexts can be removed; active ones are left alone.
     * Example: max 3 with 2 active and 4 pooled is 3 over, so 3 pooled are destroyed; 5 over would
     * stop at all 4.
     */
    private synchronized void onMaxInstanceUpdate()
    {
        if( this.max == 0 )
            return;

        if( this.max < 0 )
        {
            this.reduceBeanInstances( pooledCount );
        }
        else
        {
            int volatileCount = activeCount + pooledCount;
            if( volatileCount > this.max )
            {
                volatileCount -= this.max;
                this.reduceBeanInstances( volatileCount > pooledCount ? pooledCount : volatileCount );
            }

            // The array grows when the new max exceeds its length, so the bounded pool can hold
            // max contexts.
            if ( this.max > this.pool.length )
                this.resize( this.max );
        }
    }

    /**
     * Callers hold the monitor and pass no more than pooledCount; the oldest contexts go first.
     */
    private void reduceBeanInstances( int noForSimulation )
    {
        for ( int cpt = 0; cpt < noForSimulation; cpt++ )
        {
            this.destroyContext( this.dequeue(), false );
        }
    }

    public void expirePool()
    {
        /* Slight reduces syncronisation time (imprecisions not important) */
        long currentTime = System.currentTimeMillis();

        // Runs at most once per timeout interval, and not at all when expiry is off.
        if ( this.poolTimeout <= 0L ||
             currentTime - this.lastPoolExpiration < this.poolTimeout )
            return;

        EJBPoolingMessages.fineExpiringBeanPoolInstances(getConfig());

        /* Removing in the loop doesn't seem ok (contention) */
        ArrayList expired = new ArrayList();

        synchronized ( this )
        {
            // Never drops below min. Because poolTime rises along the queue, the first context
            // idle for no more than the timeout ends the scan. Example: 60000 ms timeout, pooled
            // 70000 ms ago, is expired.
            while ( this.pooledCount > this.min )
            {
                long poolTime = this.peek().poolTime;

                if ( (currentTime - poolTime) <= this.poolTimeout )
                    break;

                expired.add( this.dequeue() );
            }
        }

        // Best to do the updates outside of the synchronisation
        Iterator i = expired.iterator();
        while (i.hasNext())
        {
            this.destroyContext( (AbstractEJBContext)i.next(), false );
        }

        this.lastPoolExpiration = currentTime;
    }

    protected long getLastPoolExpiration()
    {
        return this.lastPoolExpiration;
    }

    protected void setLastPoolExpiration( long currentTime )
    {
        this.lastPoolExpiration = currentTime;
    }

    /**
     * The thread's context container is switched to this pool's and the transaction suspended
     * while the subclass creates; both are restored in finally, even on failure.
     */
    protected AbstractEJBContext createContext()
    {
        if (EJBPoolingMessages.m_logger.isLoggable(Level.FINER))
          EJBPoolingMessages.finerCreateInstance(getConfig());

        ThreadState threadState = ThreadState.getCurrentState();
        ContextContainer previousContainer = threadState.contextContainer;

        threadState.contextContainer = getContextContainer();

        Transaction tx = suspend();

        try
        {
            return this.createContextImpl();
        }
        catch(Exception e)
        {
            // Checked exceptions become an EJBException tagged with the context id; runtime
            // exceptions pass through unchanged.
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            else
                throw EJBUtils.createEJBException("[" + getConfig().getContextId() + "] - Exception while creating bean/context instance", e);
        }
        finally
        {
            threadState.contextContainer = previousContainer;
            resume(tx);
        }
    }

    protected abstract AbstractEJBContext createContextImpl()
        throws Exception;
           
    protected abstract ContextContainer getContextContainer();

    protected void destroyContext( AbstractEJBContext context,
                                   boolean toBeDiscarded )
    {
        if (EJBPoolingMessages.m_logger.isLoggable(Level.FINER))
          EJBPoolingMessages.finerDestroyInstance(getConfig(), context, toBeDiscarded);

        // A discarded context gets neither the subclass cleanup nor resetFields, so the
        // implementation below only ever sees false.
        if( toBeDiscarded )
            return;

        ThreadState threadState = ThreadState.getCurrentState();
        ContextContainer previousContainer = threadState.contextContainer;

        threadState.contextContainer = getContextContainer();

        Transaction tx = suspend();

        try
        {
            this.destroyContextImpl( context, toBeDiscarded );
        }
        catch(Exception e)
        {
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            else
                throw EJBUtils.createEJBException("[" + getConfig().getContextId() + "] - Exception while removing/destroying bean/context instance", e);
        }
        finally
        {
            // Fields are reset even when the subclass cleanup throws.
            context.resetFields();
            
            threadState.contextContainer = previousContainer;
            resume(tx);
        }        
    }

    protected abstract void destroyContextImpl( AbstractEJBContext context,
                                                boolean toBeDiscarded ) throws Exception;

    /**
     * Hook run on every allocated context before it is returned; a RuntimeException here gives
     * back the reserved slot.
     */
    protected void beforePassToClient( AbstractEJBContext context )
    {
    }

    /** Sets the Maximal number of instances in this pool.
     * A negative integer disables pooling, so allocation always
     * creates a new instance immediately.
     * If specified parameter is 0 there is no maximum.
     * @param _newMax the number of instances to keep
     */
    public void setMaxInstance( int _newMax )
    {
        // Zero and negative values skip the check against min.
        if ( _newMax > 0 && _newMax < this.min )
            throw new IllegalArgumentException( "new max is less than min" );

        // Setting the same value again does nothing, so no resize or trimming happens.
        if ( this.max != _newMax )
        {
            this.max = _newMax;
            EJBPoolingMessages.fineMaxInstancesUpdated(getConfig(), _newMax);
            this.onMaxInstanceUpdate();
        }
    }

    public int getMaxInstance()
    {
        return this.max;
    }

    /** Sets the minimal number of instances in this pool.
     * @param _newMin the minimal number of instances to keep
     */
    public void setMinInstance( int _newMin )
    {
        // Only a positive max bounds the new min.
        if ( this.max >= 0 && this.max != 0 && _newMin > this.max )
            throw new IllegalArgumentException( "new min is greater than max" );

        if ( this.min != _newMin )
        {
            this.min = _newMin;

            EJBPoolingMessages.fineMinInstancesUpdated(getConfig(), _newMin);

            this.onMinInstanceUpdate();
        }
    }

    public int getMinInstance()
    {
        return this.min;
    }

    public int getActiveCount()
    {
        return this.activeCount;
    }

    public int getPooledCount()
    {
        return this.pooledCount;
    }

    public int getActiveCountHighWaterMark()
    {
        return this.activeCountHighWaterMark;
    }

    public int getPooledCountHighWaterMark()
    {
        return this.pooledCountHighWaterMark;
    }

    /**
     * Waits until no context is active, measuring the budget from the start. A zero timeout waits
     * once without limit; a negative one does not wait and only warns.
     */
    public synchronized void waitForPool()
    {
        long startTime = System.currentTimeMillis();
        long waitTime = maxWaitMilliSecond;

        if (waitTime >= 0L)
        {
            do
            {
                if (activeCount <= 0)
                    break;
                try
                {
                    waitingForInstance++;
                    // Counting as a waiter makes releaseContext notify this thread.
                    this.wait(waitTime);
                }
                catch (InterruptedException e)
                {
                    break;
                }
                finally
                {
                    waitingForInstance--;
                }

                long elapsedDelta = System.currentTimeMillis() - startTime;
                waitTime = maxWaitMilliSecond - elapsedDelta;
            }
            while (waitTime > 0L);
        }
        if (this.activeCount > 0)
          EJBRuntimeMessages.warningTimeoutWaitingForActiveCalls(getConfig().getContextId(), this.activeCount);
    }

    protected BeanPoolConfig getConfig()
    {
      return this.config;
   }

    /**
     * Returns null when suspension is off, which resume treats as nothing to resume.
     */
    protected Transaction suspend()
    {
        if (suspendCurrentTx)
        {
            // suspends the current transaction locally while an instance is created or destroyed
            return EJBTransactionManager.getInstance().suspendLocal();
        }
        
        return null;
    }

    protected void resume(Transaction tx)
    {
        if (tx != null)
        {
            EJBTransactionManager.getInstance().resumeLocal(tx);
        }
    }

    /**
     * Registers this pool as the refresh callback on each sensor the config provides.
     */
    protected void initDMSSensors()
    {
        this.activeCountStatistic = getConfig().getReadyCountState();
        this.pooledCountStatistic = getConfig().getPooledCountState();

        if (this.activeCountStatistic != null)
            this.activeCountStatistic.setRefresh(this);

        if (this.pooledCountStatistic != null)
            this.pooledCountStatistic.setRefresh(this);
    }

    /**
     * Each sensor gets the high-water mark first, then the current value; counts are read without
     * the monitor.
     */
    public void refresh()
    {
        if (pooledCountStatistic != null)
        {
            pooledCountStatistic.update(pooledCountHighWaterMark);
            pooledCountStatistic.update(pooledCount);
        }

        if (activeCountStatistic != null)
        {
            activeCountStatistic.update(activeCountHighWaterMark);
            activeCountStatistic.update(activeCount);
        }
    }
}
