package oracle.j2ee.logging;

/**
 * Message IDs of the security log messages. Every ID has the form "J2EE SECUR-" followed by five digits;
 * the bundles that implement this interface (SecurityMessageBundle) spell the IDs out as string literals.
 */
public interface SecurityMessageIDs {
}
