/*
 * Gives a database-backed entity home its remote EJBHome operations: removal by handle or by
 * primary key, metadata from the entity bean descriptor, and export of entity objects through the
 * home's transport manager. Before removing by handle, it checks whether remove(Handle) is on the
 * interceptor exclude list. It does this check once and caches the answer. A NoSuchEntityException
 * raised during removal becomes a RemoveException with the original as its cause.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.interceptor.MethodState;
import com.dorbevel.server.ejb.interceptor.system.ExcludeInterceptor;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Enumeration;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.ejb.NoSuchEntityException;
import javax.ejb.RemoveException;

import oracle.oc4j.rmi.OracleRemoteException;

public abstract class RemoteDBEntityEJBHome extends DBEntityEJBHome  implements EJBHome
{
  /**
   * Stays null until remove(Handle) first computes the exclude-list answer, which then holds for
   * every later call.
   */
  private Boolean excludeRemove = null;
  
  public void remove( Handle handle )
    throws RemoteException, RemoveException
  { 
    try
    {
      if (excludeRemove == null)
      {
        try
        {
          // The method is looked up on the runtime class of this home.
          Method method = this.getClass().getMethod( "remove", new Class[] { Handle.class});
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

      EJBObject ejb = handle.getEJBObject();
      // A handle that yields a local object is refused with OracleRemoteException before anything
      // is removed.
      if (ejb instanceof EJBLocalObject ) {
        throw new OracleRemoteException("EJBLocalObject was not expected.");
      }
      ejb.remove();
    }
    catch( NoSuchEntityException ex )
    {
      RemoveException rex = new RemoveException("No such entity");
      // RemoveException offers no cause constructor, so the cause is attached through initCause.
      rex.initCause(ex);
      throw rex;
    }
  }
  
  
  /**
   * Removes the entity of the given key through its remote object; a key without an entity
   * fails with RemoveException.
   */
  public void remove( Object primaryKey )
    throws RemoteException, RemoveException
  {
    EJBObject ejb;
    try
    {
      ejb = getEJBObject(primaryKey);
    }
    catch( FinderException ex )
    {
      // A key that finds no entity is reported as a RemoveException that names the key.
      RemoveException rex = new RemoveException("No such entity: " + primaryKey);
      rex.initCause(ex);
      throw rex;
    }
    ejb.remove();
  }

  public EJBMetaData getEJBMetaData()
    throws RemoteException
  {
    EntityBeanDescriptor beanDescriptor = (EntityBeanDescriptor) getBeanDescriptor();
    return new EntityMetaData(
      this,
      beanDescriptor.getRemoteHome(),
      beanDescriptor.getRemoteInterface(),
      beanDescriptor.getPrimaryKeyClass());
  }
   
  public Object exportObject( DBEntityEJBObject wrapper )
  {
    return this.getTransportManager().exportObject(wrapper);
  }
  
  public Collection exportObjectCollection( Collection objects )
  {
    // The collection is exported in place, and the same reference is returned.
    this.getTransportManager().exportDBEntityObjectCollection(objects);        
    return objects;
  }

  public Enumeration exportObjectEnumeration( Enumeration objectEnum )
  {
    // Unlike the collection form, this returns whatever enumeration the transport manager gives
    // back.
    return this.getTransportManager().exportDBEntityObjectEnumeration( objectEnum );
  }
}
