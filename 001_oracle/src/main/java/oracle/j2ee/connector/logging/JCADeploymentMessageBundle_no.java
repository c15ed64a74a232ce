/*
 * Supplies Norwegian texts for twelve connector deployment log messages, keyed J2EE JCA-02001
 * through J2EE JCA-02012. The static key/text table is built once when the class loads, and
 * getContents hands it out unchanged. The same twelve keys appear in the Polish, Portuguese,
 * Brazilian Portuguese and Romanian bundles alongside it.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Each row pairs a message key with a template whose numbered placeholders take arguments by
 * position. For example, JCA-02004 uses {0} for the adapter name and {1} for the application,
 * while JCA-02009 takes no arguments.
 */
public class JCADeploymentMessageBundle_no extends LogMessageBundle
  implements ConnectorMessageIDs
{
  //Configuration messages
  //resourceadapter deployment
  private static final Object[][] contents = {
    { "J2EE JCA-02001",
      "Kan ikke sette opp tilkoblingsfabrikk til plasseringen {0} for en ressursadapter som er implementert som frittstående: {1}"},
    { "J2EE JCA-02002",
      "Kan ikke sette opp en tilkoblingsfabrikk til plasseringen {0} for en ressursadapter i {1}: {2}"},
    { "J2EE JCA-02003",
      "JNDI-plassering er ikke definert for en ressursadapter som er implementert som frittstående: {0}"},
    { "J2EE JCA-02004",
      "JNDI-plassering er ikke definert for en ressursadapter med navnet {0} i applikasjonen {1}"},
    { "J2EE JCA-02005",
      "Kan ikke binde ressursadapterinnpakkeren {0} (plasseringen {1} er allerede i bruk) for en ressursadapter som er implementert som frittstående: {2}"},
    { "J2EE JCA-02006",
      "Kan ikke binde ressursadapterinnpakkeren {0} (plasseringen {1} er allerede i bruk) for en ressursadapter med navnet {2} i applikasjonen {3}"},
    { "J2EE JCA-02007",
      "Kan ikke binde ressursadapterinnpakkeren {0} for en ressursadapter som er implementert som frittstående: {1}  {2}"},
    { "J2EE JCA-02008",
      "Kan ikke binde ressursadapterinnpakkeren {0} for en ressursadapter med navnet {1} i applikasjonen {2}: {3}"},
    { "J2EE JCA-02009",
      "Oppdaget duplisert messagelistener-type i ra.xml, elementinnhold for messagelistener-type må være unikt i messageadapter. "},
    { "J2EE JCA-02010",
      "activationspec-klassen implementerer ikke javax.resource.spi.ActivationSpec-grensesnittet: {0}"},
    { "J2EE JCA-02011",
      "activationspec-klassen må inneholde en null-konstruktør: {0}"},
    { "J2EE JCA-02012",
      "activationspec-klassen må angi hente- eller angivermetoder for å få tilgang til fellesegenskapene for JavaBean-forekomsten: {0}"},
  };
  
  /**
   * Returns the shared static array itself rather than a copy, so any change made through the
   * result would affect every later lookup.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
