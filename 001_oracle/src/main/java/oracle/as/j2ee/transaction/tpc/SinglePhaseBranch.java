package oracle.as.j2ee.transaction.tpc;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * A branch on a resource that cannot prepare. It is never asked to prepare: its commit is the
 * one-phase commit done after every other branch prepared, and it has no RMId, so it cannot be
 * recovered.
 */
public class SinglePhaseBranch extends Branch {

    SinglePhaseBranch(GlobalTransaction transaction, XAResource xaResource, Xid xid, int status) {
        this(transaction, xaResource, xid, null, status);
    }

    SinglePhaseBranch(GlobalTransaction transaction, XAResource xaResource, Xid xid, RMId rid, int status) {
        super(transaction, xaResource, xid, rid, status);
    }

    /**
     * Prepare (0) does nothing and votes XA_OK; commit (1) is a one-phase commit.
     */
    public int act(int action) throws XAException {
        switch (action) {
        case 0:
            return XAResource.XA_OK;
        case 1:
            return super.act(XAState.ACTION_COMMIT1);
        default:
            return super.act(action);
        }
    }
}
