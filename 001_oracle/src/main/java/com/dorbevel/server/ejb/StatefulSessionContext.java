package com.dorbevel.server.ejb;

import com.dorbevel.server.ejb.persistence.XPCManager;

import java.util.Hashtable;

public class StatefulSessionContext extends com.dorbevel.server.ejb.AbstractEJBContext implements javax.ejb.SessionContext {
	public java.lang.Object object;
  public Hashtable attributes = null;

  private XPCManager xpm; // EJB 3.0

  public StatefulSessionContext() {
  }

  /*** Methods to interact with the attributes of the stateful session bean ****/
  public void setAttribute(String name, Object object) {
    // The table is created on first write; until then getAttribute returns null.
    if (attributes == null)
      attributes = new Hashtable();

    // Hashtable rejects a null name or value, and that happens before any replication.
    attributes.put(name, object);
    // on all replicated servers, also set it.
    if (remoteHome == null) {// localContext
	  	return;
	} else {
      // Only a context with a remote home replicates, and that home must be a
      // RemoteStatefulSessionEJBHome.
      RemoteStatefulSessionEJBHome rsfsH = (RemoteStatefulSessionEJBHome)remoteHome;
    	rsfsH.container.replicationService.sendSessionValueUpdate(this, name, object);
	}
  }

  /** don't replicate the update     **/
  public void setAttributeSilently(String name, Object object) {
    if (attributes == null)
      attributes = new Hashtable();

    // Same null rules as setAttribute, but the change stays on this server.
    attributes.put(name, object);
  }

  public javax.xml.rpc.handler.MessageContext getMessageContext() {
    // This always throws for a stateful session bean.
    throw new IllegalStateException("getMessageContext() not allowed to be called by stateful session bean");
  }

  public Object getAttribute(String name) {
    return attributes == null?null:attributes.get(name);
  }

  // actionTaken 17 marks the afterCompletion() callback
  public boolean getRollbackOnly( ){
     if(this.actionTaken==17){
        throw new IllegalStateException("Cannot call getRollbackOnly() from afterCompletion()");
     }else{
        return super.getRollbackOnly();
     }
  }

  public void setRollbackOnly( ){
     if(this.actionTaken==17){
        throw new IllegalStateException("Cannot call setRollbackOnly() from afterCompletion()");
     }else{
        super.setRollbackOnly();
     }
  }

  /*** Methods in implementation of EJB 3.0 **/
  public Object getBusinessObject(java.lang.Class businessInterface)
	throws java.lang.IllegalStateException
  {
    // check if this session bean is EJB3.0 or not.
	  if (!this.isEJB30Compatible())
		  throw new IllegalStateException("Cannot invoke getBusinessObject method if the stateful session is not EJB30");
	  
	  return super.getBeanInstanceByBusinessInterface(businessInterface);
  }

  public java.lang.Class getInvokedBusinessInterface()
	throws java.lang.IllegalStateException
  {
    // check if this session bean is EJB3.0 or not.
	  if(!this.isEJB30Compatible())
		  throw new IllegalStateException("Cannot invoke getInvokedBusinessInterface method if the stateful session is not EJB3.0");
	  
      // get the invoked business interface
      return super.getSessionBusinessInterfaceClass();
  }

  public XPCManager getXPCManager()
  {
    return this.xpm;
  }

  public void setXPCManager(XPCManager m)
  {
    this.xpm = m;
  }
}
