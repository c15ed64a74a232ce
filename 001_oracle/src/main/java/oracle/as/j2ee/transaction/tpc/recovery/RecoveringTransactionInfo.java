package oracle.as.j2ee.transaction.tpc.recovery;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import oracle.as.j2ee.transaction.tpc.Branch;
import oracle.as.j2ee.transaction.tpc.GlobalTransaction;
import oracle.as.j2ee.transaction.tpc.RMId;

/**
 * What a store held at startup: the transactions to recover, and the resource managers of their
 * branches, each once, that recovery has to reach.
 */
public class RecoveringTransactionInfo {
    private List m_recoveringTxs;
    private List m_recoveringRMIds = new LinkedList();

    /**
     * @param recoveringTxs the GlobalTransactions read from the store
     */
    public RecoveringTransactionInfo(List recoveringTxs) {
        m_recoveringTxs = recoveringTxs == null ? new LinkedList() : recoveringTxs;
        Iterator iter = m_recoveringTxs.iterator();
        while (iter.hasNext()) {
            GlobalTransaction tx = (GlobalTransaction) iter.next();
            if (tx.isResolved())
                continue;
            for (int i = 0; i < tx.numberOfBranches(); i++) {
                Branch branch = tx.getBranch(i);
                RMId rmid = branch.getRmId();
                if (rmid != null && !containsRMId(rmid))
                    m_recoveringRMIds.add(rmid);
            }
        }
    }

    /**
     * Two RMIds name the same resource manager when factory location and argument are equal.
     */
    private boolean containsRMId(RMId rmid) {
        Iterator iter = m_recoveringRMIds.iterator();
        while (iter.hasNext()) {
            RMId other = (RMId) iter.next();
            if (equal(other.getRMFactoryJndiLocation(), rmid.getRMFactoryJndiLocation())
                && equal(other.getRMFactoryArg(), rmid.getRMFactoryArg()))
                return true;
        }
        return false;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * List of GlobalTransaction.
     */
    public List getRecoveringTxs() {
        return m_recoveringTxs;
    }

    /**
     * List of RMId of the unresolved transactions.
     */
    public List getRecoveringRMIds() {
        return m_recoveringRMIds;
    }
}
