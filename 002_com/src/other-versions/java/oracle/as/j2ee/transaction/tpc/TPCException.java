package oracle.as.j2ee.transaction.tpc;

/**
 * Extend J2EE to DST2PC.  We are not going to attempt to build a JTS
 * domain coordination engine.
 */
public class TPCException extends Exception {
    /**
     * This is the cause of the exception.
     */
    private Throwable cause;

    /**
     * Every subclass, StoreException included, reaches Exception through this message-only
     * constructor.
     */
    public TPCException(String msg) {
        super(msg);
    }
}
