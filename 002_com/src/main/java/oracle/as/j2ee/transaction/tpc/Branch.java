/*
 * Represents one branch of a global transaction, linking the hosting transaction to an XA resource
 * through the branch's own xid. It keeps the identifier used to get the resource again, the
 * branch's XA state, a retry count and the last XAException seen. act turns an action code into
 * the matching XAResource call on that xid, and only a prepare can return a vote other than zero.
 */
package oracle.as.j2ee.transaction.tpc;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class Branch
{
    private GlobalTransaction   m_transaction;            // Hosting transaction 
    private XAResource          m_xaResource;
    private Xid                 m_xid;
    private RMId                m_rid;                // How to get resource
    private XAState             m_state;
    /**
     * Starts at zero by default and is changed only by incrementRetryCount.
     */
    private int                 m_retryCount;
    private XAException         m_exception;

    // -----------------------------------------------------------------
    /**
     * Create a new Branch instance. A branch is a relationship
     * between a global transaction and an XA Resource with respect to
     * a branch-specific xid.
     */
    // -----------------------------------------------------------------

    Branch(GlobalTransaction transaction, XAResource xaResource, Xid xid, RMId rid, int status)
    {
        m_transaction  = transaction;
        m_xaResource   = xaResource;
        m_xid          = xid;
        m_rid          = rid;
        // Every status change builds a new XAState instead of changing this one, so an object
        // taken earlier from getXAState keeps the old state.
        m_state        = new XAState(status);
        m_exception    = null;
    }


    public GlobalTransaction  getTransaction()
    {
        return m_transaction;
    }

    public Xid            getXid()
    {
        return m_xid;
    }

    public XAResource     xaResource()
    {
        return m_xaResource;
    }

    public void   setXaResource(XAResource xaResource)
    {
        m_xaResource = xaResource;
    }



    public RMId           getRmId()
    {
        return m_rid;
    }


    public void setRMId(RMId rid) throws Store.StoreException
    {
        m_rid = rid;
    }

    // -----------------------------------------------------------------

    public int            status()
    {
        return m_state.getState();
    }



    public void  setStatus(int st)
    {
        m_state = new XAState(st);
    }

    public XAState  getXAState()
    {
        return m_state;
    }

    public void setException(XAException exception)
    {
        m_exception = exception;
    }

    public XAException getException()
    {
        return m_exception;
    }

    
    void setStatus(int st, XAException exception) throws Store.StoreException
    {
        m_state = new XAState(st);
        m_exception = exception;
    }


    void incrementRetryCount()
    {
        m_retryCount++;
    }
    

    int getRetryCount()
    {
        return m_retryCount;
    }

    
    public void           resetResource() throws Store.StoreException
    {
        // After this call the branch has no resource, and act needs one set again through
        // setXaResource before it can reach the resource manager.
        setXaResource(null);
    }
    
    // -----------------------------------------------------------------
    // Actions: 0 prepare, 1 commit, 2 one-phase commit, 3 rollback,
    // 4 forget
    // -----------------------------------------------------------------
    
    public int act(int action) throws XAException
    {
        // Stays 0 for every action except prepare, and stays 0 for an unknown code, which calls
        // nothing.
        int xaVote = 0;
        
        switch (action)
        {
          case 0:
              // The vote is whatever the resource returns from prepare, such as XA_OK or
              // XA_RDONLY, and the caller records it.
              xaVote = m_xaResource.prepare(m_xid);
              break;

          // Second phase of a two-phase commit, so the onePhase flag passed to the resource is
          // false.
          case 1:
              // A read-only vote needs no commit
              if (getXAState().getState() != XAState.XAS_COMPLETED_RDONLY)
                  m_xaResource.commit(m_xid, false);
              break;
          case 2:
                // One-phase commit skips prepare, so the resource is told with true to decide and
                // commit in this one call.
                m_xaResource.commit(m_xid, true);
                break;
          case 3:
                m_xaResource.rollback(m_xid);
              break;
              
          case 4:
              m_xaResource.forget(m_xid);
              break;

          default:
              break;
        }
        return xaVote;
    }


    public String toString()
    {
        // Shows the resource, xid, resource id and state, but leaves out the retry count and
        // exception.
        return "["+ m_xaResource+", "+ m_xid+", "+ m_rid+ ", " + "state="+ m_state.toString() + "]";
    }

    
        
}
