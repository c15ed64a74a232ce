package oracle.j2ee.logging;

/**
 * Message IDs of the transaction log messages. Every ID has the form "J2EE JTA-" followed by five digits;
 * the bundles that implement this interface (TransactionMessageBundle) spell the IDs out as string literals.
 */
public interface TransactionMessageIDs {
}
