/*
 * Manages entity bean instances for one home, which is remote or local depending on isRemote. The
 * pool of entity contexts lives on the bean descriptor and is guarded by its __poolLock. It is
 * counted by __poolCount for pooled contexts and __activeInstancesCount for contexts handed out.
 * getContextInstance takes a pooled context, creates one while under the maximum, or waits for a
 * release; releaseContextInstance and passivateAndRelease either return a context to the pool or
 * discard it, and both wake a waiter. createMinInstances fills the pool up front, and
 * removeUnusedBeanPool trims idle entries at the interval setCacheCheckInterval derives. init sets
 * up the primary-key context cache that getContextWithID and releaseContextWithID use.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.http.HttpDateFormat;
import com.dorbevel.util.ExtendedComparator;
import com.dorbevel.util.ExternalHashSet;
import com.dorbevel.util.SystemUtils;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.ejb.EJBContext;
import javax.ejb.EJBException;
import javax.ejb.EJBObject;
import javax.ejb.EntityBean;
import javax.ejb.FinderException;
import javax.ejb.Timer;
import javax.transaction.SystemException;

import oracle.oc4j.admin.management.callbackinterfaces.EntityBeanCallBackIf;
import oracle.oc4j.admin.management.mbeans.EjbBase;

public abstract class EntityEJBHome extends AbstractEJBHome implements ExtendedComparator, EntityContainer, EntityBeanCallBackIf
{
    /**
     * Both flags are read from system properties once, when the class loads, and default to false.
     */
    public static final boolean DEBUG_EJB_CHANGES = SystemUtils.getSystemBoolean ("ejb.debug.state", false);
    public static final boolean DEBUG_EJB_CACHE = SystemUtils.getSystemBoolean ("ejb.cache.debug", false);

    //////////////////////////////////////////////////////////////////////////
    
    // object accessors
    public ExternalHashSet instances = new ExternalHashSet (this);

    // Fields
    public DataSourceConnectionContainer dataSourceContainer;
    private boolean hasExclusiveWriteAccess = true;
    // Clustering is set using this variable.
    protected int clusteringSchema = EntityBeanDescriptor.CLUSTERING_DEFAULT;

    // This is the next time we check the instance cache.
    //
    protected int instanceCacheTimeoutNextCheck = 0;
    // This is the timeout for the instance cache ie, items in instance cache
    protected int instanceCacheTimeout = 60; // in seconds.

    /**
     * How often, in ms, the unused pooled and cached instances are looked for; set by
     * setCacheCheckInterval.
     */
    public long cacheCheckInterval;

    // This is the next time we check the pool cache.
    //
    protected int poolCacheTimeoutNextCheck = 0;


    public void createMinInstances() {

        int noOfMinInstances;

        // Records the configured minimum on the descriptor before filling the pool.
        getBeanDescriptor().__minimumPool = getBeanDescriptor().getMinInstances();

        if (getBeanDescriptor().getMinInstances() > 0) {
            synchronized (getBeanDescriptor().__poolLock) {
                // Only the shortfall is created. With a minimum of 5, 2 pooled and 1 active, 5 -
                // (2 + 1) = 2 new contexts are made; a zero or negative result runs no iterations.
                noOfMinInstances = getBeanDescriptor().getMinInstances() -
                    (getBeanDescriptor().__pool.size() + getBeanDescriptor().__activeInstancesCount);

                for (int i = 0; i< noOfMinInstances; i++) {
                      try {
                      DorbevelEntityContext context;

                          context = createContextInstance();

                          // The action marker brackets setEntityContext exactly as on the other
                          // creation paths.
                          context.setActionTaken (AbstractEJBContext.ACTION_SetContext);
                          context.getObject().setEntityContext (context);
                          context.setActionTaken (AbstractEJBContext.ACTION_UNSPECIFIED);

                          // The pool-entry time in whole seconds, which removeUnusedBeanPool
                          // compares with the pool cache timeout.
                          context.cacheStartTime = (int)((System.currentTimeMillis() / 1000l));

                          // New contexts count as pooled, not active, and both the list and
                          // __poolCount change under __poolLock.
                          getBeanDescriptor().__pool.add (context);
                          getBeanDescriptor().__poolCount++;
                          context.setInPool (true);
                      }
				// Catch exceptions from setEntityContext() here too, so they don't escape while holding poolLock
					catch (Throwable t) {
                      // A failure skips only that instance and the loop continues, so the pool can
                      // end below the minimum.
                      log("Error in createMinInstances", t);
                      debug ("Caught Exception in createMinInstances: " + t.getMessage());
                }
            }
      }
    }
    }

    public boolean hasExclusiveWriteAccess () {
        return hasExclusiveWriteAccess;
    }

    public void setHasExclusiveWriteAccess (boolean access) {
        hasExclusiveWriteAccess = access;
    }

    public DorbevelEntityContext getLocalContextInstance (ThreadState state) {
        try {
            // Local callers get the checked RemoteException rethrown as an unchecked EJBException
            // that keeps it as the cause.
            return getContextInstance (state);
        }
        catch (RemoteException e) {
            throw new EJBException (e);
        }
    }

    public DorbevelEntityContext createContextInstance () {
        // The new context wraps a freshly created bean; setEntityContext is not called here, so
        // callers must run it.
        return new DorbevelEntityContext (this, createInstance ());
    }

    public DorbevelEntityContext getContextInstance (ThreadState state) throws RemoteException {
        DorbevelEntityContext context = null;
        
        // The remaining wait budget in milliseconds, reduced after each wait below.
        long newCallTimeout = getBeanDescriptor().getCallTimeout ();
        
        long startTime = System.currentTimeMillis ();

        // Each pass holds __poolLock and ends by taking a pooled context, creating one, or waiting
        // on the lock.
        while (true) {
		    synchronized (getBeanDescriptor().__poolLock) {
			    if (getBeanDescriptor().__poolCount > 0) {
				    // The move from pooled to active happens under one lock, so the two counts
				    // never disagree with the list.
				    context = (DorbevelEntityContext) getBeanDescriptor().__pool.remove (0);
				    getBeanDescriptor().__poolCount--;
				    getBeanDescriptor().__activeInstancesCount++;

				    // Saved so the finally block can restore the thread's container, whatever the
				    // bean callback does to it.
				    ContextContainer contextContainer = state.contextContainer;
                    ApplicationServerTransaction contextTx = null;

				    context.resetFields ();

                    // resetting/setting home, just in case...
                    if (isRemote)
                        context.remoteHome = this;
                    else
                        context.localHome  = this;


                    // A pooled context normally still holds its bean, which resetState clears for
                    // reuse. One without a bean gets a new instance and a setEntityContext call.
                    if (context.getObject() != null) {
                        resetState (context.getObject());
                    }
                    else {
                        if (DEBUG_EJB_CHANGES) {
                            
                            System.err.println ("!!! object in context is null, it should never get here !!!");
                            new Throwable().printStackTrace (System.err);

                        } 
                        try {
                            // The bean is not activated within the caller's transaction,
                            // so set the transaction to null here while creating this bean
                            contextTx = (ApplicationServerTransaction) EJBTransactionManager.getInstance().suspendLocal();                                
                            context.setObject (createInstance ());
                            // inSetContext is true only while setEntityContext runs, alongside the
                            // action marker.
                            context.inSetContext = true;
                            context.setActionTaken (AbstractEJBContext.ACTION_SetContext);
                            context.getObject().setEntityContext (context);
                            context.setActionTaken (AbstractEJBContext.ACTION_UNSPECIFIED);
                            context.inSetContext = false;
                        } finally {
				            // restore the caller's context container and transaction
				            state.contextContainer   = contextContainer;
                            EJBTransactionManager.getInstance().resumeLocal(contextTx);
                        }
                    }

                    break;
			    }
			    else {
				    // A maximum of zero or less means no limit. Otherwise a new context is made
				    // only while the active count is below the maximum; for example, a maximum of
				    // 10 with 10 active falls through to waiting.
				    if (getBeanDescriptor().getMaxInstances () <= 0 || getBeanDescriptor().__activeInstancesCount < getBeanDescriptor().getMaxInstances()) {
					    context = createContextInstance ();

				        ContextContainer contextContainer = state.contextContainer;
                        ApplicationServerTransaction contextTx = null;

                        try {
                            // The bean is not activated within the caller's transaction,
                            // so set the transaction to null here while creating this bean
                            contextTx = (ApplicationServerTransaction) EJBTransactionManager.getInstance().suspendLocal();
						    context.setActionTaken (AbstractEJBContext.ACTION_SetContext);
						    context.getObject().setEntityContext (context);
						    context.setActionTaken (AbstractEJBContext.ACTION_UNSPECIFIED);
                        } finally {
				           	// restore the caller's context container and transaction
				           	state.contextContainer     = contextContainer;
                            EJBTransactionManager.getInstance().resumeLocal(contextTx);
                        }

					    // The context counts as active only after setEntityContext returns. If the
					    // callback throws, the count is untouched and the exception leaves the
					    // loop.
					    getBeanDescriptor().__activeInstancesCount++;

					    break;
				    }

				    try {
				        // Pool is exhausted; wait until an instance is released
				        debug ("Waiting for a context instance on " + getBeanDescriptor().__poolLock);
					    startTime = System.currentTimeMillis ();
				        // The waiter count tells releasers whether to notify, and the finally
				        // block decrements it however the wait ends.
				        getBeanDescriptor().__waitingForInstance++;
				        // wait(0) blocks until a release notifies; a positive budget bounds the
				        // wait.
				        if (newCallTimeout >= 0l)
					        getBeanDescriptor().__poolLock.wait (newCallTimeout);
				    }
				    catch (InterruptedException e) {
					    // An interrupt is only logged, and the loop tries again with the reduced
					    // budget.
					    debug ("Caught interruptedException: " + e.getMessage());
				    }
				    finally {
				         getBeanDescriptor().__waitingForInstance--;
					    // reinitialize timeout
					    if (getBeanDescriptor().getCallTimeout () > 0) {
						    // Only a positive call timeout is charged. With 1000 ms and a 400 ms
						    // wait, 600 ms remain for the next wait; once nothing remains,
						    // TimeoutExpiredException ends the request even if a notify arrived.
						    newCallTimeout = newCallTimeout - (System.currentTimeMillis () - startTime);
						    if (newCallTimeout <= 0l)
							    throw new TimeoutExpiredException ("timeout expired waiting for an instance");
					    }
				    }
				    debug ("Wokeup from the wait");
			    }
		    }
        }

		// Marks the context as handed out; releaseContextInstance relies on this to ignore a
		// second return.
		if (context != null){
			context.setInPool(false);
		}

	    return context;
    }

    public void releaseContextInstance (DorbevelEntityContext context) {
        releaseContextInstance (context, false);
    }

    public void releaseContextInstance(DorbevelEntityContext context, boolean txNotSuccessful) {
        // Synchronize on the context so that nobody else works on it
        // while it is being released.
        if (context == null) {
            // A null context is logged with a stack trace and otherwise ignored.
            log ("Null context passed to releaseContextInstance ", new Exception ());
            return;
        }

        synchronized (context) {
          /**
           * Already back in the pool
           */
           if (context.getInPool()) {
              // A context already in the pool is left alone, so it is neither added twice nor
              // subtracted from the active count again.
              return;
           }
           
          // A failed transaction, or a context without a bean, is dropped instead of pooled. Its
          // active slot is freed and one waiter is woken, which can then create a replacement.
          if (txNotSuccessful || context.getObject() == null) {
              // Discard the instance instead of returning it to the pool
              if (context.getObject() != null)
                resetState (context.getObject());

              synchronized (getBeanDescriptor().__poolLock) {
                  getBeanDescriptor().__activeInstancesCount--;
                  if (getBeanDescriptor().__waitingForInstance > 0)
                      getBeanDescriptor().__poolLock.notify ();
              }
              context.resetFields ();
              return;
          }
           // Disassociate context from the EntityEJBObject
           if (isRemote) {
	       // Clears the link in both directions, so the wrapper can no longer reach a context that
	       // is about to be reused.
	       if (context.remoteWrapper != null){
	           if (context.remoteWrapper instanceof EntityEJBObject)
	            ((EntityEJBObject)context.remoteWrapper).context = null;
	           context.remoteWrapper = null;
	       }
           }
           else {
                if (context.localWrapper != null){
                    if (context.localWrapper instanceof EntityEJBObject)
                        ((EntityEJBObject)context.localWrapper).context = null;
	            context.localWrapper = null;
                }
	   }
        }
		 
         // Taken after the context's monitor is released. Decrementing active and adding to the
         // pool happen in one block, so getContextInstance never sees the counts mid-change.
         synchronized (getBeanDescriptor().__poolLock) {
             getBeanDescriptor().__activeInstancesCount--;
             
             // Unless synchronized -- something bad will happen to our poolCount
             /**
              * poolCount is the number of items in the pool
              * activeInstancesCount is the number of context instances outside the pool
              */
			 context.cacheStartTime = (int)((System.currentTimeMillis() / 1000l));
             // Every context entering the pool gets the lazy and SQL-executed flags set.
             context.setLazy (true);
             context.setSqlExecuted (true);
		     context.setInPool(true);
             getBeanDescriptor().__pool.add (context);
             getBeanDescriptor().__poolCount++;
             context.setInPool(true);
             // Check if we have a waiter
             if (getBeanDescriptor().__waitingForInstance > 0) {
                 debug ("Notifying " + getBeanDescriptor().__poolLock);
			     // notify wakes a single waiter, matching the one context just made available.
			     getBeanDescriptor().__poolLock.notify ();
             }
         } 
	}

    private boolean isMarkedRollback(ApplicationServerTransaction tx) {

        // True only for STATUS_MARKED_ROLLBACK; every other status, including rolled back, gives
        // false.
        if (tx.getStatus() == javax.transaction.Status.STATUS_MARKED_ROLLBACK) {
            return true;
        }
        else {
            return false;
        }

    }

    public void passivateAndRelease (DorbevelEntityContext context, boolean destroy) {
        // Passivates or removes the bean on the assumption that the transaction succeeded.
        passivateAndRelease(context, destroy, false);
    }


    /*
     * Passivates the bean (or removes it when destroy is set), detaches it
     * from its wrapper and returns the context to the pool.
     * If ejbPassivate/ejbRemove fails, the instance is dropped and the
     * current transaction is marked for rollback.
     */
	public void passivateAndRelease(DorbevelEntityContext context, boolean destroy, boolean txNotSuccessful)
	{
        // A context with no wrapper on this home's side is neither passivated nor released; the
        // method returns untouched.
        if (isRemote)
		{
			if (context.remoteWrapper == null)
			{
				    return ;
			}
		}
        else
        {
			if (context.localWrapper == null) {
					return ;
			}
		}

		try
		{
            if (DEBUG_EJB_CHANGES) {
                System.out.println ("Entity " + context.getPrimaryKey () + " " + (destroy ? "destroyed" : "passivated"));
                new Throwable ().printStackTrace ();
            }

            // destroy selects ejbRemove; otherwise ejbPassivate runs, except for wrappers of the
            // read-only BMP bean type.
            if (destroy)
                context.getObject().ejbRemove();
            else {
                if (isRemote)
                {
	                if (context.remoteWrapper.beanType != AbstractEJBObject.BEANTYPE_BMP_READ_ONLY)
			            context.getObject().ejbPassivate();
                }
                else
                {
			        if (context.localWrapper.beanType != AbstractEJBObject.BEANTYPE_BMP_READ_ONLY)
				        context.getObject().ejbPassivate();
                }
            }
		}
		catch (Throwable t)
		{
			// On failure the bean is dropped and its active slot freed, but the context itself is
			// not put back into the pool.
			if (isRemote)
				context.remoteWrapper = null;
			else
				context.localWrapper = null;
	
            // Object is not usable any more
			context.setObject(null);

			synchronized (getBeanDescriptor().__poolLock) {
				getBeanDescriptor().__activeInstancesCount--;
				if (getBeanDescriptor().__waitingForInstance > 0)
					getBeanDescriptor().__poolLock.notify ();
			}

			log (destroy ? "Error in ejbRemove" : "Error in ejbPassivate", t);

			// A failing ejbPassivate/ejbRemove marks the transaction for rollback
			ThreadState state = ThreadState.getCurrentState();
			// The current transaction, if there is one, is marked rollback-only with a reason
			// naming the failed callback; a SystemException from marking is ignored.
			if (EJBTransactionManager.getTransaction() != null)
			{
				try
				{
					((ApplicationServerTransaction) state.getCurrentTransaction()).setRollbackOnly((destroy)?"Error in ejbRemove":"Error in ejbPassivate: "+t, t);
				}
				catch(SystemException e) {
				}
			}

			// Returns before releaseContextInstance. The finally block still runs, but the wrapper
			// field was already cleared above.
			return ;
		}
		finally
		{
            // On success, both the wrapper's back-reference and the context's wrapper field are
            // cleared before the context is pooled.
            if (isRemote) {
                if (context.remoteWrapper != null)
                    ((EntityEJBObject)context.remoteWrapper).context = null;
                context.remoteWrapper = null;
            }
            else {
                if (context.localWrapper != null)
                    ((EntityEJBObject)context.localWrapper).context = null;
                context.localWrapper = null;
            }
		}

		// Reached only when the callback succeeded; txNotSuccessful still decides between pooling
		// and discarding.
		releaseContextInstance (context, txNotSuccessful);
	}
    
    protected abstract EntityBean createInstance ();
    
    protected abstract void resetState (EntityBean instance);
    
    public abstract EJBObject getEJBObject (Object pk) throws EJBException, FinderException, RemoteException;
    
    public void setContainer (EJBContainer container, EJBPackageDeployment ejbPackage, Map roleMappings, int clusteringSchema) {
        super.setContainer (container, ejbPackage, roleMappings);
        // The clustering setting is stored after the base container setup has run.
        this.clusteringSchema = clusteringSchema;
    }

    /**
     * The first home of the bean set up, remote or local, creates the cache of contexts by
     * primary key that both share through the descriptor. The home of a container-managed bean
     * takes the data source container of the bean.
     */
    protected void init() {
        super.init();
        ExposableBeanDescriptor descriptor = (ExposableBeanDescriptor) getBeanDescriptor();
        // Locking the descriptor means the remote and local homes create only one cache between
        // them. Its pool takes the descriptor's minimum, maximum and call timeout.
        synchronized (descriptor) {
            if (descriptor.readyStateNoLoadCache == null)
                descriptor.readyStateNoLoadCache = new EntityBeanCache(new EntityBeanPool(descriptor.getMinInstances(),
                    descriptor.getMaxInstances(), descriptor.getCallTimeout(), this));
        }
        // The home of a container-managed bean reaches its table through the bean's data source.
        if (descriptor instanceof EntityBeanDescriptor && ((EntityBeanDescriptor) descriptor).isContainerManaged()) {
            try {
                dataSourceContainer = ((EntityBeanDescriptor) descriptor).getDataSourceContainer(container);
            } catch (InstantiationException e) {
                // An instantiation failure becomes an EJBException that keeps the original
                // exception as its cause.
                throw new EJBException(e.getMessage(), e);
            }
        }
    }
    
    protected FieldPersistenceManager getFieldPersistenceManager (String field) {
            List beans = ejbPackage.getPackage ().getBeans ();
            for (int i=0; i<beans.size (); i++) {
                BeanDescriptor descriptor = (BeanDescriptor) beans.get (i);
                // cannot assume that exposable bean descriptors always have bean home wrapper class names
                if (descriptor instanceof ExposableBeanDescriptor) {
                    // Finds this home's own descriptor by comparing the runtime class name with
                    // each descriptor's home wrapper class name.
                    if (getClass ().getName ().equals (((ExposableBeanDescriptor)descriptor).getHomeWrapperClassName ())) {
                        EntityBeanDescriptor entity = (EntityBeanDescriptor)descriptor;
                        ContainerManagedField f = null;
                        // The field is a colon-separated path. For example, "address:city"
                        // resolves the top-level field address and then its property city; a
                        // missing child throws with the parent's name and the token.
                        StringTokenizer st = new StringTokenizer (field, ":");
                        while (st.hasMoreTokens ()) {
                            String token = st.nextToken ();
                            if (f == null)
                                f = entity.getContainerManagedField (token, entity);
                            else {
                                ContainerManagedField parent = f;
                                f = f.getPropertyField (token);
                                if (f == null)
                                    throw new RuntimeException ("Field '" + parent.getName () +
                                                                "' does not have a child named '" + token + "'");
                            }
                        }
                        return f.getPersistenceManager ();
                    }
                }
            }
            
            // Returned when no descriptor in the package names this class as its home wrapper.
            return null;
    }

    public void setCacheCheckInterval () {

        int poolCacheTimeout    = getBeanDescriptor().getPoolCacheTimeout();
        instanceCacheTimeout = 
            ((EntityBeanDescriptor)getBeanDescriptor()).getInstanceCacheTimeout();

        // if either cacheTimeout or poolCacheTimeout is > 0 then we have 
        // work to do. 
        
        if (instanceCacheTimeout > 0) {
            // An instance timeout of 60 seconds gives an interval of 60000 ms.
            cacheCheckInterval = instanceCacheTimeout * 1000L; 
        } 

        // The pool timeout wins when it is positive and either the instance timeout is off or the
        // pool timeout is shorter. Instance 60 and pool 30 give 30000 ms; instance 0 and pool 45
        // give 45000 ms. With both at zero or less, cacheCheckInterval keeps its previous value.
        if ( (instanceCacheTimeout <= 0 && poolCacheTimeout > 0) || 
             (poolCacheTimeout < instanceCacheTimeout && 
              poolCacheTimeout > 0) ) {
            cacheCheckInterval = poolCacheTimeout * 1000L; 
        }
    }

    
    public static final long getCurrentTime () {
	    // Milliseconds from HttpDateFormat's clock; removeUnusedBeanPool divides the value down to
	    // seconds.
	    return HttpDateFormat.currentTimeMillis ();
    }

    // Removes pooled instances that have been idle longer than the pool cache timeout
    // (or all of them when all is set), keeping the minimum number of instances otherwise.
    protected void removeUnusedBeanPool(boolean all) {

        debug ("In removeUnsedBeanPool; all = " + all);
        int currentTimeInSeconds = (int)(getCurrentTime() / 1000);
        ThreadState state               = ThreadState.getCurrentState ();
        ContextContainer contextContainer = state.contextContainer;

        try {
			// This home is the thread's context container while the unsetEntityContext callbacks
			// run, and the finally block restores the caller's container.
			state.contextContainer          = this;

            // Unless all is set, trimming runs at most once per pool cache timeout, because the
            // next check moves forward by that many seconds. A timeout of zero or less disables
            // timed trimming.
            if ( all || (getBeanDescriptor().getPoolCacheTimeout() > 0 &&
                         poolCacheTimeoutNextCheck < currentTimeInSeconds) ) {

                poolCacheTimeoutNextCheck = 
                  currentTimeInSeconds + getBeanDescriptor().getPoolCacheTimeout();
			    synchronized (getBeanDescriptor().__poolLock) {
				    int i, max;
				    boolean isRemoved = false;

				    // max is how many entries may go: a pool of 5 with a minimum of 2 allows 3,
				    // and all lets the whole pool go. The index moves only when an entry is kept
				    // or fails, because removing at i shifts the next entry into i. The time is
				    // read again on each pass.
				    for (i = 0, max = getBeanDescriptor().__pool.size () - (all ? 0 : getBeanDescriptor().getMinInstances ()); i < getBeanDescriptor().__pool.size () && max > 0; currentTimeInSeconds = (int)((System.currentTimeMillis () / 1000l))) {
					    DorbevelEntityContext context = (DorbevelEntityContext) getBeanDescriptor().__pool.get (i);
					    if (all ||
                            (currentTimeInSeconds - context.cacheStartTime) >= getBeanDescriptor().getPoolCacheTimeout()) {
						    try {
							  context.getObject().unsetEntityContext ();
							  getBeanDescriptor().__pool.remove (i);
							  getBeanDescriptor().__poolCount--;
							  max--;
							  isRemoved = true;
						    }
						    // An instance whose unsetEntityContext fails is logged and skipped
                            catch (Throwable t) {
							 // An entry whose unsetEntityContext throws stays in the pool with its
							 // counts unchanged.
							 i++;
							 log ("Error in unsetEntityContext", t);
						    }
					    }
					    else
						i++;
				    }
				    // One waiter is woken only if at least one entry was removed.
				    if (getBeanDescriptor().__waitingForInstance > 0 && isRemoved) {
						 debug ("Notifying " + getBeanDescriptor().__poolLock);
						 getBeanDescriptor().__poolLock.notify ();
				    }
                }
			}
        } finally {
			state.contextContainer          = contextContainer;
		}
    }

    private IdentityGenerator identityGenerator;

     public IdentityGenerator getIdentityGenerator () {
        // Created on the first call and reused afterwards.
        if (identityGenerator == null) {
            identityGenerator = new DefaultIdentityGenerator (container);
        }
        
        return identityGenerator;
    }

    public boolean __isLocal () {
        return false;
    }

    public abstract EntityEJBObject createBeanWrapperInstance (DorbevelEntityContext context, boolean local);

    public AbstractEJBObject getOneToOneOwnerFor (String _beanName, Object pk, ApplicationServerTransaction tx) {
        return null;
    }

    public EjbBase getMBean(String appName, String ejbModuleName, String name) {
        return new oracle.oc4j.admin.management.mbeans.EntityBean(this, appName, ejbModuleName, name);
    }

    // The management bean's callbacks (getMBean hands it this home) read and set the pool of the
    // bean's descriptor.
    private com.dorbevel.server.ejb.admin.EntityBeanCallbackIfImpl getCallback() {
        // Each call builds a new callback over this home's descriptor. The management getters and
        // setters below each forward one call to it.
        return new com.dorbevel.server.ejb.admin.EntityBeanCallbackIfImpl((EntityBeanDescriptor) getBeanDescriptor());
    }

    public int getActiveInstances() {
        return getCallback().getActiveInstances();
    }

    public int getActiveInstancesHighWaterMark() {
        return getCallback().getActiveInstancesHighWaterMark();
    }

    public int getBeanPoolingMinInstance() throws oracle.oc4j.admin.jmx.shared.exceptions.JMXException {
        return getCallback().getBeanPoolingMinInstance();
    }

    public void setBeanPoolingMinInstance(int min) throws oracle.oc4j.admin.jmx.shared.exceptions.JMXException, oracle.oc4j.admin.jmx.exceptions.InvalidArgumentValueException {
        getCallback().setBeanPoolingMinInstance(min);
    }

    public int getBeanPoolingMaxInstance() throws oracle.oc4j.admin.jmx.shared.exceptions.JMXException {
        return getCallback().getBeanPoolingMaxInstance();
    }

    public void setBeanPoolingMaxInstance(int max) throws oracle.oc4j.admin.jmx.shared.exceptions.JMXException, oracle.oc4j.admin.jmx.exceptions.InvalidArgumentValueException {
        getCallback().setBeanPoolingMaxInstance(max);
    }

    public String getTypeOfPersistence() throws oracle.oc4j.admin.jmx.shared.exceptions.JMXException {
        return getCallback().getTypeOfPersistence();
    }

    public void persistChanges() {
        getCallback().persistChanges();
    }

    public void log(String message, Throwable t) {
        // Logging and tracing go through the base home's own log methods.
        OC4J_log(message, t);
    }

    protected void debug(String message) {
        traceLog(message);
    }

    /**
     * The transaction manager of the server, which the home suspends the caller's transaction
     * with around the bean's lifecycle callbacks.
     */
    public javax.transaction.TransactionManager getTransactionManager() {
        // Returned on each call from the application server singleton, not cached by the home.
        return com.dorbevel.server.ApplicationServer.getInstance().getTransactionManager();
    }

    public void invokeEjbTimeout(Object _pk, Timer _timerObject) {
    }

    /**
     * Delivers a timeout of an entity timer to the bean with the timer's primary key: a call of
     * the bean's timeout method through that bean's wrapper, as the stateless home does through
     * its single wrapper.
     */
    public void invokeTimer(Timer timer, Object pk) throws Exception {
        // getEJBObject resolves the wrapper for pk or throws a FinderException. The timeout method
        // is then invoked with the timer as its only argument, on the current thread state.
        AbstractEJBObject wrapper = (AbstractEJBObject) getEJBObject(pk);
        wrapper.OC4J_invokeMethod(getBeanDescriptor().getTimeoutMethodState(), new Object[] { timer }, ThreadState.getCurrentState());
    }
    
    
    public EJBContext getContextWithID(Object _pk)
    {
        // Relies on the cache that init creates on the descriptor, so init must have run first.
        return ((ExposableBeanDescriptor)getBeanDescriptor()).readyStateNoLoadCache.getContext( _pk );
    }
    
 
    /**
     * The context goes back to the same descriptor cache; toBeDiscarded decides whether it can be
     * reused.
     */
    public void releaseContextWithID(EJBContext _ctx, boolean toBeDiscarded)    {
        ((ExposableBeanDescriptor)getBeanDescriptor()).readyStateNoLoadCache.releaseContext(_ctx, toBeDiscarded);
    }
}
