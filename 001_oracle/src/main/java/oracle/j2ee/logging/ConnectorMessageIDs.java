package oracle.j2ee.logging;

/**
 * Message IDs of the connector (JCA) log messages. Every ID has the form "J2EE JCA-" followed by five digits;
 * the bundles that implement this interface (ConnectorMessageBundle and the JCA*MessageBundle classes) spell the IDs out as string literals.
 */
public interface ConnectorMessageIDs {
}
