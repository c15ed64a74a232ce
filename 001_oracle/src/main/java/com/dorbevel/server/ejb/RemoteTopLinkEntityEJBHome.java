package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

import javax.ejb.EntityBean;

public abstract class RemoteTopLinkEntityEJBHome extends RemoteDBEntityEJBHome
implements javax.ejb.EJBHome
{   
  public RemoteTopLinkEntityEJBHome()
  {
    isRemote = true;
  }

  
  ////////////////////////////////////////////////////////////////////////////
  // GENERAL EJBHome METHODS
  ////////////////////////////////////////////////////////////////////////////

  // No state to reset.  NO OP.
  public void resetState(EntityBean instance) {};
  
  
  public AbstractEJBObject getWrapperByPK(ApplicationServerTransaction tx, Object pk)
  {
    // tx is not used; the wrapper is built lazily from the key alone.
    return getLazyInstance(pk);
  }
  
  public AbstractEJBObject getLazyInstance(Object primaryKey)
  {
    // The wrapper gets no context here; its primary key is set right after.
    EntityEJBObject myEntityBean = createBeanWrapperInstance(null, false);
    myEntityBean.setPK_X(primaryKey);    
    return myEntityBean;
  }

  /* Methods to get an EntityContext; both create a new context instance. */
  public DorbevelEntityContext getLocalContextInstance(ThreadState thread) {
    // The thread is ignored; every call builds a fresh context.
    return createContextInstance();
  }
  /* returns a new instance of a context */
  public DorbevelEntityContext getContextInstance(ThreadState thread) {
    // The thread is ignored; every call builds a fresh context.
    return createContextInstance();
  }



  // use the key's own hash code.
  public int hashCode(Object key) { return key.hashCode(); }
  /**
   * A null key throws NullPointerException.
   */
  public int keyHashCode(Object key) { return key.hashCode(); }

  public boolean equals(Object k1, Object k2)
  {
    // A null k1 throws NullPointerException; keys must keep equals consistent with hashCode.
    return k1.equals(k2);
  }
  
  // use the key's own equality.
  public boolean equalKeys(Object k1, Object k2)
  {
    return equals(k1,k2);
  }


  public String getBeanName() { 
    return _desc.getName(); 
  }

  public DorbevelEntityContext createContextInstance()
  {
    // The reentrancy flag comes from the descriptor, which must be an EntityBeanDescriptor or the
    // cast fails.
    return new OracleEntityContext (this, createInstance(),
      ((EntityBeanDescriptor)_desc).isReentrant());
  }
}
