/*
 * Gives a stateless session home its remote EJBHome behaviour. Removal by primary key is refused
 * because session beans have none, and metadata is built on each call according to the transport
 * of the current invocation.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.oracle.ejb.portable.EJBMetaDataImpl;

import oracle.oc4j.transport.iiop.IiopTransportManager;

public abstract class RemoteStatelessSessionEJBHome
  extends StatelessSessionEJBHome
  implements javax.ejb.EJBHome
{

  public void remove(javax.ejb.Handle handle)
    throws java.rmi.RemoteException, javax.ejb.RemoveException
  {
  }

  public void remove(java.lang.Object pk)
    throws javax.ejb.RemoveException, java.rmi.RemoteException
  {
    throw new javax.ejb.RemoveException("cannot invoke home.remove(Object) on seesion beans");
  }

  public javax.ejb.EJBMetaData getEJBMetaData()
    throws java.rmi.RemoteException
  {
    // Under IIOP the metadata carries the CORBA reference of this home and a null primary key
    // class; otherwise it reports the bean descriptor's pool count.
    ExposableBeanDescriptor descriptor = (ExposableBeanDescriptor) getBeanDescriptor();
    // The check runs per invocation, so the same home can return either kind of metadata depending
    // on the caller's transport.
    if (IiopTransportManager.isIIOPInvocation()) {
      // Arguments are the home's CORBA reference, the remote home and remote interface classes, no
      // primary key class and two true flags; the stateful home passes false as its last flag.
      EJBMetaDataImpl mdi = new EJBMetaDataImpl(
                                    getHomeReference(),
                                    descriptor.getRemoteHome(),
                                    descriptor.getRemoteInterface(),
                                    null,
                                    true,
                                    true);
      return mdi;
    }
    else
      return new DorbevelEJBMetaData(
          this,
          descriptor.getRemoteInterface(),
          descriptor.getRemoteHome(),
          null,
          true,
          true,
          0,
          this.getBeanDescriptor().__poolCount);
  }


}
