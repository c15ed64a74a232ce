/*
 * Declares an empty subclass that inherits all content from DataSourceMessageBundle unchanged.
 */
package oracle.j2ee.datasource;

public class DataSourceMessageBundle_en extends DataSourceMessageBundle
{
}
