/*
 * Holds the Norwegian messages for the connector log keys as rows of key and pattern, returned by
 * getContents to the LogMessageBundle base class. Each key has the "J2EE JCA-010nn" shape, and
 * each pattern fills its {n} slots from the arguments given at logging time.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCACommonMessageBundle_no extends LogMessageBundle implements ConnectorMessageIDs {

  private static final Object[][] contents = { { "J2EE JCA-01001", "Finner ikke ConnectionPool-implementeringsklassen {0}" }, 
  { "J2EE JCA-01002", "{0} implementerer ikke grensesnittet oracle.j2ee.connector.ConnectionPool" }, 
  { "J2EE JCA-01003", "Kan ikke opprette en tilkoblingsreserve for CF p\u00e5 JNDI-plassering: {0}" }, 
  { "J2EE JCA-01004", "{0}" }, 
  { "J2EE JCA-01005", "setLogWriter mislyktes p\u00e5 MCF-klasse. OC4J pr\u00f8ver p\u00e5 nytt ved f\u00f8rste tilkoblingshenting." }, 
  { "J2EE JCA-01006", "Feil ved initialisering av en ApplicationConnectionManager - ConnectorArchive og Application kan ikke v\u00e6re null" }, 
  { "J2EE JCA-01007", "Ikke noe resourceadapter-element er definert i implementeringsdeskriptor for {0}" }, 
  { "J2EE JCA-01008", "Ressursadapteren st\u00f8tter ikke utg\u00e5ende kommunikasjon" }, 
  { "J2EE JCA-01009", "Feil ved angivelse av JavaBean-egenskapen {0} for {1} for {2}" }, 
  { "J2EE JCA-01010", "Feil ved oppsett for ressursadapter for {0}. Delt tilkoblingsreserve {1} er ikke definert." }, 
  { "J2EE JCA-01011", "Feil ({2}) ved oppretting av MCF ({1}) for {0}" }, 
  { "J2EE JCA-01012", "Feil ({1}) under binding av {0} til JNDI" }, 
  { "J2EE JCA-01013", "Feil ({2}) under oppsett av RA for MCF ({1}) for {0}" }, 
  { "J2EE JCA-01014", "Kan ikke opprette ManagedConnection - ConnectionPoolConnectionFactoryContext er null" }, 
  { "J2EE JCA-01015", "Kan ikke opprette ManagedConnection - ingen ManagedConectionFactory-forekomst er oppgitt" }, 
  { "J2EE JCA-01016", "stopp startet p\u00e5 ACM" }, 
  { "J2EE JCA-01017", "\u00f8delegg startet p\u00e5 ACM" }, 
  { "J2EE JCA-01018", "lazyEnlist() startet for ManagedConnection: {0}" }, 
  { "J2EE JCA-01019", "Unntak {1} under fors\u00f8k p\u00e5 \u00e5 rydde opp i tilkobling for CF p\u00e5 JNDI-plasseringen {0}" }, 
  { "J2EE JCA-01020", "Unntak {1} under fors\u00f8k p\u00e5 \u00e5 sette opp konfigureringsegenskap for CF p\u00e5 JNDI-plasseringen {0}" }, 
  { "J2EE JCA-01021", "Unntak {1} under fors\u00f8k p\u00e5 \u00e5 angi loggskriver for CF p\u00e5 JNDI-plasseringen {0}" }, 
  { "J2EE JCA-01022", "Unntak {1} under fors\u00f8k p\u00e5 \u00e5 angi loggskriver for CF for loggen {0}" }, 
  { "J2EE JCA-01023", "Unntak {1} ved oppsett av prinsipal tilordningsforekomst for skjemaet {0}" }, 
  { "J2EE JCA-01024", "{0}" }, 
  { "J2EE JCA-01025", "{0}. {1}" }, 
  { "J2EE JCA-01026", "{0}" } };

  /**
   * Returns the static array itself, shared by every instance, without copying it.
   */
  protected Object[][] getContents() {
    return contents;
  }
}
