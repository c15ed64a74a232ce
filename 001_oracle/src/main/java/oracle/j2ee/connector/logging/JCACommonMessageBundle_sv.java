/*
 * Supplies the Swedish wording of connector log and error messages as a fixed table of key and
 * text pairs for keys J2EE JCA-01001 to J2EE JCA-01026. The table is a static array created when
 * the class loads, getContents returns it, and nothing else in the class holds state.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCACommonMessageBundle_sv extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * The keys here are the same as in the Slovak and Thai tables; only the text differs between
   * them. Markers are numbered by argument position, not by where they appear in the text. In J2EE
   * JCA-01011 the text names {2} first, yet a caller still supplies the target as {0}, the MCF as
   * {1} and the error as {2}. Rows made of {0} alone carry the caller's text unchanged.
   */
  private static final Object[][] contents = 
  {
    { "J2EE JCA-01001", "Hittar inte implementationsklassen för ConnectionPool {0}" },
    { "J2EE JCA-01002", "{0} implementerar inte oracle.j2ee.connector.ConnectionPool-gränssnittet" },
    { "J2EE JCA-01003", "Kan inte skapa en anslutningspool för CF på JNDI-platsen: {0}" },
    { "J2EE JCA-01004", "{0}" },
    { "J2EE JCA-01005", "setLogWriter utfördes inte för MCF-klassen. OC4J gör ett nytt försök vid den första återanslutningen." },
    { "J2EE JCA-01006", "Fel vid initiering av en ApplicationConnectionManager - ConnectorArchive och Application får inte vara null" },
    { "J2EE JCA-01007", "Inget resursadapterelement definierat i distribueringsdeskriptorn till {0}" },
    { "J2EE JCA-01008", "Kan inte använda resursadaptern för utgående kommunikation" },
    { "J2EE JCA-01009", "Det uppstod ett fel när JavaBean-egenskapen {0} för {1} angavs för {2}" },
    { "J2EE JCA-01010", "Det uppstod ett fel när resursadaptern för {0} angavs. Pool för delad anslutning {1} har inte definierats." },
    { "J2EE JCA-01011", "Det uppstod ett fel ({2}) när MCF ({1}) skapades för {0}" },
    { "J2EE JCA-01012", "Det uppstod ett fel ({1}) vid bindning av {0} till JNDI" },
    { "J2EE JCA-01013", "Det uppstod ett fel ({2}) när RA för MCF ({1}) angavs för {0}" },
    { "J2EE JCA-01014", "Kan inte skapa ManagedConnection - ConnectionPoolConnectionFactoryContext är null" },
    { "J2EE JCA-01015", "Kan inte skapa ManagedConnection - det finns ingen ManagedConectionFactory-instans" },
    { "J2EE JCA-01016", "stopp anropat för ACM" },
    { "J2EE JCA-01017", "radering anropat för ACM" },
    { "J2EE JCA-01018", "lazyEnlist() anropat för ManagedConnection: {0}" },
    { "J2EE JCA-01019", "Det inträffade ett undantag {1} när anslutningen för CF rensades på JNDI-platsen {0}" },
    { "J2EE JCA-01020", "Det inträffade ett undantag {1} när konfigurationsegenskapen för CF angavs på JNDI-platsen {0}" },
    { "J2EE JCA-01021", "Det inträffade ett undantag {1} när loggskrivaren (LGWR) för CF angavs på JNDI-platsen {0}" },
    { "J2EE JCA-01022", "Det inträffade ett undantag {1} när loggskrivaren (LGWR) för CF angavs för loggen {0}" },
    { "J2EE JCA-01023", "Det inträffade ett undantag {1} när den primära mappningsinstansen angavs för schemat {0}" },
    { "J2EE JCA-01024", "{0}" },
    { "J2EE JCA-01025", "{0}. {1}" },
    { "J2EE JCA-01026", "{0}" },
  };
  /**
   * Hands back the shared static array itself on each call. No copy is made, so edits a caller
   * makes to it would change the messages for every later lookup.
   */
  protected Object[][] getContents() {
    return contents;
  }
}
