/*
 * Local entity home that creates wrappers and contexts on demand. A lookup by primary key builds a
 * new wrapper holding just the key and ignores the transaction. Both context getters ignore the
 * thread state and create a fresh context around a new bean instance, using the descriptor's
 * reentrancy flag. Key hashing and equality use the objects' own hashCode and equals, so a null
 * first argument throws NullPointerException.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

import javax.ejb.EntityBean;

public abstract class LocalTopLinkEntityEJBHome extends LocalDBEntityEJBHome
{
  public LocalTopLinkEntityEJBHome()
  {
    // Marks this home as local for the inherited code that reads isRemote.
    isRemote = false;
  }

  public void resetState (EntityBean bean)
  {
  }

  public AbstractEJBObject getWrapperByPK (ApplicationServerTransaction tx, Object pk)
  {
    return getLazyInstance(pk);
  }

  public AbstractEJBObject getLazyInstance(Object primaryKey)
  {
    // Only the primary key is set; the bean's state is not loaded here.
    EntityEJBObject ejbObject=createBeanWrapperInstance(null,false);
    ejbObject.setPK_X(primaryKey);
    return ejbObject;
  }

  public DorbevelEntityContext getLocalContextInstance (ThreadState state)
  {
    return createContextInstance();
  }

  public DorbevelEntityContext getContextInstance (ThreadState state)
  {
    return createContextInstance();
  }

  public int hashCode(Object object)
  {
    return object.hashCode();
  }

  public int keyHashCode(Object object)
  {
    return object.hashCode();
  }

  public boolean equals(Object o1, Object o2)
  {
    return o1.equals(o2);
  }

  public boolean equalKeys(Object a, Object b)
  {
    return equals(a,b);
  }

  public String getBeanName()
  {
    return _desc.getName();
  }

  public DorbevelEntityContext createContextInstance()
  {
    // The descriptor must be an EntityBeanDescriptor, or the cast throws ClassCastException.
    return new OracleEntityContext(
      this,
      createInstance(),
      ((EntityBeanDescriptor)_desc).isReentrant());
  }
}
