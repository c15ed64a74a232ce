/*
 * Supplies German text for server log messages as one fixed table of key/text pairs. Each key is
 * "J2EE OJR-" plus a five-digit number, and its text covers one of these areas: server startup and
 * shutdown, thread pools, class loaders, container services, data sources and connection pools, or
 * application lifecycle. The only method hands the whole table to the LogMessageBundle base, so
 * any lookup that base performs works on these pairs. Placeholders such as {0}, {1} and {2} are
 * filled by position from the caller's arguments. There is no state beyond the static table, and
 * no call order is required.
 */
package com.dorbevel.server;

import oracle.j2ee.logging.ServerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _de suffix matches the German text and is the form ResourceBundle-style locale lookup uses
 * to pick a bundle for German locales. No member of ServerMessageIDs is referenced in this class,
 * so implementing it adds nothing to the table itself.
 */
public class ServerMessageBundle_de extends LogMessageBundle 
    implements ServerMessageIDs
{
    /**
     * Overrides the base hook that supplies the bundle's data. Keeping it protected limits direct
     * access to subclasses and the package, while callers outside go through whatever lookup the
     * base provides.
     */
    protected Object[][] getContents() {
      // Returns the shared static array itself, not a copy. Every call sees the same object, so a
      // caller that wrote into an inner array would change that message for every later lookup.
      return CONTENTS;
    }
    
    private static final Object[][] CONTENTS 
      = { { "J2EE OJR-00001",
      // Message ID, translated text for message
      "Fehlender Wert für die -ports-Befehlszeilenoption."
      },
    
      { "J2EE OJR-00002", 
      "Ungültige -ports-Befehlszeilenoption: : {0}"
      },
    
      { "J2EE OJR-00003", 
      "DMS kann nicht initialisiert werden: {0}"
      },
    
      { "J2EE OJR-00004", 
      "Website-Fehler: {0}"
      },
    
      { "J2EE OJR-00005", 
      "Anwendung nicht gefunden: {0}"
      },

      { "J2EE OJR-00006",
      "Konfigurationsdatei für Website kann nicht geschrieben werden: {0}"
      },

      { "J2EE OJR-00007",
      "Anwendung {0} zum Hinzufügen der Kontext-Root {1} kann nicht abgerufen werden"
      },

      { "J2EE OJR-00008",
      "Fehler beim Erstellen des globalen tld-Caches bei: {0}"
      },

      { "J2EE OJR-00010",
      "Exception beim Hochfahren des HTTP-Servers: {0}"
      },

      { "J2EE OJR-00009",
      "Exception beim Hochfahren des OC4J-Servers. Server wird beendet."
      },

      { "J2EE OJR-00011",
      "Exception beim Hochfahren des JMS-Servers: {0}"
      },

      { "J2EE OJR-00012",
      "Exception beim Hochfahren des RMI-Servers: {0}"
      },

      { "J2EE OJR-00013",
      "Exception beim Initialisieren der bereitgestellten Anwendung: {0}. {1}"
      },

      { "J2EE OJR-00014",
      "Exception beim Initialisieren von Server XAResource: {0}. Dadurch können alle Transaktionen, die von einem anderen OC4J-Prozess an diesen Server propagiert wurden, nicht ausgeführt werden. "+
      "Wenn zwischen OC4J-Prozessen keine Transaktionen propagiert werden, kann diese Warnung ignoriert werden."
      },

      { "J2EE OJR-00015",
      "Attribut check-for-Updates, das in server.xml oder der Systemeigenschaft 'checkForUpdates' eingestellt wurde, ist auf 'none' eingestellt. "+
      "Es werden keine Aktualisierungen ausgeführt."
      },

      { "J2EE OJR-00016",
      "Attribut check-for-Updates, das in server.xml oder der Systemeigenschaft 'checkForUpdates' eingestellt wurde, ist auf einen ungültigen Wert eingestellt. "+
      "Zurücksetzen auf den Modus 'adminClientOnly', da der Server im IAS-Modus ausgeführt wird."
      },

      { "J2EE OJR-00017",
      "Attribut check-for-Updates, das in server.xml oder der Systemeigenschaft 'checkForUpdates' eingestellt wurde, ist auf einen ungültigen Wert eingestellt. "+
      "Zurücksetzen auf den Modus 'all', da der Server im eigenständigen Modus ausgeführt wird."
      },

      { "J2EE OJR-00018",
      "Exception beim Aktualisieren der Application Server-Konfiguration {0}"
      },

      { "J2EE OJR-00019",
      "Anwendung: {0} wurde bereits definiert. "+
      "In server.xml wurde eine doppelte Anwendungsdefinition gefunden. Ignorieren..."
      },

      { "J2EE OJR-00020",
      "Container Service aktiviert. Container Service Manager wird gestartet."
      },

      { "J2EE OJR-00021",
      "Container Service {0} wird gestartet."
      },

      { "J2EE OJR-00022",
      "Container Service Manager gestartet."
      },

      { "J2EE OJR-00023",
      "JAVACACHE aktiviert. Java Cache wird gestartet."
      },

      { "J2EE OJR-00024",
      "Java Cache gestartet."
      },

      { "J2EE OJR-00025",
      "JAVACACHE ist nicht verfügbar (ClassNotFound) {0}."
      },

      { "J2EE OJR-00026",
      "JAVACACHE {0} kann nicht gestartet werden"
      },

      { "J2EE OJR-00027",
      "Pre Init für Server-Erweiterungs-Provider wird aufgerufen: {0}."
      },

      { "J2EE OJR-00028",
      "Post Init für Server-Erweiterungs-Provider wird aufgerufen: {0}."
      },

      { "J2EE OJR-00029",
      "IOException beim Einstellen des automatischen Deployment-Verzeichnisses abgefangen. {0}."
      },

      { "J2EE OJR-00030",
      "Initialisieren von Library-Class Loader "+
      "\n"
      },

      { "J2EE OJR-00031",
      "Initialisieren von Library-Class Loader {0} "+
      "\n"
      },
      
      { "J2EE OJR-00032",
      "Initialisieren von Shared Library Loaders."
      },

      { "J2EE OJR-00033",
      "Initialisieren von Shared Library {0}. "
      },
      
      { "J2EE OJR-00034",
      "JMS-Server wird hochgefahren"
      },

      { "J2EE OJR-00035",
      "JMS-Server hochgefahren."
      },

      { "J2EE OJR-00036",
      "RMI-Server wird hochgefahren"
      },

      { "J2EE OJR-00037",
      "RMI-Server hochgefahren"
      },

      { "J2EE OJR-00038",
      "RMI-Server bereit"
      },

      { "J2EE OJR-00039",
      "Ausführung der Pre-Deploy-Startklasse: {0}"
      },

      { "J2EE OJR-00040",
      "Exception beim Ausführen der Pre-Deploy-Startklassen. {0}. OC4J-Server wird "
      +"heruntergefahren"
      },

      { "J2EE OJR-00041",
      "Ausführung der Post-Deploy-Startklasse: {0}"
      },

      { "J2EE OJR-00042",
      "Exception beim Ausführen der Post-Deploy-Startklassen. {0}. OC4J-Server wird "
      +"heruntergefahren"
      },

      { "J2EE OJR-00043",
      "System-MBeans registriert"
      },

      { "J2EE OJR-00044",
      "HTTP-Server wird hochgefahren"
      },

      { "J2EE OJR-00045",
      " HTTP-Server hochgefahren"
      },

      { "J2EE OJR-00046",
      "Task Manager gestartet"
      },

      { "J2EE OJR-00047",
      "Application Server-Thread Pools werden initialisiert"
      },

      { "J2EE OJR-00048",
      "{0} wird initialisiert"
      },

      { "J2EE OJR-00049",
      "Einzel-Pool-Szenario. Verbindungs-Thread Pool ist mit System-Thread " +
      "Pool identisch"
      },

      { "J2EE OJR-00050",
      "Initialisierung von Thread Pool abgeschlossen"
      },

      { "J2EE OJR-00051",
      "Sicherheits-Exception beim erneuten Zuweisen von systemOut und/oder systemErr. "
      +"{0}"
      },

      { "J2EE OJR-00052",
      "Exception beim Hinzufügen eines Shutdown Hooks zu JVM. {0}"
      },

      { "J2EE OJR-00053",
      "ApplicationServer wird in {0} Sekunden hochgefahren."
      },

      { "J2EE OJR-00054",
      "Class Loader des Servers werden gelöscht"
      },

      { "J2EE OJR-00055",
      "Shared Library Loader {0} geschlossen"
      },

      { "J2EE OJR-00056",
      "Library Class Loader {0} geschlossen"
      },

      { "J2EE OJR-00057",
      "Löschen von Class Loader abgeschlossen."
      },

      { "J2EE OJR-00058",
      "Transaction Manager wird gestartet"
      },

      { "J2EE OJR-00059",
      "Transaction Manager gestartet"
      },

      { "J2EE OJR-00060",
      "Task Manager führt derzeit keine Tasks aus"
      },

      { "J2EE OJR-00061",
      "Task Manager führt derzeit Task {0} aus."
      },

      { "J2EE OJR-00062",
      "Ausführen der Task: {0} abgeschlossen"
      },

      { "J2EE OJR-00063",
      "Stoppen von Container Service: {0}"
      },

      { "J2EE OJR-00064",
      "Herunterfahren des OC4J-Servers wird gestartet"
      },

      { "J2EE OJR-00065",
      "OC4J-Server hat CTRL-C empfangen"
      },

      { "J2EE OJR-00066",
      "RMI-Server wird heruntergefahren."
      },

      { "J2EE OJR-00067",
      "Löschen des RMI-Servers wird gestartet"
      },

      { "J2EE OJR-00068",
      "Löschen des RMI-Servers abgeschlossen"
      },

      { "J2EE OJR-00069",
      "Löschen des HTTP-Servers wird gestartet"
      },

      { "J2EE OJR-00070",
      "Löschen des HTTP-Servers abgeschlossen"
      },

      { "J2EE OJR-00071",
      "Löschen des JMS-Servers wird gestartet"
      },

      { "J2EE OJR-00072",
      "Löschen des JMS-Servers abgeschlossen"
      },

      { "J2EE OJR-00073",
      "Task Manager wird gestoppt"
      },

      { "J2EE OJR-00074",
      "Task Manager wurde gestoppt"
      },

      { "J2EE OJR-00075",
      "Container Services werden gestoppt"
      },

      { "J2EE OJR-00076",
      "Container Services gestoppt"
      },

      { "J2EE OJR-00077",
      "Pre Destroy für Server-Erweiterungs-Provider wird aufgerufen: {0}."
      },

      { "J2EE OJR-00078",
      "Post Destroy für Server-Erweiterungs-Provider wird aufgerufen: {0}."
      },

      { "J2EE OJR-00079",
      "Transaction Manager wird heruntergefahren"
      },

      { "J2EE OJR-00080",
      "Herunterfahren des IIOP-Servers wird gestartet"
      },

      { "J2EE OJR-00081",
      "Herunterfahren des IIOP-Servers abgeschlossen"
      },

      { "J2EE OJR-00082",
      "Herunterfahren des OC4J-Servers abgeschlossen"
      },

      { "J2EE OJR-00083",
      "Server Thread Pools werden gelöscht"
      },

      { "J2EE OJR-00084",
      "Löschen von Server Thread Pools abgeschlossen"
      },

      { "J2EE OJR-00085",
      "Löschen von {0}"
      },

      { "J2EE OJR-00086",
      "Herunterfahren konfigurierter Klassen: {0}"
      },

      { "J2EE OJR-00087",
      "Initialisieren des OC4J-Servers wird gestartet"
      },

      { "J2EE OJR-00088",
      "Initialisieren des OC4J-Servers abgeschlossen"
      },

      { "J2EE OJR-00000", 
      "Exception aufgetreten:"
      },

      { "J2EE OJR-00100", 
      "Exception beim Erstellen von {0}. Es ist bereits eine Datenquelle mit dem " +
      "Namen ''{1}'' vorhanden."
      },

      { "J2EE OJR-00101", 
      "Exception beim Erstellen von {0}. Der Speicherort ''{1}'' wird bereits " +
      "verwendet."
      },
  
  
      { "J2EE OJR-00102", 
      "Benennungs-Exception-Binding {0} an Speicherort {1}. Exception: {2}."
      },

      { "J2EE OJR-00103", 
      "Exception beim Erstellen von mbean für ''{0}''. Exception: {1}."
      },

      { "J2EE OJR-00104", 
      "Exception beim Initialisieren einer verwalteten Datenquelle. Name des " +
      "Connection Pools für die Datenquelle mit dem Namen ''{0}'' konnte nicht " +
      "gefunden werden."
      },

      { "J2EE OJR-00105", 
      "Exception beim Erstellen von Managed DataSource ConnectorPropertySet. Exception: " +
      "{0} "
      },

      { "J2EE OJR-00106", 
      "Connection Pool kann nicht erstellt werden. Ein Connection Pool mit dem Namen " +
      "''{0}'' existiert bereits. "
      },
  
      { "J2EE OJR-00107", 
      "Exception beim Erstellen von Connection Pool. Exception: {0}"
      },

      { "J2EE OJR-00108", 
      "Exception beim Kopieren von {0}-Datenquelle. Die Datenquelle ''{1}'' ist keine " +
      "bestehende {0}-Datenquelle."
      },

      { "J2EE OJR-00109", 
      "Exception beim Abrufen der {0}-Datenquelle von JNDI. Exception: {1}."
      },

      { "J2EE OJR-00110", 
      "Exception beim Umbenennen der Datenquelle. Der Name darf nicht Null sein."
      },

      { "J2EE OJR-00111", 
      "Exception beim Umbenennen der Datenquelle. Der neue Name darf nicht leer sein."
      },

      { "J2EE OJR-00112", 
      "Exception beim Umbenennen der Datenquelle. Eine Datenquelle mit dem Namen " +
      "''{0}'' existiert bereits."
      },

      { "J2EE OJR-00113", 
      "Konfiguration der Datenquelle für ''{0}'' konnte nicht abgerufen werden."
      },

      { "J2EE OJR-00114", 
      "Exception beim Entfernen eines Connection Pools für eine Datenquelle. Der " +
      "Connection Pool für die Datenquelle mit dem Namen: ''{0}'' konnte nicht " +
      "gefunden werden."
      },

      { "J2EE OJR-00115", 
      "Alle verwalteten Datenquellen, die diesen Connection Pool verwenden, müssen " +
      "entfernt werden, bevor dieser Connection Pool entfernt werden kann."
      },

      { "J2EE OJR-00116", 
      "Exception beim Entfernen eines Connection Pools für eine Datenquelle. " +
      "Exception: {0}"
      },

      { "J2EE OJR-00117", 
      "Exception beim Entfernen von {0}. ''{1}'' ist keine existierende {0}."
      },

      { "J2EE OJR-00118", 
      "Das Objekt an Speicherort ''{0}'' ist keine Instanz von " +
      "javax.sql.DataSource. Es ist eine Instanz von ''{1}''."
      },

      { "J2EE OJR-00119", 
      "Exception beim Entfernen von ''{0}''. NamingException ist beim Ermitteln von " +
      "JNDI-Speicherort ''{1}'' aufgetreten. " +
      "Exception: {2}"
      },

      { "J2EE OJR-00120", 
      "Der Connection Pool für die Datenquelle konnte nicht kopiert werden. Der " +
      "Connection Pool ''{0}'' existiert nicht."
      },

      { "J2EE OJR-00121", 
      "Exception beim Entfernen der Connection Factory aus dem Datenquellen-Connector " +
      "für die Datenquelle mit dem Namen ''{0}''. " +
      "Exception: {1}"
      },

      { "J2EE OJR-00122", 
      "Erstellen von {0} nicht möglich."
      },

      { "J2EE OJR-00123", 
      "Entfernen von {0} nicht möglich."
      },

      { "J2EE OJR-00124", 
      "Kopieren von {0} nicht möglich."
      },

      { "J2EE OJR-00125", 
      "Umbenennen von {0} nicht möglich."
      },

      { "J2EE OJR-00126", 
      "Exception beim Registrieren von {0} mbean ''{1}''. Exception: {2}"
      },

      { "J2EE OJR-00127", 
      "Exception beim Aufheben der Registrierung von {0} mbean ''{1}''. Exception: " +
      "{2}"
      },

      { "J2EE OJR-00128", 
      "Verwaltetes Datenquellen-mbean kann nicht entfernt werden. Verwaltete Connection " + 
      "Factory für Datenquelle mit dem Namen ''{0}'' konnte nicht gefunden werden."
      },

      { "J2EE OJR-00129", 
      "Exception ist beim dauerhaften Speichern von Datenquellen aufgetreten. " +
      "Exception: {0}."
      },


      { "J2EE OJR-00200", 
      "Anwendung {0} wird gestartet"
      },

      { "J2EE OJR-00201", 
      "Anwendung {0} gestartet \n"
      },

      { "J2EE OJR-00202", 
      "Anwendung {0} wird gelöscht"
      },

      { "J2EE OJR-00203", 
      "Löschen von Anwendung {0} abgeschlossen"
      },
    
      { "J2EE OJR-00204", 
      "ClassLoader: {0} initialisiert"
      },

      { "J2EE OJR-00206", 
      "Initialisieren des Ressourcen-Providers: {0}"
      },

      { "J2EE OJR-00205", 
      "Ressourcen-Provider initialisiert"
      },

      { "J2EE OJR-00207", 
      "EJB-Container werden initialisiert"
      },

      { "J2EE OJR-00208", 
      "EJB-Container initialisiert"
      },

      { "J2EE OJR-00209", 
      "Connector werden initialisiert"
      },

      { "J2EE OJR-00210", 
      "Initialisieren von Connector: {0}"
      },

      { "J2EE OJR-00211", 
      "Datenquellen werden initialisiert"
      },

      { "J2EE OJR-00212", 
      "Initialisieren von Datenquelle: {0}"
      },

      { "J2EE OJR-00213", 
      "Anwendungs-Clients werden initialisiert"
      },

      { "J2EE OJR-00214", 
      "Festschreiben von Classloader {0}"
      },

      { "J2EE OJR-00215", 
      "Der diesem Thread zugewiesene Classloader lautet: {0}. Zurücksetzen auf: {1}"
      },

      { "J2EE OJR-00216", 
      "Eine bereits ausgeführte Anwendung wird gestartet."
      },

      { "J2EE OJR-00217", 
      "Die Anwendungskomponente {0} in Anwendung {1} hat den Status FAILED."
      },

      { "J2EE OJR-00218", 
      "Anwendung {0} kann nicht gestartet werden"
      },

      { "J2EE OJR-00219",
      "Sicherheits-Provider MBean für {0} kann nicht registriert werden"
      },

      { "J2EE OJR-00220",
      "User Manager für diese Anwendung nicht definiert."
      },

      { "J2EE OJR-00221",
      "User Manager hat nicht den erforderlichen Typ für diese Anwendung"
      }
      
    };

}
