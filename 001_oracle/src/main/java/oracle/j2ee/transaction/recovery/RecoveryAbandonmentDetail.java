package oracle.j2ee.transaction.recovery;

import java.io.Serializable;

import oracle.as.j2ee.transaction.tpc.Branch;
import oracle.as.j2ee.transaction.tpc.GlobalTransaction;
import oracle.as.j2ee.transaction.tpc.RMId;

/**
 * When recovery of a transaction is given up: after a time in seconds or a number of recovery
 * attempts, for transactions of one type or for those with a branch on one resource manager
 * (application name and factory JNDI location). A time or count below 0 is not set.
 */
public class RecoveryAbandonmentDetail implements Serializable {
    private String m_type;
    private String m_applicationName;
    private String m_jndiLocation;
    private int m_time = -1;
    private int m_count = -1;

    /**
     * For transactions of the given type.
     */
    public RecoveryAbandonmentDetail(String type, int time, int count) {
        m_type = type;
        m_time = time;
        m_count = count;
    }

    /**
     * For transactions with a branch on the resource manager at the given JNDI location.
     */
    public RecoveryAbandonmentDetail(String applicationName, String jndiLocation, int time, int count) {
        m_applicationName = applicationName;
        m_jndiLocation = jndiLocation;
        m_time = time;
        m_count = count;
    }

    public String getType() {
        return m_type;
    }

    public String getApplicationName() {
        return m_applicationName;
    }

    public String getJndiLocation() {
        return m_jndiLocation;
    }

    public int getTime() {
        return m_time;
    }

    public int getCount() {
        return m_count;
    }

    public boolean isForType() {
        return m_type != null;
    }

    /**
     * Whether this detail names the transaction's type or one of its branches' resource managers.
     */
    public boolean appliesTo(GlobalTransaction tx) {
        if (m_type != null)
            return m_type.equals(tx.getType());
        if (m_jndiLocation == null)
            return false;
        for (int i = 0; i < tx.numberOfBranches(); i++) {
            Branch branch = tx.getBranch(i);
            RMId rmid = branch.getRmId();
            if (rmid != null && m_jndiLocation.equals(rmid.getRMFactoryJndiLocation()))
                return true;
        }
        return false;
    }

    /**
     * Whether the transaction has been active longer than the time or retried more often than
     * the count.
     */
    public boolean isExceeded(GlobalTransaction tx) {
        if (m_time >= 0 && tx.getTimeActive() >= m_time * 1000L)
            return true;
        return m_count >= 0 && tx.getRecoveryReattemptCount() >= m_count;
    }

    public String toString() {
        return "[" + (m_type != null ? "type=" + m_type : "application=" + m_applicationName + ", location=" + m_jndiLocation)
            + ", time=" + m_time + ", count=" + m_count + "]";
    }
}
