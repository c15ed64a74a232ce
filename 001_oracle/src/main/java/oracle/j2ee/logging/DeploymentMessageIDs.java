package oracle.j2ee.logging;

/**
 * Message IDs of the deployment log messages. Every ID has the form "J2EE DEP-" followed by five digits;
 * the bundles that implement this interface (DeploymentMessageBundle and AnnotationParsingMessageBundle) spell the IDs out as string literals.
 */
public interface DeploymentMessageIDs {
}
