/*
 * Forwards session calls to a replaceable target, so callers keep one stable reference while the
 * target changes from the live session to DeadSession.
 */
package com.oracle.bricks.j2ee;

import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.StatefulSessionEJBObject;

import java.io.Serializable;

import javax.naming.NamingException;

import org.jgroups.Address;

public class EJBSessionFacade implements EJBSession {

  /**
   * Starts as the live session that creates this facade; kill replaces it through setSession.
   */
  private EJBSession session;

  public EJBSessionFacade(EJBSession session) {
    this.session = session;
  }

  protected void setSession(EJBSession session) {
    this.session = session;
  }

  public long getLastAccessed() {
    return session.getLastAccessed();
  }

  public int getMaxInactiveTime() {
    return session.getMaxInactiveTime();
  }

  public void setEJBObject(StatefulSessionEJBObject ejb) throws InterruptedException, NamingException {
    session.setEJBObject(ejb);
  }

  public void flush() throws InterruptedException {
    session.flush();
  }

  public void flush(boolean passivate) throws InterruptedException {
    session.flush(passivate);
  }

  /**
   * getId, getOwner and isDisconnected answer here rather than delegating, so they keep returning
   * null, null and false even after the target becomes DeadSession.
   */
  public Serializable getId() {
    return null;
  }

  public Address getOwner() {
    return null;
  }

  public boolean isDisconnected() {
    return false;
  }

  public String getUser() {
    return session.getUser();
  }

  public long getCreationTime() {
    return session.getCreationTime();
  }


  public void setContainer(EJBContainer container) {
    session.setContainer(container);
  }

  public void setContextAttribute(String name, Serializable obj) throws InterruptedException {
    session.setContextAttribute(name, obj);
  }

  public void unmarshall() throws NamingException  {
    session.unmarshall();
  }

  public Serializable getContextAttribute(String name) {
    return session.getContextAttribute(name);
  }

}
