/*
 * Gives a stateful session home its remote EJBHome operations. Removal by handle resolves the
 * EJBObject first. A failed or null lookup becomes OracleRemoteException. The method then applies
 * the exclude-list check, computed once and cached, before removing. Removal by primary key is
 * refused every time, and metadata is built from the bean descriptor.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.interceptor.MethodState;
import com.dorbevel.server.ejb.interceptor.system.ExcludeInterceptor;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

import oracle.oc4j.rmi.OracleRemoteException;

public abstract class RemoteStatefulSessionEJBHome extends StatefulSessionEJBHome  
    implements EJBHome
{
  /**
   * Null until remove(Handle) first computes the exclude-list answer, then reused for every later
   * call.
   */
  private Boolean excludeRemove = null;
  
  public void remove(Handle handle)
    throws RemoteException, RemoveException
  {
    EJBObject ejb = null;

    try
    {
      // The handle is resolved before the exclude check, so a bad handle fails even when removal
      // is excluded.
      ejb = handle.getEJBObject();
    }
    catch (RemoteException remEx)
    {
      throw new OracleRemoteException("EJBObject not found", remEx);
    }
    
    if (ejb == null)
    {
      throw new OracleRemoteException("EJBObject not found");
    }
    
    if (excludeRemove == null)
    {
      try
      {
        Method method = this.getClass().getMethod( "remove", 
                                            new Class[] { Handle.class});
        MethodState methodState  = new MethodState(
                  getBeanDescriptor(), 
                  MethodState.WRAPPER_REMOVE, 
                  method, 
                  null,
                  false,
                  true);
        excludeRemove = ExcludeInterceptor.isInExcludeList(methodState);
      } 
      catch (Exception ex)
      {
        // A failed lookup leaves excludeRemove null, so the next call tries the check again.
        throw new RemoteException(ex.getMessage(), ex);
      }
    }

    if (excludeRemove)
    {
      throw (RemoteException) ExcludeInterceptor.remoteExclude();
    }

    ejb.remove();
  }

  public void remove(Object primaryKey_)
  throws RemoveException, RemoteException
  {
    // Session beans have no primary key, so this fails for any argument.
    throw new RemoveException("cannot invoke home.remove(Object) on session beans");
  }

  public EJBMetaData getEJBMetaData()
    throws RemoteException
  {
    ExposableBeanDescriptor beanDescriptor = (ExposableBeanDescriptor) getBeanDescriptor();
    return new SessionMetaData(
      this,
      beanDescriptor.getRemoteHome(),
      beanDescriptor.getRemoteInterface(),
      false);
  }
}
