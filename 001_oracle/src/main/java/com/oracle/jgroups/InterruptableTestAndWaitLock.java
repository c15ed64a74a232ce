package com.oracle.jgroups;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

/**
 * Extends TestAndWaitLock to allow interruption and unblocking of readers.
 */
public class InterruptableTestAndWaitLock
        extends TestAndWaitLock
{
    protected final static Logger m_logger = TraceLogger.getLogger( com.oracle.jgroups.
            InterruptableTestAndWaitLock.class );

    /**
     * Keeps a list of the threads that have entered the read lock.
     */
    private final ArrayList blocked = new ArrayList();

    /**
     * Instantiates with the specified lock name.
     * @param name the name of the lock.
     */
    public InterruptableTestAndWaitLock( String name )
    {
        super( name );
    }

    /**
     * Default no argument constructor.
     */
    public InterruptableTestAndWaitLock()
    {
    }

    /**
     * Interrupts all of the readers.
     */
    public void interrupt()
    {
        synchronized( readLock )
        {
            if ( m_logger.isLoggable( Level.FINEST ) )
            {
                m_logger.log( Level.FINEST, "Lock: {0} Interrupting", name );
            }
            final Iterator i = blocked.iterator();
            while( i.hasNext() )
            {
                final Thread t = (Thread) i.next();
                t.interrupt();
            }
            blocked.clear();
        }
    }

    protected void doAcquire()
            throws InterruptedException
    {
        synchronized( readLock )
        {
            blocked.add( Thread.currentThread() );
            readLock.acquire();
        }
    }

    protected boolean doAttempt( long msecs )
            throws InterruptedException
    {
        synchronized( readLock )
        {
            blocked.add( Thread.currentThread() );
            return readLock.attempt( msecs );
        }
    }

    protected void doRelease()
    {
        synchronized( readLock )
        {
            blocked.remove( Thread.currentThread() );
            readLock.release();
        }
    }
}
