package com.dorbevel.util;

/**
 * Thread used by the pool. Daemon status is set only when requested.
 */
public class ThreadPoolThread extends Thread {
      // The ThreadPool which created this ThreadPoolThread.
    ThreadPool _pool;
    
    // timestamp of last use of this Thread.
    long lastUsed;

    boolean disable = false;

    int  threadsRunning;

    protected int _id;
    
    public ThreadPoolThread(ThreadPool pool, String name, boolean daemon) {
        super( pool.getThreadGroup(), name );
        _pool = pool;
        if (daemon) {
            setDaemon(true);
        }
    }
    
    public ThreadPoolThread(ThreadPool pool, Runnable runnable, String name, boolean daemon) {
        // With no group given, the thread joins the group of the thread that creates it.
        super(runnable, name );
        _pool = pool;
        if (daemon) {
            setDaemon(true);
        }
    }
    
    /**
     * A stackSize of 0 leaves the stack size to the VM.
     */
    public ThreadPoolThread(ThreadPool pool, Runnable runnable, String name, boolean daemon, long stackSize) {
        // With no group given, the thread joins the group of the thread that creates it.
        super(null, runnable, name, stackSize);
        _pool = pool;
        if (daemon) {
            setDaemon(true);
        }
    }

    /**
     * Like the constructor with a group and no stack size; a stackSize of 0 leaves the stack size
     * to the VM.
     */
    protected ThreadPoolThread(ThreadPool pool, Runnable runnable, String name, ThreadGroup group, long stackSize) {
        super(group, runnable, name, stackSize);
        _pool = pool;
    }

    protected ThreadPoolThread(ThreadPool pool, Runnable runnable, String name, ThreadGroup group) {
        // Does not touch daemon status, so the thread inherits it from the thread that creates it.
        super(group, runnable, name );
        _pool = pool;
    }

    /**
     * Return the delegated ClassLoader if the context ClassLoader is a
     * DelegatingClassLoader, otherwise the context ClassLoader itself.
     */
    public ClassLoader getContextClassLoader() {
        // Unwraps by casting. When the loader is not a DelegatingClassLoader, the
        // ClassCastException is swallowed and the loader is returned as it is; so is no loader.
        ClassLoader parent = super.getContextClassLoader();
        try {
            if (parent != null)
                parent = ((DelegatingClassLoader) parent).getDelegatedLoader();
        }
        catch(ClassCastException ignore) {
            // don't care.
        }
        return parent;
    }
    
    /**
     * _id is separate from Thread.getId().
     */
    public int getId_2() {
        return _id;
    }
    public void setId(int id) {
        _id = id;
    }

}
