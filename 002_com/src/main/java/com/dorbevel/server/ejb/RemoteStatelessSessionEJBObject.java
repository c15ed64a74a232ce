/*
 * Remote view of a stateless session object. It is exported when created, ignores remove and
 * rejects primary-key requests, and it builds handles and identity checks that depend on whether
 * the call came over IIOP.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.rmi.OrionRemoteException;

import javax.ejb.EJBHome;

public abstract class RemoteStatelessSessionEJBObject
  extends StatelessSessionEJBObject
  implements javax.ejb.EJBObject
{
  byte[] instanceKey;

  public RemoteStatelessSessionEJBObject(StatelessSessionEJBHome ssc)
  {
    super(ssc, true);

    // The transport that serves the home exports the object, as for stateful objects.
    ssc.getTransportManager().exportObject(this);
  }

  public void remove()
    throws javax.ejb.RemoveException, java.rmi.RemoteException
  {
    // no-op.
  }

  /**
   * Wraps isIdentical so that any failure, including a ClassCastException when aej is not an
   * EJBObject, reports false.
   */
  public boolean isIdentical_Y(AbstractEJBObject aej)
  {
    try
    {
      return isIdentical((javax.ejb.EJBObject)aej);
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public boolean isIdentical(javax.ejb.EJBObject obj)
    throws java.rmi.RemoteException
  {
    try
    {
      // A non-stateless argument fails the cast, and the catch below then compares CORBA stubs
      // through the transport manager; anything else is not identical.
      return isIdentical((StatelessSessionEJBObject)obj);
    }
    catch (ClassCastException e)
    {
      if (obj instanceof javax.rmi.CORBA.Stub)
      {
        return oracle.oc4j.transport.TransportManager.getInstance()
           .isIdentical(this, (javax.rmi.CORBA.Stub)obj);
      }
      else
        return false;
    }
  }

  public synchronized javax.ejb.Handle getHandle()
    throws java.rmi.RemoteException
  {
    // Under IIOP the transport manager builds the handle; otherwise the handle stores the home's
    // binding path and whether that home is a LocalStatelessSessionEJBHome.
    if (oracle.oc4j.transport.iiop.IiopTransportManager.isIIOPInvocation())
    {
      return oracle.oc4j.transport.TransportManager.getInstance().getHandle(this);
    }
    else
      return new StatelessSessionHandle(home.bindingPath, this,home instanceof LocalStatelessSessionEJBHome);
  }

  public javax.ejb.EJBHome getEJBHome()
    throws java.rmi.RemoteException
  {
   return  (EJBHome) getEJBHome_X();
  }

  public Object getPrimaryKey()
    throws java.rmi.RemoteException
  {
    throw new OrionRemoteException(
        "Session beans do not have primary keys");
  }
}
