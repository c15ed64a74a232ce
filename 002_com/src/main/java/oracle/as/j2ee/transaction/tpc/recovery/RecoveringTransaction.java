package oracle.as.j2ee.transaction.tpc.recovery;

import java.util.Iterator;
import java.util.List;

import javax.naming.NamingException;
import javax.transaction.HeuristicCommitException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.tpc.Branch;
import oracle.as.j2ee.transaction.tpc.Coordinator;
import oracle.as.j2ee.transaction.tpc.GlobalTransaction;
import oracle.as.j2ee.transaction.tpc.RMId;
import oracle.as.j2ee.transaction.tpc.TPCException;
import oracle.as.j2ee.transaction.tpc.XAState;

/**
 * This class is responsible for storing one single GlobalTransaction:
 * its state and state of its branches. It checks resolve() to take care about
 * branch's state and for checking if it knows how to complete the transaction
 * if it is already known outcome.
 */
class RecoveringTransaction {

    private GlobalTransaction m_transaction;
    /**
     * Recovery data from a resource manager must be at least this recent before scanFor trusts it.
     */
    private long m_created;
    private RecoveryManager m_recoveryManager;

    RecoveringTransaction(GlobalTransaction transaction, RecoveryManager recoveryManager, long timestamp) {
        m_transaction = transaction;
        m_recoveryManager = recoveryManager;
        m_created = timestamp;
    }

    GlobalTransaction getGlobalTransaction() {
        return m_transaction;
    }

    /**
     * Resolve transaction branches in recovery
     * @return true if completed, and shouldn't do more work. False otherwise.
     */
    synchronized boolean resolve() 
    {
        boolean completed = false;
        // An unfinished transaction goes to the coordinator. A finished one is complete only when
        // no branch still needs the recovery manager.
        if(!m_transaction.isFinished()){
            completed = attemptToComplete();
        }
        else{
            completed = !workForRecoveryManager();
        }
        return completed;
    }

    /**
     *  Goes along all branches and sets a state on those that have none
     * @throws TPCException if some branch has an state from which it is impossible to resolve
     */    
    public void resolveBranchStates() throws TPCException{
        for (int i = 0; i < m_transaction.numberOfBranches(); i++) {
            Branch branch = m_transaction.getBranch(i);
            
            //if state is set, there is nothing to do in this branch
            if(!branchStateSet(branch) ){
                resolveState(branch);    
            }
        }
    }
   
    // Returns true if state is set
    private boolean branchStateSet(Branch branch) {
        // An XA state of 0 counts as not set.
        return (branch.getXAState().getState() != 0) ;    
    }
    
    // Returns the manager matching the branch's RMId, adding a new one to the list if none matches
    private RecoveringResourceManager matchedManager(Branch branch, List  recoveringManagers){
        
        // Matches by RMId equality. A new manager is appended to the caller's list, so later
        // branches with an equal RMId share it.
        for (Iterator iter = recoveringManagers.iterator(); iter.hasNext();) {
            RecoveringResourceManager manager = (RecoveringResourceManager) iter.next();
            if(manager.getId().equals(branch.getRmId())){
                return manager;
            }
        }
        
        // if loop exited, there was no match. Add a new recovering resource manager
        RecoveringResourceManager manager = new RecoveringResourceManager(branch.getRmId(), m_recoveryManager, branch.xaResource());
        recoveringManagers.add(manager);
        return manager;
    }
    
    // Branches without a state get status 2
    private void resolveState(Branch branch) {
        // Only branches whose XA state is 0 reach here.
        branch.setStatus(XAState.XAS_PREPARED);

    }

    //get XA Resource of the given Branch
    private XAResource getXAResource(Branch branch) throws TPCException, NamingException {
        // An existing resource is never replaced. A new one is sought only when the branch has
        // none.
        if(branch.xaResource() == null){
            findNewXAResource(branch);
        }
        return branch.xaResource();
    }

    // Asks the recoveryManager to find a XAResource that matches branch RmId
    private void findNewXAResource(Branch branch) throws TPCException, NamingException {
        RMId rmId = branch.getRmId();
        XAResource xa;
        // if branch.getRmId() == null, you cant find the XAResource
        if (rmId != null) {
            try {
                // A NamingException passes through as is. An XAException is wrapped in a
                // TPCException with its cause.
                xa = m_recoveryManager.acquireXAResource(rmId);
                branch.setXaResource(xa);

            } catch (XAException e) {
                TPCException te = new TPCException("Cannot find XAResource for branch " + branch);
                te.initCause(e);
                throw te;
            }
        }
    }

    /**
     * Acquires an XAResource for the branch unless its XA state is one of 480.
     * Returns true if the branch's status, XAResource or RMId changed.
     */
    private boolean ensureXAResourceAvailable(Branch branch) throws TPCException, NamingException {
        // These values are captured before acquisition and compared after it to report a change.
        int status = branch.status();

        XAResource xa = branch.xaResource();
        RMId rmId = branch.getRmId();

        // Branches whose XA state is(480) get no resource.
        if (!branch.getXAState().is(XAState.XAS_COMPLETED)) {
            getXAResource(branch);
        }

        // Uses equals, so a resource swapped for an equal one counts as unchanged.
        boolean result =
                        status != branch.status() ||
                        (xa == null && branch.xaResource() != null) ||
                        (xa != null && !xa.equals(branch.xaResource())) ||
                        (rmId == null && branch.getRmId() != null) ||
                        (rmId != null && !rmId.equals(branch.getRmId()));

        return result;
    }

    /**
     * If the RecoveringTransaction has branches which are missing resource
     * managers, then we need to find our XAResources.
     *
     * @return true if any branch changed, and false otherwise.
     */
    boolean fillInMissingXAResources() throws TPCException, NamingException {
        GlobalTransaction t = getGlobalTransaction();

        boolean changed = false;
        for (int xBranch = 0; xBranch < t.numberOfBranches(); xBranch++) {
            Branch branch = t.getBranch(xBranch);
            // Called before the OR, so every branch gets a resource even after a change is found.
            boolean bChanged = ensureXAResourceAvailable(branch);
            changed = changed || bChanged;
        }
        return changed;

    }

    /**
     * Attempt to fix the transaction
     *
     * @return true if the transaction is now completed,
     *         otherwise there is still work for the recovery manager.
     */
    private boolean attemptToComplete() 
    {
        boolean completed = false;

        // Each attempt uses a fresh coordinator in recovery mode.
        Coordinator coordinator = new Coordinator(getGlobalTransaction(), m_recoveryManager);
        coordinator.setRecovering();
        try {
            coordinator.resolve();
            completed = true;
        } catch (RollbackException e) {
            completed = true;
        } catch (HeuristicMixedException e) {
            completed = true;
        } catch (HeuristicRollbackException e) {
            completed = true;
        } catch (HeuristicCommitException e) {
            completed = true;
        } catch (SystemException e) {
            // After a SystemException, the transaction is complete only if no branch still needs
            // work.
            completed = !workForRecoveryManager();
        }

        return completed;
    }

    /**
     * Checks if the Recovery Manager has anything to work with the transaction
     * @return true if at least one branch has any work for me to do
     */
    boolean workForRecoveryManager() {
        GlobalTransaction t = getGlobalTransaction();

        boolean found = false;

        for (int xBranch = 0;
             xBranch < t.numberOfBranches() && !found;
             xBranch++) {
            Branch branch = t.getBranch(xBranch);
            // A branch needs work when it is neither is(480) nor holding an XAResource. The loop
            // stops at the first such branch.
            boolean completed = branch.getXAState().is(XAState.XAS_COMPLETED);
            boolean xaPresent = branch.xaResource() != null;
            found = !completed && !xaPresent;
        }

        return found;
    }

    /**
     * Scans all known resource managers for the one that owns the given xid.
     */
    RMId scanFor(Xid xid) throws XAException, TPCException {
        Iterator notifierRMs = m_recoveryManager.getAllResourceManagers().iterator();

        RecoveringResourceManager exRm = null;
        RMId found = null;

        while (notifierRMs.hasNext() && found == null) {
            RecoveringResourceManager rm = (RecoveringResourceManager) notifierRMs.next();
            try {
                // The resource manager's data must be no older than this transaction's timestamp.
                // Passing true forces a rescan when it is older.
                if (rm.owner(xid, m_created, true)) {
                    found = rm.getId();
                }
            } catch (XAException ex) {
                // Any unreachable resource manager fails the whole scan, even when another one
                // owned the xid.
                exRm = rm;
            }
        }
        if (exRm != null) {
            throw new XAException("Could not contact " + exRm);
        }
        return found;
    }

}
