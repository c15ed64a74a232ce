package com.dorbevel.server;

import java.util.Properties;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.tpc.GlobalTransaction;

public interface TwoPhaseCommitProvider {
    
   // Initialization
   public void setProperties(Properties props);
   public void setTransactionHandle(ApplicationServerTransaction  tx);

   // perform 2PC
   public boolean commit(XAResource resources[],  Xid xids[]) 
                      throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SystemException;
   
   public boolean rollback(XAResource resources[], Xid xids[]) throws SystemException;

   public int getStatus();

   /**
    * The mid-tier global transaction the provider coordinates, or null when it has none (a
    * provider that delegates the commit to the database).
    */
   public GlobalTransaction getGlobalTransaction();

}
