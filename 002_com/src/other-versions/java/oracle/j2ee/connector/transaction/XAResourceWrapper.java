package oracle.j2ee.connector.transaction;

import java.io.Serializable;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.tpc.RMId;

/**
 * <p>The <code>XAResourceWrapper</code> class is a wrapper class for the <code>
 * javax.transaction.xa.XAResource</code> object returned by the resource adapter </p>.
 * <p>It implements a few more methods in order to reconnect to the resource manager during the recovery.</p>
 */
public class XAResourceWrapper implements XAResource, RMId, Serializable
{
    /**
     * The wrapped <code>javax.transaction.xa.XAResource</code> object
     */
    private transient XAResource m_xares;

    /**
     * The <code>ResourceManagerFactory</code> object JNDI location
     */
    private String m_rmFactoryJndiLocation;

    /**
     * The <code>ResourceManagerFactory</code> connect method parameter
     */
    private String m_rmFactoryArg;

    /**
     * Constructs a <code>XAResourceWrapper</code> object
     * @param xares The wrapped <code>javax.transaction.xa.XAResource</code> object
     * @param rmFactoryJndiLocation The <code>ResourceManagerFactory</code> object JNDI location
     * @param rmFactoryArg The <code>ResourceManager</code> connect method parameter
     */
    public XAResourceWrapper(XAResource xares, String rmFactoryJndiLocation, String rmFactoryArg)
    {
        // m_xares is transient, so a deserialized wrapper holds null here and every XA call below
        // throws XAException. The JNDI location and factory argument are serialized, which lets
        // recovery find the ResourceManagerFactory and reconnect.
        m_xares = xares;
        m_rmFactoryJndiLocation = rmFactoryJndiLocation;
        m_rmFactoryArg = rmFactoryArg;

    }

    /**
     * Each XA method checks the wrapped resource first, turning a missing resource into
     * XAException instead of NullPointerException. It then delegates with its arguments unchanged.
     */
    public void commit(Xid xid, boolean onePhase) throws XAException
    {
        nonNullXAResourceCheck();
        m_xares.commit(xid, onePhase);
    }

    public void end(Xid xid, int flags) throws XAException
    {
        nonNullXAResourceCheck();
        m_xares.end(xid, flags);
    }

    public void forget(Xid xid) throws XAException
    {
        nonNullXAResourceCheck();
        m_xares.forget(xid);
    }

    public int getTransactionTimeout() throws XAException
    {
        nonNullXAResourceCheck();
        return m_xares.getTransactionTimeout();
    }

    public boolean isSameRM(XAResource xaResource) throws XAException
    {
        nonNullXAResourceCheck();
        // When the argument is another wrapper, the wrapped resource compares itself with the
        // resource inside that wrapper.
        XAResource other = (xaResource instanceof XAResourceWrapper) ? ((XAResourceWrapper) xaResource).m_xares : xaResource;
        return m_xares.isSameRM(other);
    }

    public int prepare(Xid xid) throws XAException
    {
        nonNullXAResourceCheck();
        return m_xares.prepare(xid);
    }

    public Xid[] recover(int flag) throws XAException
    {
        nonNullXAResourceCheck();
        // Recovery scans go straight to the wrapped resource, and the returned Xids are not
        // filtered here.
        return m_xares.recover(flag);
    }

    public void rollback(Xid xid) throws XAException
    {
        nonNullXAResourceCheck();
        m_xares.rollback(xid);
    }

    public boolean setTransactionTimeout(int timeout) throws XAException
    {
        nonNullXAResourceCheck();
        return m_xares.setTransactionTimeout(timeout);
    }

    public void start(Xid xid, int flags) throws XAException
    {
        nonNullXAResourceCheck();
        m_xares.start(xid, flags);
    }

    /**
     * Returns the <code>ResourceManagerFactory</code> JNDI location
     * @return A <code>String</code> representing the <code>ResourceManagerFactory</code> JNDI
     * location
     */
    public String getRMFactoryJndiLocation()
    {
        return m_rmFactoryJndiLocation;
    }

    /**
     * Returns the <code>ResourceManagerFactory</code> connect method parameter
     * @return A <code>String</code> representing the <code>ResourceManagerFactory</code> connect method
     * parameter
     */
    public String getRMFactoryArg()
    {
        return m_rmFactoryArg;
    }

    /**
     * Checks if the wrapped <code>XAResource</code> object is null or not
     * @throws XAException It is thrown if the wrapped <code>XAResource</code> object is null
     */
    private void nonNullXAResourceCheck() throws XAException
    {
        if(m_xares == null)
        {
            throw new XAException("Internal error: Wrapped XAResource cannot be null");    
        }
    }

}
