/*
 * Supplies the Hungarian texts for the HTTP server's log messages as a two-column table. Each row
 * pairs a message ID string with a template whose {n} placeholders are filled from the caller's
 * arguments by index. The table reaches the LogMessageBundle base only through getContents, which
 * is the one method this class overrides.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class HttpMessageBundle_hu extends LogMessageBundle
  implements HttpMessageIDs
{
  /**
   * Returns the single static table, so every instance of this bundle serves the same rows and
   * nothing is built on each call.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

  /**
   * Each row is {message ID, template}. A placeholder's number decides which caller argument fills
   * it, not where it sits in the sentence. In HTTP-00004 the Hungarian text puts {1} (the web
   * site) before {0} (the web application), with {2} last. Given the arguments ("shop", "main",
   * detail), it names site main first. Callers still pass the arguments in the same order as for
   * the Italian bundle, where {0} comes first.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE HTTP-00005", "\"Belső kiszolgálóhiba {0} HTTP-kérelmének teljesítésekor" }, 

    { "J2EE HTTP-00002", "Belső hiba történt a HTTP-válasz jóváhagyásakor" }, 

    { "J2EE HTTP-00006", "Belső hiba történt a HttpServer esetén" }, 

    { "J2EE HTTP-00007", "\"Belső hiba történt az alapértelmezésű webalkalmazás példányának létrehozásakor a következő webhely számára: {0}" }, 

    { "J2EE HTTP-00003", "Belső hiba történt a webalkalmazás példányának létrehozásakor. {0}" }, 

    { "J2EE HTTP-00004", "Belső hiba történt a(z) {1} webhelyhez definiált {0} webalkalmazás példányának létrehozásakor. {2}" }, 

    { "J2EE HTTP-00008", "Hiba történt a következő webhely konfigurációjának módosításakor: {0}" }, 

    { "J2EE HTTP-00009", "Hiba történt a tldcache felépítésekor a következő alkalmazás számára: {0}" }, 

    { "J2EE HTTP-00020", "A fejlécmódosítási kérelmet a rendszer elutasította, mert a beállítási módszer hívása bennefoglalt szervletből történt. Korlátozás oka: 2.4. szervletspecifikáció, SRV.8.3: {0}" }, 

    { "J2EE HTTP-00001", "Kivétel történt" }, 

    { "J2EE HTTP-00010", "Belső hiba történt a következő webhely indításakor: {0}. Ellenőrizze a következő fájl bejegyzéseit: {1}" }, 

    { "J2EE HTTP-00011", "A HTTP-kiszolgálófigyelő inicializálva a következő porton: {0}" }, 

    { "J2EE HTTP-00012", "A következő webhely indítása: {0}" }, 

    { "J2EE HTTP-00013", "A következő webhely elindult: {0}" }, 

    { "J2EE HTTP-00014", "A következő webalkalmazás indítása: {0}" }, 

    { "J2EE HTTP-00015", "A következő webalkalmazás elindult: {0}" }, 

    { "J2EE HTTP-10001", "Nem hozható létre biztonságos HTTP-figyelő a következő miatt: {0}" }, 

    { "J2EE HTTP-00016", "Nem sikerült kitisztítani a lejárt objektumokat, mert az SQL-utasítás végrehajtásakor SQLException történt. Alkalmazás: {0} adatforrás: {1}" }, 

    { "J2EE HTTP-00017", "Az adatbázismunkamenet-tábla lejárt objektumainak tisztítása közben történt SQLException miatt nem sikerült bezárni az SQL-utasítást. Alkalmazás: {0} adatforrás: {1}" }, 

    { "J2EE HTTP-00018", "Az adatbázismunkamenet-tábla lejárt objektumainak tisztítása közben történt SQLException miatt nem sikerült bezárni az adatbázis-kapcsolatot. Alkalmazás: {0} adatforrás: {1}" }, 

    { "J2EE HTTP-00019", "Az adatbázismunkamenet-tábla lejárt objektumainak tisztítása közben történt NameNotFoundException miatt nem sikerült kikeresni az adatforrás-objektumot. Alkalmazás: {0} adatforrás: {1}" }, 

    { "J2EE HTTP-00021", "Az alkalmazásnak nem sikerült tartalomtípust beállítani a kérelem útvonalához: {0}." }, 

    { "J2EE HTTP-00022 ", "Az alkalmazásnak nem sikerült a(z) {0} teljes tartalomtípust beállítania a kérelem útvonalához: {1}." } };
}
