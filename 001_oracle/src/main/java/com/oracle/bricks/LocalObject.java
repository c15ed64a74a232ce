package com.oracle.bricks;

import com.oracle.jgroups.ChannelAdapter;
import com.oracle.jgroups.InterruptableTestAndWaitLock;
import com.oracle.jgroups.ObjectMarshaller;

import java.io.Serializable;

import org.jgroups.Address;
import org.jgroups.ChannelException;

/**
 * An object owned by this member of a replication group. Its changes are sent to the replicas
 * the other members keep, through the manager it was added to.
 */
public abstract class LocalObject implements Local
{
    private final Serializable id;

    /** The member owning the object. */
    protected Address owner;

    /** The adapter of the channel the object is replicated over. */
    protected ChannelAdapter adapter;

    /** Held while the state is read, frozen while the whole state is sent. */
    protected final InterruptableTestAndWaitLock stateChangeSync;

    private Manager manager;
    private volatile boolean disconnected;

    protected LocalObject( Serializable id )
    {
        this.id = id;
        this.stateChangeSync = new InterruptableTestAndWaitLock( "state of " + id );
    }

    /**
     * The object brought back from a replica.
     */
    protected LocalObject( Replica replica )
    {
        this( replica.getId() );
        this.owner = replica.getOwner();
    }

    public Serializable getId()
    {
        return id;
    }

    public Address getOwner()
    {
        return owner;
    }

    public boolean isDisconnected()
    {
        return disconnected;
    }

    /**
     * What users of the object hold: it stays valid when the object is killed.
     */
    public abstract Local getFacade();

    /**
     * The full copy of the object for the given member.
     */
    protected abstract Replica getReplica( Address subject ) throws Exception;

    /**
     * Makes the facade unusable.
     */
    protected void kill()
    {
    }

    /**
     * Called when another member took the object over.
     */
    public void dropped()
    {
    }

    void setManager( Manager manager )
    {
        this.manager = manager;
    }

    /**
     * Sends a change to the replicas. Nothing is sent once the object is disconnected.
     */
    protected void send( Replica.Message msg ) throws InterruptedException
    {
        Manager target = manager;
        if ( target != null && !disconnected )
            target.broadcast( msg );
    }

    /**
     * Turns an attribute kept marshalled (as received in a replica) into its object.
     */
    protected Object deSerializeAttribute( Object marshalled ) throws Exception
    {
        ObjectMarshaller marshaller = adapter != null ? adapter.getMarshaller() : new ObjectMarshaller();
        return marshaller.bytesToSerializable( (byte[]) marshalled );
    }

    protected boolean shouldReap( long now )
    {
        return false;
    }

    /**
     * Called when the manager reaped the object.
     */
    protected void reaped()
    {
        disconnect();
    }

    protected void disconnect()
    {
        disconnected = true;
        manager = null;
    }

    /**
     * Called when the object is added to a manager or taken over by this member.
     */
    protected void ownedBy( Address newOwner, ChannelAdapter newOwningAdapter ) throws ChannelException
    {
        this.owner = newOwner;
        this.adapter = newOwningAdapter;
    }

    /**
     * Called when the object is removed from its manager.
     */
    protected void remove() throws InterruptedException
    {
        disconnect();
    }

    /**
     * Called when a member acknowledged the update with the given number.
     */
    protected void acknowledgeUpdate( int ackSeqNo, Address sender )
    {
    }
}
