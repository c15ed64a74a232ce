/*
 * Adds remote EJBHome behaviour to the stateful session home. Removal goes through the EJBObject
 * that the handle resolves to, removal by primary key is refused, and the metadata returned
 * depends on whether the current call is IIOP.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.OrionRemoteException;
import com.oracle.ejb.portable.EJBMetaDataImpl;
import com.oracle.iiop.server.IIOPUtil;

public abstract class RemoteStatefulSessionEJBHome
  extends StatefulSessionEJBHome
  implements javax.ejb.EJBHome
{
  public void remove(javax.ejb.Handle handle)
    throws java.rmi.RemoteException,
    javax.ejb.RemoveException
  {
    javax.ejb.EJBObject obj = null;

    try
    {
      // A RemoteException from resolving the handle, or a null result, becomes a remote exception
      // saying the object was not found, keeping the cause where there is one.
      obj = handle.getEJBObject();
    }
    catch (java.rmi.RemoteException e)
    {
      throw new OrionRemoteException("EJBObject not found",e);
    }

    if (obj == null)
      throw new OrionRemoteException("EJBObject not found");

    obj.remove();
  }

  public void remove(java.lang.Object pk)
    throws javax.ejb.RemoveException, java.rmi.RemoteException
  {
    throw new javax.ejb.RemoveException("cannot invoke home.remove(Object) on session beans");
  }

  public javax.ejb.EJBMetaData getEJBMetaData()
    throws java.rmi.RemoteException
  {
    // Over IIOP the metadata holds a stub for this home made with this class's loader; otherwise
    // it carries the current size of instances.
    if (IIOPUtil.iiop()) {
      EJBMetaDataImpl mdi = new EJBMetaDataImpl(
                                    getProtocolMgr().getStub(this,
                                      this.getClass().getClassLoader()),
                                      metaData.getHomeInterfaceClass(),
                                      metaData.getRemoteInterfaceClass(),
                                      null,
                                      true,
                                      false);
      return mdi;                                
    }
    else
      return new DorbevelEJBMetaData(metaData, this.instances.size(), 0);
  }

}
