package oracle.as.j2ee.transaction.tpc;

/**
 * Logs every event from creation on, so recovery knows every resource manager of a transaction
 * even when the resource managers cannot list their prepared branches.
 */
class PresumedNothingStrategy extends LogPresumption {

    PresumedNothingStrategy(Store store) {
        super(store);
    }

    void creationEvent(GlobalTransaction tx) throws Store.StoreException {
        getStore().coordinationBeginEvent(tx);
        getStore().noteTransaction(tx, tx.getTransactionState());
    }

    void stateEvent(GlobalTransaction tx, int newState) throws Store.StoreException {
        getStore().noteState(tx, newState);
    }

    void forgetEvent(GlobalTransaction tx) throws Store.StoreException {
        getStore().noteForget(tx);
    }
}
