/*
 * Specializes the group Manager for sessions: it creates or finds LiveSession and EJBLiveSession
 * objects by id and gives callers their facades rather than the objects themselves. Creation
 * checks the local objects first, so a repeated id returns the existing session. The marshaller is
 * extended with the replica, delta and boxed value classes that session replication sends.
 */
package com.oracle.bricks.j2ee;

import com.oracle.bricks.Local;
import com.oracle.bricks.LocalObject;
import com.oracle.bricks.Manager;
import com.oracle.jgroups.ObjectMarshaller;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.clustering.ClusteringTraceLogger;

import org.jgroups.ChannelException;
import org.jgroups.ChannelFactory;

public class SessionManager extends Manager
{
    private static final Logger m_logger = ClusteringTraceLogger.getTraceLogger (SessionManager.class);
    
    public SessionManager( String       groupName,
                           int          writeQuota,
                           ChannelFactory channelFactory,
                           Object     properties )
            throws ChannelException
    {
        // The superclass takes its arguments in a different order from this constructor, with
        // writeQuota last.
        super( groupName, channelFactory, properties, writeQuota );
    }

    public Session create( Serializable id ) throws Exception
    {
       // Default creation uses no listener, an address of -1, the current time, and a timeout of
       // 1200 seconds (20 minutes, given the seconds reading in SessionReplica).
       return create(id, null, -1, System.currentTimeMillis(), 1200);
    }

    public Session create(Serializable id, SessionEventListener listener, int addr, long creationTime, int timeout) throws Exception
    {
        // If a session with this id already exists, it is returned as is, and the listener, addr,
        // creationTime and timeout arguments are ignored.
        LocalObject session = getLocalObject( id );
        if (session == null)
        {
            LiveSession s = new LiveSession( id, listener, addr, creationTime);
            // The timeout is set before add, so the session already has its lifetime when the
            // manager registers it.
            s.setMaxInactiveTime(timeout);
            add( s );
            session = s;
        }
        return (Session)session.getFacade();
    }

    public EJBSession createEJB( long oid, long creationTime ) throws Exception
    {
        // EJB sessions are keyed by a boxed Long of the oid, which matches the key used by
        // get(long, int) and remove(long).
        LocalObject session = getLocalObject( new Long(oid) );
        if (session == null)
        {
            session  = new EJBLiveSession( oid, creationTime );
            add( session );
        }
        return (EJBSession)session.getFacade();
    }
    
    public Local get( long oid, int timeToUpdate ) throws Exception
    {
        return get(new Long(oid), timeToUpdate);
    }
    
    public void remove( long oid ) throws InterruptedException
    {
        super.remove(new Long(oid));
    }
    
    /**
     * Looks the id up through the Manager and returns the object's facade, or null if there is no
     * object for the id.
     */
    public Local get( Serializable id, int timeToUpdate ) throws InterruptedException, ChannelException, Exception
    {
        LocalObject session = (LocalObject) super.get( id, timeToUpdate );

        if ( session == null )
        {
            return null;
        }
        else
        {
            return session.getFacade();
        }
    }

    /**
     * Registers the session replica, its delta message and the String, Integer, Float and Long
     * classes with the marshaller that Manager provides, then returns that same marshaller.
     */
    protected ObjectMarshaller getMarshaller()
    {
        ObjectMarshaller marshaller = super.getMarshaller();
        marshaller.map( SessionReplica.class );
        marshaller.map( SessionReplica.ApplyDelta.class );
        marshaller.map( java.lang.String.class );
        marshaller.map( java.lang.Integer.class );
        marshaller.map( java.lang.Float.class );
        marshaller.map( java.lang.Long.class );
        return marshaller;
    }

    public void migrateSessions( byte[] content )
    {
        nyi();
    }

    private void nyi()
    {
        if (isDebugEnabled()) {
            m_logger.log(Level.FINEST, "Not Yet Implemented: SessionManager" );
        }
    }
    private boolean isDebugEnabled(){
        return m_logger.isLoggable(Level.FINEST);
    }
}
