package oracle.as.j2ee.transaction.recovery;

import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ApplicationServerTransactionManager;
import com.dorbevel.server.ApplicationServerTransactionManagerAdmin;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import oracle.as.j2ee.transaction.TransactionState;
import oracle.j2ee.transaction.TransactionMessages;

/**
 * The idea extend this class to set query the protocol and register with this cor
 * At the appropraite times we can query for each transaction that matches one of our query
 * protocol extensions, also this cleans up the module so it queries only a tx that has an interest.
 */
public class BottomUpQueryCOR
{
	/** hold on to the tm so that we query find prepared transactions */
	private ApplicationServerTransactionManagerAdmin m_tm;
	/**
	 * Handlers are tried in registration order, and the first one whose query returns true ends
	 * the search.
	 */
	List m_handlerChain = new LinkedList();
	
	/**
	 * Creates handle to the underlying prepared tx, so only subclasses that are created on top of the tm are reponsible..
	 * @param tm instance of ASTxManager which has our pretarget structures that we run thru here..
	 */
	public BottomUpQueryCOR(ApplicationServerTransactionManager tm )
	{
		// The admin wrapper gives access to the long-duration in-doubt list that the queries run
		// over.
		this.m_tm = new ApplicationServerTransactionManagerAdmin(tm);   	
	}
	
	/**
	 * This method is called when we want the chain to run its process 
	 */
	public void attemptQueries ()
	{
		// Working from a copy lets transactions be removed from the live list while the loop runs.
		ApplicationServerTransaction [] snapShot = this.getCopyOfLongDurationInDoubts ();
		matchTransactionsToQueryHandler(snapShot);
   }
	
	/**
	 * Don't want modifications to occur while we're resolving tx's
	 * @param snapShot a snapshot of the long duration in doubts
	 */
	private void matchTransactionsToQueryHandler ( ApplicationServerTransaction [] snapShot ) 
	{
		for (int i = 0; i < snapShot.length; ++i) {
			// Holding the transaction's monitor keeps the state check and the handling together
			// against other code locking the same transaction.
			synchronized(snapShot[i])
			{
				// state 9: transaction still in doubt and awaiting a query
				if(snapShot[i].getTransactionState() == TransactionState.IN_DOUBT)
				{
					handleTransaction(snapShot[i]);
				} else {
					// Transactions no longer awaiting a query are dropped without asking any
					// handler.
					this.m_tm.getLongDurationInDoubt().remove(snapShot[i]);
				}
			}
		}
   }
	/**
	 * Gets the state prior to execution of all the query handlers.
	 * @return the snapshot
	 */
	private ApplicationServerTransaction [] getCopyOfLongDurationInDoubts()
	{
		int numberOfResponderTransactions = this.m_tm.getLongDurationInDoubt().size();
		ApplicationServerTransaction [] snapShot = new ApplicationServerTransaction [ 0 ];
		// If the list grew after size(), toArray returns a new, larger array, so the result must
		// be assigned.
		snapShot = (ApplicationServerTransaction []) this.m_tm.getLongDurationInDoubt().toArray ( snapShot );
		return snapShot;
   }
	/**
	 * Have one of the handlers respond, if it fails then we never make another attempt
	 * @param tx application server transaction instance.
	 */
	private void handleTransaction(ApplicationServerTransaction tx)
	{
		Iterator iter = this.m_handlerChain.iterator ();
		boolean match = false;
		while(iter.hasNext())
		{
			BottomUpQueryHandler handler = (BottomUpQueryHandler) iter.next();
			if(handler.query ( tx ))
			{
				match = true;
				cleanup(tx);
				break;
			}
		}
		// The transaction is removed whether or not a handler matched, so each one gets a single
		// round of queries. With no handlers, every in-doubt transaction is logged and removed.
		if(!match)
		{
			TransactionMessages.fineNoAppropriateProtocolHandler();
			cleanup(tx);
		}
   }
	
	private void cleanup(ApplicationServerTransaction tx)
	{
		this.m_tm.getLongDurationInDoubt().remove(tx);
   }
	/**
	 * Register handlers to this COR so we'll run the tx thrugh all matching handlers
	 * @param handler the parent protocol source code..
	 */
	public void registerHandler(BottomUpQueryHandler handler)
	{
		this.m_handlerChain.add(handler);
	}
	/**
	 * Determine if any handlers are registered
	 * @return true if no handlers are registered
	 */
	public boolean isEmpty()
	{
		return this.m_handlerChain.isEmpty();
   }
}
