package oracle.j2ee.xml;

/**
 * XMLMessageBundle_en holds log messages related to OC4J XML operation in English.
 */
public class XMLMessageBundle_en extends XMLMessageBundle
{
}
