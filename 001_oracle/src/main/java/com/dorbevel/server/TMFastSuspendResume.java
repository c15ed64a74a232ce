package com.dorbevel.server;

import javax.transaction.Transaction;

public class TMFastSuspendResume {

    ApplicationServerTransactionManager m_tm;

    /**
     * The manager is fetched once here. It must be an ApplicationServerTransactionManager, or the
     * cast throws.
     */
    public TMFastSuspendResume() {
        m_tm = (ApplicationServerTransactionManager) ApplicationServer.getInstance().getTransactionManager();
    }

  /**
   * Directly suspends the application server transaction by clearing the
   * current transaction on the ApplicationServerTransactionManager, instead
   * of calling its suspend() method.  The returned transaction is no longer
   * associated with the current thread.
   * @see #resume
   * @return The transaction that was suspended.
   *
   */
    public Transaction suspend() {
        // Returns null when the thread has no transaction.
        Transaction t = m_tm.getTransaction();
        m_tm.setTransaction(null);
        return t;
    }

  /**
   * Directly resumes the application server transaction by setting it as the
   * current transaction on the ApplicationServerTransactionManager, instead
   * of calling its resume() method.  The transaction is now associated with
   * the current thread.
   * @see #suspend
   *
   */
    public void resume(Transaction t) {
        // Passing null clears the thread's transaction.
        m_tm.setTransaction(t);
    }
}
