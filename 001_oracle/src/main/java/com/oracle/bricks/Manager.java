/*
 * Keeps three maps: local objects by id, replicas by id, and one waiting Promise per id that get
 * is fetching. Each map is locked on its own, no method holds two of those locks at once, and
 * callbacks such as reap, remove and getReplica run outside the locks. Incoming messages are the
 * nested ControlMessage classes below, whose dispatch calls the package-private handlers
 * putReplica, removed, find, handedOver, ownerChanged and acknowledged. A get that misses locally
 * broadcasts Find and waits on its Promise, which handedOver fills when the owner, or a holder of
 * an ownerless replica, answers with HandOver.
 */
package com.oracle.bricks;

import com.oracle.jgroups.AbstractGroup;
import com.oracle.jgroups.ControlMessage;
import com.oracle.jgroups.ObjectMarshaller;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.clustering.ClusteringTraceLogger;

import org.jgroups.Address;
import org.jgroups.ChannelException;
import org.jgroups.ChannelFactory;
import org.jgroups.util.Promise;

/**
 * Keeps the objects of a replication group: the local objects this member owns, whose changes
 * are sent to the other members, and the replicas of the objects the others own. An object asked
 * for that is not local is taken over: from the replica kept here when its owner has left the
 * group, else from the member that has it, which hands it over.
 */
public abstract class Manager extends AbstractGroup
{
    private static final Logger m_logger = ClusteringTraceLogger.getTraceLogger( Manager.class );

    /** The number of members expected to hold a replica of each object. */
    protected final int writeQuota;

    /**
     * putReplica refuses to store a replica for an id found in this map, so a member keeps no
     * replica of an object it owns.
     */
    private final Map locals = new HashMap();   // id -> LocalObject
    private final Map replicas = new HashMap(); // id -> Replica
    /**
     * handedOver fills the entry when a HandOver for the id arrives; get removes it in its finally
     * block whether an answer came, the wait timed out or an exception was thrown.
     */
    private final Map pendingTakeOvers = new HashMap(); // id -> Promise of a Replica

    protected Manager( String group, ChannelFactory channelFactory, Object properties, int writeQuota )
        throws ChannelException
    {
        super( group, channelFactory, properties );
        this.writeQuota = writeQuota;
    }

    public int getWriteQuota()
    {
        return writeQuota;
    }

    protected ObjectMarshaller getMarshaller()
    {
        // Each of the six nested message classes is mapped on the marshaller from the superclass
        // before it is returned, so all of them can be written and read over the channel.
        ObjectMarshaller marshaller = super.getMarshaller();
        marshaller.map( Replicate.class );
        marshaller.map( Removed.class );
        marshaller.map( Find.class );
        marshaller.map( HandOver.class );
        marshaller.map( OwnerChanged.class );
        marshaller.map( Acknowledge.class );
        return marshaller;
    }

    public LocalObject getLocalObject( Serializable id )
    {
        synchronized ( locals )
        {
            return (LocalObject) locals.get( id );
        }
    }

    public Replica getReplica( Serializable id )
    {
        synchronized ( replicas )
        {
            return (Replica) replicas.get( id );
        }
    }

    /**
     * Makes the object a local object of this member and sends its replica to the others.
     */
    public void add( LocalObject object ) throws Exception
    {
        // The owner and adapter are set before the object is put in the map and replicated, so
        // getReplica and any Find that finds the object see this member as its owner.
        object.ownedBy( getAddress(), getChannelAdapter() );
        object.setManager( this );
        synchronized ( locals )
        {
            locals.put( object.getId(), object );
        }
        // The replica is broadcast only after the object is in locals, so a Find arriving
        // meanwhile is answered with a hand-over rather than missed.
        replicate( object );
    }

    /**
     * The local object of the id, taken over from another member if needed, waiting up to
     * timeToUpdate milliseconds for it; null when no member has it.
     */
    public Object get( Serializable id, int timeToUpdate ) throws InterruptedException, ChannelException, Exception
    {
        LocalObject local = getLocalObject( id );
        if ( local != null )
            return local;

        Replica replica = getReplica( id );
        // isMember is false for a null owner and whenever the group is not started, so a replica
        // left ownerless by handedOver, or any replica while stopped, is taken over here without a
        // message.
        if ( replica != null && !isMember( replica.getOwner() ) )
            return takeOver( replica );

        // Without a started group no Find can be sent, so a miss in both maps gives null.
        if ( !isStarted() )
            return null;

        Promise promise = new Promise();
        synchronized ( pendingTakeOvers )
        {
            // The promise is registered before Find goes out; a fast HandOver arriving first would
            // otherwise be filed by handedOver as an ownerless replica instead of waking this
            // caller.
            pendingTakeOvers.put( id, promise );
        }
        try
        {
            broadcast( new Find( id, getAddress() ) );
            // The wait is at least one millisecond: a timeToUpdate of 0 or -5 is passed as 1.
            Replica handedOver = (Replica) promise.getResult( Math.max( timeToUpdate, 1 ) );
            // The code treats null as no HandOver having arrived in time.
            if ( handedOver == null )
                return null;
            return takeOver( handedOver );
        }
        finally
        {
            synchronized ( pendingTakeOvers )
            {
                pendingTakeOvers.remove( id );
            }
        }
    }

    /**
     * Removes the object here and its replicas everywhere.
     */
    public void remove( Serializable id ) throws InterruptedException
    {
        LocalObject local;
        synchronized ( locals )
        {
            // Both maps are cleared under their locks first; reap and remove are then called
            // outside the locks before the other members are told.
            local = (LocalObject) locals.remove( id );
        }
        Replica replica;
        synchronized ( replicas )
        {
            replica = (Replica) replicas.remove( id );
        }
        if ( replica != null )
            replica.reap();
        if ( local != null )
            local.remove();
        // Receivers handle Removed in removed, which drops their replica of the id.
        if ( isStarted() )
            broadcast( new Removed( id ) );
    }

    /**
     * Drops the replicas, and the local objects, that say they are to be reaped.
     */
    public void reapReplicas() throws InterruptedException
    {
        // One timestamp serves every shouldReap check of this pass over both maps.
        long now = System.currentTimeMillis();
        List expired = new ArrayList();
        synchronized ( replicas )
        {
            for ( Iterator i = replicas.values().iterator(); i.hasNext(); )
            {
                Replica replica = (Replica) i.next();
                if ( replica.shouldReap( now ) )
                {
                    // Expired entries are taken out under the lock and reaped after it is
                    // released, so reap runs without holding replicas.
                    i.remove();
                    expired.add( replica );
                }
            }
        }
        for ( Iterator i = expired.iterator(); i.hasNext(); )
            ( (Replica) i.next() ).reap();

        // The same list is reused for the local objects once the reaped replicas are done.
        expired.clear();
        synchronized ( locals )
        {
            for ( Iterator i = locals.values().iterator(); i.hasNext(); )
            {
                LocalObject local = (LocalObject) i.next();
                if ( local.shouldReap( now ) )
                {
                    i.remove();
                    expired.add( local );
                }
            }
        }
        for ( Iterator i = expired.iterator(); i.hasNext(); )
        {
            LocalObject local = (LocalObject) i.next();
            // reaped disconnects the object before Removed is broadcast, so it sends no more
            // changes.
            local.reaped();
            if ( isStarted() )
                broadcast( new Removed( local.getId() ) );
        }
    }

    /**
     * Tells the owner that this member applied its update with the given number.
     */
    public void sendAckApplyDeltaMessage( Serializable id, int ackSeqNo, Address owner )
    {
        // A missing owner or a stopped group skips the acknowledgement; a send failure is only
        // logged at FINEST.
        if ( owner == null || !isStarted() )
            return;
        try
        {
            getChannelAdapter().send( owner, new Acknowledge( id, ackSeqNo, getAddress() ) );
        }
        catch ( ChannelException e )
        {
            if ( m_logger.isLoggable( Level.FINEST ) )
                m_logger.log( Level.FINEST, "could not acknowledge update " + ackSeqNo + " of " + id, e );
        }
    }

    /**
     * Sends a message to the other members.
     */
    void broadcast( ControlMessage message ) throws InterruptedException
    {
        if ( !isStarted() )
            return;
        // Like every broadcast here, nothing is sent while the group is not started.
        getChannelAdapter().broadcast( null, message, true );
    }

    /**
     * When members join, they get the replicas of the local objects.
     */
    protected void newView( Set newMembers, Set failedMembers )
    {
        // Only newly joined members need replicas; members already in the view have them.
        if ( newMembers.isEmpty() )
            return;
        List objects;
        synchronized ( locals )
        {
            // The snapshot lets getReplica and the sends run without holding the locals lock.
            objects = new ArrayList( locals.values() );
        }
        for ( Iterator i = objects.iterator(); i.hasNext(); )
        {
            LocalObject local = (LocalObject) i.next();
            for ( Iterator m = newMembers.iterator(); m.hasNext(); )
            {
                Address member = (Address) m.next();
                try
                {
                    // Each member gets the replica built for it; a failure for one object or
                    // member is logged and the loop goes on with the rest.
                    getChannelAdapter().send( member, new Replicate( local.getReplica( member ) ) );
                }
                catch ( Exception e )
                {
                    if ( m_logger.isLoggable( Level.FINEST ) )
                        m_logger.log( Level.FINEST, "could not replicate " + local.getId() + " to " + member, e );
                }
            }
        }
    }

    private boolean isMember( Address address )
    {
        return address != null && isStarted() && getChannelAdapter().getMembers().contains( address );
    }

    private void replicate( LocalObject object ) throws Exception
    {
        // getReplica(null) builds one replica for all members, unlike newView and find, which pass
        // the member it is for.
        if ( isStarted() )
            broadcast( new Replicate( object.getReplica( null ) ) );
    }

    /**
     * Makes the object of the replica local here and tells the other members.
     */
    private LocalObject takeOver( Replica replica ) throws Exception
    {
        synchronized ( replicas )
        {
            // The replica is dropped before the object is made local, so after add the id lives in
            // locals only.
            replicas.remove( replica.getId() );
        }
        LocalObject local = replica.reify( getChannelAdapter().getMarshaller() );
        // add sets this member as owner and broadcasts the new replica.
        add( local );
        // OwnerChanged makes the previous owner, if it is still in the group, drop its local copy,
        // and makes the other members record this member as the replica's owner.
        broadcast( new OwnerChanged( local.getId(), getAddress() ) );
        return local;
    }

    void putReplica( Replica replica )
    {
        synchronized ( locals )
        {
            if ( locals.containsKey( replica.getId() ) )
                return; // our own object
        }
        Replica old;
        synchronized ( replicas )
        {
            old = (Replica) replicas.put( replica.getId(), replica );
        }
        // The replaced replica is reaped only when it is a different object; putting the same
        // replica twice keeps it.
        if ( old != null && old != replica )
            old.reap();
    }

    void removed( Serializable id )
    {
        Replica replica;
        synchronized ( replicas )
        {
            replica = (Replica) replicas.remove( id );
        }
        if ( replica != null )
            replica.reap();
    }

    /**
     * A member asks for an object: the owner hands it over, so does a member with a replica of
     * an object whose owner has left.
     */
    void find( Serializable id, Address requester )
    {
        // A member's own Find, or one with no requester, is ignored.
        if ( requester == null || requester.equals( getAddress() ) )
            return;
        LocalObject local;
        synchronized ( locals )
        {
            local = (LocalObject) locals.get( id );
        }
        try
        {
            if ( local != null )
            {
                // The replica for the requester is built while the object is still local; the
                // object leaves the map before the send, and if the send fails it is put back so
                // this member keeps owning it.
                Replica replica = local.getReplica( requester );
                synchronized ( locals )
                {
                    locals.remove( id );
                }
                try
                {
                    getChannelAdapter().send( requester, new HandOver( replica ) );
                }
                catch ( Exception e )
                {
                    synchronized ( locals )
                    {
                        locals.put( id, local );
                    }
                    throw e;
                }
                // Disconnecting first stops send from broadcasting further changes before dropped
                // and kill are called.
                local.disconnect();
                local.dropped();
                local.kill();
                return;
            }
            Replica replica = getReplica( id );
            // A replica holder answers only when the owner has left; otherwise the owner answers.
            // When several holders answer, a HandOver arriving after get has returned takes the
            // late path in handedOver, where putReplica drops it because the id is now local.
            if ( replica != null && !isMember( replica.getOwner() ) )
                getChannelAdapter().send( requester, new HandOver( replica ) );
        }
        catch ( Exception e )
        {
            if ( m_logger.isLoggable( Level.FINEST ) )
                m_logger.log( Level.FINEST, "could not hand " + id + " over to " + requester, e );
        }
    }

    void handedOver( Replica replica )
    {
        Promise promise;
        synchronized ( pendingTakeOvers )
        {
            promise = (Promise) pendingTakeOvers.get( replica.getId() );
        }
        if ( promise != null )
        {
            promise.setResult( replica );
            return;
        }
        // came too late: kept as a replica without owner, so the next get takes it over here
        replica.setOwner( null );
        // If the id has meanwhile become local here, putReplica ignores it.
        putReplica( replica );
    }

    void ownerChanged( Serializable id, Address newOwner )
    {
        // takeOver broadcasts OwnerChanged, so this member also gets its own notice, which is
        // skipped here.
        if ( newOwner == null || newOwner.equals( getAddress() ) )
            return;
        LocalObject local;
        synchronized ( locals )
        {
            local = (LocalObject) locals.remove( id );
        }
        if ( local != null )
        {
            local.disconnect();
            local.dropped();
            local.kill();
        }
        // The replica stays kept, now with the new owner, so isMember on it tracks that member.
        Replica replica = getReplica( id );
        if ( replica != null )
            replica.setOwner( newOwner );
    }

    void acknowledged( Serializable id, int ackSeqNo, Address sender )
    {
        LocalObject local = getLocalObject( id );
        // An acknowledgement for an object no longer owned here is dropped.
        if ( local != null )
            local.acknowledgeUpdate( ackSeqNo, sender );
    }

    private static void writeAddress( ObjectOutput out, ObjectMarshaller marshaller, Address address )
        throws IOException
    {
        // A presence flag precedes the address so null round-trips; readAddress reads in the same
        // order, and a non-null address must be Externalizable or the cast fails.
        out.writeBoolean( address != null );
        if ( address != null )
            marshaller.writeExternal( out, (Externalizable) address );
    }

    private static Address readAddress( ObjectInput in, ObjectMarshaller marshaller )
        throws IOException, ClassNotFoundException
    {
        return in.readBoolean() ? (Address) marshaller.readExternal( in ) : null;
    }

    /** The full state of an object, for the members that keep a replica of it. */
    public static class Replicate implements ControlMessage
    {
        /**
         * Protected so HandOver's dispatch can pass it to handedOver.
         */
        protected Replica replica;

        public Replicate()
        {
        }

        public Replicate( Replica replica )
        {
            this.replica = replica;
        }

        public void dispatch( AbstractGroup group )
        {
            ( (Manager) group ).putReplica( replica );
        }

        public void writeExternal( ObjectOutput out, ObjectMarshaller marshaller ) throws IOException
        {
            // Only the replica is written; readExternal reads it back the same way.
            marshaller.writeMarshalled( out, replica );
        }

        public void readExternal( ObjectInput in, ObjectMarshaller marshaller )
            throws ClassNotFoundException, IOException
        {
            replica = (Replica) marshaller.readMarshalled( in );
        }
    }

    /** An object handed over to the member that asked for it. */
    public static class HandOver extends Replicate
    {
        public HandOver()
        {
        }

        public HandOver( Replica replica )
        {
            super( replica );
        }

        /**
         * HandOver is written like Replicate and differs only in going to handedOver instead of
         * putReplica.
         */
        public void dispatch( AbstractGroup group )
        {
            ( (Manager) group ).handedOver( replica );
        }
    }

    /** An object was removed. */
    public static class Removed extends Replica.Message
    {
        public Removed()
        {
        }

        public Removed( Serializable id )
        {
            super( id );
        }

        public void dispatch( AbstractGroup group )
        {
            ( (Manager) group ).removed( id );
        }

        /**
         * The replica argument is ignored; only the id decides what is removed.
         */
        protected void applyTo( Replica replica, AbstractGroup group, Serializable id )
        {
            ( (Manager) group ).removed( id );
        }
    }

    /** A member asks for an object. */
    public static class Find extends Replica.Message
    {
        /**
         * Subclasses reuse this field: OwnerChanged stores the new owner in it, Acknowledge the
         * sender.
         */
        protected Address requester;

        public Find()
        {
        }

        public Find( Serializable id, Address requester )
        {
            super( id );
            this.requester = requester;
        }

        public void dispatch( AbstractGroup group )
        {
            ( (Manager) group ).find( id, requester );
        }

        protected void applyTo( Replica replica, AbstractGroup group, Serializable id )
        {
            ( (Manager) group ).find( id, requester );
        }

        public void writeExternal( ObjectOutput out, ObjectMarshaller marshaller ) throws IOException
        {
            super.writeExternal( out, marshaller );
            // The address follows the id fields written by the superclass; Acknowledge appends its
            // number after it.
            writeAddress( out, marshaller, requester );
        }

        public void readExternal( ObjectInput in, ObjectMarshaller marshaller )
            throws ClassNotFoundException, IOException
        {
            super.readExternal( in, marshaller );
            requester = readAddress( in, marshaller );
        }
    }

    /** A member took an object over. */
    public static class OwnerChanged extends Find
    {
        public OwnerChanged()
        {
        }

        public OwnerChanged( Serializable id, Address newOwner )
        {
            super( id, newOwner );
        }

        public void dispatch( AbstractGroup group )
        {
            ( (Manager) group ).ownerChanged( id, requester );
        }

        protected void applyTo( Replica replica, AbstractGroup group, Serializable id )
        {
            ( (Manager) group ).ownerChanged( id, requester );
        }
    }

    /** A member applied an update of an object. */
    public static class Acknowledge extends Find
    {
        protected int ackSeqNo;

        public Acknowledge()
        {
        }

        public Acknowledge( Serializable id, int ackSeqNo, Address sender )
        {
            super( id, sender );
            this.ackSeqNo = ackSeqNo;
        }

        public void dispatch( AbstractGroup group )
        {
            ( (Manager) group ).acknowledged( id, ackSeqNo, requester );
        }

        protected void applyTo( Replica replica, AbstractGroup group, Serializable id )
        {
            ( (Manager) group ).acknowledged( id, ackSeqNo, requester );
        }

        public void writeExternal( ObjectOutput out, ObjectMarshaller marshaller ) throws IOException
        {
            super.writeExternal( out, marshaller );
            out.writeInt( ackSeqNo );
        }

        public void readExternal( ObjectInput in, ObjectMarshaller marshaller )
            throws ClassNotFoundException, IOException
        {
            super.readExternal( in, marshaller );
            // Read in the order writeExternal wrote: the Find fields, then the update number.
            ackSeqNo = in.readInt();
        }
    }
}
