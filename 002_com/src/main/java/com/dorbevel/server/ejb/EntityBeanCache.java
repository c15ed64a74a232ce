/*
 * Maps a primary key to an entity context for the ready-state cache. getContextFromBackend borrows
 * a context from the entity pool and binds the key to it. releaseContextToBackend unbinds the key
 * and hands the context back, turning the release into a discard when unbinding fails.
 */
package com.dorbevel.server.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBContext;
import javax.ejb.EJBException;

public class EntityBeanCache
	extends BeanCache
{

EntityBeanPool beanPool;

	/**
	 * This assumes that beanPool is the correct instance of EntityBeanPool
	 */
	
	public EntityBeanCache (BeanPool _beanPool) {
	    super();
         beanPool = (EntityBeanPool)_beanPool;
    }

    protected EJBContext
    getContextFromBackend(Object _pk) {
        // : Call EntityBeanPool.getContext()
        // : Set primary key on returned EntityContext
            OracleEntityContext _ctx = (OracleEntityContext)beanPool.getContext();
            
            try {
                // A RemoteException from binding the key is rethrown as an unchecked EJBException
                // that keeps only its message.
                _ctx.setPrimaryKey(_pk);
            }
            catch (RemoteException _re) {
                throw new EJBException(_re.getMessage());
            }

        return _ctx;
        
    }
    
    protected void 
    releaseContextToBackend(EJBContext _ctx, boolean toBeDiscarded) 
    {
        if (!toBeDiscarded) {
            try {
                ((OracleEntityContext)_ctx).unsetPrimaryKey();
            }
            catch (Exception _e) {
                // A context whose key cannot be cleared is sent back as discarded, so it is not
                // reused while still holding the old key.
                toBeDiscarded = true;
                _e.printStackTrace(System.out);
            }
        }
        
        beanPool.releaseContext(_ctx, toBeDiscarded);
    }
    
    protected void
    afterRecvContextFromClient(EJBContext context,
                               boolean toBeDiscarded) 
    {
         OracleEntityContext _ctx = (OracleEntityContext)context;

         // Clears the context's timer service field each time a client hands the context back;
         // toBeDiscarded is not read here.
         _ctx.timersvc = null;
    }

}
