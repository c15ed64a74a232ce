/*
 * Gates readers against a freezer with a writer-preference reentrant read-write lock. acquire,
 * attempt and release take and drop the read lock through the overridable do-methods. freeze takes
 * the write lock and returns an object; while the calling thread holds that object's monitor, the
 * three reader calls return at once without touching the read lock. thaw releases the write lock.
 */
package com.oracle.jgroups;

import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.Sync;

public class TestAndWaitLock
{
    protected String name;
    private final ReentrantWriterPreferenceReadWriteLock readWriteLock =
            new ReentrantWriterPreferenceReadWriteLock();
    protected final Sync readLock = readWriteLock.readLock();
    private final Sync writeLock = readWriteLock.writeLock();
    private final Object freezeLock = new Object();
    public TestAndWaitLock( String name )
    {
        this.name = name;
    }

    public TestAndWaitLock()
    {
        this( "unamed" );
    }

    public void acquire() throws InterruptedException
    {
        // The same monitor check in release keeps skipped acquires unmatched by releases, so the
        // read lock's count stays balanced.
        if( Thread.holdsLock( freezeLock ) )
        {
            return;
        }
        else
        {
            doAcquire();
        }
    }

    protected void doAcquire() throws InterruptedException
    {
        readLock.acquire();
    }

    public boolean attempt( long msecs ) throws InterruptedException
    {
        if( Thread.holdsLock( freezeLock ) )
        {
            return true;
        }
        else
        {
            return doAttempt( msecs );
        }
    }

    protected boolean doAttempt( long msecs ) throws InterruptedException
    {
        return readLock.attempt( msecs );
    }

    public void release()
    {
        if( Thread.holdsLock( freezeLock ) )
        {
            return;
        }
        doRelease();
    }

    protected void doRelease()
    {
        readLock.release();
    }

    /**
     * Being synchronized, a second freeze waits on this monitor while the first is still blocked
     * acquiring the write lock.
     */
    public synchronized Object freeze() throws InterruptedException
    {
        writeLock.acquire();
        return freezeLock;
    }


    public void thaw()
    {
        writeLock.release();
    }

    public void setName( String name )
    {
        this.name = name;
    }


    public String toString()
    {
        return name;
    }
}
