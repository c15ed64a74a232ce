/*
 * Supplies Romanian text for the HTTP server's log and error messages, keyed by message ID strings
 * such as "J2EE HTTP-00012". The class keeps one static table of ID and text pairs and exposes it
 * only through getContents, which the parent LogMessageBundle type declares.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Holds the same message IDs as HttpMessageBundle_ru, so an ID added or removed here needs the
 * matching change there to keep both languages in step.
 */
public class HttpMessageBundle_ro extends LogMessageBundle
  implements HttpMessageIDs
{
  /**
   * Each inner array pairs a message ID with its Romanian text. Rows are not in ID order (00005
   * comes first and 10001 sits between 00015 and 00016), so find an entry by its key. Numbered
   * placeholders mark argument positions. For HTTP-00004, the text places {0} as the web
   * application and {1} as the web site, followed by {2}, so callers must pass the arguments in
   * that order.
   */
  private static final Object[][] CONTENTS = { { "J2EE HTTP-00005", "\"Eroare internă de server la deservirea cererii HTTP: {0}" }, { "J2EE HTTP-00002", "Eroare internă la confirmarea răspunsului HTTP" }, { "J2EE HTTP-00006", "Eroare internă în HttpServer" }, { "J2EE HTTP-00007", "\"Eroare internă generată la încercarea de instanţiere a aplicaţiei Web prestabilite pentru site-ul: {0}" }, { "J2EE HTTP-00003", "Eroare internă generată la încercarea de instanţiere a aplicaţiei Web. {0}" }, { "J2EE HTTP-00004", "Eroare internă generată la încercarea de instanţiere a aplicaţiei Web: {0} definite în site-ul Web {1}. {2}" }, { "J2EE HTTP-00008", "Eroare la actualizarea configuraţiei pentru site: {0}" }, { "J2EE HTTP-00009", "Eroare la generarea tldcache pentru aplicaţie: {0}" }, { "J2EE HTTP-00020", "Solicitarea de modificare a antetului a fost respinsă. Deoarece metoda setter a fost apelată din servletul inclus. Este interzisă de SRV.8.3 a Specificaţiei de servlet 2.4.: {0}" }, { "J2EE HTTP-00001", "A survenit o excepţie" }, { "J2EE HTTP-00010", "Eroare internă generată la încercarea de pornire a site-ului Web: {0}. Verificaţi intrările din fişierul: {1}" }, { "J2EE HTTP-00011", "Listener-ul de pe serverul HTTP a fost iniţializat pe portul: {0}" }, { "J2EE HTTP-00012", "Se porneşte site-ul Web: {0}" }, { "J2EE HTTP-00013", "Site-ul Web: {0} a pornit" }, { "J2EE HTTP-00014", "Se porneşte aplicaţia Web: {0}" }, { "J2EE HTTP-00015", "Aplicaţia Web: {0} a pornit" }, { "J2EE HTTP-10001", "Nu s-a putut crea listener-ul HTTP securizat. Cauză: {0}" }, { "J2EE HTTP-00016", "Eşec la curăţarea obiectelor expirate, deoarece este generată SQLException la executarea instrucţiunii SQL. Aplicaţie: {0}, sursă de date: {1}" }, { "J2EE HTTP-00017", "Eşec la închiderea instrucţiunii SQL, din cauza SQLException la curăţarea obiectelor expirate din tabelul de sesiuni al bazei de date. Aplicaţie: {0}, sursă de date: {1}" }, { "J2EE HTTP-00018", "Eşec la închiderea conexiunii cu baza de date, din cauza SQLException la curăţarea obiectelor expirate din tabelul de sesiuni al bazei de date. Aplicaţie: {0}, sursă de date: {1}" }, { "J2EE HTTP-00019", "Eşec la căutarea unui obiect de tip Sursă de date, din cauza NameNotFoundException la curăţarea obiectelor expirate din tabelul de sesiuni al bazei de date. Aplicaţie: {0}, sursă de date: {1}" }, { "J2EE HTTP-00021", "Aplicaţia a eşuat la setarea unui tip de conţinut pt. calea solicitării: {0}." }, { "J2EE HTTP-00022 ", "Aplicaţia a eşuat la setarea unui tip de conţinut complet, {0}, pt. calea solicitării: {1}." } };

  /**
   * Returns the same static array on every call, not a copy. Any change a caller makes to it would
   * therefore alter the messages for all later uses.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
