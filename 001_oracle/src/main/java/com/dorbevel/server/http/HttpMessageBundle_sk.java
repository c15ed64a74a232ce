/*
 * Supplies Slovak text for HTTP server log messages as a fixed table of pairs, each pairing a
 * message ID string such as "J2EE HTTP-00011" with its wording. The table is built once as a
 * static constant, and getContents is the only way it leaves the class. Each message's text lines
 * are joined with + into one string at compile time, so every row holds exactly two elements.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Instances carry no state of their own, because the only data is the static table and an
 * interface cannot declare instance fields.
 */
public class HttpMessageBundle_sk extends LogMessageBundle implements HttpMessageIDs {
  /**
   * Each row is {ID, text}, and the text uses positional placeholders in the {0} style of
   * java.text.MessageFormat. For example, HTTP-00004 takes three arguments: the web application at
   * {0}, the web site that defines it at {1}, and further detail at {2}. HTTP-00016 through
   * HTTP-00019 each take the application at {0} and the data source at {1}.
   */
  private static final Object[][] CONTENTS =
      {
           {"J2EE HTTP-10001",
          "Nemožno vytvoriť zabezpečený prijímač HTTP z dôvodu {0}"},
        {"J2EE HTTP-00001",
        "Zistila sa výnimka"},
        {"J2EE HTTP-00002",
        "Interná chyba počas potvrdzovania odozvy HTTP"},
        {"J2EE HTTP-00003",
        "Interná chyba vyvolaná pokusom o inštanciovanie web aplikácie. {0}"},
        {"J2EE HTTP-00004",
        "Interná chyba vyvolaná pokusom o inštanciovanie web aplikácie: {0} definovaná na "+
        "web lokalite {1}. {2}"},
        {"J2EE HTTP-00005",
        "\"Interná chyba servera počas vybavovania požiadavky HTTP: {0}"},
        {"J2EE HTTP-00006",
        "Interná chyba v HttpServer"},
        {"J2EE HTTP-00007",
        "\"Interná chyba vyvolaná pokusom o inštanciovanie predvolenej web aplikácie pre lokalitu: {0}"},
        {"J2EE HTTP-00008",
        "Chyba počas aktualizácie konfigurácie pre lokalitu: {0}"},
        {"J2EE HTTP-00009",
        "Chyba počas vytvárania tldcache pre aplikáciu: {0}"},
        {"J2EE HTTP-00010",
        "Interná chyba vyvolaná pokusom o spustenie web lokality: {0}. "+
          "Skontrolujte položky v súbore: {1}"},
        {"J2EE HTTP-00011",
        "Prijímač servera http inicializovaný na porte: {0}"},
        {"J2EE HTTP-00012",
        "Spustenie web lokality: {0}"},
        {"J2EE HTTP-00013",
        "Web lokalita: {0} spustená"},
        {"J2EE HTTP-00014",
        "Spustenie web aplikácie: {0}"},
        {"J2EE HTTP-00015",
        "Web aplikácia: {0} spustená"},
        {"J2EE HTTP-00016",
        "Objekty s uplynutou platnosťou sa nepodarilo vymazať, "+
        "pretože pri vykonávaní príkazu SQL sa vyskytla výnimka SQLException. "+
        "Aplikácia: {0} dátový zdroj: {1}"},
        {"J2EE HTTP-00017",
        "Príkaz SQL sa nepodarilo zavrieť, "+
        "pretože počas vymazávania objektov s uplynutou platnosťou z tabuľky relácie "+
        "databázy sa vyskytla výnimka SQLException. "+
        "Aplikácia: {0} dátový zdroj: {1}"},
        {"J2EE HTTP-00018",
        "Nepodarilo sa ukončiť pripojenie databázy, pretože "+
        "počas vymazávania objektov s uplynutou platnosťou z tabuľky relácie "+
        "databázy sa vyskytla výnimka SQLException. "+
        "Aplikácia: {0} dátový zdroj: {1}"},
        {"J2EE HTTP-00019",
        "Nepodarilo sa vyhľadať objekt dátového zdroja, pretože "+
        "počas vymazávania objektov s uplynutou platnosťou z tabuľky relácie "+
        "databázy sa vyskytla výnimka NameNotFoundException. "+
        "Aplikácia: {0} dátový zdroj: {1}"},
        {"J2EE HTTP-00020",
        "Požiadavka na modifikáciu hlavičky bola zamietnutá. "+
        "Dôvodom je volanie metódy nastavovacej rutiny zo servletu vyvolaného "+
        "pomocou metódy include. Ide o obmedzenie metódy SRV.8.3 špecifikácie Servlet "+
        "Specification 2.4.: {0}"},
        {"J2EE HTTP-00021",
        "Aplikácii sa nepodarilo nastaviť typ obsahu pre cestu požiadavky: {0}."},
        {"J2EE HTTP-00022 ",
        "Aplikácii sa nepodarilo nastaviť kompletný typ obsahu {0} pre cestu požiadavky: {1}."}
      };
  /**
   * Hands back the shared array itself, not a copy, so callers must treat it as read-only or every
   * later lookup would see their changes.
   */
  protected Object[][] getContents() {
    // Every call returns the same array instance, since CONTENTS is assigned once when the class
    // is initialised.
    return CONTENTS;
  }
}
