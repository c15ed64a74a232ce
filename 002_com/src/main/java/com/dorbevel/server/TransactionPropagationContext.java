/*
 * Mutable holder for one propagated transaction header; a new instance has version 0, a timeout of
 * 60, no subordinate resource and null ids.
 */
package com.dorbevel.server;

/**
 *  Class to manage transaction propagation between servers.
 */

public class TransactionPropagationContext {
   public short versionNumber;
   public long transactionTimeout;
   public int formatId;
   public byte[] branchId;
   public byte[] tid;
   public SubordinateXAResource childRersource;

   public TransactionPropagationContext() {
      this.versionNumber = 0;
      this.transactionTimeout = 60;
      this.childRersource = null;
   }       
}
