/*
 * Session replicator whose replicate method does nothing; it only stores the cluster interaction
 * peer passed to setPeer.
 */
package com.dorbevel.server.ejb;

public class ClusterSessionReplicator
  implements SessionReplicator
{
  public ClusterSessionReplicator()
  {
  }

  /**
   * replicate
   *
   * @param session StatefulSessionEJBObject
   */
  public void replicate(StatefulSessionEJBObject session)
  {
  }


  public void setPeer(SessionClusterInteraction peer)
  {
    this.peer = peer;
  }

  private SessionClusterInteraction peer;

}
