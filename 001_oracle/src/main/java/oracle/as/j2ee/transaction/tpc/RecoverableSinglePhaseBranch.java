package oracle.as.j2ee.transaction.tpc;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import com.dorbevel.server.ApplicationServerTransactionManager;

/**
 * A single-phase branch whose resource records the outcome of its one-phase commit, so recovery
 * can learn from the resource manager named by its RMId whether it committed.
 */
public class RecoverableSinglePhaseBranch extends SinglePhaseBranch {

    RecoverableSinglePhaseBranch(GlobalTransaction transaction, XAResource xaResource, Xid xid, RMId rid, int status) {
        super(transaction, xaResource, xid, rid, status);
    }

    /**
     * After a successful commit the resource's commit record is handed to the reaper, which
     * purges it once recovery no longer needs it.
     */
    public int act(int action) throws XAException {
        int vote = super.act(action);
        if (action == 1 || action == 2) {
            RecoverableSinglePhaseResourceReaperTask reaper =
                ApplicationServerTransactionManager.getRecoverableSinglePhaseResourceReaperTask();
            if (reaper != null && xaResource() != null)
                reaper.branchCompleted(xaResource(), getXid());
        }
        return vote;
    }
}
