/*
 * Presents a local entity home through the remote EJBHome interface by handing removal to the
 * wrapped local home and rethrowing its local not-found exception as
 * java.rmi.NoSuchObjectException, with the original kept as cause. Metadata and binding path are
 * public fields that the caller fills in; the binding path can be set once and is also handed to
 * the wrapped home.
 */
package com.dorbevel.server.ejb;

import java.rmi.NoSuchObjectException;

import javax.ejb.NoSuchObjectLocalException;

public abstract class RemoteLocalEntityEJBHome implements javax.ejb.EJBHome
{
  private javax.ejb.EJBLocalHome home;

  public javax.ejb.EJBMetaData ejbMetaData;
  public String bindingPath;

  public RemoteLocalEntityEJBHome(javax.ejb.EJBLocalHome home)
  {
    this.home = home;
  }

  public javax.ejb.EJBMetaData getEJBMetaData()
  {
    return ejbMetaData;
  }

  public javax.ejb.HomeHandle getHomeHandle()
  {
    // The handle carries bindingPath, which stays null until setBindingPath runs.
    return new DorbevelHomeHandle(bindingPath, this);
  }

  public void remove(javax.ejb.Handle handle)
    throws java.rmi.RemoteException, javax.ejb.RemoveException
	{
		try {
			home.remove(handle);
		}
		catch ( NoSuchObjectLocalException e )
		{
			// Only the local not-found case is translated; other failures of the local home
			// propagate unchanged.
			NoSuchObjectException ie = new NoSuchObjectException(e.getMessage());
			ie.initCause(e);
			throw ie;
		}
	}

  public void remove(java.lang.Object object)
    throws java.rmi.RemoteException, javax.ejb.RemoveException
	{
		try {
			home.remove(object);
		}
		catch ( NoSuchObjectLocalException e )
		{
			NoSuchObjectException ie = new NoSuchObjectException(e.getMessage());
			ie.initCause(e);
			throw ie;
		}
	}

  public String getBindingPath()
  {
    return bindingPath;
  }

  public void setBindingPath(String str)
  {
    // Once a non-null path is stored, any later call throws SecurityException; any failure while
    // forwarding to the wrapped home is swallowed, and this field stays set.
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
