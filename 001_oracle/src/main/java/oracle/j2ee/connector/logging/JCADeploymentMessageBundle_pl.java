/*
 * Holds the Polish wording for the twelve connector deployment messages J2EE JCA-02001 to J2EE
 * JCA-02012. They cover connection factory setup, JNDI locations, wrapper binding and
 * activationspec checks. All state is one static table fixed at class load, and getContents is the
 * only way it leaves the class.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Argument counts differ by key, and callers must match them: JCA-02006 and JCA-02008 use four
 * placeholders {0} to {3}, JCA-02009 uses none, and JCA-02010 to JCA-02012 each take a single {0}.
 * The trailing comma after the last row adds no entry.
 */
public class JCADeploymentMessageBundle_pl extends LogMessageBundle
  implements ConnectorMessageIDs
{

  //configuration messages
  //resourceadapter deployment
  private static final Object[][] contents = {
    { "J2EE JCA-02001",
      "Nie można skonfigurować fabryki połączeń w lokalizacji {0} dla adaptera zasobów wprowadzonego do środowiska wykonawczego jako autonomiczny: {1}"},
    { "J2EE JCA-02002",
      "Nie można skonfigurować fabryki połączeń w lokalizacji {0} dla adaptera zasobów w {1}: {2}"},
    { "J2EE JCA-02003",
      "Nie zdefiniowano lokalizacji JNDI dla adaptera zasobów wprowadzonego do środowiska wykonawczego jako autonomiczny: {0}"},
    { "J2EE JCA-02004",
      "Nie zdefiniowano lokalizacji JNDI dla adaptera zasobów o nazwie {0} w aplikacji {1}"},
    { "J2EE JCA-02005",
      "Nie udało się powiązać izolatora {0} adaptera zasobów (lokalizacja {1} jest już używana) dla adaptera zasobów wprowadzonego do środowiska wykonawczego jako autonomiczny: {2}"},
    { "J2EE JCA-02006",
      "Nie udało się powiązać izolatora {0} adaptera zasobów (lokalizacja {1} jest już używana) dla adaptera zasobów o nazwie {2} w aplikacji {3}"},
    { "J2EE JCA-02007",
      "Nie udało się powiązać izolatora {0} adaptera zasobów dla adaptera zasobów wprowadzonego do środowiska wykonawczego jako autonomiczny: {1} {2}"},
    { "J2EE JCA-02008",
      "Nie udało się powiązać izolatora {0} adaptera zasobów dla adaptera zasobów o nazwie {1} w aplikacji {2}: {3}"},
    { "J2EE JCA-02009",
      "W ra.xml wykryto zduplikowany element messagelistener-type. Zawartość elementu messagelistener-type musi być unikatowa w adapterze wiadomości. "},
    { "J2EE JCA-02010",
      "Klasa activationspec nie implementuje interfejsu javax.resource.spi.ActivationSpec: {0}"},
    { "J2EE JCA-02011",
      "Klasa activationspec musi zawierać konstruktor o wartości Null: {0}"},
    { "J2EE JCA-02012",
      "Klasa activationspec musi oferować metody getter lub setter w celu zapewnienia dostępu do właściwości publicznych instancji JavaBean: {0}"},
    
  };

  /**
   * Gives back the static array instance directly; nothing is copied, so callers should read it
   * without writing to it.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
