/*
 * Provides the Finnish texts of the HTTP server's log messages as a static table of message-ID
 * keys and pattern strings returned by getContents. Each key is one of the IDs used in the other
 * locale files. The numbered slots in a text are filled from the logging call's arguments in index
 * order, not in the order they appear in the sentence.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _fi suffix names the Finnish language with no country, matching the ResourceBundle naming
 * pattern of a base name plus a locale.
 */
public class HttpMessageBundle_fi extends LogMessageBundle
  implements HttpMessageIDs
{
  /**
   * Finnish word order moves slots without renumbering them. "Web-sivusto {0} on käynnistetty" for
   * HTTP-00013 still takes the site name as argument 0, placed mid-sentence instead of at the end
   * as in the Spanish text. HTTP-00019 keeps both its slots: {0} the application and {1} the data
   * source.
   */
  private static final Object[][] CONTENTS = { { "J2EE HTTP-00005", "\"Sisäinen palvelinvirhe HTTP-pyynnön aikana, kohde: {0}" }, 
    { "J2EE HTTP-00002", "Sisäinen virhe vahvistettaessa HTTP-vastausta" }, 
    { "J2EE HTTP-00006", "Sisäinen virhe kohteessa HttpServer" }, 
    { "J2EE HTTP-00007", "\"Sisäinen virhe yritettäessä instantioida web-oletussovellusta sivustolle: {0}" }, 
    { "J2EE HTTP-00003", "Sisäinen virhe yritettäessä instantioida web-sovellusta. {0}" }, 
    { "J2EE HTTP-00004", "Sisäinen virhe yritettäessä instantioida web-sovellusta: {0} määritetty web-sivustolla {1}. {2}" }, 
    { "J2EE HTTP-00008", "Virhe päivitettäessä kokoonpanoa sivustolle: {0}" }, 
    { "J2EE HTTP-00009", "Virhe muodostettaessa kohdetta tldcache sovellukselle: {0}" }, 
    { "J2EE HTTP-00020", "Otsikon muokkauspyyntö hylättiin, koska asetusmenetelmä kutsuttiin sisältyvästä servlet-sovelluksesta. Servlet 2.4 -määrityksen kohta SRV.8.3 estää sen: {0}" }, 
    { "J2EE HTTP-00001", "Kohdattu poikkeus" }, 
    { "J2EE HTTP-00010", "Sisäinen virhe yritettäessä käynnistää web-sivustoa: {0}. Tarkista kirjaukset tiedostosta: {1}" }, 
    { "J2EE HTTP-00011", "Http-palvelimen kuuntelija alustettu portissa: {0}" }, 
    { "J2EE HTTP-00012", "Käynnistetään web-sivustoa: {0}" }, 
    { "J2EE HTTP-00013", "Web-sivusto {0} on käynnistetty" }, 
    { "J2EE HTTP-00014", "Käynnistetään web-sovellus: {0}" }, 
    { "J2EE HTTP-00015", "Web-sovellus {0} on käynnistetty" }, 
    { "J2EE HTTP-10001", "Suojattua http-kuuntelijaa ei voi luoda. Syy: {0}" }, 
    { "J2EE HTTP-00016", "Vanhentuneiden objektien poisto epäonnistui, koska SQL-lauseen suoritus aiheuttaa SQLException-poikkeuksen. Sovellus: {0}, tietolähde: {1}" }, 
    { "J2EE HTTP-00017", "SQL-lauseen sulkeminen epäonnistui, koska poistettaessa vanhentuneita objekteja tietokannan istuntotaulusta tapahtui SQLException-poikkeus. Sovellus: {0}, tietolähde: {1}" }, 
    { "J2EE HTTP-00018", "Tietokantayhteyden sulkeminen epäonnistui, koska poistettaessa vanhentuneita objekteja tietokannan istuntotaulusta tapahtui SQLException-poikkeus. Sovellus: {0}, tietolähde: {1}" }, 
    { "J2EE HTTP-00019", "Tietolähdeobjektin haku epäonnistui, koska poistettaessa vanhentuneita objekteja tietokannan istuntotaulusta tapahtui NameNotFoundException-poikkeus. Sovellus: {0}, tietolähde: {1}" }, 
    { "J2EE HTTP-00021", "Sovellus ei voinut määrittää sisältötyyppiä pyyntöpolulle: {0}." }, 
    { "J2EE HTTP-00022 ", "Sovellus ei voinut määrittää täydellistä sisältötyyppiä, {0}, pyyntöpolulle: {1}." } };

  /**
   * Returns the one shared array, not a copy, so callers must treat it as read-only.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
