/*
 * Tracks one XA transaction branch and the XAResources enlisted in it, all driven with the same
 * xid. Extra resources join the branch through join(XAResource) with TMJOIN and are removed
 * through leave(XAResource, int). The methods join(), resume(), leave(int) and end(boolean) make
 * one start or end call on every listed resource. Commit and rollback without an xid act on the
 * primary resource only, and a status field records the last state step taken.
 */
package com.dorbevel.server;

import com.dorbevel.sql.OracleXAPoolConnection;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Stores the XAResources the transaction needs for two-phase commit.
 */
public class TransactionEnlistment {
    /**
     * Status values kept in status; commit(boolean) and rollback() do no work while it equals
     * STATUS_READONLY.
     */
    public static final int STATUS_ENLISTED   = 1;
    public static final int STATUS_DELISTED   = 2;
    public static final int STATUS_PREPARED   = 3;
    public static final int STATUS_COMMITTED  = 4;
    public static final int STATUS_ROLLEDBACK = 5;

    public static final int STATUS_READONLY = 6;

    private ApplicationServerTransaction transaction;
    /**
     * Primary resource: the one given to the constructor, and the only one used by
     * commit(boolean), rollback() and setTransactionTimeout. setXAResource replaces it without
     * touching resources[0].
     */
    protected XAResource                 resource;
    protected Xid                        xid;
    private int                          status;
    private int                          resourceCount;
    /**
     * Growable list of every resource in the branch, valid up to resourceCount; slot 0 starts as
     * the primary resource.
     */
    private XAResource[]                 resources;
    private boolean JTAdebug=false;
   
    public TransactionEnlistment(ApplicationServerTransaction transaction, XAResource resource) throws XAException {
    	// Only this constructor reads the transaction.debug property; the other constructor leaves
    	// debug output off.
    	JTAdebug=System.getProperty("transaction.debug","false").equalsIgnoreCase("true");
        this.transaction = transaction;
        status           = STATUS_ENLISTED;
        xid              = transaction.getNextXid();       
        this.resource=resource;
        // Starts with 4 slots; join(XAResource) doubles the array when it is full.
        resources     = new XAResource[4];
        resources[resourceCount++] = resource;
        if(JTAdebug)
            debug("Constructor--this.resource="+this.resource+"   this.xid="+this.xid+"  this.resourcecount = "+this.resourceCount);
   
        // The timeout is set before start, so it applies to the branch begun here with a fresh xid
        // and no flags.
        this.resource.setTransactionTimeout(transaction.getTransactionTimeout());
        this.resource.start(xid, XAResource.TMNOFLAGS);
        
    
    }
    
    /**
     * An enlistment of one resource that takes part in the transaction under the branch xid it
     * is started with. The transaction drives it with the XAResource calls below, each for the
     * branch's xid.
     */
    public TransactionEnlistment(XAResource resource) {
        this.resource = resource;
        status        = STATUS_ENLISTED;
        resources     = new XAResource[4];
        resources[resourceCount++] = resource;
    }

    /**
     * The enlisted resource, which may itself wrap the resource of the resource manager.
     */
    public XAResource getWrappedResource() {
        return resource;
    }

    public boolean setTransactionTimeout(int seconds) throws XAException {
        return resource.setTransactionTimeout(seconds);
    }

    /**
     * Starts, joins or resumes the branch; the first start gives the enlistment its xid.
     */
    public void start(Xid xid, int flags) throws XAException {
        resource.start(xid, flags);
        this.xid = xid;
        status = STATUS_ENLISTED;
    }

    public void end(Xid xid, int flags) throws XAException {
        resource.end(xid, flags);
        // Reached only when end succeeds; if end throws, the earlier status stays.
        status = STATUS_DELISTED;
    }

    public void commit(Xid xid, boolean onePhase) throws XAException {
        try {
            resource.commit(xid, onePhase);
            status = STATUS_COMMITTED;
        } catch (XAException e) {
            // After a failed one-phase commit the branch is treated as rolled back; a failed
            // two-phase commit keeps its earlier status.
            if (onePhase) status = STATUS_ROLLEDBACK;
            throw e;
        }
    }

    public void rollback(Xid xid) throws XAException {
        resource.rollback(xid);
        status = STATUS_ROLLEDBACK;
    }

    public XAResource getXAResource() {
        return resource;
    }

    public void join(XAResource other) throws XAException {
    	if (JTAdebug) debug("join(XAResource): begin--resourceCount = "+this.resourceCount);
    	status = STATUS_ENLISTED;
        for (int i=0;i<resourceCount;i++) {

	    // A resource equal to one already listed is not started again, except that
	    // OracleXAPoolConnection entries are joined again even when equal.
	    if (resources[i].equals(other) && ! (resources[i] instanceof OracleXAPoolConnection)) 
	    {
			if (JTAdebug) debug("join(XAResource): end--resources are Same--this.resourceCount="+this.resourceCount);
			return;
		    }

	    	
	}
        // Example: with 4 resources in a 4-slot array the array becomes 8 slots, and the first 4
        // are copied over.
        if (resourceCount >= resources.length) {
            XAResource[] newResources = new XAResource[resourceCount*2];
            System.arraycopy(resources, 0, newResources, 0, resourceCount);
            resources = newResources;
        }
   
        // The resource is stored only after start succeeds, so a failed TMJOIN start leaves the
        // list and count unchanged.
        other.start(xid, XAResource.TMJOIN);
     	   resources[resourceCount++] = other;
		
		if (JTAdebug) debug("join(XAResource): end--resourceCount = "+this.resourceCount);
		if (JTAdebug) debug("join(XAResource): end");
	 
        }

    
   
    public void join() throws XAException {
    	if (JTAdebug) debug("join(): begin--this.resourceCount = "+this.resourceCount);
        status = STATUS_ENLISTED;
        // Rejoins every listed resource to the current xid; after end(boolean) the count is 0 and
        // this loop starts nothing.
        for (int i = 0; i < resourceCount; i++) {
            resources[i].start(xid, XAResource.TMJOIN);
        }
		if (JTAdebug) debug("join(): end--this.resourceCount = "+this.resourceCount);
    }

    void resume() throws XAException {
    	if (JTAdebug) debug("resume(): begin--this.resourceCount = "+this.resourceCount);
        status = STATUS_ENLISTED;
        // Makes the same calls as join(), but can be reached only from this package.
        for (int i = 0; i < resourceCount; i++) {
            resources[i].start(xid, XAResource.TMJOIN);
        }
        if (JTAdebug) debug("resume(): end--this.resourceCount = "+this.resourceCount);
    }

    public void leave(XAResource other,int mode) throws XAException {
    	if (JTAdebug) debug("leave(XAResource, mode): begin--this.resourceCount = "+this.resourceCount);

  		for (int i=0;i<resourceCount;i++) {
    		   // Removal by swap: the last entry fills slot i. Example: [A, B, C] leaving A
    		   // becomes [C, B] with count 2, so list order is not kept. Only the first equal
    		   // entry is removed and ended; a resource not in the list gets no end call.
    		   if (resources[i].equals(other)) {
				resources[i] = resources[--resourceCount];
    				resources[resourceCount] = null;
		 		other.end(xid, mode);
				status = STATUS_DELISTED;
		  		transaction.log(xid + ": end (" + mode + ")");
				break;
            	}
		
    	   
        }
		if (JTAdebug) debug("leave(XAResource, int): end--this.resourceCount = "+this.resourceCount);
    }

    public void leave(int mode) throws XAException {
    	if (JTAdebug) debug("leave(): begin--this.resourceCount="+this.resourceCount);

        // Ends the branch on every resource but keeps them all listed, so join() or resume() can
        // start them again.
        for (int i = 0; i < resourceCount; i++) {
            resources[i].end(xid, mode);
        }
		if (JTAdebug) debug("leave(): end--this.resourceCount="+this.resourceCount);
    }

    public void end(boolean success) throws XAException {
    	if (JTAdebug) debug("end(success): begin--this.resourceCount="+this.resourceCount);
        try {
            for (int i = 0; i < resourceCount; i++) {
                resources[i].end(xid, success ? XAResource.TMSUCCESS : XAResource.TMFAIL);
            }
        } finally {
            // The count is cleared even when an end call throws, so later join() or resume() calls
            // start no resource.
            resourceCount = 0;
        }
		if (JTAdebug) debug("end(success): end--this.resourceCount="+this.resourceCount);
    }

    public void rollback() throws XAException {
    	if (JTAdebug) debug("rollback(): begin--this.resourceCount = "+this.resourceCount);
        if (status != STATUS_READONLY) {
            resource.rollback(xid);
            transaction.log(xid + " ("+resource+"): rolled back");
        }
		if (JTAdebug) debug("rollback(): end--this.resourceCount="+this.resourceCount);
    }

    public void commit(boolean onePhase) throws XAException {
    	if (JTAdebug) debug("commit(onePhase): begin--this.resourceCount="+this.resourceCount);
        if (status != STATUS_READONLY) {
            try {
                resource.commit(xid, onePhase);
                transaction.log(xid + " ("+resource+"): commited");
            } catch (XAException e) {
                if (onePhase) status = STATUS_ROLLEDBACK;
                throw e;
            }
        }
		if (JTAdebug) debug("commit(onePhase): end--this.resourceCount="+this.resourceCount);
    }

    public Xid getXid() {
        return xid;
    }

    public int getStatus() {
        return status;
    }
    
    
    /**
     * Changes only the primary resource; the resources list still holds the earlier one.
     */
    void setXAResource(XAResource r){
    	this.resource=r;
    }

    
    protected void debug(String msg){
        // Writes to standard output, prefixed with the current thread state.
        System.out.println("Thr["+ThreadState.getCurrentState().toString()+"]-TransactionEnlistment."+msg);
    }
}
