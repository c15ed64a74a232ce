/*
 * Returns the application server's transaction manager on each call.
 */
package com.dorbevel.server;

import javax.transaction.TransactionManager;

public class TransactionManagerAccess {
    public TransactionManagerAccess()
    {
    }

  public TransactionManager getTransactionManager() {
        return ApplicationServer.getTM();
    }

}
