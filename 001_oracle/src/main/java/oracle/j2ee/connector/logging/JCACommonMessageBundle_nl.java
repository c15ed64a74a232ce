/*
 * Provides the Dutch wording for the same connector log keys as the sibling bundles. It is a
 * static table of key and message pattern rows that getContents exposes to the LogMessageBundle
 * base. Keys follow the "J2EE JCA-010nn" form, and each pattern numbers its arguments with {n}.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCACommonMessageBundle_nl extends LogMessageBundle implements ConnectorMessageIDs {
  /**
   * A pattern may name its arguments in any order, since the index and not the position picks the
   * value. For example, 01011 called with Z, Y, X yields "Fout (X) bij aanmaken van MCF (Y) voor
   * Z". Rows 01004, 01024 and 01026 carry only "{0}", so the caller supplies the whole text. Under
   * MessageFormat quoting, the doubled '' around names in 01009 and 01010 stands for one literal
   * apostrophe.
   */
  private static final Object[][] contents = { { "J2EE JCA-01001", "Kan implementatieklasse ConnectionPool niet vinden: {0}" }, 
  { "J2EE JCA-01002", "{0} implementeert niet interface oracle.j2ee.connector.ConnectionPool." }, 
  { "J2EE JCA-01003", "Kan geen verbindingsgroep aanmaken voor CF op JNDI-locatie: {0}" }, 
  { "J2EE JCA-01004", "{0}" }, 
  { "J2EE JCA-01005", "setLogWriter voor MCF-klasse is mislukt. OC4J probeert het opnieuw zodra de eerste verbinding is hersteld." }, 
  { "J2EE JCA-01006", "Fout bij initialiseren van ApplicationConnectionManager: ConnectorArchive en Applicatie kunnen niet NULL zijn." }, 
  { "J2EE JCA-01007", "Er is geen resourceadapterelement gedefinieerd in de implementatiedescriptor van {0}." }, 
  { "J2EE JCA-01008", "De resourceadapter ondersteunt geen uitgaande communicatie." }, 
  { "J2EE JCA-01009", "Fout bij instellen van JavaBean-eigenschap ''{0}'' voor ''{1}'' voor {2}." }, 
  { "J2EE JCA-01010", "Fout bij instellen van resourceadapter voor {0}. Gedeelde verbindingsgroep ''{1}'' is niet gedefinieerd." }, 
  { "J2EE JCA-01011", "Fout ({2}) bij aanmaken van MCF ({1}) voor {0}." }, 
  { "J2EE JCA-01012", "Fout ({1}) bij aanmaken van binding tussen {0} en JNDI." }, 
  { "J2EE JCA-01013", "Fout ({2}) bij instellen van RA voor MCF ({1}) voor {0}." }, 
  { "J2EE JCA-01014", "Kan ManagedConnection niet aanmaken: ConnectionPoolConnectionFactoryContext is NULL." }, 
  { "J2EE JCA-01015", "Kan ManagedConnection niet aanmaken: er is geen instance ManagedConectionFactory opgegeven." }, 
  { "J2EE JCA-01016", "stop aangeroepen voor ACM" }, 
  { "J2EE JCA-01017", "verwijdering aangeroepen voor ACM" }, 
  { "J2EE JCA-01018", "lazyEnlist() aangeroepen voor ManagedConnection: {0}" }, 
  { "J2EE JCA-01019", "Uitzondering {1} bij opschonen van verbinding voor CF op JNDI-locatie {0}." }, 
  { "J2EE JCA-01020", "Uitzondering {1} bij instellen van configuratie-eigenschap voor CF op JNDI-locatie {0}." }, 
  { "J2EE JCA-01021", "Uitzondering {1} bij instellen van logschrijver voor CF op JNDI-locatie {0}." }, 
  { "J2EE JCA-01022", "Uitzondering {1} bij instellen van logschrijver voor CF voor log {0}." }, 
  { "J2EE JCA-01023", "Uitzondering {1} bij instellen van hoofdtoewijzingsinstance voor schema {0}." }, 
  { "J2EE JCA-01024", "{0}" }, 
  { "J2EE JCA-01025", "{0}. {1}" }, 
  { "J2EE JCA-01026", "{0}" } };

  /**
   * Hands back the shared static array directly. No copy is made, so any change through the result
   * would be seen by every instance.
   */
  protected Object[][] getContents() {
    return contents;
  }
}
