/*
 * Pairs one JTA transaction with a map for persistence contexts; the map is created on its first
 * request and reused afterwards.
 */
package com.dorbevel.server.ejb;

import java.util.HashMap;
import java.util.Map;

import javax.transaction.Transaction;

public class EJBTransactionContext {
	private Transaction currentTx = null;
	private Map persistenceContextMap;

	public EJBTransactionContext(Transaction newTx) {
		currentTx = newTx;
	}

	public Transaction getTransaction() {
		return currentTx;
	}

	public Map getPersistenceContextMap() {
		if (persistenceContextMap == null) {
			persistenceContextMap = new HashMap();
		}
		return persistenceContextMap;
	}
}
