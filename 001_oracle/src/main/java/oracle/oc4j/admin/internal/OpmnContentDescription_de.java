/*
 * Supplies German text for the descriptions that OpmnContentDescriptionHelper looks up.
 * ResourceBundle.getBundle chooses this class by its _de suffix when the helper asks for a German
 * locale. ListResourceBundle then reads the pairs from getContents into its lookup table on first
 * use, and the helper's getString calls resolve keys against that table. A key is the helper's
 * single input as given, or its parts joined with hyphens, so the parts env and id resolve to the
 * env-id entry, Name der Umgebungsvariablen.
 */
package oracle.oc4j.admin.internal;

import java.util.ListResourceBundle;

/**
 * A resource bundle for localizing the contents of a opmn xml file
 * in German language.
 */

public class OpmnContentDescription_de extends ListResourceBundle
{

    /**
     * Each row is a key followed by its text. ListResourceBundle rejects a null key or value with
     * NullPointerException, and when a key appears twice it keeps the later row. The description
     * row serves the helper's fallback: an unknown key such as foo throws
     * MissingResourceException, and the helper then returns foo, a space and this row's text,
     * giving foo Beschreibung. Umlauts are written as Unicode escapes, which the compiler turns
     * into characters before parsing, so the source file stays ASCII.
     */
    private Object[][] contents =
    {
      {"notification-server.attr-interface", "Netzwerkschnittstellentyp: beliebig, ipv4 oder ipv6"},
      {"notification-server.node-ip-addr", "Host f\u00fcr ONS-Listener"},
      {"ip-addr.attr-remote", "Remote-Host-Name oder -IP"},
      {"ip-addr.attr-request", "Anforderungs-Host-Name oder -IP"},
      {"notification-server.node-port", "Port f\u00fcr ONS-Listener"},
      {"port.attr-local", "Nummer des lokalen Ports"},
      {"port.attr-remote", "Nummer des Remote-Ports"},
      {"port.attr-request", "Nummer des Anforderungsports"},
      {"notification-server.node-ssl", "SSL-Einstellung f\u00fcr ONS"},
      {"ssl.attr-enabled", "SSL aktivieren oder nicht"},
      {"ssl.attr-wallet-file", "Name der Wallet-Datei"},
      {"ssl.attr-wallet-password", "Kennwort der Wallet-Datei"},
      {"notification-server.node-tune", "ONS-optimierbare Parameter"},
      {"tune.attr-io-timeout", "I/O-Timeout-Wert, 0 oder 4-3600"},
      {"tune.attr-timeout", "Timeout-Wert, 1-3600"},
      {"topology.node-nodes", "OPMN-Knotenliste"},
      {"topology.node-discover", "OPMN-Discover-Knotenliste"},
      {"topology.node-gateway", "OPMN-Gateway-Liste"},
      {"ias-component.attr-id", "ID der IAS-Komponente"},
      {"ias-component.attr-id-matching", "ID der IAS-Komponente in OPMN-Anforderung erforderlich oder nicht"},
      {"ias-component.attr-status", "IAS-Komponente aktivieren oder deaktivieren"},
      {"oc4j-start-parameters", "OC4J-Startparameter"},
      {"oc4j-start-parameters-java-options", "JVM-Optionen zum Starten von OC4J"},
      {"oc4j-start-parameters-oc4j-options", "OC4J-Optionen zum Starten von OC4J"},
      {"oc4j-start-parameters-config-file", "OC4J-Konfigurationsdatei (server.xml)"},
      {"oc4j-start-parameters-java-bin", "Java-Befehl mit Pfad"},
      {"oc4j-start-parameters-routing-id", "Standard-Routing-ID"},
      {"oc4j-stop-parameters", "OC4J-Stoppparameter"},
      {"oc4j-stop-parameters-java-options", "JVM-Optionen zum Stoppen von OC4J"},
      {"oc4j-restart-parameters", "OC4J-Neustartparameter"},
      {"oc4j-restart-parameters-reverseping-timeout", "Timeout f\u00fcr Reverse Ping"},
      {"oc4j-restart-parameters-no-reverseping-failed-ping-limit", "der Prozess wird als inaktiv betrachtet, wenn die Anzahl nicht erfolgreicher Forward Ping-Vorg\u00e4nge diesen Grenzwert erreicht und Reverse Ping-Vorg\u00e4nge ebenfalls nicht erfolgreich sind"},
      {"oc4j-restart-parameters-reverseping-failed-ping-limit", "der Prozess wird als inaktiv betrachtet, wenn die Anzahl nicht erfolgreicher Forward Ping-Vorg\u00e4nge diesen Grenzwert erreicht und Reverse Ping-Vorg\u00e4nge erfolgreich sind"},
      {"oc4j-urlping-parameters", "URL f\u00fcr OPMN Forward Ping an den OC4J-Prozess"},
      {"oc4j-security-parameters", "OC4J-Sicherheitsparameter"},
      {"oc4j-security-parameters-wallet-file", "Name der Oracle Wallet-Datei mit Pfad"},
      {"oc4j-security-parameters-wallet-password", "Kennwort der Oracle Wallet-Datei"},
      {"env-id", "Name der Umgebungsvariablen"},
      {"env-value", "Umgebungsvariablenwert"},
      {"env-append", "anf\u00fcgen oder \u00fcberschreiben"},
      {"env-process-conversion", "Pfadtrennzeichen f\u00fcr Zielbetriebssystem konvertieren oder nicht"},

      {"port.attr-range", "Port-Bereich"},
      {"port.attr-protocol", "Netzwerkprotokoll"},
      {"xmlnodeattrs", "XML-Knotenattribute"},
      {"moduleparams", "Modulparameter"},
      {"envvariable", "Umgebungsvariable"},
      {"portinfo", "Port-Informationen"},
      {"description", "Beschreibung"},

    };


    /**
     * Returns the contents for this resource bundle.
     */

    public Object[][] getContents()
    {
        // Returns the field itself, not a copy. ListResourceBundle reads the array only when it
        // first builds its lookup table, so later changes to the array do not reach getString.
        return contents;
    }

}
