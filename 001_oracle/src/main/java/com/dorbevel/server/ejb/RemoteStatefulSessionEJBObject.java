package com.dorbevel.server.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

import oracle.oc4j.rmi.OracleRemoteException;

public abstract class RemoteStatefulSessionEJBObject extends StatefulSessionEJBObject
  implements EJBObject
{
  // Guards updates of lastAccessedTime, which may happen concurrently on a
  // remote object; getHandle() updates it under this lock.
  private final Object lastAccessedLock = new Object();

   public RemoteStatefulSessionEJBObject(AbstractEJBHome myHome, StatefulSessionContext context) {
      super(myHome,context,true);
      // Java runs super(...) first, so the object is exported with the inherited state set but
      // before any subclass constructor body runs.
      myHome.getTransportManager().exportObject(this);
   }

  public RemoteStatefulSessionEJBObject(AbstractEJBHome myHome, StatefulSessionContext context,
      long myUniqueID, long myTimeChecksum, String kernelName)
  {
    super(myHome, context, myUniqueID, myTimeChecksum, kernelName, true);
    // Restoring from a stored id, time checksum and kernel name also exports the object, just as a
    // new one is.
    myHome.getTransportManager().exportObject(this);
  }

  public void remove() throws RemoveException, RemoteException {
      super.remove_X(true,false,true);
  }

  /*
    * Returns the transport-specific form of the EJBHome that corresponds to
    * this EJBObject.
    */
  public EJBHome getEJBHome() throws RemoteException {
        AbstractEJBHome myHome = getMyHome();
        return (EJBHome) myHome.getTransportManager().getTransportSpecificResponseObject(myHome);
  }

  /**
   * Comparison method for two EJBObjects
   * @param other The other object with which to compare
   * @return True if the objects are identical (non-local)
   **/
  public boolean isIdentical_Y(AbstractEJBObject other)
  {
    // Any failure counts as not identical, including a ClassCastException when other is not an
    // EJBObject.
    try {
      return isIdentical((EJBObject) other);
    } catch ( Exception e ) {
      return false;
    }
  }


  public boolean isIdentical(EJBObject other) throws RemoteException {
      // Local stateful objects compare directly and CORBA stubs go to the transport manager;
      // anything else, null included, is false.
      if (other instanceof StatefulSessionEJBObject)
        return isIdentical_X((StatefulSessionEJBObject)other);
      else
      if (other instanceof javax.rmi.CORBA.Stub) {
        return getMyHome().getTransportManager().isIdentical(this, (javax.rmi.CORBA.Stub) other);
      } else
        return false;
  }

   public Handle getHandle() throws RemoteException {
     // The access time and the handle are taken under one lock, so concurrent getHandle calls do
     // not interleave their updates.
     synchronized(lastAccessedLock) {
        lastAccessedTime  = OC4J_getCurrentTime();
        return getMyHome().getTransportManager().getHandle(this);
     }
   }

   public Handle newOrmiHandle() {
     // Without a home or transport manager, the handle is built without a provider URL.
     if (getMyHome() != null && getMyHome().getTransportManager() != null)
       return new StatefulSessionHandle(this, getMyHome().getTransportManager().getProviderUrl(getAppName()));
      else return new StatefulSessionHandle(this);
   }


   /*
    * Since the session bean does not have a primary key, calling this
    * method should result in an exception.
    */
   public Object getPrimaryKey() throws RemoteException {
        // This always throws, whatever the bean's state.
        throw new OracleRemoteException("Session beans do not have primary keys");
   }
}
