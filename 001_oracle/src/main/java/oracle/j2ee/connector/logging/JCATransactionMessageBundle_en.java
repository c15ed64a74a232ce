/*
 * Empty subclass that reuses the default table's English messages unchanged.
 */
package oracle.j2ee.connector.logging;

public class JCATransactionMessageBundle_en extends JCATransactionMessageBundle {
}
