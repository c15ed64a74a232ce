/*
 * Keeps the attributes and access data of an HTTP session held on this member and records each
 * attribute change so it can be shipped to replicas as a delta. put and remove change the map
 * under the object's lock, note the change in pendingPuts or pendingRemoves, and call the session
 * event listener after the lock is released. flush and flushMap later drain those records into one
 * ApplyDelta message and send it. Values taken over from a SessionReplica may still be marshalled
 * and are turned into objects the first time value reads them.
 */
package com.oracle.bricks.j2ee;

import com.oracle.bricks.Local;
import com.oracle.bricks.LocalObject;
import com.oracle.bricks.Replica;
import com.oracle.jgroups.ObjectMarshaller;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionEvent;

import oracle.j2ee.clustering.ClusteringTraceLogger;

import org.jgroups.Address;

/**
 * An HTTP session owned by this member. Its attributes are kept in a map; the attributes put and
 * removed since the last flush are sent to the replicas by flush(), flushMap() sends all of
 * them. Attributes received in a replica stay marshalled until they are read.
 */
public class LiveSession extends LocalObject implements Session
{
    private static final Logger m_logger = ClusteringTraceLogger.getHttpTraceLogger( LiveSession.class );

    /** Attribute name -> value, or the marshalled value as received from a replica. */
    protected HashMap map;

    /**
     * Handed out by getFacade; kill points it at the dead-session singleton instead of this
     * object.
     */
    private final SessionFacade facade = new SessionFacade( this );
    /**
     * May be null; getListener then substitutes the null listener, so callers never check it.
     */
    private SessionEventListener listener;

    private long lastAccessed;
    private long creationTime;
    /**
     * -1 means the session never expires; see shouldReap.
     */
    private int maxInactiveTime = -1;
    private String user;
    private int ip;

    // changes since the last flush: name -> value, names removed
    private final Map pendingPuts = new LinkedHashMap();
    /**
     * A list, so remove checks contains before adding to keep each name once, and put takes the
     * name back out; pendingPuts keeps the order in which names were first put.
     */
    private final List pendingRemoves = new ArrayList();

    /**
     * Last access starts equal to the creation time, and with maxInactiveTime left at -1 the
     * session is not reaped until a lifetime is set.
     */
    public LiveSession( Serializable id, SessionEventListener listener, int addr, long creationTime )
    {
        super( id );
        this.listener = listener;
        this.ip = addr;
        this.creationTime = creationTime;
        this.lastAccessed = creationTime;
        this.map = new HashMap();
    }

    /**
     * The replica's map is copied, so later changes here do not write into it; a null map yields
     * an empty one.
     */
    protected LiveSession( SessionReplica replica )
    {
        super( replica );
        this.lastAccessed = replica.getLastAccessed();
        this.creationTime = replica.getCreationTime();
        this.maxInactiveTime = replica.getLifetime();
        this.user = replica.getUser();
        this.ip = replica.getIp();
        this.map = replica.getMap() == null ? new HashMap() : new HashMap( replica.getMap() );
    }

    public Local getFacade()
    {
        return facade;
    }

    protected void kill()
    {
        facade.setSession( Session.DeadSession.getSingleton() );
    }

    protected Replica getReplica( Address subject ) throws Exception
    {
        // The clone is taken under the lock so a concurrent put or remove cannot change the map
        // mid-copy; the replica is then built from the copy outside the lock.
        HashMap copy;
        synchronized ( this )
        {
            copy = (HashMap) map.clone();
        }
        return new SessionReplica( this, copy, adapter.getMarshaller() );
    }

    private SessionEventListener getListener()
    {
        return listener != null ? listener : SessionEventListener.NullListener.getSingleton();
    }

    public synchronized long getLastAccessed()
    {
        return lastAccessed;
    }

    public synchronized void setLastAccessed( long access )
    {
        this.lastAccessed = access;
    }

    public synchronized int getMaxInactiveTime()
    {
        return maxInactiveTime;
    }

    public synchronized void setMaxInactiveTime( int lifetime )
    {
        this.maxInactiveTime = lifetime;
    }

    public synchronized String getUser()
    {
        return user;
    }

    public synchronized void setUser( String user )
    {
        this.user = user;
    }

    public synchronized int getIp()
    {
        return ip;
    }

    public synchronized void setIp( int ip )
    {
        this.ip = ip;
    }

    public synchronized long getCreationTime()
    {
        return creationTime;
    }

    public synchronized void setCreationTime( long creationTime )
    {
        this.creationTime = creationTime;
    }

    public void setSessionEventListener( SessionEventListener notifier )
    {
        this.listener = notifier;
    }

    public synchronized int size()
    {
        return map.size();
    }

    public synchronized List keyList()
    {
        // A copy, so callers may iterate while attributes change.
        return new ArrayList( map.keySet() );
    }

    /**
     * The attributes as Map.Entry objects, values unmarshalled.
     */
    public synchronized List entryList()
    {
        List entries = new ArrayList( map.size() );
        // value() can write an unmarshalled value back into map while the loop runs; iterating a
        // copied key list keeps those writes apart from the iteration.
        for ( Iterator i = new ArrayList( map.keySet() ).iterator(); i.hasNext(); )
        {
            Serializable key = (Serializable) i.next();
            // A value that fails to unmarshal appears here as null.
            entries.add( new AbstractMap.SimpleImmutableEntry( key, value( key ) ) );
        }
        return entries;
    }

    public synchronized Serializable get( Serializable key )
    {
        return value( key );
    }

    // the value of the attribute, unmarshalled (and kept so) if it came in a replica
    private Serializable value( Serializable key )
    {
        Object value = map.get( key );
        // Every caller holds the lock; a marshalled value is replaced in map by its object, so
        // later reads skip the unmarshalling.
        if ( value != null && ObjectMarshaller.isMarshalled( value ) )
        {
            try
            {
                value = deSerializeAttribute( value );
                map.put( key, value );
            }
            catch ( Exception e )
            {
                m_logger.log( Level.WARNING, "Could not read attribute " + key + " of session " + getId(), e );
                // The marshalled value stays in map, so each later read tries again and logs
                // again.
                return null;
            }
        }
        return (Serializable) value;
    }

    public Serializable put( Serializable key, Serializable obj )
    {
        Serializable old;
        synchronized ( this )
        {
            // Reading the old value through value() unmarshals it, so the listener gets the
            // object, not its marshalled form.
            old = value( key );
            map.put( key, obj );
            // A put cancels an earlier pending remove of the same name, so the next delta carries
            // only the put; repeated puts keep just the last value.
            pendingRemoves.remove( key );
            pendingPuts.put( key, obj );
        }
        // A null old value, either absent or unreadable, counts as an add.
        if ( old == null )
            getListener().attributeAdded( key, obj );
        else
            getListener().attributeModified( key, obj, old );
        return old;
    }

    public Serializable remove( Serializable key )
    {
        Serializable old;
        synchronized ( this )
        {
            old = value( key );
            map.remove( key );
            // Drops any pending put of the name and records the removal once, even when the name
            // was not present.
            pendingPuts.remove( key );
            if ( !pendingRemoves.contains( key ) )
                pendingRemoves.add( key );
        }
        // No event when nothing was removed or the old value could not be read.
        if ( old != null )
            getListener().attributeRemoved( key, old );
        return old;
    }

    /**
     * Sends the attributes put and removed since the last flush.
     */
    public void flush() throws InterruptedException
    {
        Replica.Message message;
        synchronized ( this )
        {
            // Keys and values alternate: pending puts a=1 and b=2 give [a, 1, b, 2].
            Serializable[] puts = new Serializable[pendingPuts.size() * 2];
            int n = 0;
            for ( Iterator i = pendingPuts.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry entry = (Map.Entry) i.next();
                puts[n++] = (Serializable) entry.getKey();
                puts[n++] = (Serializable) entry.getValue();
            }
            Serializable[] removes = (Serializable[]) pendingRemoves.toArray( new Serializable[pendingRemoves.size()] );
            // Cleared under the same lock as the snapshot, so a change made while the message is
            // being sent goes into the next flush.
            pendingPuts.clear();
            pendingRemoves.clear();
            message = createApplyDeltaMessage( puts, removes );
        }
        // Sent outside the lock so put and remove are not held up while it goes out.
        send( message );
    }

    /**
     * Sends all attributes.
     */
    public void flushMap() throws InterruptedException
    {
        Replica.Message message;
        synchronized ( this )
        {
            // Every attribute as it stands in map, in the same key-value layout as flush.
            Serializable[] puts = new Serializable[map.size() * 2];
            int n = 0;
            for ( Iterator i = map.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry entry = (Map.Entry) i.next();
                puts[n++] = (Serializable) entry.getKey();
                puts[n++] = (Serializable) entry.getValue();
            }
            // Pending removes still go along, so a replica also drops names removed since the last
            // flush.
            Serializable[] removes = (Serializable[]) pendingRemoves.toArray( new Serializable[pendingRemoves.size()] );
            pendingPuts.clear();
            pendingRemoves.clear();
            message = createApplyDeltaMessage( puts, removes );
        }
        send( message );
    }

    protected Replica.Message createApplyDeltaMessage( Serializable[] thePuts, Serializable[] theRemoves )
    {
        // Empty arrays go out as null; a delta with nothing to apply still carries the last access
        // time and the user.
        return new SessionReplica.ApplyDelta( getId(), getLastAccessed(), getUser(),
                                              ( thePuts.length == 0 ) ? null : thePuts,
                                              ( theRemoves.length == 0 ) ? null : theRemoves );
    }

    public void doActivate( HttpSessionEvent event )
    {
        List entries;
        synchronized ( this )
        {
            entries = entryList();
        }
        // Listeners run on the snapshot outside the lock; a value that failed to unmarshal is null
        // and fails the instanceof test.
        for ( Iterator i = entries.iterator(); i.hasNext(); )
        {
            Object value = ( (Map.Entry) i.next() ).getValue();
            if ( value instanceof HttpSessionActivationListener )
                ( (HttpSessionActivationListener) value ).sessionDidActivate( event );
        }
    }

    public void doPassivate( HttpSessionEvent event )
    {
        List entries;
        synchronized ( this )
        {
            entries = entryList();
        }
        for ( Iterator i = entries.iterator(); i.hasNext(); )
        {
            Object value = ( (Map.Entry) i.next() ).getValue();
            if ( value instanceof HttpSessionActivationListener )
                ( (HttpSessionActivationListener) value ).sessionWillPassivate( event );
        }
    }

    /**
     * Drops all attributes, telling the binding listeners among them when asked to.
     */
    public void destroy( HttpSession originatingSession, boolean executeListeners )
    {
        List entries;
        synchronized ( this )
        {
            // The snapshot is taken before clearing and only when listeners will run; entryList
            // unmarshals values so instanceof sees the real objects.
            entries = executeListeners ? entryList() : null;
            map.clear();
            pendingPuts.clear();
            pendingRemoves.clear();
        }
        if ( entries == null )
            return;
        for ( Iterator i = entries.iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) i.next();
            Object value = entry.getValue();
            if ( value instanceof HttpSessionBindingListener )
                ( (HttpSessionBindingListener) value ).valueUnbound(
                    new HttpSessionBindingEvent( originatingSession, String.valueOf( entry.getKey() ), value ) );
        }
    }

    /**
     * Expired when not accessed for longer than the maximum inactive time (seconds, negative
     * for never).
     */
    protected boolean shouldReap( long now )
    {
        int lifetime = getMaxInactiveTime();
        // Seconds become milliseconds as a long, so large lifetimes do not overflow int: lifetime
        // 1800 with last access 1,000,000 ms expires once now passes 2,800,000. Zero expires as
        // soon as now passes the last access.
        return lifetime >= 0 && getLastAccessed() + lifetime * 1000L < now;
    }

    protected void reaped()
    {
        super.reaped();
        // The listener gets the facade while it still points at this session; kill repoints it
        // afterwards.
        getListener().sessionReaped( facade );
        kill();
    }

    public void dropped()
    {
        getListener().sessionDropped( facade );
    }

    protected void remove() throws InterruptedException
    {
        super.remove();
        kill();
        // Cleared after kill, so the discarded session keeps no attributes or pending changes.
        synchronized ( this )
        {
            map.clear();
            pendingPuts.clear();
            pendingRemoves.clear();
        }
    }
}
