/*
 * Takes a serializable snapshot of an ApplicationServerTransaction's state code, active time,
 * name, id string and enlisted resource Xids when it is built. The getters return those captured
 * values, turning the state code into text through TransactionState.toString and handing back the
 * same Xid array reference.
 */
package com.dorbevel.server;

import java.io.Serializable;

import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.TransactionState;

public class TransactionDetail implements Serializable
{
  private int m_state;
  private long m_timeActive;
  private String m_name;
  private String m_tid;
  private Xid[] m_xids;

  public TransactionDetail(ApplicationServerTransaction tx)
  {
    m_state = tx.getTransactionState();
    m_timeActive = tx.getTimeActive();
    m_name = tx.getName();
    m_tid = tx.getIDString();
    m_xids = tx.getEnlistedResourceXids();
  }

  public String getState()
  {
    return TransactionState.toString(m_state);
  }
  public long getTimeActive()
  {
    return m_timeActive;
  }
  public String getName()
  {
    return m_name;
  }
  public String getId()
  {
    return m_tid;
  }
  public Xid[] getEnlistedXids()
  {
    return m_xids;
  }

}
