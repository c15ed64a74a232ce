package oracle.j2ee.logging;

/**
 * Message IDs of the persistence (JPA) log messages. Every ID has the form "J2EE JPA-" followed by five digits;
 * the bundles that implement this interface (PersistenceMessageBundle) spell the IDs out as string literals.
 */
public interface PersistenceMessageIDs {
}
