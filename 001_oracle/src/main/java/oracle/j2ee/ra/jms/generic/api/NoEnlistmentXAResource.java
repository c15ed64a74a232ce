/*
 * An XAResource that also lets callers add and remove data-source connection event listeners.
 */
package oracle.j2ee.ra.jms.generic.api;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import oracle.oc4j.sql.DataSourceConnectionEventListener;

public interface NoEnlistmentXAResource extends XAResource
{
    public void registerDataSourceConnectionListener(DataSourceConnectionEventListener listener)
            throws XAException;

    /**
     * Removal mirrors registration and can fail with XAException in the same way.
     */
    public void unregisterDataSourceConnectionListener(DataSourceConnectionEventListener listener)
            throws XAException;
}
