package com.dorbevel.server;

import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Supplies the XAResource for a given Xid; close ends use of the container.
 */
public interface XAResourceContainer
{

  /**
   * Retrieve the XAResource for a given transaction
   */
  public XAResource getResource(Xid xid);

  /**
   * Close this XAResource container
   */
  public void close();

}
