/*
 * Gives a database-backed entity object its remote EJBObject face. The home comes from the home's
 * transport manager, and so does the handle from getHandle. Two objects are identical when their
 * primary keys match. remove_X and getPrimaryKey_X forward to the standard methods.
 */
package com.dorbevel.server.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

public abstract class RemoteDBEntityEJBObject extends DBEntityEJBObject
  implements EJBObject
{
  public RemoteDBEntityEJBObject( DorbevelEntityContext ejb, boolean setPK )
  {
    super(ejb, setPK, true);
  }

  public RemoteDBEntityEJBObject() {
    super();
  }

  public EJBHome getEJBHome() throws RemoteException
  {
    AbstractEJBHome wrapper = this.getMyHome();
    // The transport manager turns the home wrapper into the object handed to the remote client.
    return (EJBHome) wrapper.getTransportManager().getTransportSpecificResponseObject(wrapper);
  }

  public Handle getHandle()
    throws RemoteException
  {
    return this.getMyHome().getTransportManager().getHandle(this);
  }

  public javax.ejb.Handle newOrmiHandle ()
    throws java.rmi.RemoteException { 
    // Builds an EntityHandle directly, without going through the transport manager as getHandle
    // does.
    return new EntityHandle( this );
  }

  public Object getPrimaryKey_X()
    throws RemoteException
  {
    return this.getPrimaryKey();
  }

  public Object getPrimaryKey()
    throws RemoteException
  {
    return primaryKey;
  }

  public boolean isIdentical(EJBObject other)
    throws RemoteException
  {
    return hasSamePrimaryKey(other);
  }

  public boolean isIdentical_Y(AbstractEJBObject o)
  {
    try
    {
      // Any exception is swallowed, including the ClassCastException when o is not an EJBObject,
      // and the answer becomes false.
      return this.isIdentical((javax.ejb.EJBObject) o);
    }
    catch (Exception ex)
    {
    }
    return false;
  }

  public void remove_X()
    throws RemoveException, RemoteException
  {
    remove();
  }
}
