/*
 * Serializable snapshot of a transaction for reporting: its state as text, time active, a name,
 * its Xid and a map of enlisted resources. One constructor takes these from an
 * ApplicationServerTransaction. The other builds them from a GlobalTransaction under recovery: it
 * names it with RECOVERING_TRANSACTION_NAME, gives commit and rollback states a RECOVERING_ prefix
 * and fills the resource map branch by branch. After construction the values are only read,
 * through the getters and toString.
 */
package oracle.j2ee.transaction;

import com.dorbevel.server.ApplicationServerTransaction;

import java.io.Serializable;
import java.util.HashMap;

import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.TransactionState;
import oracle.as.j2ee.transaction.tpc.Branch;
import oracle.as.j2ee.transaction.tpc.GlobalTransaction;

public class TransactionDetail implements Serializable {
    private String m_state;    
    private long m_timeActive;    
    private String m_name;    
    private Xid m_xid;
    private HashMap m_enlistedResourceNames;
    /**
     * Name given to every detail built from a GlobalTransaction, so recovered transactions stand
     * apart from those whose name comes from getType.
     */
    public static final String RECOVERING_TRANSACTION_NAME = "recovering transaction";
    
    /**
     * The resource map is kept as returned by getEnlistedResourcesInfo on the source transaction,
     * and the state is that transaction's state turned into text.
     */
    public TransactionDetail (ApplicationServerTransaction tx) {
        this.m_state = TransactionState.toString(tx.getTransactionState());
        this.m_timeActive = tx.getTimeActive();
        this.m_name = tx.getType();
        this.m_xid = tx.getXid();
        this.m_enlistedResourceNames = tx.getEnlistedResourcesInfo();
    }
    
    public TransactionDetail (GlobalTransaction tx) {
        
        // COMMITTING and ROLLINGBACK get their own recovery labels, RECOVERING_COMMITTING and
        // RECOVERING_ROLLINGBACK; every other state falls through to TransactionState.toString.
        if(tx.getTransactionState() == TransactionState.COMMITTING) {
            this.m_state = ("RECOVERING_COMMITTING"); 
        } else if(tx.getTransactionState() == TransactionState.ROLLINGBACK){
            this.m_state = ("RECOVERING_ROLLINGBACK");
        } else {
            this.m_state = TransactionState.toString(tx.getTransactionState());
        }
        this.m_timeActive = tx.getTimeActive();
        this.m_name = RECOVERING_TRANSACTION_NAME;
        this.m_xid = tx.getXid();
        this.m_enlistedResourceNames = new HashMap();
        Xid xid = null;
        // One put per branch, keyed by the branch Xid. A branch without an Xid is keyed by a
        // string built from the branch itself rather than by null, which all such branches would
        // share. The value is the branch's JNDI location and may be null.
        for (int i = 0; i < tx.numberOfBranches (); i++) {                        
            xid = tx.getBranch(i).getXid ();
            if (xid == null) {
                m_enlistedResourceNames.put("unknown xid for branch : " + tx.getBranch(i), jndiLocation (tx.getBranch (i)));
            } else {                
                m_enlistedResourceNames.put(xid, jndiLocation (tx.getBranch (i)));
            }            
        }
    }

    // A branch logged without a resource manager has no JNDI location.
    private static String jndiLocation (Branch branch) {
        return branch.getRmId () == null ? null : branch.getRmId ().getRMFactoryJndiLocation ();
    }
    
    public String getState () {return m_state;}
    
    public long getTimeActive () {return m_timeActive;}
    
    public String getName () {return m_name;}
    
    public Xid getId () {return m_xid;}
    
    /**
     * enlistedResourceNames hash 
     * key - may be a Xid or a String in the case of a recovering tx whose branch has no xid
     * value - String name of enlisted resource
     */
    public HashMap getEnlistedResourcesInfo () {return m_enlistedResourceNames;}
    
    /**
     * Prints five labelled lines; the Id and the resource map print through their own toString,
     * and a null name or Id prints as null.
     */
    public String toString () {    
        StringBuffer res = new StringBuffer();    
        res.append("Name: ");
        res.append(getName ());
        res.append('\n');
        res.append("Id: ");
        res.append(getId ());
        res.append('\n');
        res.append("State: ");
        res.append(getState ());    
        res.append('\n');
        res.append("Enlisted Resources Info: ");
        res.append(getEnlistedResourcesInfo ());
        res.append('\n');
        res.append("Time Active: ");
        res.append(getTimeActive ());
        res.append('\n');
        return res.toString();
    }    
}
