package oracle.as.j2ee.transaction.tpc;

/**
 * Decides which coordination events of one transaction are written to the store. A Coordinator
 * holds its own instance, so an instance may keep per-transaction state.
 */
abstract class LogPresumption {
    private Store m_store;

    LogPresumption(Store store) {
        m_store = store;
    }

    Store getStore() {
        return m_store;
    }

    /**
     * The transaction was created with its branches and its initial state.
     */
    abstract void creationEvent(GlobalTransaction tx) throws Store.StoreException;

    /**
     * The transaction is about to move to newState.
     */
    abstract void stateEvent(GlobalTransaction tx, int newState) throws Store.StoreException;

    /**
     * The outcome of the transaction need no longer be remembered.
     */
    abstract void forgetEvent(GlobalTransaction tx) throws Store.StoreException;
}
