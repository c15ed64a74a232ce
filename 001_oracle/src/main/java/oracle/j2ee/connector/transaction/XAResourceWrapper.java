package oracle.j2ee.connector.transaction;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.WrappedXAResource;

import javax.naming.NamingException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.tpc.RMFactoryJndiLocation;
import oracle.as.j2ee.transaction.tpc.RMId;

/**
 * XAResourceWrapper is class that wraps an XAResource that is obtained from
 * a ResourceAdapter or learned locally. XAResourceWrapper implements
 * Serializable and this class can be sent across JVM. This class extends
 * the <code>RMId</code>  interface which requires it to be able to provide
 * a lookup location for a factory that can create instances of the actual
 * serializable XAResource.
 * 
 */
public class XAResourceWrapper implements XAResource, WrappedXAResource,
RMId, java.io.Serializable
{
    /**
     * Transient, so after deserialization this is null and every delegating call fails with an
     * XAException; the resource must then be rebuilt from the factory location and argument.
     */
    private transient XAResource m_xares;

    /**
     * Serialized with the wrapper so that the receiving side or a recovery pass can look up the
     * factory in JNDI.
     */
    private String m_rmFactoryJndiLocation;

    /**
     * Already prefixed with the application name when the wrapper was built inside an application
     * context.
     */
    private String m_rmFactoryArg;
    
    /**
     * False unless the four-argument constructor sets it, so by default every start and end call
     * is passed through.
     */
    private boolean m_useFastSuspend = false;

    /**
     * Create an XAResourceWrapper that wraps an XAResource.
     * 
     * @param xares the XAResouce to wrap
     * @param rmFactoryJndiLocation the jndi location of the RMFactory 
     *        that is used to create the XAResource from the rmFactoryArg
     * @param rmFactoryArg the string that needs to be passed to the RMFactory
     *        so that it creates and returns the wrapped XAResource
     */
    public XAResourceWrapper(XAResource xares, String rmFactoryJndiLocation,
    String rmFactoryArg) {
        m_xares = xares;
        m_rmFactoryJndiLocation = rmFactoryJndiLocation;
        // The factory argument is qualified by the application name only when the current thread
        // runs in an application context; otherwise it is stored as given.
        if (ThreadState.getCurrentState().getContextContainer() != null) {
            String appName = null;
            try {
                appName = ThreadState.getCurrentState().getContextContainer().
                getApplication().getName();
            } catch (NamingException e) {
                // If the name lookup fails, appName stays null and the argument is stored as given.
                e.printStackTrace();
            }
            m_rmFactoryArg = appName != null ? getRMFactoryArgString(appName, rmFactoryArg)
                : rmFactoryArg;
        } else {
            m_rmFactoryArg = rmFactoryArg;
        }
    }
    
    /**
     * appName must not be null. The length prefix keeps the name boundary readable: appName "app"
     * with rmFactoryArg "X" gives "3_appX".
     */
    public static String getRMFactoryArgString(String appName, String rmFactoryArg) {
        return new StringBuffer().append(appName.length()).append("_").
        append(appName).append(rmFactoryArg).toString();
    }

    /**
     * Construct an XAResourceWrapper given the wrapped XAResource and 
     * arguments, the rmFactoryJndiLocation and the rmFactoryArg.
     * <p>The arguments rmFactoryJndiLocation and rmFactoryArg are used by
     * callers to recover XAResources on a crash-recovery restart and Xid
     * migration.
     * </p>
     * <p>As a part of recovery, the rmFactoryJndiLocation is looked up in
     * JNDI to get an XAResourceFactory. The XAResourceFactory.getXAResource()
     * method is called with the rmFactoryArg and should return the XAResource
     * that is created using these parameters.
     * </p>
     * <dl>
     *  <dt>Notes
     *  <dd>end() with XAResource.TMSUSPEND - do nothing
     *  <dd>start() with XAResource.TMRESUME - do nothing
     * </dl>
     * @param xares
     * @param rmFactoryJndiLocation
     * @param rmFactoryArg
     * @param useFastSuspend set to indicate that TMSUSPEND end() calls and
     *        TMRESUME start() calls are no-oped.
     */
    public XAResourceWrapper(XAResource xares, String rmFactoryJndiLocation,
    String rmFactoryArg, boolean useFastSuspend) {
        this (xares, rmFactoryJndiLocation, rmFactoryArg);
        m_useFastSuspend = useFastSuspend;
    }

    /**
     * @inheritDoc
     */

    public void commit(Xid xid, boolean onePhase) throws XAException {
        nonNullXAResourceCheck();
        m_xares.commit(xid, onePhase);
    }

    /**
     * @inheritDoc
     */

    public void start(Xid xid, int flag) throws XAException {
        nonNullXAResourceCheck();
        // see note in the constructor comment on fast suspend
        if (!m_useFastSuspend || flag != XAResource.TMRESUME) {
        	m_xares.start(xid, flag);
        }
    }

    /**
     * @inheritDoc
     */

    public void end(Xid xid, int flag) throws XAException {
        nonNullXAResourceCheck();
        // see note in the constructor comment on fast suspend
        if (!m_useFastSuspend || flag != XAResource.TMSUSPEND) {
        	// Only TMSUSPEND is skipped under fast suspend, matching the skipped TMRESUME in
        	// start(); TMSUCCESS and TMFAIL are always passed on.
        	m_xares.end(xid, flag);
        }
    }

    /**
     * @inheritDoc
     */

    public void forget(Xid xid) throws XAException {
        nonNullXAResourceCheck();
        m_xares.forget(xid);
    }

    /**
     * @inheritDoc
     */

    public int getTransactionTimeout() throws XAException {
        nonNullXAResourceCheck();
        return m_xares.getTransactionTimeout();
    }

    /**
     * @inheritDoc
     */

    public boolean isSameRM(XAResource xaResource) throws XAException {
        // Always throws, whatever the argument and whether or not a resource is wrapped.
        throw new XAException(
        "isSameRM() should not be called on an XAResource wrapper.");
    }

    /**
     * @inheritDoc
     */

    public int prepare(Xid xid) throws XAException {
        nonNullXAResourceCheck();
            return m_xares.prepare(xid);
    }

    /**
     * @inheritDoc
     */

    public Xid[] recover(int flag) throws XAException {
        nonNullXAResourceCheck();
            return m_xares.recover(flag);
    }

    /**
     * @inheritDoc
     */

    public void rollback(Xid xid) throws XAException {
        nonNullXAResourceCheck();
            m_xares.rollback(xid);
    }

    /**
     * Tells the resource manager to set the transaction timeout to the
     * specified value.
     * @param timeout A transaction timeout, in seconds
     * @return True if transaction timeout is accepted, false otherwise
     * @throws XAException
     */
    public boolean setTransactionTimeout(int timeout) throws XAException {
        nonNullXAResourceCheck();
        return m_xares.setTransactionTimeout(timeout);
    }

    /**
     * {@inheritDoc}
     */

    public String getRMFactoryJndiLocation() {
        return m_rmFactoryJndiLocation;
    }

    /**
     * {@inheritDoc}
     */

    public String getRMFactoryArg() {
        return m_rmFactoryArg;
    }

    /**
     * Checks if the internal XAResource field is null.
     * @throws XAException If the XAResouce is null.
     */
    private void nonNullXAResourceCheck() throws XAException {
        if (m_xares == null) {
            throw new XAException("Internal error: Wrapped XAResource cannot " +
            		"be null");
        }
    }
    
    /* (non-Javadoc)
     * @see com.dorbevel.server.WrappedXAResource#getWrappedResource()
     */
    public XAResource getWrappedResource() {
        // May return null, for example after the wrapper has been deserialized.
        return m_xares;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        if (m_xares == null) {
            return super.toString();
        } else {
            return m_xares.toString(); 
        }
    }
      
}
