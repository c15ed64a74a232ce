/*
 * Local client view of a stateful session bean. It adapts the inherited operations to
 * EJBLocalObject, whose methods throw EJBException rather than RemoteException. Each
 * RemoteException from the superclass is wrapped by EJBUtils.createEJBException. getPrimaryKey
 * always throws because session beans have no key. The constructors differ only in whether an
 * existing id, checksum and user are supplied.
 */
package com.dorbevel.server.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

public abstract class LocalStatefulSessionEJBObject extends StatefulSessionEJBObject
  implements EJBLocalObject
{
  public LocalStatefulSessionEJBObject (AbstractEJBHome hom, StatefulSessionContext ctx)
  {
    super(hom, ctx,false);
  }

  public LocalStatefulSessionEJBObject (AbstractEJBHome hom,
                                   StatefulSessionContext ctx,
                                   long id,
                                   long checksum,
                                   String user)
  {
    super(hom, ctx, id, checksum, user,false);
  }

  /**
   * Delegates to the superclass removal and converts its RemoteException into an EJBException.
   */
  public void remove() throws RemoveException, EJBException
  {
    try
    {
      super.remove_X();
    }
    catch(RemoteException e)
    {
      throw EJBUtils.createEJBException(e);
    }
  }

  public EJBLocalHome getEJBLocalHome() throws EJBException
  {
    return (EJBLocalHome) getMyHome();
  }

  public Object getPrimaryKey() throws EJBException
  {
    throw EJBUtils.createEJBException("Session beans do not have primary keys");
  }

  /**
   * Any failure gives false, including the ClassCastException raised when the other object is not
   * a local object.
   */
  public boolean isIdentical_Y(final AbstractEJBObject other)
  {
    try
    {
      return isIdentical((EJBLocalObject)other);
    }
    catch (Exception e)
    {
    }
    return false;
  }

  public boolean isIdentical (EJBLocalObject other) throws EJBException
  {
    try
    {
      // Objects that are not stateful session objects compare unequal without reaching the
      // superclass check.
      return (other instanceof StatefulSessionEJBObject) ? super.isIdentical_X((StatefulSessionEJBObject)other) : false;
    }
    catch(RemoteException e)
    {
      throw EJBUtils.createEJBException(e);
    }
  }

  /**
   * Builds a new holder on each call from the home's binding path and this object's checksum and
   * id, which together identify the session.
   */
  public LocalSessionBeanReferenceHolder getLocalReference()
  {
    LocalSessionBeanReferenceHolder ref = new LocalSessionBeanReferenceHolder();
    ref.path = getMyHome().OC4J_getBindingPath();
    ref.checksum = OC4J_getChecksum();
    ref.id = OC4J_getId();
    return ref;
  }
}
