package oracle.as.j2ee.transaction.recovery;

import com.dorbevel.server.ApplicationServerTransaction;

/**
 * Handler that queries the parent protocol for the outcome of an in-doubt transaction.
 */
public interface BottomUpQueryHandler
{
	/**
	 * Returning true claims the transaction; the chain stops and removes it from the in-doubt
	 * list.
	 */
	public boolean query(ApplicationServerTransaction txn);
}
