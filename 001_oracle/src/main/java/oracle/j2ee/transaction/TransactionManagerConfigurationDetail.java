/*
 * Serializable, read-only bundle of transaction manager settings: commit coordinator type, log
 * type and location, a user name and password, retry count, transaction timeout, a concurrency
 * limit, threshold events, and tuning numbers for file logging and database logging. Every value
 * is supplied through the single constructor and returned by the getters exactly as stored.
 * toString formats the settings for display and shows only whether a password is set.
 */
package oracle.j2ee.transaction;

import java.io.Serializable;

public class TransactionManagerConfigurationDetail implements Serializable  {
    private String m_coordinatorType;
    private String m_logType;
    private String m_logLocation;
    private String m_userName;
    private String m_password;

    /**
     * This field and the next two are reported under the file-logging-performance heading in
     * toString.
     */
    private int m_minPoolSize;
	private int m_maxOpenFiles;
	private int m_oldFileReleaseSize;
	/**
	 * This field and the next two are reported under the database-logging-performance heading in
	 * toString.
	 */
	private int m_batchCreateInterval;
	private int m_batchStateInterval;
	private int m_batchPurgeInterval;
    
    
    private int m_txTimeout;        
    private int m_maxTx;
    private int m_retryCount;
    private ThresholdEventDetail[] m_thresholdEventDetail;
    
    /**
     * Arguments are stored as given, with no checks. Their order differs from the field order:
     * retryCount comes before txTimeout and maxTx, and the threshold array comes before the
     * logging tuning values. The threshold array is kept by reference, so later changes to it by
     * the caller show through getThresholdEvents and toString.
     */
    public TransactionManagerConfigurationDetail (String coordinatorType, String logType, String logLocation, String userName, String password, int retryCount,
                int txTimeout, int maxTx, ThresholdEventDetail[] thresholdDetail, int minPoolSize, int maxOpenFiles, 
                int oldFileReleaseSize, int batchCreateInterval, int batchStateInterval, int batchPurgeInterval) {        
        this.m_coordinatorType = coordinatorType;
        this.m_logType = logType;
        this.m_logLocation = logLocation;        
        this.m_userName = userName;        
        this.m_password = password;                        
        this.m_retryCount = retryCount;
        this.m_txTimeout = txTimeout;
        this.m_maxTx = maxTx;        
        this.m_thresholdEventDetail = thresholdDetail;
        this.m_minPoolSize=minPoolSize;
        this.m_maxOpenFiles=maxOpenFiles;
        this.m_oldFileReleaseSize=oldFileReleaseSize;
        this.m_batchCreateInterval=batchCreateInterval;
        this.m_batchStateInterval=batchStateInterval;
        this.m_batchPurgeInterval=batchPurgeInterval;
    }
    
    public String getCoordinatorType () {return m_coordinatorType;}
    public String getLogType () {return m_logType;}
    public String getLogLocation () {return m_logLocation;}
    public String getUserName () {return m_userName;}
    public String getPassword () {return m_password;}
    public int getBatchPurgeInterval() {return m_batchPurgeInterval;}
    public int getMinPoolSize() {return m_minPoolSize;}
    public int getMaxOpenFiles() {return m_maxOpenFiles;}
    public int getOldFileReleaseSize() {return m_oldFileReleaseSize;} 
    public int getBatchCreateInterval() {return m_batchCreateInterval;} 
    public int getBatchStateInterval() {return m_batchStateInterval;}
    
    public int getTransactionTimeout () {return this.m_txTimeout;}
    public int getRetryCount () {return this.m_retryCount;}    
    public int getMaxConcurrentTransactions () {return this.m_maxTx;}
    /**
     * Returns the stored array itself, not a copy, so writing into it changes this object's
     * contents.
     */
    public ThresholdEventDetail[] getThresholdEvents () {
        return this.m_thresholdEventDetail;
    }
    
    public String toString () {
        StringBuffer res = new StringBuffer();
        res.append("transaction-timeout: ");
        res.append(m_txTimeout);
        res.append('\n');
        res.append("max-concurrent-transactions: ");        
        // A maxTx of -1 prints as unlimited. Any other value prints as the number, including 0 and
        // other negatives; for example 50 gives max-concurrent-transactions: 50.
        res.append(m_maxTx == -1 ?"unlimited" : m_maxTx + "");
        res.append('\n');
        res.append("commit-coordinator: ");
        res.append(m_coordinatorType);
        res.append('\n');
        res.append("retry-count: ");
        res.append(m_retryCount);
        res.append('\n');
        res.append("log type: ");
        res.append(m_logType);
        res.append('\n');
        res.append("log location: ");
        res.append(m_logLocation);
        res.append('\n');
        res.append("user: ");
        res.append(m_userName);
        res.append('\n');
        res.append("password: ");
        // Only whether a password is present is shown: null prints as null and any other value
        // prints as eight asterisks.
        res.append(m_password == null ? "null" : "********"); 
        // No newline is appended from the password through batch-purge-interval. These labels and
        // values therefore share one output line, e.g. "...********file-logging-performance:
        // min-pool-size: 4max-open-files: ...".
        res.append("file-logging-performance: ");
        res.append("min-pool-size: ");
        res.append(m_minPoolSize);
        res.append("max-open-files: ");
        res.append(m_maxOpenFiles);
        res.append("old-file-release-size: ");
        res.append(m_oldFileReleaseSize);
        res.append("database-logging-performance: ");
        res.append("batch-create-interval: ");
        res.append(m_batchCreateInterval);
        res.append("batch-state-interval: ");
        res.append(m_batchStateInterval);
        res.append("batch-purge-interval: ");
        res.append(m_batchPurgeInterval);
        res.append('\n');
        res.append("threshold events: ");
        // toString needs a non-null threshold array, since the loop reads its length and null
        // throws NullPointerException; an empty array prints only the heading. Each element prints
        // through ThresholdEventDetail.toString, which ends each of its own fields with a newline.
        for(int i = 0; i < m_thresholdEventDetail.length; i++) {
            res.append("threshold event detail [" + i + "]: " + m_thresholdEventDetail[i] );
            res.append('\n');
        }
        
        return res.toString();        
    }    
}
