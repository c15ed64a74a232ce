/*
 * Gives the Romanian texts for the twelve JCA deployment log messages, from J2EE JCA-02001 to J2EE
 * JCA-02012. They cover connection factories, JNDI locations, adapter wrapper binding, duplicate
 * messagelistener-type entries and activationspec class checks. The table is a static constant,
 * and getContents exposes it.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Each row is a two-element array of key then template. The templates use numbered placeholders
 * and contain no single quotes, which MessageFormat-style formatting would treat as quoting.
 * JCA-02007 uses three placeholders: {0} for the wrapper, then {1} and {2} at the end.
 */
public class JCADeploymentMessageBundle_ro extends LogMessageBundle
  implements ConnectorMessageIDs
{

  //configuration messages
  //resourceadapter deployment
  private static final Object[][] contents = {
    { "J2EE JCA-02001",
      "Nu s-a putut configura generatorul de conexiuni în locaţia {0} pentru un adaptor de resurse instalat ca independent: {1}"},
    { "J2EE JCA-02002",
      "Nu s-a putut configura generatorul de conexiuni în locaţia {0} pentru un adaptor de resurse din {1}: {2}"},
    { "J2EE JCA-02003",
      "Locaţia JNDI nu a fost definită pentru un adaptor de resurse instalat ca independent: {0}"},
    { "J2EE JCA-02004",
      "Locaţia JNDI nu a fost definită pentru un adaptor de resurse cu numele {0} din aplicaţia {1}"},
    { "J2EE JCA-02005",
      "Eşec la legarea wrapper-ului pentru adaptor de resurse {0} (locaţia {1} este deja utilizată) pentru un adaptor de resurse instalat ca independent: {2}"},
    { "J2EE JCA-02006",
      "Eşec la legarea wrapper-ului pentru adaptor de resurse {0} (locaţia {1} este deja utilizată) pentru un adaptor de resurse cu numele {2} din aplicaţia {3}"},
    { "J2EE JCA-02007",
      "Eşec la legarea wrapper-ului pentru adaptor de resurse {0} pentru un adaptor de resurse instalat ca independent: {1} {2}"},
    { "J2EE JCA-02008",
      "Eşec la legarea wrapper-ului pentru adaptor de resurse {0} pentru un adaptor de resurse cu numele {1} din aplicaţia {2}: {3}"},
    { "J2EE JCA-02009",
      "A fost detectat un element messagelistener-type duplicat în ra.xml. Conţinutul elementului messagelistener-type trebuie să fie unic în messageadapter. "},
    { "J2EE JCA-02010",
      "Clasa activationspec nu implementează interfaţa javax.resource.spi.ActivationSpec: {0}"},
    { "J2EE JCA-02011",
      "Clasa activationspec trebuie să conţină un constructor nul: {0}"},
    { "J2EE JCA-02012",
      "Clasa activationspec trebuie să furnizeze metode pentru instrumente de preluare sau setare pentru a accesa proprietăţile publice ale instanţei JavaBean: {0}"},
    
  };

  /**
   * Returns the same static array on every call without copying it, so rows must not be altered by
   * callers.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
