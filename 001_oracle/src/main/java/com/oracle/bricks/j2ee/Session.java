/*
 * Declares the contract for a replicated session: attributes stored under Serializable keys,
 * timing values (last access, max inactive time, creation time), user and ip, flushing, activation
 * and passivation hooks, and destruction. Most data operations may block and throw
 * InterruptedException. DeadSession is a single shared instance that represents a reaped session.
 * Every call on it throws IllegalStateException except destroy, which does nothing, and
 * isDisconnected, which returns true. Code holding it therefore fails at once on use but can still
 * tear it down without error.
 */
package com.oracle.bricks.j2ee;

import com.oracle.bricks.Local;

import java.io.Serializable;
import java.util.List;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.jgroups.Address;

/**
 * Extends Local, which is where getId, getOwner and isDisconnected come from, since DeadSession
 * and SessionFacade implement them without Session declaring them.
 */
public interface Session extends Local
{
    long  getLastAccessed();

    /**
     * SessionReplica copies this value as its lifetime and multiplies it by 1000 before comparing
     * it with millisecond timestamps, so the value is in seconds.
     */
    int  getMaxInactiveTime();

    void  setMaxInactiveTime(int lifetime);

    int size();

    /**
     * Both list methods are declared as blocking, like get, put and remove, so callers must handle
     * InterruptedException.
     */
    List entryList() throws InterruptedException;

    List keyList() throws InterruptedException;

    Serializable get( Serializable key ) throws InterruptedException;

    /**
     * Keys and values must both be Serializable because SessionReplica turns the values into bytes
     * with the group marshaller before copying them to other members.
     */
    Serializable put( Serializable key, Serializable obj )
        throws InterruptedException;

    Serializable remove( Serializable key ) throws InterruptedException;
    
    void flush() throws InterruptedException;
    void flushMap() throws InterruptedException;

    void setLastAccessed(long access);
    
    String getUser();

    void setUser(String user);
    
    /**
     * The client address is held as a plain int, and SessionReplica copies and serializes it with
     * writeInt.
     */
    void setIp(int ip);
    
    int getIp();
    
    void setCreationTime(long creationTime);
    
    long getCreationTime();

    public void setSessionEventListener( SessionEventListener notifier );

    void doActivate( HttpSessionEvent event) throws InterruptedException ;
    
    void doPassivate( HttpSessionEvent event) throws InterruptedException ;
    
    /**
     * The executeListeners flag lets a caller choose whether listeners run during teardown;
     * originatingSession is the container session that triggered it.
     */
    void destroy
        ( HttpSession originatingSession, boolean executeListeners )
        throws InterruptedException;
    
    /**
     * Stands for a session that has been reaped, so a caller can keep a non-null reference that
     * refuses every data operation.
     */
    class DeadSession implements Session
    {
        /**
         * Eagerly created and shared by every caller, which works because the class has no state.
         */
        private static final DeadSession singleton = new DeadSession();
        public static Session getSingleton() { return singleton; }

        public long getLastAccessed()
        {
            throw new IllegalStateException( "Session has been reaped" );
        }

        public int getMaxInactiveTime()
        {
            throw new IllegalStateException( "Session has been reaped" );
        }
        
        public void setMaxInactiveTime(int lifetime)
        {
            throw new IllegalStateException( "Session has been reaped" );
        }
        
        public int size()
        {
            throw new IllegalStateException( "Session has been reaped" );
        }

        public List entryList()
        {
            throw new IllegalStateException( "Session has been reaped" );
        }
        
        public List keyList()
        {
            throw new IllegalStateException( "Session has been reaped" );
        }
        
        public Serializable get( Serializable key ) throws InterruptedException
        {
            throw new IllegalStateException( "Session has been reaped" );
        }

        public Serializable put( Serializable key, Serializable obj )
            throws InterruptedException
        {
            throw new IllegalStateException( "Session has been reaped" );
        }

        public Serializable remove( Serializable key )
            throws InterruptedException
        {
            throw new IllegalStateException( "Session has been reaped" );
        }

        public void flush()
            throws InterruptedException
        {
            throw new IllegalStateException( "Session has been reaped" );
        }

        public void flushMap()
            throws InterruptedException
        {
            throw new IllegalStateException( "Session has been reaped" );
        }
        
        public void setLastAccessed(long access)
        {
            throw new IllegalStateException( "Session has been reaped" );
        }

        public void setUser(String user)
        {
            throw new IllegalStateException( "Session has been reaped" );
        }

        public void setIp(int sessionIp)
        {
            throw new IllegalStateException( "Session has been reaped" );
        }

        public int getIp()
        {
            throw new IllegalStateException( "Session has been reaped" );
        }
        
        public void setCreationTime(long creationTime)
        {
            throw new IllegalStateException( "Session has been reaped" );
        }
        
        public long getCreationTime()
        {
            throw new IllegalStateException( "Session has been reaped" );
            
        }

        public void setSessionEventListener( SessionEventListener notfier )
        {
            throw new IllegalStateException( "Session has been reaped" );
        }

        public void doActivate( HttpSessionEvent event ) throws InterruptedException
        {
            throw new IllegalStateException( "Session has been reaped" );
        }

        public void doPassivate( HttpSessionEvent event ) throws InterruptedException
        {
            throw new IllegalStateException( "Session has been reaped" );
        }

        public void destroy( HttpSession originatingSession, boolean executeListeners )  throws InterruptedException
        {
            // destroying an already reaped session is a no-op
        }

        public String getUser()
        {
            throw new IllegalStateException( "Session has been reaped" );
        }

        /**
         * Neither getId nor getOwner is declared in Session, but both must be implemented, and
         * both throw like the other accessors.
         */
        public Serializable getId()
        {
            throw new IllegalStateException( "Session has been reaped" );
        }

        public Address getOwner()
        {
            throw new IllegalStateException( "Session has been reaped" );
        }

        /**
         * Together with destroy, this is one of the only two methods that return normally, so
         * callers can check for a reaped session without catching an exception.
         */
        public boolean isDisconnected()
        {
            return true;
        }
    }
}
