package oracle.j2ee.logging;

/**
 * Message IDs of the clustering log messages. Every ID has the form "J2EE CLSTR-" followed by five digits;
 * the bundles that implement this interface (ClusteringMessageBundle) spell the IDs out as string literals.
 */
public interface ClusteringMessageIDs {
}
