/*
 * Presents a local session home through the remote EJBHome interface, keeping metadata, binding
 * path and a stateful flag as public fields that the caller fills in. Removal by handle goes
 * straight to the wrapped local home with its exceptions unchanged. The binding path can be set
 * once, and is forwarded to the wrapped home when that home is an AbstractEJBHome.
 */
package com.dorbevel.server.ejb;

public abstract class RemoteLocalSessionEJBHome implements javax.ejb.EJBHome
{
  private javax.ejb.EJBLocalHome home;

  public javax.ejb.EJBMetaData ejbMetaData;
  public String bindingPath;
  public boolean stateful;

  public RemoteLocalSessionEJBHome(javax.ejb.EJBLocalHome home)
  {
    this.home = home;
  }

  public boolean isStateful()
  {
    return stateful;
  }

  public javax.ejb.EJBMetaData getEJBMetaData()
  {
    return ejbMetaData;
  }

  public javax.ejb.HomeHandle getHomeHandle()
  {
    return new DorbevelHomeHandle(bindingPath, this);
  }

  public void remove(javax.ejb.Handle handle)
    throws java.rmi.RemoteException,
    javax.ejb.RemoveException
  {
    home.remove(handle);
  }

  public void remove(java.lang.Object object)
    throws java.rmi.RemoteException, javax.ejb.RemoveException
  {
  }

  public String getBindingPath()
  {
    return bindingPath;
  }

  public void setBindingPath(String str)
  {
    // Storing a non-null path locks it, so a later call throws SecurityException, while any
    // failure in forwarding it is ignored.
    if (bindingPath != null)
      throw new SecurityException("bindingPath already set");

    bindingPath = str;

    try
    {
      ((AbstractEJBHome)home).setBindingPath(str);
    }
    catch (Throwable t)
    {
    }
  }

  public void setContext(javax.naming.Context ctx)
  {
    ((AbstractEJBHome)home).setContext(ctx);
  }

  public void setEJBMetaData(javax.ejb.EJBMetaData metaData)
  {
    this.ejbMetaData = metaData;
  }
}
