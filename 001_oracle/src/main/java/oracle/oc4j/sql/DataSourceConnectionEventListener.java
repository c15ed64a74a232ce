package oracle.oc4j.sql;

/**
 * This interface provides data source callbacks for connection
 * pooling events.
 */
public interface DataSourceConnectionEventListener
{
    /**
     * Signals that a local transaction has been started.
     * 
     * @param localTxEvent The data source connection local transaction event
     */
    void localTransactionStarted( DataSourceConnectionLocalTxEvent localTxEvent );

    /**
     * Signals that a local transaction has been committed.
     *  
     * @param localTxEvent The data source connection local transction event
     */
    void localTransactionCommitted( DataSourceConnectionLocalTxEvent localTxEvent );

    /**
     * Signals that a local transaction has been rolled back.
     * 
     * @param localTxEvent The data source connection local transaction event
     */
    void localTransactionRolledback( DataSourceConnectionLocalTxEvent localTxEvent );

    /**
     * Signals that an XA resource start has occured.
     * 
     * @param resourceEvent The data source connection XA resource event
     */
    void xaResourceStartOccurred( DataSourceConnectionXAResourceEvent resourceEvent );

    /**
     * Signals that an XA resource end has occured.
     * 
     * @param resourceEvent The data source connection XA resource event
     */
    void xaResourceEndOccurred( DataSourceConnectionXAResourceEvent resourceEvent );

    /**
     * Signals that an XA resource commit has occurred.
     * 
     * @param resourceEvent The data source connection XA resource event
     */
    void xaResourceCommitOccurred( DataSourceConnectionXAResourceEvent resourceEvent );

    /**
     * Signals that an XA resource rollback has occurred.
     * 
     * @param resourceEvent The data source connection XA resource event
     */
    void xaResourceRollbackOccurred( DataSourceConnectionXAResourceEvent resourceEvent );
}
