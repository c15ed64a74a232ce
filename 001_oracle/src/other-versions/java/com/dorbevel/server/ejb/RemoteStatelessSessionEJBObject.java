package com.dorbevel.server.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

import oracle.oc4j.rmi.OracleRemoteException;

public abstract class RemoteStatelessSessionEJBObject extends StatelessSessionEJBObject
  implements EJBObject
{
   public RemoteStatelessSessionEJBObject(StatelessSessionEJBHome home) {
      super(home,true);
      // Every new instance is exported to the transport as it is built.
      home.getTransportManager().exportObject(this);
   }

   public void remove() throws RemoveException, RemoteException {
      // A stateless session bean has no identity of its own, so there is
      // nothing to remove here.

      return;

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
    // Local stateless objects compare directly and CORBA stubs go to the transport manager;
    // anything else, null included, is false.
    if (other instanceof StatelessSessionEJBObject)
      return isIdentical((StatelessSessionEJBObject)other);
    else
      if (other instanceof javax.rmi.CORBA.Stub)
        return getMyHome().getTransportManager().isIdentical(this, (javax.rmi.CORBA.Stub) other);
      else
        return false;
  }

   public Handle getHandle() throws RemoteException {
     // Unlike the stateful object, no access time is recorded here.
     return getMyHome().getTransportManager().getHandle(this);
   }

   public Handle newOrmiHandle() {
     // This handle never carries a provider URL.
     return new StatelessSessionHandle(this);
   }

   /*
    * Returns the transport-specific form of the EJBHome that corresponds to
    * this EJBObject.
    */
  public EJBHome getEJBHome() throws RemoteException {
      AbstractEJBHome myHome = getEJBHome_X();

      return (EJBHome) myHome.getTransportManager().getTransportSpecificResponseObject(myHome);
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
