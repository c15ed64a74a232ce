/*
 * Supplies Polish text for server log and error messages as a fixed table of key and text pairs,
 * each key being the prefix "J2EE OJR-" followed by a five-digit number. The class keeps the table
 * in one static array and exposes it only through the getContents override. Any lookup, selection
 * or placeholder filling happens in the inherited LogMessageBundle code, not here. The messages
 * cover server start and stop steps, data source and connection pool handling, and application
 * start and teardown. The constant table is the only state, so no order of calls is required.
 */
package com.dorbevel.server;

import oracle.j2ee.logging.ServerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Extends LogMessageBundle so the base class can reach the table through the overridden
 * getContents, and declares ServerMessageIDs as an implemented interface. The class has no
 * constructor of its own, so Java supplies the implicit public no-argument one. It also has no
 * instance fields, so every instance exposes the same static table. To add a message for this
 * language, add a row to the array below and keep the key format of the existing rows exactly:
 * "J2EE", one space, "OJR-", then five digits.
 */
public class ServerMessageBundle_pl extends LogMessageBundle implements ServerMessageIDs
{

  private static final Object[][] CONTENTS = {
    {"J2EE OJR-00001", "W wierszu polecenia brakuje warto\u015bci opcji -ports." },
    {"J2EE OJR-00002", "W wierszu polecenia wyst\u0119puje niepoprawna warto\u015b\u0107 opcji -ports: {0}" },
    {"J2EE OJR-00003", "Nie mo\u017cna zainicjalizowa\u0107 DMS: ({0})" },
    {"J2EE OJR-00004", "B\u0142\u0105d serwisu WWW: {0}" },
    {"J2EE OJR-00005", "Nie znaleziono aplikacji: {0}." },
    {"J2EE OJR-00006", "Nie mo\u017cna zapisa\u0107 konfiguracyjnego pliku serwisu WWW: {0}" },
    {"J2EE OJR-00007", "Nie mo\u017cna pobra\u0107 aplikacji {0} w celu dodania g\u0142\u00F3wnego poziomu kontekstu {1}" },
    {"J2EE OJR-00008", "Niepowodzenie podczas konstruowania globalnej pami\u0119ci podr\u0119cznej TLD: {0}" },
    {"J2EE OJR-00010", "Wyj\u0105tek podczas uruchamiania serwera HTTP: {0}" },
    {"J2EE OJR-00009", "Wyj\u0105tek podczas uruchamiania serwera OC4J. Zamkni\u0119cie serwera." },
    {"J2EE OJR-00011", "Wyj\u0105tek podczas uruchamiania serwera JMS: {0}" },
    {"J2EE OJR-00012", "Wyj\u0105tek podczas uruchamiania serwera RMI: {0}" },
    {"J2EE OJR-00013", "Wyj\u0105tek podczas inicjalizowania aplikacji wprowadzonej do \u015brodowiska wykonawczego: {0}. {1}" },
    {"J2EE OJR-00014", "Wyj\u0105tek podczas inicjalizowania zasobu XAResource serwera: {0}. W rezultacie wszystkie transakcje skierowane do tego serwera z innego procesu OC4J zako\u0144cz\u0105 si\u0119 niepowodzeniem. Je\u015bli \u017cadne transakcje nie s\u0105 przesy\u0142ane mi\u0119dzy procesami OC4J, to ostrze\u017cenie mo\u017cna zignorowa\u0107." },
    {"J2EE OJR-00015", "Atrybut \"check-for-Updates\" w pliku server.xml lub w\u0142a\u015bciwo\u015b\u0107 systemowa \"checkForUpdates\" jest ustawiona na \"none\". Nie b\u0119d\u0105 wykonywane \u017cadne aktualizacje!" },
    {"J2EE OJR-00016", "Atrybut \"check-for-Updates\" w pliku server.xml lub w\u0142a\u015bciwo\u015b\u0107 systemowa \"checkForUpdates\" jest ustawiona na niepoprawn\u0105 warto\u015b\u0107. Zostanie domy\u015blnie przyj\u0119ty tryb \"adminClientOnly\", poniewa\u017c serwer dzia\u0142a w trybie IAS" },
    {"J2EE OJR-00017", "Atrybut \"check-for-Updates\" w pliku server.xml lub w\u0142a\u015bciwo\u015b\u0107 systemowa \"checkForUpdates\" jest ustawiona na niepoprawn\u0105 warto\u015b\u0107. Zostanie domy\u015blnie przyj\u0119ty tryb \"all\", poniewa\u017c serwer dzia\u0142a w trybie autonomicznym" },
    {"J2EE OJR-00018", "B\u0142\u0105d podczas aktualizowanie konfiguracji serwera aplikacji: {0}" },
    {"J2EE OJR-00019", "Aplikacja {0} jest ju\u017c zdefiniowana. W pliku server.xml znaleziono zduplikowan\u0105 definicj\u0119 aplikacji. Pomijanie..." },
    {"J2EE OJR-00020", "W\u0142\u0105czono us\u0142ug\u0119 kontenerow\u0105. Uruchamianie mened\u017cera us\u0142ugi kontenerowej." },
    {"J2EE OJR-00021", "Uruchamianie us\u0142ugi kontenerowej {0}." },
    {"J2EE OJR-00022", "Uruchomiono mened\u017cera us\u0142ugi kontenerowej." },
    {"J2EE OJR-00023", "W\u0142\u0105czono JAVACACHE. Uruchamianie pami\u0119ci podr\u0119cznej Javy." },
    {"J2EE OJR-00024", "Uruchomiono pami\u0119\u0107 podr\u0119czn\u0105 Javy." },
    {"J2EE OJR-00025", "JAVACACHE nie jest dost\u0119pna (nie znaleziono klasy - ClassNotFound) {0}." },
    {"J2EE OJR-00026", "Nie mo\u017cna uruchomi\u0107 JAVACACHE {0}" },
    {"J2EE OJR-00027", "Wywo\u0142ywanie procedur poprzedzaj\u0105cych inicjalizacj\u0119, dotycz\u0105cych dostawcy rozszerze\u0144 serwera: {0}." },
    {"J2EE OJR-00028", "Wywo\u0142ywanie procedur wykonywanych po inicjalizacji, dotycz\u0105cych dostawcy rozszerze\u0144 serwera: {0}." },
    {"J2EE OJR-00029", "Wychwycono wyj\u0105tek we-wy (IOException) podczas ustawiania katalogu automatycznego wprowadzania do \u015brodowiska wykonawczego. {0}." },
    {"J2EE OJR-00030", "Inicjalizowanie procesu \u0142aduj\u0105cego klasy bibliotek \n" },
    {"J2EE OJR-00031", "Inicjalizowanie procesu \u0142aduj\u0105cego klasy bibliotek: {0} \n" },
    {"J2EE OJR-00032", "Inicjalizowanie proces\u00F3w \u0142aduj\u0105cych biblioteki wsp\u00F3\u0142u\u017cytkowane." },
    {"J2EE OJR-00033", "Inicjalizowanie wsp\u00F3\u0142u\u017cytkowanej biblioteki {0}. " },
    {"J2EE OJR-00034", "Uruchamianie serwera JMS" },
    {"J2EE OJR-00035", "Uruchomiono serwer JMS." },
    {"J2EE OJR-00036", "Uruchamianie serwera RMI" },
    {"J2EE OJR-00037", "Uruchomiono serwer RMI" },
    {"J2EE OJR-00038", "Serwer RMI jest got\u00F3w" },
    {"J2EE OJR-00039", "Wykonywanie klasy uruchomieniowej poprzedzaj\u0105cej wprowadzenie do \u015brodowiska wykonawczego: {0}" },
    {"J2EE OJR-00040", "Wyj\u0105tek podczas wykonywania klas uruchomieniowych poprzedzaj\u0105cych wprowadzenie do \u015brodowiska wykonawczego. {0}. Zatrzymywanie serwera OC4J" },
    {"J2EE OJR-00041", "Wykonywanie klasy uruchomieniowej wykonywanej po wprowadzeniu do \u015brodowiska wykonawczego: {0}" },
    {"J2EE OJR-00042", "Wyj\u0105tek podczas wykonywania klas uruchomieniowych wykonywanych po wprowadzeniu do \u015brodowiska wykonawczego. {0}. Zatrzymywanie serwera OC4J" },
    {"J2EE OJR-00043", "Zarejestrowano systemowe obiekty MBean" },
    {"J2EE OJR-00044", "Uruchamianie serwera HTTP" },
    {"J2EE OJR-00045", " Uruchomiono serwer HTTP" },
    {"J2EE OJR-00046", "Uruchomiono Mened\u017cer zada\u0144" },
    {"J2EE OJR-00047", "Inicjalizowanie pul w\u0105tk\u00F3w serwera aplikacji" },
    {"J2EE OJR-00048", "{0} - inicjalizowanie" },
    {"J2EE OJR-00049", "Uk\u0142ad z jedn\u0105 pul\u0105. Pula w\u0105tk\u00F3w po\u0142\u0105cze\u0144 jest to\u017csama z pul\u0105 w\u0105tk\u00F3w systemu" },
    {"J2EE OJR-00050", "Uko\u0144czono inicjalizacj\u0119 puli w\u0105tk\u00F3w" },
    {"J2EE OJR-00051", "Wyj\u0105tek systemu zabezpiecze\u0144 podczas ponownego przypisywania systemOut i/lub systemErr. {0}" },
    {"J2EE OJR-00052", "Wyj\u0105tek podczas dodawania zaczepu zamykania do wirtualnej maszyny Javy (JVM). {0}" },
    {"J2EE OJR-00053", "Uruchomienie serwera aplikacji nast\u0105pi za {0} s." },
    {"J2EE OJR-00054", "Likwidowanie proces\u00F3w \u0142aduj\u0105cych klasy serwera" },
    {"J2EE OJR-00055", "Zamkni\u0119to program \u0142aduj\u0105cy biblioteki wsp\u00F3\u0142u\u017cytkowane: {0}" },
    {"J2EE OJR-00056", "Zamkni\u0119to proces \u0142aduj\u0105cy klasy bibliotek: {0}" },
    {"J2EE OJR-00057", "Uko\u0144czono likwidowanie proces\u00F3w \u0142aduj\u0105cych klasy." },
    {"J2EE OJR-00058", "Uruchamianie mened\u017cera transakcji" },
    {"J2EE OJR-00059", "Uruchomiono mened\u017cer transakcji" },
    {"J2EE OJR-00060", "Mened\u017cer zada\u0144 obecnie nie wykonuje \u017cadnych zada\u0144" },
    {"J2EE OJR-00061", "Mened\u017cer zada\u0144 obecnie wykonuje zadanie: {0}." },
    {"J2EE OJR-00062", "Uko\u0144czono wykonywanie zadania: {0}" },
    {"J2EE OJR-00063", "Zatrzymywanie us\u0142ugi kontenerowej: {0}" },
    {"J2EE OJR-00064", "Uruchamianie procedury zamkni\u0119cia serwera OC4J" },
    {"J2EE OJR-00065", "Serwer OC4J odebra\u0142 zg\u0142oszenie CTRL-C" },
    {"J2EE OJR-00066", "Zatrzymywanie serwera RMI." },
    {"J2EE OJR-00067", "Uruchamianie procedury likwidacji serwera RMI" },
    {"J2EE OJR-00068", "Uko\u0144czono likwidowanie serwera RMI" },
    {"J2EE OJR-00069", "Uruchamianie procedury likwidacji serwera HTTP" },
    {"J2EE OJR-00070", "Uko\u0144czono likwidowanie serwera HTTP" },
    {"J2EE OJR-00071", "Uruchamianie procedury likwidacji serwera JMS" },
    {"J2EE OJR-00072", "Uko\u0144czono likwidowanie serwera JMS" },
    {"J2EE OJR-00073", "Zatrzymywanie mened\u017cera zada\u0144" },
    {"J2EE OJR-00074", "Zatrzymano mened\u017cer zada\u0144" },
    {"J2EE OJR-00075", "Zatrzymywanie us\u0142ug kontenerowych" },
    {"J2EE OJR-00076", "Zatrzymano us\u0142ugi kontenerowe" },
    {"J2EE OJR-00077", "Wywo\u0142ywanie procedur poprzedzaj\u0105cych likwidacj\u0119, dotycz\u0105cych dostawcy rozszerze\u0144: {0}" },
    {"J2EE OJR-00078", "Wywo\u0142ywanie procedur wykonywanych po likwidacji, dotycz\u0105cych dostawcy rozszerze\u0144: {0}" },
    {"J2EE OJR-00079", "Zamykanie mened\u017cera transakcji" },
    {"J2EE OJR-00080", "Uruchamianie procedury zamkni\u0119cia serwera IIOP" },
    {"J2EE OJR-00081", "Zamkni\u0119to serwer IIOP" },
    {"J2EE OJR-00082", "Zamkni\u0119to serwer OC4J" },
    {"J2EE OJR-00083", "Likwidowanie pul w\u0105tk\u00F3w serwera" },
    {"J2EE OJR-00084", "Uko\u0144czono likwidowanie pul w\u0105tk\u00F3w serwera" },
    {"J2EE OJR-00085", "Likwidowanie: {0}" },
    {"J2EE OJR-00086", "Zamykanie skonfigurowanych klas: {0}" },
    {"J2EE OJR-00087", "Rozpoczynanie inicjalizacji serwera OC4J" },
    {"J2EE OJR-00088", "Uko\u0144czono inicjalizacj\u0119 serwera OC4J" },

    // General Errors
    {"J2EE OJR-00000", "Napotkano wyj\u0105tek:" },

    // Initialization/Runtime
    {"J2EE OJR-00100", "Wyj\u0105tek podczas tworzenia \"{0}\". Ju\u017c istnieje \u017Ar\u00F3d\u0142o danych o nazwie \"{1}\"." },
    {"J2EE OJR-00101", "Wyj\u0105tek podczas tworzenia \"{0}\". Lokalizacja \"{1}\" jest zaj\u0119ta." },
    {"J2EE OJR-00102", "Wyj\u0105tek nazewniczy podczas wi\u0105zania {0} w lokalizacji {1}. Wyj\u0105tek: {2}." },
    {"J2EE OJR-00103", "Wyj\u0105tek podczas tworzenia obiektu mbean dla \"{0}\". Wyj\u0105tek: {1}." },
    {"J2EE OJR-00104", "Wyj\u0105tek podczas inicjalizowania nadzorowanego \u017Ar\u00F3d\u0142a danych. Nie znaleziono nazwy puli po\u0142\u0105cze\u0144 \u017Ar\u00F3d\u0142a danych o nazwie \"{0}\"." },
    {"J2EE OJR-00105", "Wyj\u0105tek podczas tworzenia zbioru ConnectorPropertySet dla zarz\u0105dzanego \u017Ar\u00F3d\u0142a danych. Wyj\u0105tek: {0} " },
    {"J2EE OJR-00106", "Nie mo\u017cna utworzy\u0107 puli po\u0142\u0105cze\u0144. Pula po\u0142\u0105cze\u0144 o nazwie \"{0}\" ju\u017C istnieje. " },
    {"J2EE OJR-00107", "Wyj\u0105tek podczas tworzenia puli po\u0142\u0105cze\u0144. Wyj\u0105tek: {0}" },
    {"J2EE OJR-00108", "Wyj\u0105tek podczas kopiowania \u017Ar\u00F3d\u0142a danych \"{0}\". \u0179r\u00F3d\u0142o danych \"{1}\" nie jest istniej\u0105cym \u017Ar\u00F3d\u0142em danych \"{0}\"." },
    {"J2EE OJR-00109", "Wyj\u0105tek podczas uzyskiwania \u017Ar\u00F3d\u0142a danych \"{0}\" z JNDI. Wyj\u0105tek: {1}." },
    {"J2EE OJR-00110", "Wyj\u0105tek podczas zmieniania nazwy \u017Ar\u00F3d\u0142a danych. Nazwa nie mo\u017Ce mie\u0107 warto\u015Bci Null." },
    {"J2EE OJR-00111", "Wyj\u0105tek podczas zmieniania nazwy \u017Ar\u00F3d\u0142a danych. Nowa nazwa nie mo\u017Ce by\u0107 pusta." },
    {"J2EE OJR-00112", "Wyj\u0105tek podczas zmieniania nazwy \u017Ar\u00F3d\u0142a danych. \u0179r\u00F3d\u0142o danych o nazwie \"{0}\" ju\u017C istnieje." },
    {"J2EE OJR-00113", "Nie mo\u017cna uzyska\u0107 konfiguracji \u017Ar\u00F3d\u0142a danych dla \"{0}\"." },
    {"J2EE OJR-00114", "B\u0142\u0105d podczas usuwania puli po\u0142\u0105cze\u0144 \u017Ar\u00F3d\u0142a danych. Nie znaleziono puli po\u0142\u0105cze\u0144 \u017Ar\u00F3d\u0142a danych maj\u0105cej nazw\u0119: \"{0}\"." },
    {"J2EE OJR-00115", "Aby mo\u017cna by\u0142o usun\u0105\u0107 t\u0119 pul\u0119 po\u0142\u0105cze\u0144, trzeba najpierw usun\u0105\u0107 wszystkie nadzorowane \u017Ar\u00F3d\u0142a danych, kt\u00F3re z niej korzystaj\u0105." },
    {"J2EE OJR-00116", "Wyj\u0105tek podczas usuwania puli po\u0142\u0105cze\u0144 \u017Ar\u00F3d\u0142a danych. Wyj\u0105tek: {0}" },
    {"J2EE OJR-00117", "Wyj\u0105tek podczas usuwania: {0}. \"{1}\" to nie jest istniej\u0105ce {0}." },
    {"J2EE OJR-00118", "Obiekt w lokalizacji \"{0}\" nie jest instancj\u0105 javax.sql.DataSource. Jest instancj\u0105 \"{1}\"." },
    {"J2EE OJR-00119", "Wyj\u0105tek podczas usuwania: {0}. Wyst\u0105pi\u0142 wyj\u0105tek nazewniczy podczas wyszukiwania lokalizacji JNDI \"{1}\". Wyj\u0105tek: {2}" },
    {"J2EE OJR-00120", "Nie mo\u017cna skopiowa\u0107 puli po\u0142\u0105cze\u0144 \u017Ar\u00F3d\u0142a danych. Pula po\u0142\u0105cze\u0144 \"{0}\" nie istnieje." },
    {"J2EE OJR-00121", "B\u0142\u0105d podczas usuwania fabryki po\u0142\u0105cze\u0144 z procesu po\u0142\u0105czeniowego dla \u017Ar\u00F3d\u0142a danych o nazwie \"{0}\". Wyj\u0105tek: {1}" },
    {"J2EE OJR-00122", "Nie mo\u017cna utworzy\u0107: {0}." },
    {"J2EE OJR-00123", "Nie mo\u017cna usun\u0105\u0107: {0}." },
    {"J2EE OJR-00124", "Nie mo\u017cna skopiowa\u0107: {0}." },
    {"J2EE OJR-00125", "Nie mo\u017cna zmieni\u0107 nazwy: {0}." },
    {"J2EE OJR-00126", "Wyj\u0105tek podczas rejestrowania obiektu {0} mbean \"{1}\". Wyj\u0105tek: {2}" },
    {"J2EE OJR-00127", "Wyj\u0105tek podczas wyrejestrowywania obiektu {0} mbean \"{1}\". Wyj\u0105tek: {2}" },
    {"J2EE OJR-00128", "Nie mo\u017cna usun\u0105\u0107 obiektu mbean nadzorowanego \u017Ar\u00F3d\u0142a danych. Nie znaleziono fabryki nadzorowanych po\u0142\u0105cze\u0144 dla \u017Ar\u00F3d\u0142a danych o nazwie \"{0}\"." },
    {"J2EE OJR-00129", "Wyj\u0105tek podczas utrwalania \u017Ar\u00F3de\u0142 danych. Wyj\u0105tek: {0}." },

    // Application Loading
    {"J2EE OJR-00200", "Uruchamianie aplikacji: {0}" },
    {"J2EE OJR-00201", "Uruchomiono aplikacj\u0119: {0} \n" },
    {"J2EE OJR-00202", "Likwidowanie aplikacji: {0}" },
    {"J2EE OJR-00203", "Uko\u0144czono likwidowanie aplikacji: {0}" },
    {"J2EE OJR-00204", "Zainicjalizowano proces \u0142aduj\u0105cy klas: {0}" },
    {"J2EE OJR-00206", "Zainicjalizowano dostawc\u0119 zasob\u00F3w: {0}" },
    {"J2EE OJR-00205", "Zainicjalizowano dostawc\u00F3w zasob\u00F3w" },
    {"J2EE OJR-00207", "Inicjalizowanie pojemnika EJB" },
    {"J2EE OJR-00208", "Zainicjalizowano pojemnik EJB" },
    {"J2EE OJR-00209", "Inicjalizowanie proces\u00F3w po\u0142\u0105czeniowych" },
    {"J2EE OJR-00210", "Inicjalizowanie procesu po\u0142\u0105czeniowego: {0}" },
    {"J2EE OJR-00211", "Inicjalizowanie \u017Ar\u00F3de\u0142 danych" },
    {"J2EE OJR-00212", "Inicjalizowanie \u017Ar\u00F3d\u0142a danych: {0}" },
    {"J2EE OJR-00213", "Inicjalizowanie klient\u00F3w aplikacji" },
    {"J2EE OJR-00214", "Zatwierdzanie procesu \u0142aduj\u0105cego klasy {0}" },
    {"J2EE OJR-00215", "Proces \u0142aduj\u0105cy klasy powi\u0105zany z tym w\u0105tkiem: {0}. Resetowanie do: {1}" },
    {"J2EE OJR-00216", "Uruchamianie aplikacji, kt\u00F3ra ju\u017C jest uruchomiona." },
    {"J2EE OJR-00217", "Stan sk\u0142adnika {0} aplikacji {1}: NIEPOWODZENIE." },
    {"J2EE OJR-00218", "Nie mo\u017cna uruchomi\u0107 aplikacji: {0}" },
    {"J2EE OJR-00219", "Nie mo\u017cna zarejestrowa\u0107 obiektu MBean dostawcy zabezpiecze\u0144 dla {0}:" },
    {"J2EE OJR-00220", "Mened\u017cer u\u017cytkownik\u00F3w nie jest zdefiniowany dla tej aplikacji." },
    {"J2EE OJR-00221", "Mened\u017cer u\u017cytkownik\u00F3w nie jest typem wymaganym dla tej aplikacji" },
  };

  /**
   * Overrides the base-class hook that supplies the key and text rows. Protected access limits
   * direct calls to subclasses and classes in the same package. The method takes no arguments and
   * does no work beyond returning the constant, so it cannot fail and gives the same result no
   * matter how often or in what order it is called.
   */
  protected Object[][] getContents()
  {
    // Returns the static array itself rather than a copy, so every call yields the same reference.
    // The final modifier fixes only that reference; the outer array and each two-element row
    // remain writable. A caller that stored into the returned array, or into one of its rows,
    // would change the text that every later caller within the same loaded class sees.
    return   CONTENTS;
  }
}
