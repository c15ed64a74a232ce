package com.dorbevel.server.ejb;

/**
 *  This interface used to replicate state of stateful sessions.
 */
public interface SessionReplicator
{
  /**
   * Receives the whole stateful session object; no key or attribute is passed separately.
   */
  public void replicate(StatefulSessionEJBObject sessionBean);
}
