/*
 * Supplies Czech text for the HTTP server log messages, using the same ID strings as the default
 * table in HttpMessageBundle, in the same order. Only the message column differs, and each entry
 * keeps the placeholder numbers of its counterpart, so arguments passed by a caller land in
 * matching slots whatever the language. getContents returns the single static array built when the
 * class loads.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Extends LogMessageBundle directly, not HttpMessageBundle, so only the rows listed here belong to
 * this table; an ID added to the default table needs its own Czech row here as well.
 */
public class HttpMessageBundle_cs
  extends LogMessageBundle
  implements HttpMessageIDs
{

  //
  //   First column = message ID
  //   Second column = message string.
  //

  private static final Object[][] CONTENTS =
  {
    {"J2EE HTTP-00005", "\"Vnitřní chyba serveru při obsluze požadavku HTTP pro: {0}"},
    {"J2EE HTTP-00002", "Vnitřní chyba při potvrzování odezvy HTTP"},
    {"J2EE HTTP-00006", "HttpServer - vnitřní chyba"},
    {"J2EE HTTP-00007", "\"Při pokusu o vytvoření instance výchozí webové aplikace pro server {0} byla vyvolána vnitřní chyba."},
    {"J2EE HTTP-00003", "Při pokusu o vytvoření instance webové aplikace byla vyvolána vnitřní chyba. {0}"},
    {"J2EE HTTP-00004", "Při pokusu o vytvoření instance webové aplikace {0} definované na webovém serveru {1} byla vyvolána vnitřní chyba. {2}"},
    {"J2EE HTTP-00008", "Chyba při aktualizaci konfigurace pro server: {0}"},
    {"J2EE HTTP-00009", "Chyba při vytváření tldcache pro aplikaci: {0}"},
    {"J2EE HTTP-00020", "Požadavek na změnu záhlaví byl odmítnut, protože metoda setter byla volána ze zahrnutého servletu. Jedná se o omezení SRV.8.3 normy Servlet Specification 2.4. : {0}"},
    {"J2EE HTTP-00001", "Došlo k výjimce"},
    {"J2EE HTTP-00010", "Při pokusu o spuštění webového serveru byla vyvolána vnitřní chyba: {0}. Ověřte položky v souboru: {1}"},
    {"J2EE HTTP-00011", "Služba listener serveru HTTP byla inicializována na portu: {0}"},
    {"J2EE HTTP-00012", "Spuštění webového serveru: {0}"},
    {"J2EE HTTP-00013", "Došlo ke spuštění webového serveru: {0}"},
    {"J2EE HTTP-00014", "Spuštění webové aplikace: {0}"},
    {"J2EE HTTP-00015", "Webová aplikace {0} byla spuštěna"},

    {"J2EE HTTP-10001", "Nelze vytvořit službu listener pro zabezpečený protokol HTTP z důvodu {0}"},

    //
    // The SQL Exceptions ids begin at: 16
    //
    {"J2EE HTTP-00016", "Nepodařilo se vyčistit objekty s prošlou platností, protože při provádění SQL příkazu byla vyvolána výjimka SQLException. Aplikace: {0} datový zdroj: {1}"},
    {"J2EE HTTP-00017", "Nepodařilo se uzavřít příkaz SQL, protože při čištění objektů s prošlou platností v tabulce relací databáze byla vyvolána výjimka SQLException. Aplikace: {0} datový zdroj: {1}"},
    {"J2EE HTTP-00018", "Nepodařilo se uzavřít připojení k databázi, protože při čištění objektů s prošlou platností v tabulce relací databáze byla vyvolána výjimka SQLException. Aplikace: {0} datový zdroj: {1}"},
    {"J2EE HTTP-00019", "Nepodařilo se vyhledat objekt datového zdroje, protože při čištění objektů s prošlou platností v tabulce relací databáze byla vyvolána výjimka NameNotFoundException. Aplikace: {0} datový zdroj: {1}"},
    {"J2EE HTTP-00021", "Aplikaci se nepodařilo nastavit typ obsahu pro cestu požadavku: {0}."},
    {"J2EE HTTP-00022 ", "Aplikaci se nepodařilo nastavit úplný typ obsahu {0} pro cestu požadavku: {1}."}
  };

  /**
   * Supplies the rows through the superclass hook; the Czech sentences may reorder words, but
   * placeholder numbers stay tied to argument positions, so in HTTP-00010 the web site still fills
   * {0} and the file name {1}, exactly as in the default table.
   */
  protected Object[][] getContents()
  {
    // Returns the static array itself rather than a copy, so any caller writing into it would
    // change the Czech messages for every later lookup.
    return CONTENTS;
  }
}
