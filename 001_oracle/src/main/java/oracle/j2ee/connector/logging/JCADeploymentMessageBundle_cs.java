/*
 * Holds the Czech wording for the JCA deployment log messages J2EE JCA-02001 to J2EE JCA-02012 and
 * exposes it to the LogMessageBundle superclass through getContents. The table is built once when
 * the class loads and is shared, unchanged, by every instance.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * cs specific message bundle for JCADeployment component
 */
public class JCADeploymentMessageBundle_cs extends LogMessageBundle 
  implements ConnectorMessageIDs
{
  /**
   * Rows pair a message key with its text. The keys must match those of the other locale bundles
   * so that a lookup by key finds the right message. The comma after the last row is legal in a
   * Java array initializer and adds no empty entry.
   */
  private static final Object[][] contents = {
      { "J2EE JCA-02001", 
        "Nelze nastavit generátor připojení (connection factory) v umístění {0} pro zdrojový adaptér umístěný jako samostatný: {1}"},
      { "J2EE JCA-02002", 
        "Nelze nastavit generátor připojení (connection factory) v umístění {0} pro zdrojový adaptér v {1}: {2}"},
      { "J2EE JCA-02003", 
        "Není definováno umístění JNDI pro zdrojový adaptér umístěný jako samostatný: {0}"},
      { "J2EE JCA-02004", 
        "Není definováno umístění JNDI pro zdrojový adaptér s názvem {0} v aplikaci {1}"},
      { "J2EE JCA-02005", 
        "Selhalo vytvoření vazby wrapperu zdrojového adaptéru {0} (umístění {1} již používáno) pro zdrojový adaptér umístěný jako samostatný: {2}"},
      { "J2EE JCA-02006", 
        "Selhalo vytvoření vazby wrapperu zdrojového adaptéru {0} (umístění {1} již používáno) pro zdrojový adaptér s názvem {2} v aplikaci {3}"},
      { "J2EE JCA-02007", 
        "Selhalo vytvoření vazby wrapperu zdrojového adaptéru {0} pro zdrojový adaptér umístěný jako samostatný: {1}  {2}"},
      { "J2EE JCA-02008", 
        "Selhalo vytvoření vazby wrapperu zdrojového adaptéru {0} pro zdrojový adaptér s názvem {1} v aplikaci {2}: {3}"},
      { "J2EE JCA-02009", 
        "V souboru ra.xml byl zjištěn duplicitní prvek messagelistener-type, obsah prvku messagelistener-type musí být jedinečný v rámci prvku messageadapter. "},
      { "J2EE JCA-02010", 
        "Třída activationspec neimplementuje rozhraní javax.resource.spi.ActivationSpec: {0}"},
      { "J2EE JCA-02011", 
        "Třída activationspec musí obsahovat konstruktor null: {0}"},
      { "J2EE JCA-02012", 
        "Třída activationspec musí poskytnout metody getter a setter pro přístup k veřejným vlastnostem instance JavaBean: {0}"},

  };
  /**
   * Hands back the static table itself rather than building a new one per call.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
