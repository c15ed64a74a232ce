/*
 * Holds the copy of an HTTP session that the group replicates, with its attribute values kept as
 * marshalled bytes. It is built from a LiveSession and turned back into one by reify during
 * failover. ApplyDelta messages carry changed and removed attributes, together with the access
 * time and user, from the live session to each copy, and applyDelta merges them. readExternal and
 * writeExternal must read and write fields in the same order. shouldReap decides expiry from the
 * last access time and the lifetime in seconds.
 */
package com.oracle.bricks.j2ee;

import com.oracle.bricks.LocalObject;
import com.oracle.bricks.Replica;
import com.oracle.jgroups.AbstractGroup;
import com.oracle.jgroups.ObjectMarshaller;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.clustering.ClusteringMessages;
import oracle.j2ee.clustering.ClusteringTraceLogger;

public class SessionReplica extends Replica
{
    private long    lastAccessed;
    // map to hold the attached objects
    private HashMap map;
    private long    creationTime;
    /**
     * The lifetime is in seconds and is taken from the session's max inactive time.
     */
    private int     lifetime;
    private String  user;
    private int     ip;
    private static Logger m_logger = ClusteringTraceLogger.getHttpTraceLogger(SessionReplica.class);

    // for deserialization
    public SessionReplica()
    {
    }

    /**
     * The passed map becomes the replica's own map and is changed in place: each value is replaced
     * with its marshalled bytes, so the caller must not reuse it.
     */
    protected SessionReplica( LiveSession session, HashMap clonedAttributes, ObjectMarshaller marshaller ) throws Exception
    {
        super( session );
        this.lastAccessed   = session.getLastAccessed();
        this.creationTime   = session.getCreationTime();
        this.lifetime       = session.getMaxInactiveTime();
        this.user           = session.getUser();
        this.ip             = session.getIp();
        this.map            = clonedAttributes;
        // Only the values of keys that already exist are replaced while iterating, which is not a
        // structural change, so the HashMap iterator stays valid.
        Iterator i = clonedAttributes.entrySet().iterator();
        while ( i.hasNext() )
        {
            Map.Entry entry = (Map.Entry) i.next();
            try {
                map.put( entry.getKey(), marshaller.serializableToBytes( ( Serializable ) entry.getValue() ) );
            } catch (Exception t){
                if (m_logger.isLoggable(Level.FINEST)) {
                    m_logger.log(Level.FINEST, "error serializing", t);
                }
                // The first value that fails to serialize stops construction, and the exception
                // goes back to the caller.
                throw t;
            }
        }
    }

    protected HashMap getMap(){
        return map;
    }

    public synchronized long getLastAccessed(){
        return lastAccessed;
    }

    public int getLifetime(){ 
        return lifetime;
    }

    /**
     * Rebuilds a LiveSession from this replica and logs a session failover message with the id.
     */
    protected LocalObject reify( ObjectMarshaller marshaller )
    {
        ClusteringMessages.fineHttpSessionFailover(getId());
        return new LiveSession(this);
    }

    /**
     * Lifetime is multiplied by 1000L so that the seconds-to-milliseconds conversion is done in
     * long arithmetic. Example: with lastAccessed 10,000 and lifetime 1200, the limit is
     * 1,210,000, so the session is reaped only once currentTime is greater than 1,210,000.
     */
    public boolean shouldReap( long currentTime )
    {
        return getLastAccessed() + lifetime*1000L < currentTime;
    }

    /**
     * The puts array is a flat list of pairs, with keys at even indexes and values at odd ones. It
     * must have an even length, because the loop reads two entries per pass. Example: a length of
     * 4 means two puts, and the log reports 4/2 = 2.
     */
    protected void applyDelta( long lastAccessed, String user, Serializable[] puts, Serializable[] removes  )
    {
        updateLastAccessed(lastAccessed);
        setUser(user);

        if ( puts != null )
        {
            int i = 0;
            while ( i < puts.length )
            {
                Object key   = puts[i++];
                Object value = puts[i++];
                map.put( key, value );               
                if (isDebugEnabled()) { m_logger.log(Level.FINEST, " Applying put: {0} value: {1}", new Object[]{key, value}); }
            }
        }

        // Removals run after puts, so a key that appears in both arrays ends up removed.
        if ( removes != null )
        {
            for ( int i = 0; i< removes.length; i++)
            {
                map.remove( removes[i] );
            }
        }

        if ( isDebugEnabled() )
        {
            m_logger.log(Level.FINEST, "Applied " + ((puts==null)?0:(puts.length/2)) + " puts and " + ((removes==null)?0:(removes.length)) + " removes " );
        }
        // getId must be non-null at this point, because toString is called on it without a check.
        ClusteringMessages.finestHttpSessionUpdatedWithId(getId().toString());
    }

    private boolean isDebugEnabled(){return m_logger.isLoggable(Level.FINEST);}

    /**
     * Synchronized together with getLastAccessed, so a long value written here is seen whole by a
     * reader on another thread.
     */
    protected synchronized void updateLastAccessed( long lastAccessed)
    {
        this.lastAccessed = lastAccessed;
    }

    /**
     * Clears only the attributes; the timing, user and ip fields stay as they were.
     */
    public void reap()
    {
        map.clear();
    }

    /**
     * The fields must be read in exactly the order writeExternal writes them: superclass data,
     * lastAccessed, creationTime, lifetime, ip, user, the entry count, then key and byte[] pairs.
     */
    public void readExternal( ObjectInput in, ObjectMarshaller marshaller )
        throws IOException, ClassNotFoundException
    {
        super.readExternal( in, marshaller );
        lastAccessed = in.readLong();
        creationTime = in.readLong();
        lifetime     = in.readInt();
        ip           = in.readInt();
        user         = (String) in.readObject();
        int size     = in.readInt();
        // Using the written count as the initial capacity avoids resizing while the entries are
        // read back.
        map          = new HashMap( size );
        for ( int i = 0; i < size; i++ )
        {
            try {
                map.put( in.readObject(), (byte[]) in.readObject() );
            }  catch (Throwable t){
                if (m_logger.isLoggable(Level.FINEST)) {
                    m_logger.log(Level.FINEST, "error serializing", t);
                }
                // IOException, ClassNotFoundException and RuntimeException are rethrown unchanged;
                // anything else is cast to Error and thrown.
                if (t instanceof IOException) throw (IOException) t;
                if (t instanceof ClassNotFoundException) throw (ClassNotFoundException) t;
                if (t instanceof RuntimeException) throw (RuntimeException) t;
                throw (Error) t;
            }
        }
    }

    public void writeExternal( ObjectOutput out, ObjectMarshaller marshaller ) throws IOException {
        super.writeExternal( out, marshaller );
        out.writeLong( lastAccessed );
        out.writeLong( creationTime );
        out.writeInt( lifetime );
        out.writeInt( ip );
        out.writeObject( user );
        // The size is written first so that readExternal knows how many key and value pairs
        // follow.
        out.writeInt( map.size() );
        Iterator i = map.entrySet().iterator();
        while( i.hasNext() ) {
            Map.Entry entry = (Map.Entry) i.next();
            out.writeObject(entry.getKey());
            try {
                // Each value goes through marshaller.serializableToBytes before writing, and any
                // failure other than an IOException is wrapped in an IOException with the original
                // as its cause.
                out.writeObject( marshaller.serializableToBytes((Serializable) entry.getValue()) );
            }  catch (Throwable t){
                if (m_logger.isLoggable(Level.FINEST)) {
                    m_logger.log(Level.FINEST, "error serializing", t);
                }
                if (t instanceof IOException) throw (IOException) t;
                IOException ioe = new IOException(t.toString());
                ioe.initCause(t);
                throw ioe;
            }
        }
    }


    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getIp() {
        return ip;
    }

    public void setIp(int ip) {
        this.ip = ip;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * A replication message carrying one session's changes: the new access time, the user, and the
     * put and remove arrays that applyTo passes to the target replica.
     */
    public static class ApplyDelta extends Replica.Message
    {
        protected long          lastAccessed;
        protected String        user;
        protected Serializable[] puts;
        protected Serializable[] removes;

        // for deserialization
        public ApplyDelta()
        {
        }

        protected ApplyDelta( Serializable id,
                              long lastAccessed,
                              String user,
                              Serializable[] puts,
                              Serializable[] removes)
        {
            super( id );
            this.lastAccessed   = lastAccessed;
            this.puts           = puts;
            this.removes        = removes;
            this.user           = user;
        }

        public String toString()
        {
            return "ApplyDelta- - " + id;
        }

        /**
         * If the replica no longer exists, the message is skipped with a trace line instead of
         * failing.
         */
        protected void applyTo( Replica  replicated, AbstractGroup manager, Serializable id )
        {
            if ( replicated == null )
            {
                if ( m_logger.isLoggable(Level.FINEST) ) { m_logger.log(Level.FINEST, "Replicated object no longer exists"); }
                return;
            }
            ((SessionReplica) replicated).applyDelta( lastAccessed, user, puts, removes);
        }

        public void writeExternal( ObjectOutput out, ObjectMarshaller marshaller ) throws IOException
        {
            super.writeExternal( out, marshaller );
            out.writeLong( lastAccessed );
            out.writeObject( user );
            // A boolean flag comes before each array so that readExternal can tell null apart from
            // an empty array.
            out.writeBoolean( puts != null );
            if ( puts != null )
            {
                out.writeInt( puts.length );
                int i = 0;
                try {
                    while( i < puts.length )
                    {
                        out.writeObject(puts[i++]);
                        // Each pair is written as the key object followed by the value as
                        // marshalled bytes, which is why the receiver's map ends up holding byte
                        // arrays as values.
                        byte[] bytes = marshaller.serializableToBytes(puts[i++]);
                        out.writeObject( bytes );
                    }
                }  catch (Throwable t){
                    if (m_logger.isLoggable(Level.FINEST)) {
                        m_logger.log(Level.FINEST, "error serializing", t);
                    }
                    if (t instanceof IOException) throw (IOException) t;
                    IOException ioe = new IOException(t.toString());
                    ioe.initCause(t);
                    throw ioe;
                }
            }

            out.writeBoolean( removes != null );
            if ( removes != null )
            {
                out.writeInt( removes.length );
                for ( int i = 0; i < removes.length; i++ )
                {
                    out.writeObject(removes[i]);
                }
            }

            // Both arrays are cleared after the first write, so a second writeExternal on the same
            // message would write false for both flags and send no changes.
            removes = null;
            puts    = null;
        }

        public void readExternal( ObjectInput in, ObjectMarshaller marshaller )
            throws IOException, ClassNotFoundException
        {
            super.readExternal( in, marshaller );

            lastAccessed = in.readLong();
            user         = (String) in.readObject();

            if ( in.readBoolean() )
            {
                int count = in.readInt();
                puts      = new Serializable[ count ];
                int i     = 0;
                // The loop reads two objects per pass, mirroring the key and bytes pairs that
                // writeExternal writes, so count is the full array length and not the number of
                // pairs.
                while( i < count )
                {
                    Object o = in.readObject();
                    puts[i++] = (Serializable) o;
                    o = in.readObject();
                    puts[i++] = (Serializable) o;
                }
            }

            if ( in.readBoolean() )
            {
                int count  = in.readInt();
                removes    = new Serializable[ count ];
                for ( int i = 0; i < count; i++ )
                {
                    removes[i] = (Serializable) in.readObject();
                }
            }
        }
    }
}
