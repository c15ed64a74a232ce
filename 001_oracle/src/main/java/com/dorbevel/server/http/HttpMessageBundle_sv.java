/*
 * Supplies Swedish text for the same HTTP server message IDs as a static table of ID-and-text
 * pairs, which getContents returns. The rows appear in the same order and use the same placeholder
 * positions as the other language table, so each ID carries the same arguments whichever table is
 * used. Strings split across lines with + become a single constant per message.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The class holds no per-instance data. Everything it supplies comes from the class-level CONTENTS
 * array.
 */
public class HttpMessageBundle_sv extends LogMessageBundle implements HttpMessageIDs {
  /**
   * The placeholders follow java.text.MessageFormat numbering. For example, HTTP-00010 puts the
   * web site at {0} and the file to check at {1}, and HTTP-00022 puts the content type at {0} and
   * the request path at {1}. Every message text here is free of apostrophes.
   */
  private static final Object[][] CONTENTS =
      {
           {"J2EE HTTP-10001",
          "Kunde inte skapa säker http-avlyssnare på grund av {0}"},
        {"J2EE HTTP-00001",
        "Ett undantag har påträffats"},
        {"J2EE HTTP-00002",
        "Internt fel när HTTP-svaret skulle sparas"},
        {"J2EE HTTP-00003",
        "Internt fel som inträffade vid försök att skapa en instans av webbapplikationen. {0}"},
        {"J2EE HTTP-00004",
        "Internt fel som inträffade vid försök att skapa en instans av webbapplikationen "+
        "{0}, som definierats på webbplatsen {1}. {2}"},
        {"J2EE HTTP-00005",
        "\"Internt serverfel vid betjäning av HTTP-begäran om: {0}"},
        {"J2EE HTTP-00006",
        "Internt fel i HttpServer"},
        {"J2EE HTTP-00007",
        "\"Internt fel som inträffade vid försök att skapa en instans av standardwebbapplikationen för platsen: {0}"},
        {"J2EE HTTP-00008",
        "Fel vid uppdatering av konfigurationen för platsen: {0}"},
        {"J2EE HTTP-00009",
        "Ett fel uppstod när tld-cache för applikationen skapades: {0}"},
        {"J2EE HTTP-00010",
        "Internt fel som inträffade vid försök att starta webbplatsen: {0}. "+
          "Kontrollera posterna i filen: {1}"},
        {"J2EE HTTP-00011",
        "Http-serverns avlyssnare har initierats på port: {0}"},
        {"J2EE HTTP-00012",
        "Startar webbplatsen: {0}"},
        {"J2EE HTTP-00013",
        "Webbplatsen {0} har startats"},
        {"J2EE HTTP-00014",
        "Startar webbapplikation: {0}"},
        {"J2EE HTTP-00015",
        "Webbapplikationen {0} har startats"},
        {"J2EE HTTP-00016",
        "Kunde inte utföra rensning av objekt som upphört eftersom SQLException "+
        "genereras vid körning av SQL-sats. "+
        "Applikation: {0} datakälla: {1}"},
        {"J2EE HTTP-00017",
        "Kunde inte stänga SQL-sats på grund av SQLException vid rensning av "+
        "objekt som upphört i databassessionstabellen. "+
        "Applikation: {0} datakälla: {1}"},
        {"J2EE HTTP-00018",
        "Kunde inte stänga databasanslutning på grund av SQLException vid rensning "+
        "av objekt som upphört i databassessionstabellen. "+
        "Applikation: {0} datakälla: {1}"},
        {"J2EE HTTP-00019",
        "Kunde inte söka efter ett datakällobjekt på grund av NameNotFoundException "+
        "vid rensning av objekt som upphört i databassessionstabellen. "+
        "Applikation: {0} datakälla: {1}"},
        {"J2EE HTTP-00020",
        "Begäran om rubrikändring avslogs på grund av att inställarmetoden anropades "+
        "från inkluderad servlet. Den begränsas av SRV.8.3 i Servlet-specifikationen "+
        "2.4: {0}"},
        {"J2EE HTTP-00021",
        "Applikationen kunde inte ange en innehållstyp för sökväg till begäran: {0}."},
        {"J2EE HTTP-00022 ",
        "Applikationen kunde inte ange en fullständig innehållstyp, {0}, för sökväg till begäran: {1}."}
      };
  /**
   * Returns the one shared array, so callers must not modify its rows.
   */
  protected Object[][] getContents() {
    // The same reference is returned on each call. Nothing is rebuilt per lookup.
    return CONTENTS;
  }
}
