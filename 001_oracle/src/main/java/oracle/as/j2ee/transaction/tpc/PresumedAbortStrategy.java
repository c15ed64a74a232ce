package oracle.as.j2ee.transaction.tpc;

/**
 * Writes nothing until the transaction reaches a commit decision, a prepared (in-doubt) state or
 * a heuristic state. A transaction with no record is presumed rolled back: recovery asks the
 * recoverable resource managers for their prepared branches and rolls back those it has no
 * record of. Rollback states of an unlogged transaction are therefore not written, and nothing
 * is forgotten that was never written.
 */
class PresumedAbortStrategy extends LogPresumption {
    /**
     * Whether the transaction record has been written.
     */
    private boolean m_logged;

    PresumedAbortStrategy(Store store) {
        super(store);
    }

    void creationEvent(GlobalTransaction tx) throws Store.StoreException {
        // nothing is logged before a decision
    }

    void stateEvent(GlobalTransaction tx, int newState) throws Store.StoreException {
        if (m_logged) {
            getStore().noteState(tx, newState);
        } else if (mustBeLogged(newState)) {
            getStore().coordinationBeginEvent(tx);
            getStore().noteTransaction(tx, newState);
            m_logged = true;
        }
    }

    void forgetEvent(GlobalTransaction tx) throws Store.StoreException {
        if (m_logged) {
            getStore().noteForget(tx);
            m_logged = false;
        }
    }

    /**
     * Committing (5), heuristic committing (7), heuristic rolling back (8), in doubt (9) and the
     * heuristic outcomes (10, 11, 14, 15).
     */
    private static boolean mustBeLogged(int state) {
        switch (state) {
        case 5:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 14:
        case 15:
            return true;
        default:
            return false;
        }
    }
}
