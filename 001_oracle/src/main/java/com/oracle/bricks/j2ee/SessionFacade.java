/*
 * Wraps a Session and passes each Session operation through to it unchanged, including exceptions
 * from the wrapped object. A subclass can replace the wrapped session through setSession, so one
 * facade reference can switch to another implementation. The three Local identity methods are
 * exceptions: they do not pass through and return fixed values instead.
 */
package com.oracle.bricks.j2ee;

import java.io.Serializable;
import java.util.List;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.jgroups.Address;

public class SessionFacade implements Session
{
    /**
     * Every delegating call reads this field, so a change made through setSession affects all
     * later calls.
     */
    private Session session;
    
    public SessionFacade(Session session)
    {
        this.session   = session;
    }
    
    /**
     * Protected, so only subclasses or classes in this package can change the target of the
     * facade.
     */
    protected void setSession(Session session)
    {
        this.session = session;
    }

    public long getLastAccessed()
    {
        return session.getLastAccessed();
    }

    public int getMaxInactiveTime()
    {
        return session.getMaxInactiveTime();
    }
    
    public void  setMaxInactiveTime(int lifetime)
    {
        session.setMaxInactiveTime(lifetime);
    }

    public int size()
    {
        return session.size();
    }

    public List entryList() throws InterruptedException
    {
        return session.entryList();
    }

    public List keyList() throws InterruptedException
    {
        return session.keyList();
    }

    public Serializable get( Serializable key ) throws InterruptedException
    {
        return session.get( key );
    }

    public Serializable put( Serializable key, Serializable obj )
        throws InterruptedException
    {
        return session.put(key, obj);
    }

    public Serializable remove( Serializable key ) throws InterruptedException
    {
        return session.remove(key);
    }

    public void flush()
        throws InterruptedException
    {
        session.flush();
    }

    public void flushMap()
        throws InterruptedException
    {
        session.flushMap();
    }

    public void setLastAccessed( long access )
    {
        session.setLastAccessed(access);
    }

    /**
     * Returns null no matter which session is wrapped; the id is not read from the delegate.
     */
    public Serializable getId() 
    {
        return null;
    }

    /**
     * Returns null no matter which session is wrapped.
     */
    public Address getOwner() 
    {
        return null;
    }

    /**
     * Always returns false, even when the wrapped session is DeadSession, whose own isDisconnected
     * returns true.
     */
    public boolean isDisconnected()
    {
        return false;
    }
    
    public String getUser()
    {
        return session.getUser();
    }

    public void setUser( String user )
    {
        session.setUser(user);
    }
    
    public void setIp(int ip)
    {
        session.setIp(ip);
    }

    public int getIp()
    {
        return session.getIp();
    }

    public void setCreationTime(long creationTime)
    {
        session.setCreationTime(creationTime);
    }
    
    public long getCreationTime()
    {
        return session.getCreationTime();
    }

    public void setSessionEventListener( SessionEventListener notifier )
    {
        session.setSessionEventListener(notifier);
    }

    public void doActivate( HttpSessionEvent event )
        throws InterruptedException
    {
        session.doActivate( event );
    }

    public void doPassivate( HttpSessionEvent event )
        throws InterruptedException
    {
        session.doPassivate( event );
    }
    public void destroy( HttpSession originatingSession, boolean executeListeners )
        throws InterruptedException
    {
        session.destroy ( originatingSession, executeListeners );
    }
}
