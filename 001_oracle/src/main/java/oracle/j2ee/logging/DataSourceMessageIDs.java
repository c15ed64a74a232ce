package oracle.j2ee.logging;

/**
 * Message IDs of the data source log messages. Every ID has the form "J2EE DS-" followed by five digits;
 * the bundles that implement this interface (DataSourceMessageBundle) spell the IDs out as string literals.
 */
public interface DataSourceMessageIDs {
}
