/*
 * Remote entity wrapper that keeps its own primary key, a deletion mark and a cached bean
 * snapshot, and holds the persistence manager it was built with. Its load, save, reactivation and
 * core-removal hooks do nothing, and __getTrail returns null. Identity comparison goes through the
 * transport manager when the other object is a CORBA stub; otherwise both objects must be of the
 * same concrete class with keys that are equal under the home's key equality.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ThreadState;
import com.oracle.server.ejb.persistence.pm.CmpEntityBean;

import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.ejb.EJBObject;
import javax.ejb.RemoveException;

public abstract class RemoteTopLinkEntityEJBObject extends RemoteDBEntityEJBObject 
implements com.oracle.server.ejb.persistence.container.WrapperObject, javax.ejb.EJBObject
{
  	protected com.oracle.server.ejb.persistence.pm.PersistenceManager pm;
  	private boolean deletedMark = false;
  	private Object primaryKey;
  	
	// cached data mirror
	private CmpEntityBean cachedBean;
	
	
  public RemoteTopLinkEntityEJBObject(DorbevelEntityContext context, boolean needsActivation,
                                      AbstractEJBHome myHome,
                				      com.oracle.server.ejb.persistence.pm.PersistenceManager pm) {  
    super(context, needsActivation);
    
    this.context = context;
    setMyHome(myHome);
    
    this.pm = pm;
   
    
    // Only a wrapper built with needsActivation true registers itself as the context's remote
    // wrapper; with false the context's remoteWrapper is left as it was.
    if (needsActivation) {
      // register this object as the context's remote wrapper
      context.remoteWrapper = this;
     
    }
  }
  
  
  public boolean isMarkDeleted() {
    return deletedMark;
  }
  
  public void markDeleted() {
    deletedMark = true;
  }
   
  public Object getPrimaryKey() {
    return primaryKey;
  }
  
  public CmpEntityBean getCachedBean() {
      return cachedBean;
  }
  
  public void setCachedBean(CmpEntityBean cachedBean) {
     this.cachedBean = cachedBean;
  }
  
  
  	protected void OC4J_reActivateNew(ThreadState thread, boolean passiveBecomesNull)
    	throws RemoteException {
  	}
  	
  	public boolean getDelayUpdatesUntilCommit() {
    	return true;
  	}
  
  	protected EntityEJBObject __getTrail() {
    	return null;
  	}
  	
    /* no state is loaded or saved here. */
  	public void loadState(ApplicationServerTransaction tx)
  		throws java.sql.SQLException, ClassNotFoundException, java.io.IOException,
      	RemoteException {} 
  
  
  	public void saveState(ApplicationServerTransaction tx)  throws SQLException, RemoteException {}


  	public javax.ejb.EntityBean  getEntityBean() {
    	return this.context.getObject();
  	}
  	
  	public java.lang.Throwable __removeCore(ThreadState _thread, 
      java.lang.Throwable throwBack, boolean isUserTransaction)
    	throws RemoveException, RemoteException {
    	return null;
 	}
  	
  	
  	/**
  	 * This is the only place primaryKey is set, so getPrimaryKey returns null until this has been
  	 * called.
  	 */
  	public void setPK_X(Object primaryKey) {
    	this.primaryKey = primaryKey;
  	}
  
 
	public boolean OC4J_isRecursive() {
		return true;
	}

	public boolean isIdentical(EJBObject ob)
    	throws RemoteException
  	{ 
    	// A null argument yields false instead of an exception.
    	if (null == ob)
      		return false;
    	else {
      if (ob instanceof javax.rmi.CORBA.Stub) {
        return getMyHome().getApplication().getTransportManager().isIdentical(this, (javax.rmi.CORBA.Stub) ob);
      } else {
        // The other object's key is passed first, so a home whose equals(k1, k2) is k1.equals(k2)
        // calls equals on that object's key.
        return this.getClass() == ob.getClass() &&  ((EntityEJBHome) getMyHome()).equals(ob.getPrimaryKey(), getPrimaryKey());

      }
    }
  }

}
