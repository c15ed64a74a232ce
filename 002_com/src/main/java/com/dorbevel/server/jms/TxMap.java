package com.dorbevel.server.jms;

/**
 * Maps the transactions of the JMS server to the small integers written into
 * the persistence files, and reports their state.
 */
interface TxMap
{
  /**
   * The number of the transaction of the given session or xid, or 0 for none.
   */
  public int getTx(Object txid);

  /**
   * The session or xid of the given transaction number, or null.
   */
  public Object getTxid(int tx);

  public boolean isCommitted(int tx);

  public boolean isRolledback(int tx);

  public boolean isOpen(int tx);
}
