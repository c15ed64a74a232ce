/*
 * Adds no entries, so every key resolves through ConnectorMessageBundle's table.
 */
package oracle.j2ee.connector;

public class ConnectorMessageBundle_en extends ConnectorMessageBundle
{
}
