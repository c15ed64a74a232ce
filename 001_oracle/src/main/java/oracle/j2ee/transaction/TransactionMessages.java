/*
 * Central catalogue of the transaction manager's log messages. Each public method maps one event
 * to a key in the resource bundle found through classForName, checks the level on the shared
 * m_logger before building costly arguments, and logs the event. Methods that return a String get
 * the formatted text from logAndReturnMessage even when logging is off. The getTraceMsg builders
 * produce fixed English text only at FINEST and otherwise return null. Warning and severe methods
 * may add Description and Action lines when m_isDescriptionAndActionDisplayed is set, severe ones
 * also try to fire a jtaSevereMessageEvent through the transaction manager admin, and a second
 * logger carries exception detail at FINER.
 */
package oracle.j2ee.transaction;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ApplicationServerTransactionManager;
import com.dorbevel.server.ApplicationServerTransactionManagerAdmin;
import com.dorbevel.util.DBProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MalformedObjectNameException;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.propagation.ParentReference;
import oracle.as.j2ee.transaction.tpc.Branch;
import oracle.as.j2ee.transaction.tpc.GlobalTransaction;
import oracle.as.j2ee.transaction.tpc.NormalXid;
import oracle.as.j2ee.transaction.tpc.ProtocolError;
import oracle.as.j2ee.transaction.tpc.RMId;
import oracle.as.j2ee.transaction.tpc.TPCException;
import oracle.as.j2ee.transaction.tpc.XAState;
import oracle.j2ee.util.CustomerLogger;
import oracle.jdbc.xa.OracleXAException;

public class TransactionMessages
{

  /**
   * Main logger for every keyed message. Its resource bundle name is the name of the
   * TransactionMessageBundle class, which is resolved through classForName and cached in
   * transactionMessageBundleClass. The next field reuses that cached Class instead of loading it
   * again. Keys such as "J2EE JTA-00001" passed to this logger are looked up in that bundle when a
   * record is formatted.
   */
  private static Logger m_logger = CustomerLogger.getLogger("oracle.j2ee.transaction", ((TransactionMessages.transactionMessageBundleClass == null) ? (TransactionMessages.transactionMessageBundleClass = classForName("oracle.j2ee.transaction.TransactionMessageBundle")) : TransactionMessages.transactionMessageBundleClass).getName());
  /**
   * Second logger that only receives exception detail at FINER, under its own name. Full exception
   * text can be switched on by configuring this logger alone, without raising the level of the
   * main logger and so without turning on every FINER trace message.
   */
  private static Logger m_loggerStackTrace = Logger.getLogger("oracle.j2ee.transaction.exceptions",  ((TransactionMessages.transactionMessageBundleClass == null) ? (TransactionMessages.transactionMessageBundleClass = classForName("oracle.j2ee.transaction.TransactionMessageBundle")) : TransactionMessages.transactionMessageBundleClass).getName());
  
  /**
   * When true, warning and severe methods also log a plain Description line and an Action line at
   * FINER through the two helpers at the end of the class. It starts false, and nothing in this
   * class changes it.
   */
  static boolean m_isDescriptionAndActionDisplayed = false;

  /**
   * Static initializers run in textual order, so this runs after both loggers exist. When
   * transaction debugging is on in DBProperties, the main logger is forced to FINER. That also
   * enables the FINER exception branches in the warning methods and the Description/Action lines.
   */
  static
  {
    if (DBProperties.getTransactionDebug())
    {
      m_logger.setLevel( Level.FINER );
    }
  }

  /**
   * Logs only when the level is enabled, but always formats and returns the text. Callers that put
   * the message into an exception or a return value still get it when logging is off. Formatting
   * looks the key up in the main logger's bundle and fills {0}, {1} and so on from params in
   * order.
   */
  private static String logAndReturnMessage(Level level,String key, Object[] params)
  {
    if (m_logger.isLoggable(level))
    {
      m_logger.log(level, key,params);
    }
    return getStringForKeyAndParams(key,params);
  }
  
  /**
   * Resolves key in the main logger's bundle and substitutes params with MessageFormat. An unknown
   * key makes ResourceBundle.getString throw MissingResourceException. Callers pass numbers as
   * strings: a timeout of 30000 arrives as "30000", so MessageFormat prints it without locale
   * grouping such as "30,000".
   */
  public static String getStringForKeyAndParams(String key, Object[] params)
  {
    String unformatted=m_logger.getResourceBundle().getString(key);
    return MessageFormat.format(unformatted,params);
  }
  
  /**
   * Wraps the two strings into the parameter array for the private overload; {0} gets param1 and
   * {1} gets param2.
   */
  public static String logAndReturnMessage(Level level,String key, String param1, String param2)
  {
    return logAndReturnMessage(level,key,new Object[] {param1,param2});
  }


  public static String logAndReturnMessage(Level level,String key, String param1)
  {
    return logAndReturnMessage(level,key,new Object[] {param1});
  }

  /**
   * Passes an empty array, so a pattern without placeholders is returned unchanged after the
   * bundle lookup.
   */
  public static String logAndReturnMessage(Level level,String key)
  {
    return logAndReturnMessage(level,key,new Object[] {});
  }

  /**
   * Fine message - exiting begin with the new tx
   */
  public static void
  fineExitingBeginMethodWithTx(ApplicationServerTransaction tx)
  {
    // The isLoggable guard keeps getTxInfo and the array allocation from running when FINE is off.
    // Logger.log would drop the record anyway, but only after the arguments were built.
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE
                   , "J2EE JTA-00001"
                   ,new Object[] {tx.getTxInfo()
                                 ,Thread.currentThread().getName()
                                 }
                                               );
  }

  /**
   * Warning message - during begin have failed to start a transaction.
   */
  public static void
  warningBeginCouldNotStartTx()
  {
    // No level guard is needed here because the thread name is cheap to get; the logger itself
    // drops the record when WARNING is disabled.
    m_logger.log(Level.WARNING
                 ,"J2EE JTA-00002"
                 , Thread.currentThread().getName());
    // Produces output only when m_isDescriptionAndActionDisplayed is true and the logger allows
    // FINER; otherwise this call logs nothing.
    displayDescriptionAndActionForWarning("The transaction-manager.xml could not be created for some reason.",
    										"See log for details explaining why the transation could not be created");
  }

  /**
   * Info message - Admin has initiated rollback of tx
   */
  public static void
  infoAdminRollback(ApplicationServerTransaction tx)
  {
    // Uses the single-object log overload, so the transaction info fills placeholder {0} of the
    // bundle entry.
    if (m_logger.isLoggable(Level.INFO))
      m_logger.log(Level.INFO
                   , "J2EE JTA-00005"
                   , tx.getTxInfo()
                   );
  }

  /**
   * Fine message - user rollingback tx
   */
  public static void
  fineRollbackCalled(ApplicationServerTransaction tx)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE
                   , "J2EE JTA-00006"
                   ,new Object[] {tx.getTxInfo()
                                 ,Thread.currentThread().getName()
                                 }

                   );
  }

  /**
   * Fine message - user committing tx
   */
  public static void
  fineCommitCalled(ApplicationServerTransaction tx)
  {
    if ( m_logger.isLoggable(Level.FINE))
        m_logger.log(Level.FINE
                   , "J2EE JTA-00007"
                   ,new Object[] {tx.getTxInfo()
                                 ,Thread.currentThread().getName()
                                 }

                   );
  }

  /**
   * Fine message - user setting timeout for tx
   */
  public static void
  fineSetTimeout(int timeout)
  {
    // timeout is turned into a string first so the number is printed as plain digits rather than
    // with locale grouping.
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE
                   , "J2EE JTA-00008"
                   ,new Object[] {timeout+""
                                 ,Thread.currentThread().getName()
                                 }
                   );
  }

  /**
   * Fine message - set setRollbackOnly for tx
   */
  public static void
  fineSetRollbackOnly(ApplicationServerTransaction tx)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE
                   , "J2EE JTA-00009"
                   ,new Object[] {tx.getTxInfo()
                                 ,Thread.currentThread().getName()
                                 }
                   );
  }

  /**
   * Severe message - during close down failed to persist configuration
   * changes.
   */
  public static void
  severeUnableToStoreConfigChanges(String exMsg)
  {
	  // The formatted text is built even when SEVERE is disabled, because it is needed as the
	  // payload of the severe-message event fired by the helper below.
	  String msg = logAndReturnMessage(Level.SEVERE, "J2EE JTA-00003", exMsg);
	  
	  displayDescriptionAndActionForSevereAndFireEvent(msg,
	  		"The coordinator changes in transaction-manager.xml could not be persisted during closedown for some reason.",
	  		"See log for details explaining why the configuration could not be persisted.  Generally this will be the result of some logging " +
					"IOException while waiting for in-doubt transactions to be completed");
  }

  /**
   * Info method - about waiting for shutdown indoubt txs to complete
   */
  public static void
  infoWaitingForIndoubtToComplete(int length
                                  , String lengthPlurality
                                  , String listOfIndoubts
                                  )
  {
    // All three values reach the pattern as strings, with length converted first, so they are
    // placed verbatim without number formatting.
    if (m_logger.isLoggable(Level.INFO))
    {
      m_logger.log(Level.INFO
                   , "J2EE JTA-00004"
                   ,new Object[] {length+""
                                 , lengthPlurality
                                 , listOfIndoubts
                                 }
                   );
    }
  }

  /**
   * Fine message - resuming tx
   */
  public static void
  fineResume(ApplicationServerTransaction tx)
  {
    if (m_logger.isLoggable(Level.FINE))
    {
      m_logger.log(Level.FINE
                   , "J2EE JTA-00010"
                   ,new Object[] {tx.getTxInfo()
                                 ,Thread.currentThread().getName()
                                 }
                   );
    }
  }

  /**
   * Fine message - suspending tx
   */
  public static void
  fineSuspend(ApplicationServerTransaction tx)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE
                   , "J2EE JTA-00011"
                   ,new Object[] {tx.getTxInfo()
                                 ,Thread.currentThread().getName()
                                 }
                   );
  }

  /**
   * Fine message - inflowed forget
   */
  public static void
  fineInflowForget(Xid xid)
  {
    // The Xid object itself is the first parameter, so its toString decides how it appears in the
    // record.
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE
                   , "J2EE JTA-00012"
                   ,new Object[] {xid
                                 ,Thread.currentThread().getName()
                                 }
                   );
  }
  /**
   * Fine message - inflowed endTx
   */
  public static void
  fineEnd(ApplicationServerTransaction tx, int flags)
  {
    // flags is printed as a plain decimal string; the individual flag bits are not decoded.
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE
                   , "J2EE JTA-00013"
                   ,new Object[] {tx.getTxInfo()
                                 ,flags+""
                                 ,Thread.currentThread().getName()
                                 }
                   );
  }

  /**
   * Fine message - prepare called
   */
  public static void
  finePrepare(ApplicationServerTransaction tx)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE
                   , "J2EE JTA-00014"
                   ,new Object[] {tx.getTxInfo()
                                 ,Thread.currentThread().getName()
                                 }
                   );
  }

  /**
   * Fine message - before completion called
   */
  public static void
  fineBeforeCompletion(ApplicationServerTransaction tx)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE
                   , "J2EE JTA-00015"
                   ,new Object[] {tx.getTxInfo()
                                 ,Thread.currentThread().getName()
                                 }
                   );
  }

  /**
   * Fine message - inflowed commit / one phase commit
   */
  public static void
  fineInflowCommit(ApplicationServerTransaction tx, boolean onePhase)
  {
    // onePhase is rendered as "true" or "false" next to the transaction info and thread name.
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE
                   , "J2EE JTA-00016"
                   ,new Object[] {tx.getTxInfo()
                                 ,onePhase+""
                                 ,Thread.currentThread().getName()
                                 }
                   );
  }

  /**
   * Fine message - inflowed rollback
   */
  public static void
  fineInflowRollback(ApplicationServerTransaction tx)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE
                   , "J2EE JTA-00017"
                   ,new Object[] {tx.getTxInfo()
                                 ,Thread.currentThread().getName()
                                 }
                   );
  }

  /**
   * Fine message - tx made heuristic rollback
   */
  public static void
  fineHeuristicRollback(ApplicationServerTransaction tx)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE
                   , "J2EE JTA-00018"
                   , tx.getTxInfo()
                   );
  }

  /**
   * Fine message - tx made heuristic commit
   */
  public static void
  fineHeuristicCommit(ApplicationServerTransaction tx)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE
                   , "J2EE JTA-00019"
                   , tx.getTxInfo()
                   );
  }

  /**
   * Warning message - inflowed an invalid Xid
   */
  public static String
  warningInvalidInflowedXid(String exMsg)
  {
	  // The Description/Action lines come first, and then the warning is logged. The formatted
	  // warning text is returned so the caller can reuse it.
	  displayDescriptionAndActionForWarning("The Xid inflowed from a parent OC4J or external EIS is invalid in some way.",
				"Consult the OC4J and/or EIS logs for Xid  (eg for null transaction id, branch qualifier, or formatid) as appropriate");
	  return logAndReturnMessage(Level.WARNING, "J2EE JTA-00119", exMsg);
  }

  /**
   * Trace builders like this one return null unless the main logger is at FINEST, so callers must
   * check for null before logging or concatenating the result. The text is fixed English in the
   * pattern, not taken from the bundle.
   */
  public static String getTraceMsgFreeResources(ApplicationServerTransaction tx)
  {
    String msg = null;
    if (m_logger.isLoggable(Level.FINEST))
      msg = MessageFormat.format("Free Resources called for transaction: {0} on Thread: {1}"
                                 ,new Object[] {tx.getTxInfo()
                                                ,Thread.currentThread().getName()
                                                }
                                 );
    return msg;
  }
  
  public static String getTraceMsgGetTransaction(ApplicationServerTransaction tx)
  {
    // A null tx is accepted here: null is passed to MessageFormat, which prints it as the word
    // null.
    String msg = null;
    if ( m_logger.isLoggable(Level.FINEST))
      msg = MessageFormat.format("getTransaction returning transaction: {0} on Thread: {1}"
                                 ,new Object[] {tx==null?null:tx.getTxInfo()
                                                ,Thread.currentThread().getName()
                                                }
                                 );
    return msg;
  }

  public static String
  getTraceMsgGetTransaction(Xid xid, ApplicationServerTransaction foundtx)
  {
    // foundtx may be null, in which case it prints as null. The Xid is formatted through its own
    // toString.
    String msg = null;
    if (m_logger.isLoggable(Level.FINEST))
      msg = MessageFormat.format("getTransaction returning Transaction: {0} for Xid: {1} on Thread: {2}"
                                 ,new Object[] {foundtx==null?null:foundtx.getTxInfo()
                                                ,xid
                                                ,Thread.currentThread().getName()
                                                }
                                 );
    return msg;
  }

  public static String 
  getTraceMsgCleanupForProtocolError(ApplicationServerTransaction tx)
  {
    String msg = null;
    // tx must be non-null when FINEST is on, because getTxInfo is called on it.
    if (m_logger.isLoggable(Level.FINEST))
      msg = MessageFormat.format("cleanupForProtocolError called for transaction: {0} on Thread: {1}"
                                 ,new Object[] {tx.getTxInfo()
                                                ,Thread.currentThread().getName()
                                                }
                                 );
    return msg;
  }

  public static String 
  getTraceMsgCreateCoordinator(ApplicationServerTransaction tx)
  {
    String msg = null;
    if (m_logger.isLoggable(Level.FINEST))
      msg = MessageFormat.format("Creating coordinator for transaction: {0} on Thread: {1}"
                                 ,new Object[] {tx.getTxInfo()
                                                ,Thread.currentThread().getName()
                                                }
                                 );
    return msg;
  }
  
	public static String 
	getTraceMsgInfectThread(Xid xid, int rbTimeout, Synchronization synchronization)
	{
	  String msg = null;
	  // The Xid is replaced by null when its global transaction id is null, so such an Xid prints
	  // as "null" instead of through its toString. xid itself must be non-null because its id is
	  // read first. rbTimeout becomes a string to avoid number grouping.
	  if (m_logger.isLoggable(Level.FINEST))
	    msg = MessageFormat.format("infectThread called with Xid: {0}, timeout: {1}, synchronization: {2} on Thread: {3}"
	                               ,new Object[] {xid.getGlobalTransactionId() == null ? null : xid
	                                              ,rbTimeout+""
	                                              ,synchronization
	                                              ,Thread.currentThread().getName()
	                                              }
	                               );
	  return msg;
  }

	public static String 
	getTraceMsgImportTransaction(Xid xid, int rbTimeout, Synchronization synchronization,
	                             ParentReference parentReference)
    {
		String msg = null;
		// Same Xid handling as the infectThread trace: a null global transaction id prints the Xid
		// as null. The parent reference is formatted through its toString.
		if (m_logger.isLoggable(Level.FINEST))
      msg = MessageFormat.format("importTransaction called with Xid: {0}, timeout: {1}, synchronization: {2}, parent reference: {3} on Thread: {4}"
		                           ,new Object[] {xid.getGlobalTransactionId() == null ? null : xid
		                                          ,rbTimeout+""
		                                          ,synchronization
		                                          ,parentReference
		                                          ,Thread.currentThread().getName()
		                                          }
		                           );
    return msg;
  }

	public static String 
	getTraceMsgCreateSubTransaction(ApplicationServerTransaction subTransaction, int rbTimeout, Synchronization synchronization,
	                                ParentReference parentReference)
    {
		String msg = null;
		// subTransaction must be non-null at FINEST, because its transaction info is read.
		if (m_logger.isLoggable(Level.FINEST))
      msg = MessageFormat.format("Created subordinate transaction: {0}, timeout: {1}, synchronization: {2}, parent reference: {3} on Thread: {4}"
		                           ,new Object[] {subTransaction.getTxInfo()
		                                          ,rbTimeout+""
		                                          ,synchronization
		                                          ,parentReference
		                                          ,Thread.currentThread().getName()
		                                          }
		                           );
		return msg;
  }

	public static String 
	getTraceMsgMatchedInflowedTransaction(Xid xid, ApplicationServerTransaction matched)
    {
		String msg = null;
		// matched must be non-null at FINEST, because getTxInfo is called on it, while xid is
		// formatted as given.
		if (m_logger.isLoggable(Level.FINEST))
      msg = MessageFormat.format("Matched inflowed xid to transaction:  Xid: {0}, Transaction: {1}, on Thread: {2}"
		                           ,new Object[] {xid
		                                          ,matched.getTxInfo()
		                                          ,Thread.currentThread().getName()
		                                          }
		                           );
		return msg;
  }

	public static String 
	getTraceMsgReturningMatchedTransaction(ApplicationServerTransaction matchedTx)
    {
		String msg = null;
		// A null matchedTx is allowed and prints as null.
		if (m_logger.isLoggable(Level.FINEST))
      msg = MessageFormat.format("Returning Matched Subordinate Transaction: {0}, on Thread: {1}"
		                           ,new Object[] {matchedTx==null?null:matchedTx.getTxInfo()
		                                          ,Thread.currentThread().getName()}
		                           );
		return msg;
  }											

	public static String 
	getTraceMsgEndInfection(ApplicationServerTransaction tx)
    {
		String msg = null;
		if (m_logger.isLoggable(Level.FINEST))
			msg = MessageFormat.format("Ending Thread Infection for Transaction: {0}, on Thread: {1}"
		                           ,new Object[] {tx.getTxInfo()
		                                          ,Thread.currentThread().getName()}
		                           );
		return msg;
  }
  
	public static String 
	getTraceMsgAddInDoubt(ApplicationServerTransaction tx)
    {
		String msg = null;
		if (m_logger.isLoggable(Level.FINEST))
			msg = MessageFormat.format("Added in-doubt Transaction: {0}, on Thread: {1}"
		                           ,new Object[] {tx.getTxInfo()
		                                          ,Thread.currentThread().getName()}
		                           );
		return msg;
  }

	public static String 
	getTraceMsgForget(GlobalTransaction globalTx)
    {
		String msg = null;
		// The GlobalTransaction itself is passed, so its toString supplies the text.
		if (m_logger.isLoggable(Level.FINEST))
			msg = MessageFormat.format("Forget called on Transaction: {0}, on Thread: {1}"
		                           ,new Object[] {globalTx
		                                          ,Thread.currentThread().getName()}
		                           );
		return msg;
  }
  
	public static String 
	getTraceMsgRecover(int flag, ArrayList xids)
    {
		String msg = null;
		// Each Xid's toString is wrapped in "--" on both sides with no separator: two xids A and B
		// give "--A----B--", and an empty list gives an empty string. At FINEST, xids and each of
		// its elements must be non-null.
		if (m_logger.isLoggable(Level.FINEST))
		{
			StringBuffer xidString = new StringBuffer();
			for (int i=0; i<xids.size(); i++)
			{
				xidString.append("--");
				xidString.append(xids.get(i).toString());
				xidString.append("--");
			}
			msg = MessageFormat.format("Recover called on transaction manager with flag: {0}.  Returning xids: {1}"
		                           ,new Object[] {flag+""
		                                          ,xidString.toString()}
		                           );
		}
		return msg;
  }
  
	public static String 
	getTraceMsgAddUnrecoverableXid(Xid invalidXid)
    {
		String msg = null;
		// Plain concatenation without MessageFormat; a null Xid prints as "null".
		if (m_logger.isLoggable(Level.FINEST))
			msg = "Adding unrecoverable Xid: " + invalidXid;
		return msg;
  }
  
	public static String 
	getTraceMsgAddRecoveredTransaction(GlobalTransaction tx)
    {
		String msg = null;
		// tx.toString() is called explicitly, so tx must be non-null when FINEST is on.
		if (m_logger.isLoggable(Level.FINEST))
			msg = "Adding transaction to recovery manager.  Transaction: " + tx.toString();
		return msg;
  }

	/*
	 * outbound transfer messages
	 */
  
	public static String 
	getTraceMsgProcessSendRequest(ApplicationServerTransaction parent)
    {
		String msg = null;
		// The parent transaction object is formatted through its toString, and null prints as
		// null.
		if (m_logger.isLoggable(Level.FINEST))
			msg = MessageFormat.format("processSendRequest called with transaction scope: {0}, on Thread: {1}"
		                           ,new Object[] {parent
		                                          ,Thread.currentThread().getName()}
		                           );
		return msg;
  }						
  
	public static String 
	getTraceMsgProcessReceiveRequest(Object incomingTxContext)
    {
		String msg = null;
		if (m_logger.isLoggable(Level.FINEST))
		{
			// Only whether a context arrived is reported, not its contents.
			String whetherNull = incomingTxContext==null?"null":"not null";
			msg = MessageFormat.format("processReceiveRequest called: Transaction context is {0}, on Thread: {1}"
		                           ,new Object[] {whetherNull
		                                          ,Thread.currentThread().getName()}
		                           );
        }
		return msg;
  }
  
	public static String 
	getTraceMsgProcessSendReply(Transaction parent)
    {
		String msg = null;
		if (m_logger.isLoggable(Level.FINEST))
			msg = MessageFormat.format("processSendReply called with transaction scope: {0}, on Thread: {1}"
		                           ,new Object[] {parent
		                                          ,Thread.currentThread().getName()}
		                           );
		return msg;
  }
  
	public static String  
	getTraceMsgReturnContext(Object replyContext)
    {
		String msg = null;
		// The reply context object is formatted through its toString.
		if (m_logger.isLoggable(Level.FINEST))
			msg = MessageFormat.format("processSendReply returning tx context: {0}, on Thread: {1}"
		                           ,new Object[] {replyContext
		                                          ,Thread.currentThread().getName()}
		                           );
		return msg;
  }
  
  /*
   * Coordinator fine messages
   */
  
  public static void
  fineTxCreated(ApplicationServerTransaction tx)
  {
    // The single-object log overload puts the transaction info into {0}; the guard skips getTxInfo
    // when FINE is off.
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE
                   ,"J2EE JTA-00101"
                   , tx.getTxInfo()
                   );
  }

  public static void
  fineAttemptToEnlistSinglePhaseResource(ApplicationServerTransaction tx)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE
                   ,"J2EE JTA-00102"
                   , tx.getTxInfo()
                   );
  }

  public static void
  fineAttemptToEnlistSinglePhaseResourceSuccessful(ApplicationServerTransaction tx)
  {
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE
                   ,"J2EE JTA-00103"
                   , tx.getTxInfo()
                   );
  }

  public static void
  warningEnlistResourceFailed(String message, XAException rootException)
  {
    // Logging runs in up to three steps. At WARNING, only the caller's message and the root
    // exception's own message are logged, with an empty string when rootException is null.
    if (m_logger.isLoggable(Level.WARNING))
    {
      m_logger.log(Level.WARNING
                   ,"J2EE JTA-00104"
                   ,new Object[] {message
                                 ,rootException==null?"":rootException.getMessage()}
                   );
    }
    // When the main logger is at FINER, the message is extended with XA detail and logged again
    // with the exception object. Otherwise the detail is built only if the stack-trace logger
    // wants FINER. When neither logger is at FINER, the string work is skipped.
    if (m_logger.isLoggable(Level.FINER))
    {
      message = appendXAResourceInfo(rootException, message);
      m_logger.log(Level.FINER
             ,"J2EE JTA-00104"
             ,new Object[] {message
                           ,rootException});

    }
    else if (m_loggerStackTrace.isLoggable(Level.FINER))
    {
      message = appendXAResourceInfo(rootException, message);
    }
    // Always called; the stack-trace logger drops the record unless it is at FINER. When the main
    // logger was at FINER, the same extended message goes to both loggers.
    m_loggerStackTrace.log(Level.FINER
                           ,"J2EE JTA-00104"
                           ,new Object[] {message
                                         ,rootException});
    
    // Shown after the log records, and only when the Description/Action flag is set.
    displayDescriptionAndActionForWarning("The XAResource could not be enlisted for some reason.",
    		"See both transaction and resource logs for details explaining why the XAResource could not be enlisted");
    
  }

  /**
   * Adds resource detail to message. For an OracleXAException it appends the Oracle error, the SQL
   * error and the XA error code with its name: an XA error of -3 adds "XAError = -3 : XAER_RMERR".
   * For another non-null exception it appends the cause's stack trace when there is a cause. A
   * null exception, or one without a cause, leaves message unchanged.
   */
  private static String appendXAResourceInfo(XAException rootException, String message) 
  {
    if( rootException instanceof OracleXAException )
    {
      message =
        message + "\n OracleError = "+((OracleXAException)rootException).getOracleError() + 
        "\n OracleSQLError = " +((OracleXAException)rootException).getOracleSQLError() +
        "\n XAError = " + ((OracleXAException)rootException).getXAError() + " : "+ stringForErrorCode(((OracleXAException)rootException).getXAError());
    }
    else if (rootException != null)
    { 
        Throwable t = rootException.getCause();
        if (t != null)
        {
          // The cause's stack trace is written into an in-memory buffer through a PrintStream and
          // turned into text with the platform default charset.
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          t.printStackTrace(new PrintStream(baos));
          message += "  caused by [\n" + baos.toString() + "] ";
        }
    }
    return message;
  }

  public static void
  fineRollingBack(ApplicationServerTransaction tx, String reason)
  {
    // No level guard; the logger filters by FINE itself. The transaction object, not getTxInfo,
    // fills the first placeholder, so its toString decides the text.
    m_logger.log(Level.FINE,"J2EE JTA-00106",
    		new Object[] {tx,reason});
    
  }

  public static void
  warningXAExceptionDuringEnd(Exception xaex)
  {
    // The exception is passed as a message parameter through the single-object overload, not as
    // the record's Throwable. Formatters therefore show its string form rather than a stack trace.
    m_logger.log(Level.WARNING,"J2EE JTA-00111",
    			xaex);
    displayDescriptionAndActionForWarning("The XAResource could not be ended for some reason.",
    		"See both transaction and resource logs for details explaining why the XAResource could not be ended");
  }

  public static String
  warningErrorInResourceDuringRollback(String extraInfo)
  {
    // The formatted warning is returned after the optional Description/Action lines are emitted.
    String msg = logAndReturnMessage(Level.WARNING
    		,"J2EE JTA-00107"
    		,extraInfo);
	  
	displayDescriptionAndActionForWarning("The XAResource could not be rolledback for some reason.",
    	"See both transaction and resource logs for details explaining why the XAResource could not be rolledback");

	  return msg;
  }

  public static String
  warningOperationCalledOnInactiveTransaction(ApplicationServerTransaction tx, String operation)
  {
    // Unlike most warnings, this returns an empty string instead of the formatted text when
    // WARNING is disabled, because the text is only built inside the guard.
    String msg = "";
    if (m_logger.isLoggable(Level.WARNING))
    {
      msg = logAndReturnMessage(Level.WARNING
                   ,"J2EE JTA-00108"
                   ,tx.getTxInfo()
                   ,operation);
    }
    displayDescriptionAndActionForWarning("The transaction was not in a active state when a transaction api call was made o nit.",
			"Search transaction logs for actions (such as administrative intervention) made on this transaction that may have taken it out of the active state");
    return msg;
  }

  public static String
  warningTransactionMarkedForRollback(String operation)
  {
    // The operation name fills {0}; the text is returned to the caller whether or not WARNING is
    // enabled.
    String msg = logAndReturnMessage(Level.WARNING
    		,"J2EE JTA-00109"
    		,operation);
	  
	displayDescriptionAndActionForWarning("enlistResource or registerSynchronization was called on a transation set for rollback.",
		"Consult logs and application to determine what setRollbackOnly on the transaction whether it be timeout or application design");

    return msg;
  }

  public static void
  fineForcingRollingbackDueTo(String reason)
  {
	  // reason is the only parameter; the logger drops the record when FINE is off.
	  m_logger.log(Level.FINE
			  		,"J2EE JTA-00110"
			  		,reason);
 }

  public static void
  warningErrorRollingbackDueTo(String reason)
  {
    m_logger.log(Level.WARNING
                 	,"J2EE JTA-00112"
                 	,reason);
    
    displayDescriptionAndActionForWarning("Error during rollback.",
    		"Consult logs ");
}

  public static void
  warningCouldNotReconstructTxFromStoreOnProto(String globalTx, Xid xid)
  {
	  // The global transaction string and the Xid fill the two placeholders in that order.
	  m_logger.log(Level.WARNING
               ,"J2EE JTA-00113"
               ,new Object[] {globalTx,xid});
    
	  displayDescriptionAndActionForWarning("Error during recovery of transaction which failed due to a protocol violation.",
	    		"Consult logs for issues occuring during the retrieval of the transaction record from the file or database logging store");
  }

  public static void
  fineSetTxState(ApplicationServerTransaction tx, String state)
  {
    // state is a caller-supplied name placed after the transaction info.
    if (m_logger.isLoggable(Level.FINE))
      m_logger.log(Level.FINE
                   ,"J2EE JTA-00114"
                   ,new Object[] {tx.getTxInfo(),
                                  state});
  }

  public static void
  warningExceptionDuringAfterCompletionNotifications(Throwable ex)
  {
  	// The WARNING record carries only the exception message, or an empty string for a null
  	// exception. The full exception object goes out at FINER on the main logger if that is
  	// enabled, otherwise through the stack-trace logger, so it is logged at most once.
  	m_logger.log(Level.WARNING
  			,"J2EE JTA-00115"
  			,new Object[] {ex==null?"":ex.getMessage()});
    if (m_logger.isLoggable(Level.FINER))
    {
      m_logger.log(Level.FINER
        			,"J2EE JTA-00115"
  				  ,new Object[] {ex});
    }
    else if (m_loggerStackTrace.isLoggable(Level.FINER))
    {
      m_loggerStackTrace.log(Level.FINER
          			,"J2EE JTA-00115"
          			,new Object[] {ex});
    }
    displayDescriptionAndActionForWarning("Error during afterCompletion call of one of the Synchronization objects registered" +
    		"with the transaction.",
    		"Consult both the transaction related logs and the logs of the component(s) which own the registered Synchronization" +
    		"object(s) (for example EJB subsystem)");
  }

  public static void
  warningExceptionDuringProtocolErrorNotifications(Throwable ex)
  {
  	// Same split as the afterCompletion warning: the message at WARNING, and the exception object
  	// once at FINER on whichever logger allows it.
  	m_logger.log(Level.WARNING
  			,"J2EE JTA-00121"
  			,new Object[] {ex==null?"":ex.getMessage()});
    if (m_logger.isLoggable(Level.FINER))
    {
      m_logger.log(Level.FINER
        			,"J2EE JTA-00121"
  				  ,new Object[] {ex});
    }
    else if (m_loggerStackTrace.isLoggable(Level.FINER))
    {
      m_loggerStackTrace.log(Level.FINER
          			,"J2EE JTA-00121"
          			,new Object[] {ex});
    }
    displayDescriptionAndActionForWarning("Error during protocol notifications which may lead to resources not being cleaned" +
    		"up.",
    		"Consult both the transaction related logs and the logs of the component(s) which own the registered ProtocolErrorNotifications (Synchronization)" +
    		"object(s) (for example EJB subsystem)");
  }

  public static void
  fineDelistResourceModeIs(String transactionEnd){
	  m_logger.log(Level.FINE
			  		,"J2EE JTA-00116"
			  		,transactionEnd);
  }

  public static void
  warningErrorInBeforeCompletion(String errorMsg)
  { 
	  // errorMsg is logged as given, without an exception object.
	  m_logger.log(Level.WARNING
			  		,"J2EE JTA-00117"
			  		,errorMsg);
	  
	  displayDescriptionAndActionForWarning("Error during beforeCompletion call of one of the Synchronization objects registered" +
	    		"with the transaction.",
	    		"Consult both the transaction related logs and the logs of the component(s) which own the registered Synchronization" +
	    		"object(s) (for example EJB subsystem)");
  }

  public static void
  warningRollbackDueToCoordinatorCreationExceptionFailed(Throwable th)
  {
    // The Throwable travels as a message parameter, so it appears as its string form in the
    // record.
    if (m_logger.isLoggable(Level.WARNING))
    {
      m_logger.log(Level.WARNING
                   ,"J2EE JTA-00118"
                   ,new Object[]{th}
                   );
    }
	  displayDescriptionAndActionForWarning("Error during 2pc processing",
			"Consult logs for initialization errors such as improper configuration in transaction-manager.xml");
  }

  public static void
  fineEnlistResource(ApplicationServerTransaction tx, XAResource toenlistXA, XAResource unwrapped, String enliststring, byte[] globaltxid)
  {
    // Logs the resource as enlisted and its unwrapped form together with the transaction info, the
    // global transaction id, the enlist string and the thread name, in that order.
    if (m_logger.isLoggable(Level.FINE))
    {
      m_logger.log(Level.FINE
        ,"J2EE JTA-00120"
        ,new Object[]{
           toenlistXA,
           unwrapped,
           tx.getTxInfo(),
           globaltxid,
           enliststring,
           Thread.currentThread().getName()
         });
    }
  }

  public static void
  fineSetIsolationLevel(ApplicationServerTransaction tx, int isolation)
  {
    if (m_logger.isLoggable(Level.FINE))
    {
      // The isolation integer is turned into its Connection constant name, for example 2 becomes
      // TRANSACTION_READ_COMMITTED.
      m_logger.log(Level.FINE
                   ,"J2EE JTA-00122"
                   ,new Object[] {tx.getTxInfo(),
                                  stringForIsolationLevel(isolation),
                                  Thread.currentThread().getName()
                                 }
                  );
    }
  }

  //JTA 3XX
  public static void
  configSettingTransactionTimeoutTo(long timeout)
  {
    // The long timeout is stringified so it is logged as plain digits, without locale grouping.
    m_logger.log(Level.CONFIG
                 ,"J2EE JTA-00301"
                 ,timeout+"");
  }

  public static void
  configNoTxTimeoutValueSpecified(long defaultTimeout)
  {
    m_logger.log(Level.CONFIG
                 ,"J2EE JTA-00302"
                 ,defaultTimeout+"");
  }

  public static void
  configInvalidTxTimeoutValueSpecified(long timeout, long defaultTimeout)
  {
    // The given value and the default value are both passed as strings, so neither is grouped by
    // MessageFormat.
    if (m_logger.isLoggable(Level.CONFIG))
    {
      m_logger.log(Level.CONFIG
                   ,"J2EE JTA-00303"
                   ,new Object[] {timeout+""
                                 ,defaultTimeout+""}
                 );
    }
  }

  public static void
  configSettingMaxConcurrentTo(String str)
  {
    m_logger.log(Level.CONFIG
   ,"J2EE JTA-00304"
   ,str);
  }

  public static void
  configValidGettingMaxConcurrent(String max)
  {
    m_logger.log(Level.CONFIG
                 ,"J2EE JTA-00305"
                 ,max);
  }

  public static void
  configInvalidRetryCount(int value, int defaultValue) {
    // Both integers are converted to strings inside the guard, so nothing is built when CONFIG is
    // off.
    if (m_logger.isLoggable(Level.CONFIG))
    {
      m_logger.log(Level.CONFIG
 ,"J2EE JTA-00306"
 ,new Object[] {value+"",
                defaultValue+""}
 );
    }
  }

  //400 - 499 Coordinator
  public static void
  severeCoordinatoreCantProceed(Xid xid)
  {
    // xid.toString() runs before any level check, so xid must be non-null. The formatted text
    // becomes the payload of the severe event.
    String msg = logAndReturnMessage(Level.SEVERE
                                ,"J2EE JTA-00401"
                                ,xid.toString()
                                );
    
    displayDescriptionAndActionForSevereAndFireEvent(msg,
    		"Error during two-phase commit processing",
    		"Consult logs for XAException during two-phase completion," +
    		" it is likely completionof branches was retried, but success was still not possible and that the transaction" +
    		"will have been given to the recovery manager");
  }
  
  public static void
  warningCoordinatorAttemptingRB(Xid xid)
  {
    // The Xid text fills the single placeholder; the Description/Action lines follow if that flag
    // is on.
    m_logger.log(Level.WARNING
		 ,"J2EE JTA-00402"
		 ,xid.toString()
		 );
    displayDescriptionAndActionForWarning("Error during two-phase completion either during the prepare phase or while committing the first resource resulting in a rollback",
    		"Consult logs for reason why failure occurred, for example an XAException");
  }

  public static void
  severeCouldNotFindRecoveryMgr(GlobalTransaction tx, Branch branch)
  {
		// The transaction and branch are converted with toString before formatting, so both must
		// be non-null.
		String msg = logAndReturnMessage(Level.SEVERE
                    ,"J2EE JTA-00404"
                    ,new Object[] {tx.toString()
                                  ,branch.toString()
                                  });

		displayDescriptionAndActionForSevereAndFireEvent(msg,
				"Error initialized or setting the recovery manager",
				"Consult server logs as well as transaction logs as there is likely a fatal issue requiring restart");

  }

  public static void
  warningCouldNotForgetBranch(Branch branch, GlobalTransaction tx)
  {
    if (m_logger.isLoggable(Level.WARNING))
    {
      // The branch and the transaction fill the placeholders in that order, branch first.
      m_logger.log(Level.WARNING
                   ,"J2EE JTA-00405"
                   ,new Object[] {branch,tx}
                   );
    }
        displayDescriptionAndActionForWarning("Error while forgetting branch that was heuristically completed",
           		"Consult logs for issues regarding the XA forget call.  It is also possible the heuristic was forgotten outside of " +
           		"OC4J in which case this can be ignored");
  }

  public static void
  warningTPCExeptionDuringHandleTransferOfControlException(RMId rmid, TPCException tpce)
  {
    if (m_logger.isLoggable(Level.WARNING))
    {
    	// The JNDI location is added only when rmid and its location are non-null, and otherwise
    	// an empty string is used. The text goes through warning() under the catch-all key J2EE
    	// JTA-99999 rather than a dedicated bundle entry.
    	String additionMessageInfo = (rmid != null && rmid.getRMFactoryJndiLocation() != null 
    			&& rmid.getRMFactoryJndiLocation() != null) ?
    				rmid.getRMFactoryJndiLocation() : "";
        
        warning("TPCException while acquiring resource "
                + additionMessageInfo + " " + tpce);
    }
  }

  public static void
  infoSendingRmfailToRM(GlobalTransaction globalTx, Branch branch)
  {
    if (m_logger.isLoggable(Level.INFO))
    {
      // Both arguments are converted with toString inside the guard.
      m_logger.log(Level.INFO
                   ,"J2EE JTA-00406"
                   ,new Object[] {globalTx.toString()
                                 ,branch.toString()
                                 }
                );
    }
  }

  public static String
  getTraceMsgInvokeResource(Logger theLogger, Level theLevel, XAResource resource, Xid xidToForget, String methodName)
  {
	String msg = null;
    // Unlike the other builders, the level check uses the logger and level passed in, so the
    // caller decides what governs this trace. null is returned when that level is off.
    if (theLogger.isLoggable(theLevel))
        msg = MessageFormat.format("Coordinator Invoking {0} on resource: {1} - Xid: {2} - Thread: {3}"
		                                  ,new Object[] {methodName
		                                                 ,resource
		                                                 ,NormalXid.toString(xidToForget)
		                                                 ,Thread.currentThread().getName()}
		                                  );
        return msg;
  }

  public static String
  getTraceMsgResourceException(Logger theLogger, Level theLevel, Branch branch, int actionCode, XAException xae)
  {
	String msg = null;
    // actionCode and xae.errorCode are printed as raw integers rather than constant names; xae
    // must be non-null when the level is on.
    if (theLogger.isLoggable(theLevel))
        msg = MessageFormat.format("Coordinator caught XAException thrown from resource during Action: {0}. Exception Msg: {1} - Error Code: {2} - Branch: {3} - Thread: {4}"
		                                   ,new Object[] {actionCode+""
		                                                  ,xae.getMessage()
		                                                  ,xae.errorCode+""
		                                                  ,branch
		                                                  ,Thread.currentThread().getName()}
		                                  );
        return msg;
  }

  public static void
  configNoLogPathSpecifiedUsingDefault(String defaultPath)
  {
	  // The default path fills the single placeholder at CONFIG.
	  m_logger.log(Level.CONFIG
			  		, "J2EE JTA-00601"
			  		, defaultPath);
  }

  public static void
  warningUnableToCloseInputForFile(File file, Xid xid)
  {
    if (m_logger.isLoggable(Level.WARNING))
    {
      // The file and Xid are passed as objects, so their toString forms appear in the record.
      m_logger.log(Level.WARNING
                   ,"J2EE JTA-00602"
                   ,new Object[] {file,xid}
                   );
    }
        displayDescriptionAndActionForWarning("Error in the file-based transaction logging store.",
           		"Consult logs for file system issues.  Increase log level as necessary");
  }

  public static void
  warningUnableToProcessTxDueToIOEx(Exception ex)
  {
    // The IOException is a message parameter, not the record's Throwable, so only its string form
    // is logged.
    m_logger.log(Level.WARNING,
                 "J2EE JTA-00603",
                 new Object[]{ex});
    displayDescriptionAndActionForWarning("Error in the file-based transaction logging store.",
		"Consult logs for file system issues.  Increase log level as necessary");
  }

  public static void
  fineEmptyOrCorruptFile(Exception e)
  {
	  // Logged at FINE only, with the exception passed as a parameter.
	  m_logger.log(Level.FINE
			  		,"J2EE JTA-00604"
			  		,new Object[] {e});
  }
  
  public static void
  warningIgnoringUnexpectedFileInTxLogDir(File file)
  {
	  // The absolute path is used, so relative file names are resolved against the working
	  // directory in the record.
	  m_logger.log(Level.WARNING
			  		,"J2EE JTA-00605"
			  		,new Object[] {file.getAbsolutePath()});
	  displayDescriptionAndActionForWarning("An unexpected file was encountered during processing of the file-base transaction logging store store.  This may well be expected depending on the file system and it's configuration, for example in" +
	  		"the case of mounted file systems",
	  		"Consult logs for file system issues.  Increase log level as necessary. Note the name of the file in the exception as it generally relates to a temp or mirror file of an actual file that exists and is processed normally");
  }

  
  public static void
  warningIOExceptionDuringArchival(IOException e)
  {
	  // The IOException is passed as a parameter; the Description/Action lines describe the
	  // possible handle leak.
	  m_logger.log(Level.WARNING
			  		,"J2EE JTA-00607"
			  		,new Object[] {e});
	  
	  displayDescriptionAndActionForWarning("Error during archival of files.  File handles may not have been released correctly",
		"Consult logs  for file system issues.  Increase log level as necessary. Generally this will be followed by other issues such as degradation in performance " +
		"and or exceeding the max open files of the file system process.");
  }


	public static void warningMaxInPoolExceeded(int maxSize) 
	{
	    if (m_logger.isLoggable(Level.WARNING))
	    {
			  // The size is converted to a string inside the WARNING guard.
			  m_logger.log(Level.WARNING
					  		,"J2EE JTA-0060"
					  		,maxSize+"");
	    }
			  displayDescriptionAndActionForWarning("Error ",
						"Consult logs ");
	}

  public static String
  warningNonOracleXAResource(XAResource xares)
  {
    // xares.toString() is called before any level check, so xares must be non-null. The formatted
    // text is returned.
    String msg = logAndReturnMessage(Level.WARNING,
    		"J2EE JTA-00701",
    		xares.toString());
	    
    displayDescriptionAndActionForWarning("Error in application as only OracleXAResources may be used in the in-db coordinator",
    		"Consult logs and application transaction design for non-OracleXAResources or preferrably use the more performant middle-tier coordinator as the in-db coordinator is deprecated.");
    return msg;
  }

  public static String
  warningNonXAResourceWrapper(XAResource xares)
  {
    String msg = logAndReturnMessage(Level.WARNING,
    		"J2EE JTA-00702",
    		xares.toString());

	displayDescriptionAndActionForWarning("Error in application as only OracleXAResources may be used in the in-db coordinator",
		"Consult logs and application transaction design for non-OracleXAResources or preferrably use the more performant middle-tier coordinator as the in-db coordinator is deprecated.");
    return msg;
  }
  
  public static String
  warningXAResourceIsNull()
  {
	// No parameters are passed, so the bundle pattern is returned as stored.
	String msg = logAndReturnMessage(Level.WARNING,
	  		"J2EE JTA-00703");
	  
	displayDescriptionAndActionForWarning("Error in application or system as only nonNull OracleXAResources may be used in the in-db coordinator",
		"Consult logs and application transaction design for non-OracleXAResources or preferrably use the more performant middle-tier coordinator as the in-db coordinator is deprecated.");
	
    return msg;
  }

  public static void
  fineDBLinkEquals(String dblink)
  {
    m_logger.log(Level.FINE
		 ,"J2EE JTA-00704"
		 ,dblink);
  }

  public static String
  warningNoDSFoundForJNDI(String jndiLocation)
  {
	  // Description/Action lines are emitted first, and then the formatted warning is logged and
	  // returned.
	  displayDescriptionAndActionForWarning("Error in in-db configuration as datasource specified as in-db coordinator is not bound in JNDI",
			"Consult transaction-manager.xml and data-sources.xml configuration and verify the datasource specified as the in-db coordinator is bound in JNDI correctly or preferrably use the more performant middle-tier coordinator as the in-db coordinator is deprecated.");
	  
	  return logAndReturnMessage(Level.WARNING, "J2EE JTA-00705", jndiLocation);
  }

  public static String
  fineOracleTwoPhaseCommitDriverDataSourceEquals(Object obj)
  {
	// obj.toString() runs even when FINE is off, because logAndReturnMessage always formats, so
	// obj must be non-null.
	return logAndReturnMessage(Level.FINE,
			  "J2EE JTA-00706",
			  obj.toString());
  }

  public static void
  fineAttemptingToCreateConnForJNDIAndUser(String jndi,
                                           String user)
  {
    if (m_logger.isLoggable(Level.FINE))
    {
      m_logger.log(Level.FINE
  ,"J2EE JTA-00707"
  ,new Object[]{jndi,user});
    }
  }

  public static String
  warningSQLExceptionDuringThinTwoPhase(int ex, int sqlcode)
  {
	displayDescriptionAndActionForWarning("Error during the two-phase processing the in the in-db coordinator's stored procedure",
		"Consult JDBC logs and increse log level as appropriate or preferrably use the more performant middle-tier coordinator as the in-db coordinator is deprecated.");
	
    // ex and sqlcode are passed as strings in that order, which avoids number grouping in the
    // message.
    return logAndReturnMessage(Level.WARNING,
    						   "J2EE JTA-00708",
    						   new Object[] {ex+"",sqlcode+""});
  }

  public static void
  fineAddedResourceForDBLink(String dblink)
  {
    m_logger.log(Level.FINE
         ,"J2EE JTA-00709"
         ,dblink);
  }

  public static void
  warningXAExceptionDuringRollbackCleanup(Exception xaex)
  {
    m_logger.log(Level.WARNING
   ,"J2EE JTA-00710"
   ,new Object[]{xaex});
    
    displayDescriptionAndActionForWarning("Error occurred during the two-phase commit processing in the in-db coordinator and the resulting rollback cleanup failed as well.",
			"Consult logs particularly JDBC and database logs or preferrably use the more performant middle-tier coordinator as the in-db coordinator is deprecated.");
  }

  public static void
  warningSQLExDuringInDBCoordCreation(Exception sqlex)
  {
    m_logger.log(Level.WARNING
         ,"J2EE JTA-00711"
        ,new Object[] {sqlex});
    
    displayDescriptionAndActionForWarning("Error creating the connection or statements for two-phase processing in the in-db coordinator.",
			"Consult server logs or preferrably use the more performant middle-tier coordinator as the in-db coordinator is deprecated.");
  }

  public static void
  warningXAExDuringWrapperCleanup(XAResource orig, Exception ex)
  {
	  // Here the Description/Action lines appear only when WARNING is enabled; in most other
	  // warnings they do not depend on the level.
	  if (m_logger.isLoggable(Level.WARNING))
	  {
		  m_logger.log(Level.WARNING
				  	   	  ,"J2EE JTA-00712"
				  	   	  ,new Object[]{orig
				  	   		  			,ex});
		  displayDescriptionAndActionForWarning("Error during cleanup notifications after successful two-phase commit in in-db coordinator which may lead to OC4J resource issues.",
			 		"Consult logs or preferrably use the more performant middle-tier coordinator as the in-db coordinator is deprecated.");
	  }
	  
  }
  public static void
  fineDBLinkInArgs(String element)
  {
    m_logger.log(Level.FINE
   ,"J2EE JTA-00713"
   ,element);
  }

  public static void
  fineXid(Xid xid)
  {
    m_logger.log(Level.FINE
         ,"J2EE JTA-00714"
         ,xid);
  }

  public static void
  fineAddedIntoDBLinks(String element)
  {
    m_logger.log(Level.FINE
   ,"J2EE JTA-00715"
   ,element);
  }

  public static void
  warningUnableToReconstructBranches(GlobalTransaction globalTx, Exception ex)
  {
	  if (m_logger.isLoggable(Level.WARNING))
	  {
		  // The global transaction and the exception fill the two placeholders as objects.
		  m_logger.log(Level.WARNING
				  	   	  ,"J2EE JTA-00801"
				  	   	  ,new Object[] {globalTx,ex});
	  }
		  
		  displayDescriptionAndActionForWarning("Error constructing branch for recovery which may be a result of failed deployment of " +
		  		"resources due to configuration, inadequeate priviledges, etc..",
					"Consult all resource logs.");
  }

  public static void
  warningUnableToResolveAddingBackToQueue(GlobalTransaction globalTx, Exception ex)
  {
	  if (m_logger.isLoggable(Level.WARNING)){
		  // Same argument order as the branch-reconstruction warning, with the transaction first
		  // and then the exception.
		  m_logger.log(Level.WARNING
              ,"J2EE JTA-00802"
              ,new Object[] {globalTx, ex});
	  }
		  
		  displayDescriptionAndActionForWarning("Error resolving recovering resource",
				"Consult logs for errors, unavailability, etc. of recovering resource");
  }

  public static void
  severeUnableToResolve(GlobalTransaction gtx, Exception ex)
  {
	  // The global transaction and exception are passed as objects, so MessageFormat uses their
	  // toString. The text is then handed to the severe event.
	  String msg = logAndReturnMessage(Level.SEVERE,
			  							"J2EE JTA-00803",
			  							new Object[] {gtx,ex});
	  
	  displayDescriptionAndActionForSevereAndFireEvent(msg,
		"Error during recovery of this transaction.  This is a severe error as recovery will not be reattempted",
		"Consult logs for severity and increase log level as necessary");
  }

  public static void
  severeProtoAttemptingToResolve(GlobalTransaction gtx, ProtocolError protoEx)
  {
	  // The ProtocolError is formatted through its toString; the formatted text becomes the severe
	  // event payload.
	  String msg = logAndReturnMessage(Level.SEVERE,
                    "J2EE JTA-00804",
                    new Object[] {gtx,protoEx});
	  
	  displayDescriptionAndActionForSevereAndFireEvent(msg,
		"ProtocolError during processing",
		"Consult logs and check for any issue in participating resourcemanagers.  ");
  }
  
  public static String
  warningRecoveryScanFailed(String rmJndiLocation,Exception xae)
  {

 	 // The Description/Action lines come first, and then the formatted warning with the JNDI
 	 // location and exception is logged and returned.
 	 displayDescriptionAndActionForWarning("Error during reovery scan usually caused by permission failure",
 	 		"Consult logs and configuration for proper credentials");

	 return logAndReturnMessage(Level.WARNING
                  ,"J2EE JTA-00805"
         		  ,new Object[] {rmJndiLocation
                                 ,xae});
 }

   public static void 
   fineNoAppropriateProtocolHandler()
   {
	   // No parameters; the bundle entry is logged as stored.
	   m_logger.log(Level.FINE
			   		, "J2EE JTA-00806");
   }

  /* 
   * 9XX series codes
   */

   public static void
   warningXAException(int action, XAException xaexception, int errorcode, Branch branch, String remark)
   {
	   // The return value is discarded, so logAndReturnMessage is used here only for logging. The
	   // second argument joins the exception's string form with the detail from
	   // appendXAResourceInfo seeded by that same string, so xaexception must be non-null. The
	   // error code is shown by its XA constant name.
	   logAndReturnMessage(Level.WARNING,
			   					"J2EE JTA-00901",
			   					new Object[] {XAState.actionToString(action),
			   							xaexception
			   							+ appendXAResourceInfo(xaexception, xaexception.toString()),
			  							stringForErrorCode(errorcode),
			   							branch,
			   							remark});
   }

   public static void finer(String msg)
   {
      // The level helpers send free text under the catch-all key J2EE JTA-99999 with msg as the
      // only parameter.
      if (m_logger.isLoggable(Level.FINER))
      {
         m_logger.log(Level.FINER, "J2EE JTA-99999", msg);
      }
   }
   
   public static void config(String msg)
   {
      if (m_logger.isLoggable(Level.CONFIG))
         m_logger.log(Level.CONFIG, "J2EE JTA-99999", msg);
   }
   
   public static void warning(String msg)
   {
           // No guard: the logger drops the record by itself when WARNING is disabled.
           m_logger.log(Level.WARNING, "J2EE JTA-99999", msg);
   }
   

   public static void severe(String msg)
   {
     m_logger.log(Level.SEVERE, "J2EE JTA-99999", msg);
     // Besides logging, severe() fires the severe-message event. The event helper reports its own
     // failures through severeNoAlert, because calling severe() from there would enter the helper
     // again.
     displayDescriptionAndActionForSevereAndFireEvent(msg, "Severe Error",
     			   		"Consult logs");
   }
   
  /*
   * SEVERE message logging without firing the severe message event
   */
   
   public static void severeNoAlert(String msg)
   {
     // SEVERE record without the event; this is what the event helper uses to report that an alert
     // could not be fired.
     m_logger.log(Level.SEVERE, "J2EE JTA-99999", msg);
   }
   
   public static void finest(String msg)
   {
     if (m_logger.isLoggable(Level.FINEST))
       m_logger.log(Level.FINEST
                    ,"J2EE JTA-99999"
                    ,msg);
   }
   
   public static boolean isLevelFinest()
   {
       // Lets callers skip building trace text, such as the getTraceMsg strings, when FINEST is
       // off.
       return m_logger.isLoggable(Level.FINEST);
   }
   
      public static String stringForIsolationLevel(int isolation)
      {
        // Values outside the five Connection isolation constants, which are 0, 1, 2, 4 and 8, give
        // "UNKNOWN": for example 3 or -1.
        String ret = "UNKNOWN";
        
        switch (isolation)
        {
          case Connection.TRANSACTION_NONE: ret="TRANSACTION_NONE";break;
          case Connection.TRANSACTION_READ_UNCOMMITTED: ret="TRANSACTION_READ_UNCOMMITTED";break;
          case Connection.TRANSACTION_READ_COMMITTED: ret="TRANSACTION_READ_COMMITTED";break;
          case Connection.TRANSACTION_REPEATABLE_READ: ret="TRANSACTION_REPEATABLE_READ";break;
          case Connection.TRANSACTION_SERIALIZABLE: ret="TRANSACTION_SERIALIZABLE";break;
        }
        return ret;
      }
      
      public static String stringForErrorCode(int errorcode)
      {
		
		// Maps an XAException error code to its constant name: -4 gives XAER_NOTA and 100 gives
		// XA_RBROLLBACK. Codes outside the list, including 0, give "UNKNOWN". XA_RBBASE and
		// XA_RBEND share values with XA_RBROLLBACK and XA_RBTRANSIENT, and Java rejects duplicate
		// case labels.
		String ret = "UNKNOWN";
		
		switch (errorcode)
		{
		  case XAException.XA_RBROLLBACK : ret="XA_RBROLLBACK";break;
		  case XAException.XA_RBCOMMFAIL : ret="XA_RBCOMMFAIL";break;
		  case XAException.XA_RBDEADLOCK : ret="XA_RBDEADLOCK";break;
		  case XAException.XA_RBINTEGRITY : ret="XA_RBINTEGRITY";break;
		  case XAException.XA_RBOTHER : ret="XA_RBOTHER";break;
		  case XAException.XA_RBPROTO : ret="XA_RBPROTO";break;
		  case XAException.XA_RBTIMEOUT : ret="XA_RBTIMEOUT";break;
		  case XAException.XA_RBTRANSIENT : ret="XA_RBTRANSIENT";break;
		  case XAException.XA_NOMIGRATE : ret="XA_NOMIGRATE";break;
		  case XAException.XA_HEURHAZ : ret="XA_HEURHAZ";break;
		  case XAException.XA_HEURCOM : ret="XA_HEURCOM";break;
		  case XAException.XA_HEURRB : ret="XA_HEURRB";break;
		  case XAException.XA_HEURMIX : ret="XA_HEURMIX";break;
		  case XAException.XA_RETRY : ret="XA_RETRY";break;
		  case XAException.XA_RDONLY : ret="XA_RDONLY";break;
		  case XAException.XAER_ASYNC : ret="XAER_ASYNC";break;
		  case XAException.XAER_RMERR : ret="XAER_RMERR";break;
		  case XAException.XAER_NOTA : ret="XAER_NOTA";break;
		  case XAException.XAER_INVAL : ret="XAER_INVAL";break;
		  case XAException.XAER_PROTO : ret="XAER_PROTO";break;
		  case XAException.XAER_RMFAIL : ret="XAER_RMFAIL";break;
		  case XAException.XAER_DUPID : ret="XAER_DUPID";break;
		  case XAException.XAER_OUTSIDE : ret="XAER_OUTSIDE";break;
		}
		return ret;
      }
      
      private static void displayDescriptionAndActionForWarning (String description, String action){
    	  // Both the flag and a FINER level on the main logger are needed for these two lines to
    	  // appear.
    	  if (m_isDescriptionAndActionDisplayed){
    		  m_logger.log(Level.FINER, "J2EE JTA-99999", "Description : " + description);
    		  m_logger.log(Level.FINER, "J2EE JTA-99999", "Action : " + action);
    	  }
      }
      private static void displayDescriptionAndActionForSevereAndFireEvent (String message, String description, String action) {
    	  // Same optional Description/Action lines as the warning helper; the event is attempted
    	  // whether or not the flag is set.
    	  if (m_isDescriptionAndActionDisplayed){
    		  m_logger.log(Level.FINER, "J2EE JTA-99999", "Description : " + description);
    		  m_logger.log(Level.FINER, "J2EE JTA-99999", "Action : " + action);
    	  }
   
    	  try
          {
			ApplicationServer appServer = ApplicationServer.getInstance();
      		ApplicationServerTransactionManager transactionManager = null;
    		// Looks up the running server and its transaction manager. If either is missing, or
    		// the admin interface is not available, the alert cannot be fired, and that fact is
    		// logged at SEVERE instead.
    		if (appServer != null) 
    		{
    			transactionManager = ((ApplicationServerTransactionManager)appServer.getTransactionManager());
    		}
            
    		if (appServer != null && transactionManager != null && transactionManager.isAdminAvailable())
    		{
              ApplicationServerTransactionManagerAdmin tmAdmin = new ApplicationServerTransactionManagerAdmin(transactionManager);
              // Fires jtaSevereMessageEvent with 0 as the second argument and the formatted severe
              // text as the payload.
              tmAdmin.fireEvent("jtaSevereMessageEvent", 0, message);
    		}
            else
            {
              TransactionMessages.severeNoAlert("Unable to fire Severe Message Alert : " + message + " as transaction manager is not "
            		  									+ "accessible");
            }
          }
          catch (MalformedObjectNameException throwable)
          {
            // Only MalformedObjectNameException is caught here; any other exception from the
            // lookup or the event reaches the caller of the severe method.
            TransactionMessages.severeNoAlert("Unable to fire Severe Message Alert : " + message + " due to " + throwable);
          }
      }

      /**
       * Holds the bundle class resolved by the logger field initializers. It has no initializer of
       * its own: one here would run after those fields in textual order and overwrite the value
       * they cached.
       */
      static Class transactionMessageBundleClass;

      // Loads a class by name, reporting a missing class as NoClassDefFoundError
      static Class classForName( String s ) throws NoClassDefFoundError {
          // Static field initializers cannot throw checked exceptions, so ClassNotFoundException
          // is rethrown as the unchecked NoClassDefFoundError with the original as its cause.
          // Being an Error, it leaves class initialization unwrapped.
          try {
   	  return Class.forName( s );
          } catch (ClassNotFoundException e) {
   	  throw( (NoClassDefFoundError)new NoClassDefFoundError().initCause( e )  );
          }
      }
}
