/*
 * Holds the German texts for the RMI message keys. The class-name suffix follows Java's locale
 * naming for resource bundles. getContents passes the table to LogMessageBundle, so a lookup by
 * key yields German wording with the same argument slots.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class RMIMessageBundle_de extends LogMessageBundle
  implements RMIMessageIDs
{
  /**
   * There are fifteen key and text rows matching the English bundle's keys. RMI-00006 keeps the
   * doubled quotes around {1}, and the placeholder-only entries 00007 and 00008 stay as in
   * English.
   */
  private static final Object[][] CONTENTS = { { "J2EE RMI-00001", "Exception bei der Freigabe des Objekts abgefangen, als die Verbindung beendet wurde: {0}" }, { "J2EE RMI-00002", "Fehler beim Starten von ORMI-Server {0} Port {1}: {2}" }, { "J2EE RMI-00003", "Benutzername oder Kennwort für {0} ({1}) ungültig. Authentifizierung nicht erfolgreich." }, { "J2EE RMI-00004", "Benutzername oder Kennwort für {0} ({1}) ungültig. Authentifizierung nicht erfolgreich." }, { "J2EE RMI-00005", "Keine Anmeldeberechtigung für {0} ({1}) erteilt" }, { "J2EE RMI-00006", "{0} kann nicht mit Wert ''{1}'' gebunden werden: {2}" }, { "J2EE RMI-00007", "{0}, {1}" }, { "J2EE RMI-00008", "{0}" }, { "J2EE RMI-00009", "Exception von Remote-Server zurückgegeben: {0}" }, { "J2EE RMI-01001", "RMI-Tunneling-Anforderung wird an {0} gesendet" }, { "J2EE RMI-01002", "RMI-Tunneling-Anforderung wird an {0} gesendet\n{1}" }, { "J2EE RMI-01003", "RMI-Tunneling-Antwort empfangen von {0}" }, { "J2EE RMI-01004", "RMI-Tunneling-Antwort empfangen von {0}\n{1}" }, { "J2EE RMI-01005", "RMI-Tunneling-Autorisierung wird gesendet: {0}" }, { "J2EE RMI-01006", "SSL-Konfiguration für Tunneling kann nicht eingerichtet werden: {0}" } };

  /**
   * Returns the static table directly, shared by all instances of this bundle.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
