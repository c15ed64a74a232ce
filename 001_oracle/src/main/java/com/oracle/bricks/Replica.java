package com.oracle.bricks;

import com.oracle.jgroups.AbstractGroup;
import com.oracle.jgroups.ControlMessage;
import com.oracle.jgroups.ObjectMarshaller;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

import org.jgroups.Address;

/**
 * The copy of a local object that the other members of the group keep. A replica is brought
 * back to life (reified) by the member that takes the object over when its owner is gone.
 * Subclasses need a public no-argument constructor: replicas travel marshalled.
 */
public abstract class Replica implements ObjectMarshaller.Marshalled
{
    private Serializable id;
    private Address owner;

    // for deserialization
    protected Replica()
    {
    }

    protected Replica( LocalObject local )
    {
        this.id = local.getId();
        this.owner = local.getOwner();
    }

    public Serializable getId()
    {
        return id;
    }

    /**
     * The member that owned the object when this replica was made or last updated.
     */
    public Address getOwner()
    {
        return owner;
    }

    void setOwner( Address owner )
    {
        this.owner = owner;
    }

    /**
     * Makes the live object again from this replica.
     */
    protected abstract LocalObject reify( ObjectMarshaller marshaller );

    public abstract boolean shouldReap( long now );

    /**
     * Releases what the replica holds; called when it is dropped.
     */
    public abstract void reap();

    public void readExternal( ObjectInput in, ObjectMarshaller marshaller )
        throws IOException, ClassNotFoundException
    {
        id = (Serializable) in.readObject();
        owner = in.readBoolean() ? (Address) marshaller.readExternal( in ) : null;
    }

    public void writeExternal( ObjectOutput out, ObjectMarshaller marshaller ) throws IOException
    {
        out.writeObject( id );
        out.writeBoolean( owner != null );
        if ( owner != null )
            marshaller.writeExternal( out, (Externalizable) owner );
    }

    /**
     * A change of a local object sent to the replicas of it. The members that hold a replica
     * of the object apply it; the others ignore it.
     */
    public static abstract class Message implements ControlMessage
    {
        protected Serializable id;

        // for deserialization
        public Message()
        {
        }

        protected Message( Serializable id )
        {
            this.id = id;
        }

        public Serializable getId()
        {
            return id;
        }

        public void dispatch( AbstractGroup group )
        {
            Replica replica = ( (Manager) group ).getReplica( id );
            applyTo( replica, group, id );
        }

        /**
         * Applies the change to the replica, which is null when this member holds none.
         */
        protected abstract void applyTo( Replica replica, AbstractGroup group, Serializable id );

        public void writeExternal( ObjectOutput out, ObjectMarshaller marshaller ) throws IOException
        {
            out.writeObject( id );
        }

        public void readExternal( ObjectInput in, ObjectMarshaller marshaller )
            throws ClassNotFoundException, IOException
        {
            id = (Serializable) in.readObject();
        }
    }
}
