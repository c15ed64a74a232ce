/*
 * Wraps a connector connection and, before each call reaches the target, makes sure the connection
 * context matches the caller's current transaction. Child proxies forward this check to their
 * parent. As a result, only the root proxy holds the last seen transaction and re-associates or
 * enlists the context.
 */
package oracle.j2ee.connector;

import com.dorbevel.server.connector.ConnectionContext;

import javax.resource.ResourceException;
import javax.transaction.Transaction;

import oracle.j2ee.connector.proxy.AbstractProxy;
import oracle.j2ee.connector.proxy.ProxyBuilder;
import oracle.j2ee.connector.proxy.ProxyInterceptException;

public class ConnectorProxy extends AbstractProxy {
    private ConnectorProxyConstructionData m_data;
    private ConnectionContext m_connectionContext = null;
    /**
     * The transaction seen by the last intercept on this proxy, compared by identity; null at
     * start.
     */
    private Transaction m_tx = null;

    public ConnectorProxy(Object target, ConnectorProxyConstructionData data) {
        super(target);
        oc4j_setData(data);
    }

    protected void oc4j_intercept() throws ProxyInterceptException {
        if(oc4j_isClosed())
            return;

        AbstractProxy parent = oc4j_getParent();
        // The parent must be a ConnectorProxy, or the cast fails.
        if(parent != null)
            ((ConnectorProxy)parent).oc4j_intercept();
        else {
            OracleConnectionManager connectionManager = m_data.getConnectionManager();
            try {
                Transaction currentTx = connectionManager.getTransaction();
                // Work happens only when the transaction has changed, for example on the first
                // call inside a new transaction after calls made with none.
                if(currentTx != m_tx) {
                    m_connectionContext = connectionManager.reassociateIfRequired(oc4j_getTarget(), m_connectionContext, m_data.getManagedConnectionFactory(), m_data.getConnectionRequestInfo());
					// A context that is already enlisted, or one that enlists lazily, is left as
					// it is.
					if(!m_connectionContext.isEnlistedInTransaction(currentTx) && !m_connectionContext.isLazyEnlistable())
						m_connectionContext.setupForTransaction();
                }
                // Recorded even when unchanged, so the next call compares against this
                // transaction.
                m_tx = currentTx;
            } catch(ResourceException e) {
				throw new ProxyInterceptException(e.toString(), e);
            }
        }
    }

    public void oc4j_setData(ConnectorProxyConstructionData data) {
        m_data = data;
        // Null data leaves the current context in place.
        if(m_data != null)
            m_connectionContext = m_data.getContext();
    }

    public ProxyBuilder oc4j_getNewBuilder(Object target, String requiredInterfaceName) {
        // The child builder gets this proxy as its parent and the same data, so the child's
        // intercepts reach this proxy.
        return new ConnectorProxyBuilder(target, this, m_data, requiredInterfaceName);
    }

    public void oc4j_resetConnectionContext() {
        m_connectionContext = null;
    }
}
