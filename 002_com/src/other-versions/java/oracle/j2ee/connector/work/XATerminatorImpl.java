/*
 * Implements XATerminator by forwarding every call to a SubordinateTransactionManager. prepare,
 * commit and rollback are first refused while ExecutionContextManager reports the Xid as active in
 * a work transaction. forget and recover are forwarded with no such check.
 */
package oracle.j2ee.connector.work;

import javax.resource.spi.XATerminator;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.SubordinateTransactionManager;

public class XATerminatorImpl implements XATerminator {
    private SubordinateTransactionManager m_tm;
    
    public XATerminatorImpl(SubordinateTransactionManager tm) {
        m_tm = tm;
    }
    
    public int  prepare(Xid xid) throws XAException {
        this.throwExceptionIfXidActive(xid);
        return m_tm.prepare(xid);
    }

    public void commit(Xid xid, boolean onePhase) throws XAException {
        this.throwExceptionIfXidActive(xid);
        m_tm.commit(xid, onePhase);
    }

    public void rollback(Xid xid) throws XAException {
        this.throwExceptionIfXidActive(xid);
        m_tm.rollback(xid);
    }

    public void forget(Xid xid) throws XAException {
        m_tm.forget(xid);
    }

    public Xid[] recover(int flag) throws XAException {
        return m_tm.recover(flag);
    }
    
    /**
     * The refusal uses XAException with XAER_PROTO, the standard code for a call made out of
     * protocol order, and the manager is not reached.
     */
    private void throwExceptionIfXidActive(Xid xid) throws XAException {
        if(ExecutionContextManager.getInstance().isWorkTransactionActive(xid)) {
            XAException ex = 
                new XAException(XAException.XAER_PROTO);
            throw ex;
        }
    }
}
