/*
 * Lends bean contexts and takes them back. getContext fetches a context from the subclass backend
 * and runs the beforePassToClient hook on it. releaseContext runs afterRecvContextFromClient
 * before handing the context back to the backend. Both hooks do nothing unless overridden.
 */
package com.dorbevel.server.ejb;

import javax.ejb.EJBContext;

public abstract class BeanCache
{
  public BeanCache()
  {
  }

  /**
   * getContext
   *
   * @return EJBContext
   */
  public EJBContext getContext(Object hint)
  {
    EJBContext retval = getContextFromBackend(hint);
    beforePassToClient(retval);
    return retval;
  }

  /**
   * releaseContext
   *
   * @param context EJBContext
   * @param toBeDiscarded boolean
   */
  public void releaseContext(EJBContext context, boolean toBeDiscarded)
  {
    afterRecvContextFromClient(context, toBeDiscarded);
    releaseContextToBackend(context, toBeDiscarded);
  }


  protected void beforePassToClient(EJBContext context)
  {
    // to be overridden.
  }

  protected void afterRecvContextFromClient(EJBContext context, boolean toBeDiscarded)
  {
    // to be overridden.
  }

  protected abstract EJBContext getContextFromBackend(Object hint);

  protected abstract void releaseContextToBackend(EJBContext context, boolean toBeDiscarded);

}
