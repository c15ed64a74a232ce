/*
 * Local client view of a stateless session bean. getPrimaryKey always throws, remove does nothing,
 * and the local reference is just the home's binding path. Identity is checked only against other
 * stateless session objects, and the superclass decides the rest.
 */
package com.dorbevel.server.ejb;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

public abstract class LocalStatelessSessionEJBObject extends StatelessSessionEJBObject
  implements EJBLocalObject
{
  public LocalStatelessSessionEJBObject (StatelessSessionEJBHome hom)
  {
    super (hom,false);
  }

  public Object getPrimaryKey() throws EJBException
  {
    throw EJBUtils.createEJBException("Session beans do not have primary keys");
  }

  /**
   * A non-local argument fails the cast and, like any other exception, gives false.
   */
  public boolean isIdentical_Y(final AbstractEJBObject other)
  {
    try
    {
      return isIdentical((EJBLocalObject)other);
    }catch(final Exception t)
    {
      return false;
    }
  }

  public boolean isIdentical (EJBLocalObject other) throws EJBException
  {
    return (other instanceof StatelessSessionEJBObject) ? super.isIdentical((StatelessSessionEJBObject)other) : false;
  }

  public EJBLocalHome getEJBLocalHome() throws EJBException
  {
    return (EJBLocalHome) getEJBHome_X();
  }

  public void remove () throws EJBException, RemoveException
  {
  }

  public String getLocalReference ()
  {
    return getMyHome().OC4J_getBindingPath();
  }
}
