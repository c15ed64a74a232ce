/*
 * Supplies Polish texts for the connector log keys as a static table of key and message pattern
 * rows, which getContents passes to the LogMessageBundle base class. Each "J2EE JCA-010nn" key
 * matches a key in the Korean, Dutch and Norwegian tables, and its {n} slots are filled from the
 * arguments given when the message is logged.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCACommonMessageBundle_pl extends LogMessageBundle implements ConnectorMessageIDs {
  private static final Object[][] contents = { { "J2EE JCA-01001", "Nie znaleziono klasy implementacji puli połączeń (ConnectionPool) {0}" }, 
  { "J2EE JCA-01002", "{0} nie implementuje interfejsu oracle.j2ee.connector.ConnectionPool." }, 
  { "J2EE JCA-01003", "Nie można utworzyć puli połączeń dla CF w lokalizacji JNDI: {0}" }, 
  { "J2EE JCA-01004", "{0}" }, 
  { "J2EE JCA-01005", "Niepowodzenie metody setLogWriter dla klas MCF. OC4J ponowi próbę przy pierwszej próbie ponowienia połączenia." }, 
  { "J2EE JCA-01006", "ApplicationConnectionManager: błąd podczas inicjalizowania - ConnectorArchive i Application nie mogą mieć wartości Null" }, 
  { "J2EE JCA-01007", "W deskryptorze wprowadzania \"{0}\" do środowiska wykonawczego nie zdefiniowano elementu adaptera zasobów" }, 
  { "J2EE JCA-01008", "Adapter zasobów nie obsługuje transmisji wychodzącej" }, 
  { "J2EE JCA-01009", "Błąd podczas ustawiania właściwości JavaBean \"{0}\" dla \"{1}\" dla \"{2}\"" }, 
  { "J2EE JCA-01010", "Błąd podczas konfigurowania adaptera zasobów dla {0}. Nie zdefiniowano współużytkowanej puli połączeń \"{1}\"." }, 
  { "J2EE JCA-01011", "Błąd ({2}) podczas tworzenia MCF ({1}) dla {0}" }, 
  { "J2EE JCA-01012", "Błąd ({1}) podczas wiązania {0} z JNDI" }, 
  { "J2EE JCA-01013", "Błąd ({2}) podczas konfigurowania RA dla MCF ({1}) dla {0}" }, 
  { "J2EE JCA-01014", "Nie można utworzyć połączenia nadzorowanego (ManagedConnection) - ConnectionPoolConnectionFactoryContext ma wartość Null" }, 
  { "J2EE JCA-01015", "Nie można utworzyć połączenia nadzorowanego (ManagedConnection) - nie podano żadnej instancji ManagedConectionFactory" }, 
  { "J2EE JCA-01016", "wywołano polecenie zatrzymania (stop) dla ACM" }, 
  { "J2EE JCA-01017", "wywołano polecenie likwidacji (destroy) dla ACM" }, 
  { "J2EE JCA-01018", "Wywołano lazyEnlist() dla ManagedConnection: {0}" }, 
  { "J2EE JCA-01019", "Wyjątek {1} podczas próby wyczyszczenia połączenia dla CF w lokalizacji JNDI {0}" }, 
  { "J2EE JCA-01020", "Wyjątek {1} podczas próby skonfigurowania właściwości konfiguracyjnej dla CF w lokalizacji JNDI {0}" }, 
  { "J2EE JCA-01021", "Wyjątek {1} podczas próby ustawienia procesu zapisującego w dzienniku (writer) dla CF w lokalizacji JNDI {0}" }, 
  { "J2EE JCA-01022", "Wyjątek {1} podczas próby ustawienia procesu zapisującego w dzienniku (writer) dla dziennika {0}" }, 
  { "J2EE JCA-01023", "Wyjątek {1} podczas konfigurowania instancji głównego odwzorowania dla schematu {0}" }, 
  { "J2EE JCA-01024", "{0}" }, 
  { "J2EE JCA-01025", "{0}. {1}" }, 
  { "J2EE JCA-01026", "{0}" } };

  /**
   * Returns the same static array on every call. The rows are not copied, so all instances see one
   * shared table.
   */
  protected Object[][] getContents() {
    return contents;
  }
}
