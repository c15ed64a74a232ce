package oracle.j2ee.connector.logging;

/**
 * The _en suffix gives English locale lookups a bundle with no entries of its own.
 */
public class JCADeploymentMessageBundle_en extends JCADeploymentMessageBundle
{
  /**
   * This class is empty by design; the messages come from the super class.
   */
}
