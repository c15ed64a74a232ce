/*
 * Maps the twelve JCA deployment message keys, J2EE JCA-02001 through J2EE JCA-02012, to Danish
 * text and makes the table available to LogMessageBundle through getContents. Nothing is computed;
 * the class only carries data fixed at class load.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * da specific message bundle for JCADeployment component
 */
public class JCADeploymentMessageBundle_da extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * Each entry is a two-element array, with the key first and the text second. Placeholders are
   * numbered from {0} in argument order, so JCA-02008 expects four values: the wrapper {0}, the
   * adapter name {1}, the application {2} and a trailing detail {3}. JCA-02009 has no placeholder
   * and ends with a trailing space.
   */
  private static final Object[][] contents = {
      { "J2EE JCA-02001",
        "Kan ikke konfigurere forbindelses-factory til lokation {0} for en ressourceadapter, der er distribueret som standalone: {1}"},
      { "J2EE JCA-02002",
        "Kan ikke konfigurere forbindelses-factory til lokation {0} for en ressourceadapter i {1}: {2}"},
      { "J2EE JCA-02003",
        "JNDI-lokation er ikke defineret for en ressourceadapter, der er distribueret som standalone: {0}"},
      { "J2EE JCA-02004",
        "JNDI-lokation er ikke defineret for en ressourceadapter med navnet {0} i applikationen {1}"},
      { "J2EE JCA-02005",
        "Kunne ikke oprette tilknytning til ressourceadapter-wrapperen {0} (location {1} already in use) for en ressourceadapter, der er distribueret som standalone: {2}"},
      { "J2EE JCA-02006",
        "Kunne ikke oprette tilknytning til en ressourceadapter-wrapper {0} (location {1} already in use) for en ressourceadapter med navnet {2} i applikationen {3}"},
      { "J2EE JCA-02007",
        "Kunne ikke oprette tilknytning til en ressourceadapter-wrapper {0} for en ressourceadapter, der er distribueret som standalone: {1} {2}"},
      { "J2EE JCA-02008",
        "Kunne ikke oprette tilknytning til en ressourceadapter-wrapper {0} for en ressourceadapter med navnet {1} i applikationen {2}: {3}"},
      { "J2EE JCA-02009",
        "Dubleret messagelistener-type fundet i ra.xml. Indholdet i messagelistener-typeelementet skal være entydigt inden for den pågældende messageadapter. "},
      { "J2EE JCA-02010",
        "Klassen activationspec implementerer ikke javax.resource.spi.ActivationSpec-grænseflade: {0}"},
      { "J2EE JCA-02011",
        "Klassen activationspec skal indeholde en NULL-constructor: {0}"},
      { "J2EE JCA-02012",
        "klassen activationspec skal angive getter- eller setter-metoder for at få adgang til de offentlige egenskaber for JavaBean-instansen: {0}"},
  };
  /**
   * Returns the shared static array, the same object on every call.
   */
  protected Object[][] getContents()
  {
    // No copy is made, so all instances see one table.
    return contents;
  }
}
