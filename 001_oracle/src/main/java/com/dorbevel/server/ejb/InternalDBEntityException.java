package com.dorbevel.server.ejb;

import javax.ejb.EJBException;

/**
 * An inconsistency in the container's own bookkeeping of entity wrappers, such as a pool that is
 * missing or woke the wrong thread.
 */
public class InternalDBEntityException extends EJBException
{
  public InternalDBEntityException(String message)
  {
    super(message);
  }
}
