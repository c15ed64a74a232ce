/*
 * Maps the JCA LocalTransaction begin, commit and rollback calls onto matching methods of the
 * managed connection given to the constructor. An SQLException from that connection is wrapped in
 * a ResourceException whose message is the exception's toString and whose cause is the exception
 * itself. The transaction state object is read from the connection once, at construction.
 */
package oracle.oc4j.sql.spi;

import java.sql.SQLException;

import javax.resource.ResourceException;
import javax.resource.spi.LocalTransaction;

public class LocalTransactionImpl implements LocalTransaction {
  private ManagedConnectionImpl m_managedConnection;

  /** Transaction state, taken from the managed connection. */
  private TxState m_txState;
   
  protected LocalTransactionImpl(ManagedConnectionImpl managedConnection) {
    m_managedConnection = managedConnection;
    m_txState = managedConnection.getTxState();
  }
  
  public void begin() throws ResourceException {
    try {
      m_managedConnection.startLocalTransaction();
    } catch (SQLException sqle) {
      throw new ResourceException(sqle.toString(), sqle);
    }
  }
  
  public void commit() throws ResourceException {
    try {
      m_managedConnection.callCommit();
    } catch (SQLException sqle) {
      throw new ResourceException(sqle.toString(), sqle);
    }
  }
  
  public void rollback() throws ResourceException {
    try {
      m_managedConnection.callRollback();
    } catch (SQLException sqle) {
      throw new ResourceException(sqle.toString(), sqle);
    }
  }
  
}
