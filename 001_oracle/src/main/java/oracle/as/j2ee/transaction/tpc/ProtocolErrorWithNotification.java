/*
 * A protocol error that, when constructed, logs its message as severe and tries to fire a
 * "jtaProtocolErrorEvent" through the application server's transaction manager admin. Failures in
 * that notification step are caught and logged instead of thrown.
 */
package oracle.as.j2ee.transaction.tpc;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerTransactionManager;
import com.dorbevel.server.ApplicationServerTransactionManagerAdmin;

import javax.transaction.TransactionManager;

import oracle.j2ee.transaction.TransactionMessages;

public class ProtocolErrorWithNotification extends ProtocolError {
  public ProtocolErrorWithNotification(String message) throws ProtocolError {
    super(message);
    try {

      // We have the ability to notify administrators of protocol errors
      // by using the jta protocol error event in order to fire alerts

      TransactionMessages.severe("ProtocolError : "+message);

      ApplicationServer appServer = ApplicationServer.getInstance();
      // With no server instance or no transaction manager, the event is skipped and only the log
      // entry remains.
      if ( appServer != null ) {
        TransactionManager transactionManager = appServer.getTransactionManager();
        if ( transactionManager != null ) {
          // The cast assumes the server's manager is an ApplicationServerTransactionManager; a
          // ClassCastException lands in the catch below.
          ApplicationServerTransactionManagerAdmin tmAdmin = new ApplicationServerTransactionManagerAdmin((ApplicationServerTransactionManager)transactionManager);
          tmAdmin.fireEvent("jtaProtocolErrorEvent",0L,message);
        }
      }
    } catch ( Throwable throwable ) {
      // Catching Throwable keeps a failed alert from replacing the error being built.
      TransactionMessages.severe("Unable to fire ProtocolError Alert : "+message+" due to "+throwable);
    }
  }
}
