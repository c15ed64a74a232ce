package com.dorbevel.server.ejb;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The local wrapper of an entity stored through the container: the EJBLocalObject a local client
 * holds for the entity of a primary key.
 */
public abstract class LocalDBEntityEJBObject extends DBEntityEJBObject
  implements EJBLocalObject
{
  public LocalDBEntityEJBObject(DorbevelEntityContext context, boolean init)
  {
    super(context, init, false);
  }

  public LocalDBEntityEJBObject()
  {
    super();
    isRemote = false;
  }

  public EJBLocalHome getEJBLocalHome() throws EJBException
  {
    return (EJBLocalHome) getMyHome();
  }

  public Object getPrimaryKey_X()
  {
    return getPrimaryKey();
  }

  public Object getPrimaryKey() throws EJBException
  {
    return primaryKey;
  }

  public boolean isIdentical(EJBLocalObject other) throws EJBException
  {
    return hasSamePrimaryKey(other);
  }

  public boolean isIdentical_Y(AbstractEJBObject o)
  {
    // Anything that is not a local object of an entity, null included, is not identical.
    try
    {
      return isIdentical((EJBLocalObject) o);
    }
    catch (Exception ex)
    {
    }
    return false;
  }

  public void remove_X() throws RemoveException, EJBException
  {
    remove();
  }
}
