/*
 * Wraps a PooledExecutor from the oswego concurrency library, building it with threads from a
 * ThreadPoolFactory and exposing its sizing through getters and setters. init must run before
 * launch, getPoolSize or printShort, because the executor field starts null. Each size setter
 * stores the value, pushes it into a live executor, then calls a matching Config hook that is
 * empty here.
 */
package com.dorbevel.util;

import EDU.oswego.cs.dl.util.concurrent.BoundedBuffer;
import EDU.oswego.cs.dl.util.concurrent.BoundedChannel;
import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

public class ThreadPool {

	protected boolean alive = false;
    int nrOfFreeThreads;
    int threadID;
    private PooledExecutor _pool = null;
    private BoundedChannel _queue = null;
    private ThreadPoolFactory _threadPoolFactory = null;
    
    private int _minPoolSize      = 20;
    private int _maxPoolSize      = 40;
    /**
     * Computed once from the default max, so it stays 80 after setMaxPoolSize unless setQueueSize
     * is called. Only initPooled reads it.
     */
    private int _maxQueueSize     = _maxPoolSize * 2;
    /**
     * Ten minutes in milliseconds.
     */
    private long _keepAliveTime   = 600000;
    /**
     * Stack size in bytes for new pool threads; 0 leaves it to the VM.
     */
    private long _threadStackSize = 0;
    private ThreadGroup _threadGroup = null;
    ClassLoader _classLoader;
    protected boolean  _daemon = true;
    protected boolean  _debug  = false;
    
    public ThreadPool(ThreadGroup threadGroup, boolean daemon) {
        _threadGroup = threadGroup;
        _daemon = daemon;
        // Captured from the constructing thread, not from the threads that later run tasks.
        _classLoader = Thread.currentThread().getContextClassLoader();
    }
    
    /**
     * Uses the setup without a queue; initPooled is not called from here.
     */
    public void init() {
        initThreaded();
    }
    
    /**
     * Overridden PooledExecutors can implement
     * their own factory method for instantiating
     * the Executor.
     */
    protected PooledExecutor newPooledExecutor(Channel queue, int capacity) {
        return new PooledExecutor(queue, capacity);
    }

    protected PooledExecutor newPooledExecutor() {
        return new PooledExecutor() ;
    }


    protected void initPooled() {
        
        // The queue's capacity is fixed here, so a later setQueueSize does not change this queue.
        _queue = new BoundedBuffer(_maxQueueSize);

        PooledExecutor pool = newPooledExecutor(_queue, _maxPoolSize);

        pool.setMinimumPoolSize( _minPoolSize);
        pool.setKeepAliveTime( _keepAliveTime );
        // When all threads are busy and the queue is full, execute blocks the caller until there
        // is room, instead of rejecting the task.
        pool.waitWhenBlocked();

        // A factory set through setThreadPoolFactory before init is kept.
        if (_threadPoolFactory == null) {
            _threadPoolFactory = new ThreadPoolFactory(this, _threadGroup, _daemon);
        }

        pool.setThreadFactory( _threadPoolFactory );

        // Starts the minimum number of threads at once, 20 by default, instead of waiting for
        // demand.
        pool.createThreads( _minPoolSize );

        _pool = pool;

        alive = true;
    }

    /**
     * Leaves _queue null, so getQueueSize and getQueueCapacity report 0 for a pool built this way.
     */
    protected void initThreaded() {
        
        PooledExecutor pool = newPooledExecutor();

        if (_threadPoolFactory == null) {
            _threadPoolFactory = new ThreadPoolFactory(this, _threadGroup, _daemon);
        }

        pool.setThreadFactory( _threadPoolFactory );
        _pool = pool;

        alive = true;
    }
    
    public ThreadGroup getThreadGroup() {
        return _threadGroup;
    }
    
    public ThreadPoolFactory getThreadPoolFactory() {
        return _threadPoolFactory;
    }
    
    public int getMinPoolSize() {
        return _minPoolSize;
    }
    
    public int getMaxPoolSize() {
        return _maxPoolSize;
    }
    
    public long getKeepAliveTime() {
        return _keepAliveTime;
    }

    public long getThreadStackSize() {
        return _threadStackSize;
    }

    /**
     * Applies to threads created after the call.
     */
    public void setThreadStackSize(long bytes) {
        _threadStackSize = bytes;
    }
    
    public boolean isDebug() {
        return _debug;
    }
    
    public int getPoolSize() {
        int size = _pool.getPoolSize();
        return size;
    }
    
    /**
     * Counts waiting tasks only when the queue is a BoundedBuffer; every other case gives 0.
     */
    public int getQueueSize() {
        int size = 0;
        if ( _queue != null ) {
            if ( _queue instanceof EDU.oswego.cs.dl.util.concurrent.BoundedBuffer ) {
                EDU.oswego.cs.dl.util.concurrent.BoundedBuffer b = (EDU.oswego.cs.dl.util.concurrent.BoundedBuffer) _queue;
                size = b.size();
            }
        }
        return size;
    }

    public long getQueueCapacity() {
        if ( _queue != null ) {
            return _maxQueueSize;
        }
        return 0;
    }
        
    public ClassLoader getClassLoader() {
        return _classLoader;
    }
    
    /**
     * On interrupt it restores the thread's interrupt flag and throws an unchecked exception;
     * TaskManager.start catches that to reset its alive flag.
     */
    public void launch( Runnable target) {
        try {
            _pool.execute(target);
        }
        catch (InterruptedException ex) {
			System.err.println( "launch InterruptedException " + ex );
			Thread.currentThread().interrupt();
			throw new RuntimeException("launch interrupted before the task was accepted", ex);
        }
    }

    public void setThreadGroup(ThreadGroup value) {
        _threadGroup = value;
    }

    public void setThreadPoolFactory(ThreadPoolFactory value) {
        _threadPoolFactory = value;

    }

    /**
     * Marks the pool dead and has the executor stop its threads at once. Before init it only
     * clears alive.
     */
    public synchronized void destroy() {
        alive = false;
        if ( _pool != null ) {
            _pool.shutdownNow();
        }
    }
    
    public void setDebug(boolean d) {
        _debug = d;
        setDebugConfig(d);
    }

    public void setDebugConfig(boolean d) {

    }
        
    public void setPoolSize(int min, int max) {
        _minPoolSize      = min;
        _maxPoolSize      = max;

        if ( _pool != null ) {
            _pool.setMinimumPoolSize( _minPoolSize);
            _pool.setMaximumPoolSize( _maxPoolSize);
        }
    }
    
    /**
     * Keeps min at or below max by raising max first. With max 40, setMinPoolSize(50) calls
     * setMaxPoolSize(50), which sees min 20 is not above 50 and does not call back, so the
     * recursion stops after one step.
     */
    public void setMinPoolSize(int min) {
        if ( _maxPoolSize < min ) {
            // increase max.
            setMaxPoolSize(min);
        }

        _minPoolSize      = min;

        if ( _pool != null ) {
            _pool.setMinimumPoolSize( _minPoolSize);
        }

        setMinPoolSizeConfig(min);
    }
    
    public void setMinPoolSizeConfig(int min) {

    }

    /**
     * Mirror of setMinPoolSize. With min 20, setMaxPoolSize(10) first lowers min to 10, then sets
     * max to 10.
     */
    public void setMaxPoolSize(int max) {
        if ( _minPoolSize > max ) {
            // decrease min.
            setMinPoolSize(max);
        }

        _maxPoolSize      = max;

        if ( _pool != null ) {
            _pool.setMaximumPoolSize( _maxPoolSize);
        }
        setMaxPoolSizeConfig(max);
    }
    
    public void setMaxPoolSizeConfig(int max) {

    }
            
    public void setKeepAliveTime(long ms) {
        _keepAliveTime       = ms;
        if ( _pool != null ) {
            _pool.setKeepAliveTime( _keepAliveTime );
        }

        setKeepAliveTimeConfig(ms);
    }

    public void setKeepAliveTimeConfig(long ms) {
        
    }

    /**
     * Only stored; it takes effect when initPooled next builds a queue.
     */
    public void setQueueSize(int s) {
        _maxQueueSize     = s;
    }
    
    public void setClassLoader(ClassLoader classLoader) {
        _classLoader = classLoader;
    }

    /**
     * get PooledExecutor to use PooledExecutor as standard Executor service.
     */
    protected PooledExecutor getPool() {
        return _pool;
    }
    
    public void print() {
       if ( _debug ) {
           System.out.println("Application Min Pool Size          : " + _minPoolSize);
           System.out.println("Application Max Pool Size          : " + _maxPoolSize);
           System.out.println("Application Queue Size             : " + _maxQueueSize);
           System.out.println("Application Thread Keep Alive Time : " + _keepAliveTime);
       }
       System.out.println("Pool Size                          : " + getPoolSize());
       System.out.println("Queue Size                         : " + getQueueSize());
    }
    
    /**
     * One line with the current time in milliseconds, the live pool size and the queued count.
     * TaskManager prints it after each sleep slice when debug is on.
     */
    public void printShort() {
         System.out.println(System.currentTimeMillis() + ": TPool - P[" + getPoolSize() + "] - Q[" + getQueueSize() + "]");
    }
    
}
