package com.dorbevel.server;

import EDU.oswego.cs.dl.util.concurrent.Sync;

/**
 * One side of a read/write lock (see ReentrantReadWriteLock). lock blocks until the lock is held,
 * and an interrupt while waiting does not give up: the wait goes on and the interrupt status is
 * restored once the lock is held.
 */
public class Lock
{
    private final Sync sync;

    public Lock(Sync sync)
    {
        this.sync = sync;
    }

    public void lock()
    {
        boolean interrupted = false;
        while (true) {
            try {
                sync.acquire();
                break;
            }
            catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted)
            Thread.currentThread().interrupt();
    }

    public void unlock()
    {
        sync.release();
    }
}
