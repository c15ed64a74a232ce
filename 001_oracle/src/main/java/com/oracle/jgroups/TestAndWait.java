package com.oracle.jgroups;

import EDU.oswego.cs.dl.util.concurrent.Latch;
import EDU.oswego.cs.dl.util.concurrent.Sync;
import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

/**
 * Implements the testAndWait semantics, this sync is special in
 * that it allows the testAndWait test method to be called in a similar
 * fashion to the way that a sync would be obtained.<p>
 * <p/>
 * The test and wait allow communication to block quickly.
 */
public class TestAndWait
        implements Sync
{
    private String name;

    /**
     * Set true while squelched.
     */
    private SynchronizedBoolean block = new SynchronizedBoolean( false );

    private volatile int count = 0;

    /**
     * The current leash is a condition that indicates whether we are blocked
     * or not, we always block on this condition, the final release simply
     * releases the cond and creates a new one thus effectively unblocking all
     * threads on that one particular cond.
     */
    private volatile InterruptableLatch leash = new InterruptableLatch();

    private final static Logger m_logger = TraceLogger.getLogger( com.oracle.jgroups.
            TestAndWait.class );

    public TestAndWait( String name )
    {
        this.name = name;
    }

    public TestAndWait()
    {
        this.name = "Unnamed";
    }
    /**
     * Blocks when the block flag is set, until the last release unblocks it.
     */
    public void acquire( )
            throws InterruptedException
    {
        InterruptableLatch current = leash;
        if( block.get() )
        {
            if( m_logger.isLoggable( Level.FINEST ) )
            {
                Exception e = new Exception();
                e.fillInStackTrace();
                m_logger.log( Level.FINEST, name + " blocked", e );
            }
            current.acquire();
            if( m_logger.isLoggable( Level.FINEST ) )
            {
                Exception e = new Exception();
                e.fillInStackTrace();
                m_logger.log( Level.FINEST, name + " unblocked", e );
            }
        }
    }

    public boolean attempt( long msecs )
            throws InterruptedException
    {
        InterruptableLatch current = leash;
        if( block.get() )
        {
            return current.attempt( msecs );
        } else
        {
            return true;
        }
    }

    public synchronized void release()
    {
        if( --count == 0 )
        {
            Latch oldLeash = this.leash;
            block.set( false );
            leash = new InterruptableLatch();
            oldLeash.release();
            if( m_logger.isLoggable( Level.FINEST ) )
            {
                Exception e = new Exception();
                e.fillInStackTrace();
                m_logger.log( Level.FINEST, name + " releasing", e );
            }
        } else if( count < 0 )
        {
            ++count;
            IllegalStateException e = new IllegalStateException( "Count has fallen below zero!" );
            e.fillInStackTrace();
            if( m_logger.isLoggable( Level.FINEST ) )
            {
                m_logger.log( Level.FINEST, name + " " + e.getMessage(), e );
            }
            throw e;
        } else
        {
            if( m_logger.isLoggable( Level.FINEST ) )
            {
                Exception e = new Exception();
                e.fillInStackTrace();
                m_logger.log( Level.FINEST, name + " releasing, count=" + count, e );
            }
        }
    }

    public synchronized void squelch()
    {
        block.set( true );
        ++count;
        if( m_logger.isLoggable( Level.FINEST ) )
        {
            Exception e = new Exception();
            e.fillInStackTrace();
            m_logger.log( Level.FINEST, name + " squelching, count=" + count, e );
        }
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public void interrupt()
    {
        if( m_logger.isLoggable( Level.FINEST ) )
        {
            m_logger.log( Level.FINEST, "Interrupting" );
        }
        leash.interrupt();
    }
}
