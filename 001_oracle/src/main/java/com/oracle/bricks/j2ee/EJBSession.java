/*
 * Declares the operations callers use on a clustered stateful session: timing and user data,
 * attaching the bean and its container, broadcasting state, per-attribute context values and
 * restoring a replicated bean. EJBLiveSession implements it, EJBSessionFacade forwards to
 * whichever implementation it currently targets, and DeadSession stands in once a session is gone.
 */
package com.oracle.bricks.j2ee;

import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.StatefulSessionEJBObject;
import com.oracle.bricks.Local;

import java.io.Serializable;

import javax.naming.NamingException;

import org.jgroups.Address;

public interface EJBSession extends Local
{

  public long getLastAccessed();

  public int getMaxInactiveTime();

  /**
   * EJBLiveSession looks up the bean's home through the container, so setContainer must come first
   * there.
   */
  public void setEJBObject(StatefulSessionEJBObject ejb) throws InterruptedException, NamingException;

  public void flush() throws InterruptedException;

  public void flush(boolean passivate) throws InterruptedException;

  public String getUser();

  public long getCreationTime();

  public void setContainer(EJBContainer container);

  public void setContextAttribute(String name, Serializable obj) throws InterruptedException;

  public Serializable getContextAttribute(String name);

  /**
   * Rebuilds the bean from replicated bytes; EJBLiveSession requires container, location and
   * non-empty bytes.
   */
  public void unmarshall() throws NamingException ;

  public static class DeadSession implements EJBSession {
    /**
     * One instance serves every dead session, since it holds no state.
     */
    private static final DeadSession singleton = new DeadSession();

    public static EJBSession getSingleton() {
      return singleton;
    }

    public long getLastAccessed() {
    	throw new IllegalStateException("Session has been reaped");
    }

    public int getMaxInactiveTime() {
    	throw new IllegalStateException("Session has been reaped");
    }

    public void setEJBObject(StatefulSessionEJBObject ejb) throws InterruptedException {
    	throw new IllegalStateException("Session has been reaped");
    }

    public void flush() throws InterruptedException {
    	throw new IllegalStateException("Session has been reaped");
    }

    public void flush(boolean passivate) throws InterruptedException {
    	throw new IllegalStateException("Session has been reaped");
    }

    public long getCreationTime() {
    	throw new IllegalStateException("Session has been reaped");
    }

    public void setContainer(EJBContainer container) {
    	throw new IllegalStateException("Session has been reaped");
    }

    public void setContextAttribute(String name, Serializable obj) {
    	throw new IllegalStateException("Session has been reaped");
    }

    public Serializable getContextAttribute(String name) {
    	throw new IllegalStateException("Session has been reaped");
    }

    public void unmarshall() throws NamingException  {
    	throw new IllegalStateException("Session has been reaped");
    }

    public String getUser() {
    	throw new IllegalStateException("Session has been reaped");
    }

    public Serializable getId() {
      throw new IllegalStateException("Session has been reaped");
    }

    public Address getOwner() {
      throw new IllegalStateException("Session has been reaped");
    }

    /**
     * The only member that answers normally, reporting the session as disconnected.
     */
    public boolean isDisconnected() {
      return true;
    }
  }

}
