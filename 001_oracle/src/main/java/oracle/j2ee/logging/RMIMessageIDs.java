package oracle.j2ee.logging;

/**
 * Message IDs of the RMI log messages. Every ID has the form "J2EE RMI-" followed by five digits;
 * the bundles that implement this interface (RMIMessageBundle) spell the IDs out as string literals.
 */
public interface RMIMessageIDs {
}
