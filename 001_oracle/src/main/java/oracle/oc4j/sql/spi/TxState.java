/*
 * Tracks transaction state for a connection by running each XA or local transaction action through
 * a fixed transition table. Each branch's state is kept in a map keyed by its Xid, with the null
 * key holding the local transaction, and a key absent from the map counts as initial.
 * xaResourceAction and localTxAction look up the key's state and pick the next state from the
 * table. They then refresh the shared current state and activity flags, and either store the new
 * state or throw if the table gives the error state.
 */
package oracle.oc4j.sql.spi;

import java.sql.SQLException;
import java.util.HashMap;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.j2ee.datasource.DataSourceMessages;

class TxState
{
  static final TxStateValue ERROR_ST     = TxStateValue.ERROR_ST;

  static final TxStateValue INITIAL_ST   = TxStateValue.INITIAL_ST;

  static final TxStateValue ACTIVE_ST    = TxStateValue.ACTIVE_ST;
  static final TxStateValue IDLE_ST      = TxStateValue.IDLE_ST;
  static final TxStateValue SUSPENDED_ST = TxStateValue.SUSPENDED_ST;
  static final TxStateValue PREPARED_ST  = TxStateValue.PREPARED_ST;

  static final TxStateValue ACTIVE_LOCAL_ST  = TxStateValue.ACTIVE_LOCAL_ST;

  static final TxAction START_JOIN            = TxAction.START_JOIN;
  static final TxAction START_RESUME          = TxAction.START_RESUME;
  static final TxAction START_NOFLAGS         = TxAction.START_NOFLAGS;

  static final TxAction END_FAIL              = TxAction.END_FAIL;
  static final TxAction END_SUSPEND           = TxAction.END_SUSPEND;
  static final TxAction END_SUCCESS           = TxAction.END_SUCCESS;

  static final TxAction FORGET                = TxAction.FORGET;

  static final TxAction PREPARE               = TxAction.PREPARE;
  static final TxAction PREPARE_RDONLY        = TxAction.PREPARE_RDONLY;

  static final TxAction COMMIT_1PC            = TxAction.COMMIT_1PC;

  static final TxAction COMMIT_2PC            = TxAction.COMMIT_2PC;

  static final TxAction ROLLBACK              = TxAction.ROLLBACK;

  static final TxAction BEGIN_LOCAL           = TxAction.BEGIN_LOCAL;
  static final TxAction COMMIT_LOCAL          = TxAction.COMMIT_LOCAL;
  static final TxAction ROLLBACK_LOCAL        = TxAction.ROLLBACK_LOCAL;

  /**
   * Holds the state of each key: an Xid for a global branch, null for the local transaction. Only
   * non-initial states are stored, so an entry goes away once its branch returns to initial, and
   * the error state is never stored.
   */
  private HashMap               m_txStates    = new HashMap();

  /**
   * Holds the result of the most recent action on any key, including the error state after a
   * rejected action; it is not tracked per branch.
   */
  private TxStateValue      m_currentState   = INITIAL_ST;

  /**
   * These are derived from m_currentState by setTxActiveStates, so they describe only the last
   * action's result.
   */
  private boolean                      m_isGlobalTxActive = false;
  private boolean                      m_isLocalTxActive = false;
  private boolean                      m_isTxActive = false;

  /**
   * Rows are the actions in the labelled order, picked by the action's getIndex; columns are the
   * TxStateValue indices 0 to 5. For example, a branch started with no flags goes INITIAL to
   * ACTIVE, ended with success goes to IDLE, prepared goes to PREPARED, and committed in two
   * phases goes back to INITIAL. Starting it again with no flags while it is ACTIVE gives ERROR.
   */
  private static final TxStateValue[][]     m_states = {
          //           INITIAL_ST      ACTIVE_ST       IDLE_ST          SUSPENDED_ST      PREPARED_ST      ACTIVE_LOCAL_ST
    /*START_JOIN*/   {ACTIVE_ST,      ACTIVE_ST,      ACTIVE_ST,      ERROR_ST,         ERROR_ST,        ERROR_ST},
    /*START_RESUME*/ {ERROR_ST,       ERROR_ST,       ERROR_ST,       ACTIVE_ST,        ERROR_ST,        ERROR_ST},
    /*START_NOFLAGS*/{ACTIVE_ST,      ERROR_ST,       ERROR_ST,       ERROR_ST,         ERROR_ST,        ERROR_ST},
    /*END_FAIL*/     {ERROR_ST,       IDLE_ST,        ERROR_ST,       IDLE_ST,          ERROR_ST,        ERROR_ST},
    /*END_SUSPEND*/  {ERROR_ST,       SUSPENDED_ST,   ERROR_ST,       ERROR_ST,         ERROR_ST,        ERROR_ST},
    /*END_SUCCESS*/  {ERROR_ST,       IDLE_ST,        ERROR_ST,       IDLE_ST,          ERROR_ST,        ERROR_ST},
    /*FORGET*/       {INITIAL_ST,     ERROR_ST,       ERROR_ST,       ERROR_ST,         ERROR_ST,        ERROR_ST},
    /*PREPARE*/      {ERROR_ST,       ERROR_ST,       PREPARED_ST,    ERROR_ST,         ERROR_ST,        ERROR_ST},
    /*PREPARE_RDONLY*/{ERROR_ST,      ERROR_ST,       INITIAL_ST,     ERROR_ST,         ERROR_ST,        ERROR_ST},
    /*COMMIT_1PC*/   {ERROR_ST,       ERROR_ST,       INITIAL_ST,     ERROR_ST,         ERROR_ST,        ERROR_ST},
    /*COMMIT_2PC*/   {INITIAL_ST,     ERROR_ST,       ERROR_ST,       ERROR_ST,         INITIAL_ST,      ERROR_ST},
    /*ROLLBACK*/     {INITIAL_ST,     ERROR_ST,       INITIAL_ST,     INITIAL_ST,       INITIAL_ST,      ERROR_ST},
    /*BEGIN_LOCAL*/  {ACTIVE_LOCAL_ST,ERROR_ST,       ERROR_ST,       ERROR_ST,         ERROR_ST,        ERROR_ST},
    /*COMMIT_LOCAL*/ {ERROR_ST,       ERROR_ST,       ERROR_ST,       ERROR_ST,         ERROR_ST,        INITIAL_ST},
    /*ROLLBACK_LOCAL*/{ERROR_ST,      ERROR_ST,       ERROR_ST,       ERROR_ST,         ERROR_ST,        INITIAL_ST}
  };

  final boolean isGlobalTxActive()
  {
    return m_isGlobalTxActive;
  }

  final boolean isLocalTxActive()
  {
    return m_isLocalTxActive;
  }

  final boolean isTxActive()
  {
    return m_isTxActive;
  }

  /**
   * A global transaction counts as active while active, idle or prepared, but not while suspended;
   * ERROR_ST clears all three flags.
   */
  private void setTxActiveStates()
  {
    m_isGlobalTxActive = (m_currentState == ACTIVE_ST) || 
                         (m_currentState == IDLE_ST) ||
                         (m_currentState == PREPARED_ST);
    m_isLocalTxActive = (m_currentState == ACTIVE_LOCAL_ST);
    m_isTxActive = (m_isGlobalTxActive || m_isLocalTxActive);
  }

  void xaResourceAction(Xid xid, TxAction action)
    throws XAException
  {
    TxStateValue txStateValue = getTxStateValue(xid);

    // The state read from the map is never ERROR_ST, so its index is always a valid column.
    m_currentState = m_states[action.getIndex()][txStateValue.getIndex()];
    setTxActiveStates();
    // The current state and flags are updated before this check, so after a rejected action
    // getCurrentState returns ERROR_ST while the branch keeps its previous stored state.
    if (m_currentState == ERROR_ST)
    {
      XAException xaException = new XAException(handleInvalidAction(action,
                                                                    txStateValue));
      xaException.errorCode = XAException.XAER_PROTO;
      throw xaException;
    }

    setTxStateValue(m_currentState, xid);
  }

  void localTxAction(TxAction action)
    throws SQLException
  {
    // Local transactions use the null map key, so their state is kept apart from the Xid branches.
    TxStateValue txStateValue = getTxStateValue(null);

    m_currentState = m_states[action.getIndex()][txStateValue.getIndex()];
    setTxActiveStates();
    if (m_currentState == ERROR_ST)
    {
      SQLException exception = new SQLException(handleInvalidAction(action,
                                                                    txStateValue));
      throw exception;
    }

    setTxStateValue(m_currentState, null);
  }

  void endLocalTx()
  {
    // Resets only when the last action left ACTIVE_LOCAL_ST; it then sets the current state to
    // initial and drops the null-key entry without going through the table.
    if (isLocalTxActive())
    {
      m_currentState = INITIAL_ST;
      setTxActiveStates();
      setTxStateValue(m_currentState, null);
    }
  }

  /**
   * Flags are compared for equality, so TMNOFLAGS and any other or combined value map to
   * START_NOFLAGS.
   */
  protected static TxAction actionFromXAResourceStartFlags(int flags)
  {
    TxAction action = START_NOFLAGS;
    if (flags == XAResource.TMJOIN)
    {
      action = START_JOIN;
    }
    else if (flags == XAResource.TMRESUME)
    {
      action = START_RESUME;
    }
    return action;
  }

  /**
   * TMSUCCESS and any value other than exactly TMSUSPEND or TMFAIL map to END_SUCCESS.
   */
  protected static TxAction actionFromXAResourceEndFlags(int flags)
  {
    TxAction action = END_SUCCESS;
    if (flags == XAResource.TMSUSPEND)
    {
      action = END_SUSPEND;
    }
    else if (flags == XAResource.TMFAIL)
    {
      action = END_FAIL;
    }
    return action;
  }

  private String handleInvalidAction(TxAction action,
                                     TxStateValue txStateValue)
  {
    // Drops the local transaction entry on every rejected action, XA ones included, so the local
    // state falls back to initial.
    m_txStates.remove(null);
    return DataSourceMessages.severeTxStateHandleInvalidAction(action.toString(),
                                                               txStateValue.toString());
  }

  /**
   * Initial is stored by removal, which keeps the map holding only branches in progress.
   */
  private void setTxStateValue(TxStateValue txStateValue, Xid xid)
  {
    if (txStateValue != INITIAL_ST)
    {
      m_txStates.put(xid, txStateValue);
    }
    else
    {
      m_txStates.remove(xid);
    }
  }

  /**
   * A missing key, including an unknown Xid, reads as INITIAL_ST.
   */
  protected TxStateValue getTxStateValue(Xid xid)
  {
    TxStateValue txStateValue = (TxStateValue)m_txStates.get(xid);
    if (txStateValue == null)
    {
      return INITIAL_ST;
    }
    else
    {
      return txStateValue;
    }
  }

  protected TxStateValue getCurrentState()
  {
    return m_currentState;
  }
}
