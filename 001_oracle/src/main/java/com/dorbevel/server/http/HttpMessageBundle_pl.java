/*
 * Provides Polish texts for the HTTP server's log messages as a static key-to-text table that
 * getContents passes to the LogMessageBundle superclass. The keys are the shared message ID
 * strings. Each text keeps the {n} argument slots used for that key in the other languages.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _pl suffix names the Polish variant in Java resource bundle style. The class contains
 * nothing but the table and its accessor.
 */
public class HttpMessageBundle_pl extends LogMessageBundle implements HttpMessageIDs {
  /**
   * Each inner array pairs a key (index 0) with its text (index 1). The texts for 00016 to 00019
   * each take two arguments: the application in {0} and the data source in {1}. Logging 00018 with
   * "shop" and "jdbc/Sessions" yields "...Aplikacja: shop, źródło danych: jdbc/Sessions". Where a
   * translation reorders words, the slot numbers stay fixed, so callers pass arguments in the same
   * order for every language.
   */
  private static final Object[][] CONTENTS = {
    { "J2EE HTTP-00005", "\"Wewnętrzny błąd serwera obsługi żądania HTTP: {0}"
    }, { "J2EE HTTP-00002", "Błąd wewnętrzny podczas zatwierdzania odpowiedzi HTTP"
    }, { "J2EE HTTP-00006", "Błąd wewnętrzny w HttpServer"
    }, { "J2EE HTTP-00007", "\"Zgłoszono błąd wewnętrzny podczas próby utworzenia instancji domyślnej aplikacji WWW dla serwisu: {0}"
    }, { "J2EE HTTP-00003", "Zgłoszono błąd wewnętrzny podczas próby utworzenia instancji aplikacji WWW. {0}"
    }, { "J2EE HTTP-00004", "Zgłoszono błąd wewnętrzny podczas próby utworzenia instancji aplikacji WWW: {0} zdefiniowanej w serwisie WWW {1}. {2}"
    }, { "J2EE HTTP-00008", "Błąd podczas aktualizowania konfiguracji serwisu: {0}"
    }, { "J2EE HTTP-00009", "Błąd podczas konstruowania pamięci podręcznej TLD dla aplikacji: {0}"
    }, { "J2EE HTTP-00020", "Żądanie modyfikacji nagłówka zostało odrzucone, ponieważ metoda ustawiania (setter) została wywołana z dołączonego serwletu. Zgodnie ze specyfikacją SRV.8.3 specyfikacji serwletów 2.4. jest to niedozwolone: {0}"
    }, { "J2EE HTTP-00001", "Napotkano wyjątek"
    }, { "J2EE HTTP-00010", "Zgłoszono błąd wewnętrzny podczas próby uruchomienia serwisu WWW: {0}. Proszę sprawdzić wpisy w pliku: {1}"
    }, { "J2EE HTTP-00011", "Nasłuch serwera HTTP zainicjalizowano na porcie: {0}"
    }, { "J2EE HTTP-00012", "Uruchamianie serwisu WWW: {0}"
    }, { "J2EE HTTP-00013", "Uruchomiono serwis WWW: {0}"
    }, { "J2EE HTTP-00014", "Uruchamianie aplikacji WWW: {0}"
    }, { "J2EE HTTP-00015", "Uruchomiono aplikację WWW: {0}"
    }, { "J2EE HTTP-10001", "Nie można było utworzyć nasłuchu HTTP z zabezpieczeniem. Powód: {0}"
    }, { "J2EE HTTP-00016", "Nie udało się usunąć wygasłych obiektów, ponieważ podczas wykonywania instrukcji SQL został zgłoszony wyjątek SQL. Aplikacja: {0}, źródło danych: {1}"
    }, { "J2EE HTTP-00017", "Nie udało się zamknąć instrukcji SQL, ponieważ wystąpił wyjątek SQL podczas usuwania wygasłych obiektów z sesyjnej tabeli bazy danych. Aplikacja: {0}, źródło danych: {1}"
    }, { "J2EE HTTP-00018", "Nie udało się zamknąć połączenia z bazą danych, ponieważ wystąpił wyjątek SQL podczas usuwania wygasłych obiektów z sesyjnej tabeli bazy danych. Aplikacja: {0}, źródło danych: {1}"
    }, { "J2EE HTTP-00019", "Nie udało się wyszukać obiektu bazy danych, ponieważ wystąpił wyjątek nieznalezienia nazwy obiektu (NameNotFoundException) podczas usuwania wygasłych obiektów z sesyjnej tabeli bazy danych. Aplikacja: {0}, źródło danych: {1}"
    }, { "J2EE HTTP-00021", "Aplikacji nie udało się ustawić typu zawartości dla ścieżki żądania: {0}."
    }, { "J2EE HTTP-00022 ", "Aplikacji nie udało się ustawić pełnego typu zawartości ({0}) dla ścieżki żądania: {1}."
    }  
  };

  /**
   * Returns the one static array on every call without copying, so the table is shared and callers
   * must not modify it.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
