/*
 * Wraps a container-managed entity bean as a local EJB object whose persistence is left to the
 * supplied persistence manager rather than to this class. It holds the bean's primary key, a
 * cached bean instance and a deleted flag, each read and written through plain accessors. The
 * state load, state save, remove and reactivation hooks do nothing here, and the object reports
 * that updates wait until commit.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ThreadState;
import com.oracle.server.ejb.persistence.container.WrapperObject;
import com.oracle.server.ejb.persistence.pm.CmpEntityBean;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;
import javax.ejb.EntityBean;
import javax.ejb.RemoveException;

public abstract class LocalTopLinkEntityEJBObject extends LocalDBEntityEJBObject implements WrapperObject {
   protected com.oracle.server.ejb.persistence.pm.PersistenceManager pm;
   private CmpEntityBean cachedBean;
   /**
    * Starts false in the constructor and is only ever set by markDeleted; nothing shown clears it.
    */
   private boolean deletedMark;
   /**
    * Stays null until setPK_X is called, so getPrimaryKey and isIdentical see null before then.
    */
   private Object primaryKey;

   public LocalTopLinkEntityEJBObject(DorbevelEntityContext context, boolean networkObject, AbstractEJBHome home, com.oracle.server.ejb.persistence.pm.PersistenceManager pm) {
      super(context, networkObject);
      this.deletedMark = false;
      this.context = context;
      this.setMyHome(home);
      this.pm = pm;
      // Only a network-facing instance registers itself on the context as the local wrapper, so
      // the context can reach this wrapper from its side.
      if (networkObject) {
         context.localWrapper = this;
      }

   }

   public boolean isMarkDeleted() {
      return this.deletedMark;
   }

   public void markDeleted() {
      this.deletedMark = true;
   }

   public Object getPrimaryKey() {
      return this.primaryKey;
   }

   public CmpEntityBean getCachedBean() {
      return this.cachedBean;
   }

   public void setCachedBean(CmpEntityBean cachedBean) {
      this.cachedBean = cachedBean;
   }

   protected void OC4J_reActivateNew(ThreadState threadState, boolean isActivation) throws RemoteException {
   }

   public boolean getDelayUpdatesUntilCommit() {
      return true;
   }

   protected EntityEJBObject __getTrail() {
      return null;
   }

   public void loadState(ApplicationServerTransaction transactionObject) throws SQLException, ClassNotFoundException, IOException, RemoteException {
   }

   public void saveState(ApplicationServerTransaction transactionObject) throws SQLException, RemoteException {
   }

   public EntityBean getEntityBean() {
      return this.context.getObject();
   }

   public Throwable __removeCore(ThreadState ts, Throwable t, boolean doRemove) throws RemoveException, RemoteException {
      return null;
   }

   public void setPK_X(Object pkey) {
      this.primaryKey = pkey;
   }

   public boolean OC4J_isRecursive() {
      return true;
   }

   /**
    * Two objects are identical only if they have exactly the same runtime class and the home
    * judges their keys equal, with the other object's key passed first; a null argument gives
    * false.
    */
   public boolean isIdentical(EJBLocalObject obj) throws EJBException {
      if (null == obj) {
         return false;
      } else {
         return this.getClass() == obj.getClass() && ((EntityEJBHome)this.getMyHome()).equals(obj.getPrimaryKey(), this.getPrimaryKey());
      }
   }
}
