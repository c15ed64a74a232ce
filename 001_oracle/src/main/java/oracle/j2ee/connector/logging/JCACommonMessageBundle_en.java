/*
 * Adds no messages, so English lookups use JCACommonMessageBundle's inherited contents.
 */
package oracle.j2ee.connector.logging;

public class JCACommonMessageBundle_en extends JCACommonMessageBundle {
	protected JCACommonMessageBundle_en() {
		super();
	}
}
