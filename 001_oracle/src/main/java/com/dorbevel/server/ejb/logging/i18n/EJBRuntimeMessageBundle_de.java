/*
 * Supplies German log text for EJB runtime events, keyed by the same sixteen message IDs as the
 * English runtime bundle, with getContents returning the table.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBRuntimeMessageBundle_de extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Each translation keeps the placeholder indices of its English counterpart, so reordering words
   * in a sentence never changes which argument lands where. For example, 02012 still reads attempt
   * {3} of {4}, and 02015 keeps the seconds value in {3}. Literal double quotes inside the
   * patterns are escaped with a backslash in the source.
   */
  private static final Object[][] _contents = { { "J2EE EJB-02001", "[{0}:{1}:{2}] Standardverzeichnis-Instanz kann nicht abgerufen werden." }, { "J2EE EJB-02002", "[{0}] Repliziertes Session Bean mit Status Stateful nicht gefunden" }, { "J2EE EJB-02003", "[{0}] Doppelte Tabellenerstellung - Exception." }, { "J2EE EJB-02004", "[{0}] Timeout beim Warten auf Abschluss aktiver Aufrufe ({1} Aufrufe werden noch verarbeitet)." }, { "J2EE EJB-02005", "[{0}:{1}:{2}] Maximaler Schwellenwert für Session-Instanz mit dem Status \"Stateful\" erreicht ({3}/{4})." }, { "J2EE EJB-02006", "[{0}:{1}:{2}] Maximaler Schwellenwert für Session-Speicher mit dem Status \"Stateful\" erreicht ({3}/{4})." }, { "J2EE EJB-02007", "[{0}:{1}:{2}] Beim Suchen des Kontextwertes java:comp/env/{3} ist eine Exception aufgetreten" }, { "J2EE EJB-02008", "[{0}:{1}:{2}] Die maximale Zustellanzahl für Nachricht {3}, für die Transaktionen ausgeführt wurden, wurde überschritten." }, { "J2EE EJB-02009", "[{0}:{1}:{2}] Unerwartete Exception durch JMS-Provider: {3}." }, { "J2EE EJB-02010", "[{0}:{1}:{2}] Unerwartete Exception bei der Ausführung von {3}: {4}." }, { "J2EE EJB-02011", "[{0}:{1}:{2}] Empfangene Nachricht {3}." }, { "J2EE EJB-02012", "[{0}:{1}:{2}] Wiederholungsversuch für JMS-Verbindung (Versuch {3} von {4})." }, { "J2EE EJB-02013", "[{0}:{1}:{2}] Exception beim Herunterfahren von Message Consumer {3}." }, { "J2EE EJB-02014", "[{0}:{1}:{2}] Alle Message Consumer Threads wurden aufgrund von Provider-Fehlern beendet. MDB wird gestoppt." }, { "J2EE EJB-02015", "[{0}:{1}:{2}] {3} Sekunden inaktiv vor Wiederholungsversuch für JMS-Verbindung." }, { "J2EE EJB-02020", "[{0}:{1}:{2}] UserTransaction-Zugriff von einem CMT-Bean wurde verworfen. Verwenden Sie stattdessen eine in Containern verwaltete Transaktionsabgrenzung." } };

  /**
   * Returns the one static array shared by every call.
   */
  protected Object[][] getContents()
  {
    return _contents;
  }
}
