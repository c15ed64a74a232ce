package oracle.j2ee.logging;

/**
 * Message IDs of the JNDI log messages. Every ID has the form "J2EE JNDI-" followed by five digits;
 * the bundles that implement this interface (JndiMessageBundle) spell the IDs out as string literals.
 */
public interface JndiMessageIDs {
}
