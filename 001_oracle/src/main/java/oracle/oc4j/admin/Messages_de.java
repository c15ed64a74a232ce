/*
 * German text for an administration console's pages and for its instance-management messages is
 * kept as key/value pairs in one static two-column array, which the bundle machinery reads through
 * getContents. The standard ResourceBundle lookup chooses this class by the "_de" suffix for
 * German locales. On the first key lookup, ListResourceBundle calls getContents once and builds
 * its own key-to-text map from the rows. Keys missing here are looked up in the parent bundle of
 * the lookup chain, so only the keys listed below get German text.
 */
package oracle.oc4j.admin;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means this class only supplies the array; caching, parent fallback
 * and the keySet and getObject methods come from the base class. The class is public and has an
 * implicit public no-argument constructor, which ResourceBundle.getBundle needs when it creates
 * the bundle by reflection. The package and the "Messages" base name, plus the "_de" locale
 * suffix, make up the name that getBundle searches for, so renaming or moving the class stops
 * German lookups from finding it.
 */
public class Messages_de extends ListResourceBundle
{
  /**
   * The base class calls this the first time a key is looked up and copies every row into its
   * internal map. Each row must hold a String in column 0 and a non-null value in column 1, or
   * building that map throws. If a key appears in more than one row, the later row's value
   * replaces the earlier one in the map.
   */
  public Object[][] getContents()
  {
    // Returns the shared static array itself, without copying it, so every instance of this bundle
    // reads the same rows.
    return messages_;
  }

  private static final Object[][] messages_ =
  {
    {"MBeansForPattern", "MBeans für Muster"},
    {"ApplyPattern", "Abfrage anwenden"},
    {"MBeansForJ2eeType", "MBeans für j2eeType"},
    {"Find", "Suchen"},
    {"MBeanGeneralInfo", "MBean - Allgemeine Informationen"},
    {"Name", "Name"},
    {"Description", "Beschreibung"},
    {"Class", "Klasse"},
    {"MBeanAttributes", "MBean-Attribute"},
    {"GetDetails", "Details abrufen"},
    {"MBeanOperations", "MBean-Vorgänge"},
    {"BackToJMXMainPage", "Zurück zur JMX-Hauptseite"},
    {"BackToAdministrationMainPage", "Zurück zur Hauptseite für die Administration"},
    {"MBeanNotifications", "MBean-Benachrichtigungen"},
    {"MBeanStatistics", "MBean-Statistiken"},
    {"MBean", "MBean"},
    {"Type", "Typ"},
    {"NotRetrieved", "Nicht abgerufen"},
    {"Value", "Wert"},
    {"GetValue", "Wert abrufen"},
    {"SetTo", "Einstellen auf"},
    {"SetValue", "Wert festlegen"},
    {"ReturnType", "Rückgabetyp"},
    {"MethodImpact", "Methodeneinfluss"},
    {"SetUpParameter", "Parameter einrichten"},
    {"Parameter", "Parameter"},
    {"ValueToSet", "Festzulegender Wert"},
    {"InvokeMethod", "Methode aufrufen"},
    {"CannotInvokeMethod", "Aufrufen von Methode nicht möglich. Es ist mindestens ein Parameter vom Typ \"complex\" vorhanden."},
    {"BackToMBeanPage", "Zurück zur Seite für das MBean"},
    {"OperationExecutedSuccessfully", "Vorgang erfolgreich ausgeführt"},
    {"Result", "Ergebnis"},
    {"Meta-dataForNotification", "Metadaten für Benachrichtigung"},
    {"SupportedNotificationType", "Unterstützte Benachrichtigungstypen"},
    {"StatName", "Stat-Name"},
    {"Unit", "Einheit"},
    {"MeasurementStartTime", "Startzeit für die Messung"},
    {"MeasurementLastSamplingTime", "Letzte Stichprobenentnahme bei der Messung"},
    {"Reload", "Neu laden"},
    {"NumberOfOccurrence", "Anzahl der Auftreten"},
    {"HighestValueHeld", "Höchster vorhandener Wert"},
    {"LowestValueHeld", "Niedrigster vorhandener Wert"},
    {"CurrentValue", "Aktueller Wert"},
    {"UpperLimitValue", "Oberer Grenzwert"},
    {"LowerLimitValue", "Unterer Grenzwert"},
    {"MaximumTimeForOccurrence", "Maximale Dauer für das Auftreten"},
    {"MinimumTimeForOccurrence", "Minimale Dauer für das Auftreten"},
    {"TotalTimeForAllOccurrence", "Gesamtdauer für alle Auftreten"},
    {"AverageTimePerOccurrence", "Durchschnittliche Dauer pro Auftreten"},

    {"DeployApplication", "Anwendung bereitstellen"},
    {"ParentApplication", "Übergeordnete Anwendung"},
    {"BindWebModuleToWebSite", "Web-Modul(e) an Website binden"},
    {"File", "Datei"},
    {"Deploy", "Bereitstellen"},

    {"DeployResourceAdapterModule", "Ressourcenadaptermodul bereitstellen"},
    {"ResourceAdapterDeploymentName", "Deployment-Name für den Ressourcenadapter"},
    {"NativeLibraryPathWithinRARFile", "Nativer Library-Pfad in der RAR-Datei"},
    {"GrantAllRuntimePermissions", "Alle Laufzeitberechtigungen erteilen"},
    {"Yes", "Ja"},
    {"No", "Nein"},
    {"RARFile", "RAR-Datei"},

    {"DeploySingleJ2EEModule", "Einzelnes J2EE-Modul bereitstellen"},
    {"ApplicationName", "Anwendungsname"},
    {"ModuleType", "Modultyp"},

    {"UndeployApplication", "Deployment von Anwendung rückgängig machen"},
    {"Application", "Anwendung"},
    {"Undeploy", "Deployment rückgängig machen"},

    {"UndeployResourceAdapterModule", "Deployment von Ressourcenadaptermodul rückgängig machen"},
    {"ResourceAdapterModule", "Ressourcenadaptermodul"},

    {"BindWeb-module", "Web-Modul binden"},
    {"WebSite", "Website"},
    {"WebModule", "Web-Modul"},
    {"RootContext", "Root-Kontext"},
    {"Bind", "Binden"},

    // Create Managed Data Source Page
    {"DataSourceName", "Datenquellenname"},
    {"ConnectionPoolName", "Connection Pool-Name"},

    // Create JDBC connection pool page
    {"ConnectionPools", "Connection Pools"},
    {"FactoryClass", "Factory-Klasse"},
    {"Host", "Host"},
    {"Port", "Port"},
    {"SID", "SID"},
    {"Username", "Benutzername"},
    {"Password", "Kennwort"},

    // Add datasource page
    {"AddDataSource", "Datenquelle hinzufügen"},
    {"AddDataSource(longform)", "Datenquelle hinzufügen (lange Form)"},
    {"connection-driver", "connection-driver"},
    {"jndiLocation", "JNDI-Speicherort"},
    {"logintimeout", "Anmeldungs-Timeout"},
    {"txlevel", "Transaktionsebene"},
    {"connectionpoolname", "Connection Pool-Name"},
    {"url", "url"},
    {"class", "class"},
    {"min-connections", "min-connections"},
    {"max-connections", "max-connections"},
    {"inactivity-timeout", "inactivity-timeout"},
    {"schema-path", "schema-path"},
    {"connection-retry-interval", "connection-retry-interval"},
    {"max-connection-attemps", "max-connection-attemps"},
    {"wait-timeout", "wait-timeout"},
    {"IsDefaultDataSource?", "Ist Standard-Datenquelle?"},
    
    // Add Java Mail page
    {"AddJavaMailResource", "Java Mail-Ressource hinzufügen"},
    {"location", "Speicherort"},
    {"Properties", "Eigenschaften"},
    {"AddJavaMail", "Java Mail hinzufügen"},
    
    // Delete Data Source Page
    {"RemoveManagedDataSource", "Verwaltete Datenquelle entfernen"},
    {"RemoveDataSource", "Datenquelle entfernen"},
    {"DataSource(s)", "Datenquelle(n)"},
    
    // Delete Java Mail Page
    {"RemoveJavaMail", "Java Mail entfernen"},
    {"JavaMailResource(s)", "Java Mail-Ressource(n)"},
    
    // Remove Java Mail Resource Page
    {"RemoveJavaMail", "Java Mail entfernen"},
    
    // Add User page
    {"AddUser", "Benutzer hinzufügen"},
    {"UserName", "Benutzername"},
    {"UserPassword", "Benutzerkennwort"},
    
    // Add Group page
    {"AddGroup", "Gruppe hinzufügen"},
    {"GroupName", "Gruppenname"},
    
    // Add user to group page
    {"AddUsertoGroup", "Benutzer zu Gruppe hinzufügen"},
    {"RetrieveUsersandGroups", "Benutzer und Gruppen abrufen"},
    {"AddUsertoGroupforApplication", "Benutzer zu Gruppe für Anwendung hinzufügen:"},
    {"User", "Benutzer"},
    {"Group", "Gruppe"},
    
    // Remove user from group page
    {"RemoveUserfromGroup", "Benutzer aus Gruppe entfernen"},
    {"RemoveUserfromGroupforApplication", "Benutzer aus Gruppe für Anwendung entfernen:"},
    
    // Remove user page
    {"RemoveUser", "Benutzer entfernen"},
    {"RetrieveUsers", "Benutzer abrufen"},
    {"RemoveUserforApplication", "Benutzer für Anwendung entfernen:"},
    
    // Remove group page
    {"RemoveGroup", "Gruppe entfernen"},
    {"RetrieveGroups", "Gruppen abrufen"},
    {"RemoveGroupforApplication", "Gruppe für Anwendung entfernen:"},
    
    // Common for all user/group pages
    {"Backtoadministration'smainpage", "Zurück zur Hauptseite für die Administration"},
    {"Operationcarriedoutsuccessfully", "Vorgang erfolgreich ausgeführt"},
    
    {"SetValueForEachElement", "Wert für jedes Element festlegen:"},
    {"SelectTypeOfElementsOf", "Elementtyp auswählen für"},
    {"Element", "Element"},
    
    {"Next", "Weiter"},
    {"Done", "Fertig"},
    {"Pre", "Prä"},
    {"InputValues", "Eingabewerte"},

    {"InputValuesForMap", "Eingabewerte für Zuordnung"},
    {"TypeOfKeys", "Typ der Schlüssel:"},
    {"TypeOfValues", "Typ der Werte:"},
    {"EntryKey", "Eingabeschlüssel:"},
    {"EntryValue", "Eingabewert:"},

    {"Attribute", "Attribut:"},
    {"Operation", "Vorgang:"},
    {"Query", "Optionaler Abfrageausdruck"},
    {"WrongQueryValueType", "Falscher Werttyp für optionalen Abfragevorgang. Muss eine Zahl oder ein boolescher Wert sein."},
    {"QueryMatch", "Zeichenfolgenmuster abgleichen"},
    {"QueryAnySubString", "enthält Zeichenfolge"},
    {"QueryStartWithString", "beginnt mit Zeichenfolge"},
    {"QueryEndWithString", "endet mit Zeichenfolge"},

    {"InputValuesForCompositeData", "Eingabewerte für CompositeData"},
    {"CompositeDataPath", "CompositeData-Pfad"},
    {"CompositeDataDump", "CompositeData-Dump"},
    {"ItemName", "Elementname"},
    {"DumpData", "Dump-Daten"},

    {"QueryHelpGeneral", "Abfragen rufen Gruppen von MBeans vom MBean-Server ab, und zwar nach dem Objektnamen und/oder den aktuellen Attributwerten."},
    {"QueryHelpExpression", "Ein Abfrageausdruck stellt ein Constraint für einen Attributwert (beispielsweise \"gleich\" und \"kleiner als\" für numerische Werte und \"entspricht\" für Zeichenfolgen) dar. Beispiel: MBeans abrufen, bei denen das Attributalter mindestens 20 beträgt (age >= 20). MBeans abrufen, bei denen der Attributname mit dem Muster \"*a?u*\" übereinstimmt (name match string pattern *a?u*)."},

    {"FullMBeanInfo", "Vollständige Beschreibung"},
    {"Access", "Zugriff"},
    {"OperationSignature", "Vorgangssignatur"},
    {"Impact", "Auswirkung"},
    {"OperationParameter", "Vorgangsparameter/Rückgabetyp"},
    {"ReturnType", "Rückgabetyp"},
    {"Types", "Typen"},
    {"descriptor_properties", "Deskriptoreigenschaften:"},
    // attributes/events quries
    {"RegisterListener", "Listener registrieren"},
    {"UnRegisterListener", "Listener-Registrierung aufheben"},
    {"Events", "Empfangene Ereignisse"},
    {"Listeners", "Registrierte Listener"},
    {"ClearEvents", "Ereignisse löschen"},

    {"TITLE", "OC4J Admin-Konsole"},
    {"DESCRIPTION", "OC4J-Administrations-Tools, die auf HTTP basieren"},
    {"JMX_MANAGEMENT", "JMX-Verwaltung"},
    {"OC4J_JMX_CONSOLE", "OC4J JMX-Konsole"},
    {"CLUSTER_JMX_CONSOLE", "Cluster JMX-Konsole"},
    {"OC4J_ADMINISTRATION", "OC4J-Administration"},
    {"DEPLOYMENT_UNDEPLOYMENT", "Deployment/Deployment rückgängig machen"},
    {"DEPLOY_APP", "Anwendung bereitstellen (EAR-Datei)"},
    {"UNDEPLOY_APP", "Deployment von Anwendung rückgängig machen"},
    {"DEPLOY_RAR", "Ressourcenadaptermodul bereitstellen (RAR-Datei)"},
    {"UNDEPLOY_RAR", "Deployment des Ressourcenadaptermoduls rückgängig machen (RAR-Datei)"},
    {"DEPLOY_MODULE", "Einzelnes Web-, EJB- oder Application Client-Modul bereitstellen"},
    {"BINDING", "Binden"},
    {"BIND_WEB_MODULE", "Web-Modul binden"},
    {"RESOURCE_MANAGEMENT", "Ressourcenverwaltung"},
    {"CREATE_JDBC_CONNECTION_POOL", "JDBC-Connection Pool erstellen"},
    {"CREATE_MANAGED_DATA_SOURCE", "Verwaltete Datenquelle erstellen"},
    {"REMOVE_DS", "Datenquelle entfernen"},
    {"REMOVE_MANAGED_DS", "Verwaltete Datenquelle entfernen"},
    {"REMOVE_CONNECTION_POOL", "JDBC-Connection Pool entfernen"},
    {"ADD_MAIL", "Java Mail-Ressource hinzufügen"},
    {"REMOVE_MAIL", "Java Mail-Ressource entfernen"},
    {"USER_GROUP_MANAGEMENT", "Benutzer-/Gruppenverwaltung"},
    {"ADD_USER", "Benutzer hinzufügen"},
    {"REMOVE_USER", "Benutzer entfernen"},
    {"ADD_GROUP", "Gruppe hinzufügen"},
    {"REMOVE_GROUP", "Gruppe entfernen"},
    {"ADD_USER_TO_GROUP", "Benutzer zu Gruppe hinzufügen"},
    {"REMOVE_USER_FROM_GROUP", "Benutzer aus Gruppe entfernen"},



    {"Error_creating", "Fehler beim Erstellen einer neuen OC4J-Instanz: "},
    {"Error_clean_up_failed_instance", "Fehler beim Cleanup der nicht erfolgreichen Instanz: "},
    {"New_oc4j_created", "Eine neue OC4J-Instanz \"{0}\" wird in der Gruppe \"{1}\" erstellt."},
    {"Creating_oc4j", "OC4J-Instanz \"{0}\" wird erstellt..."},
    {"ObjectName", "ObjectName für {0} ist "},
    {"instance_exists", "Fehler beim Erstellen einer neuen OC4J-Instanz: OC4J-Instanz \"{0}\" ist in Gruppe \"{1}\" bereits vorhanden. Wählen Sie einen anderen Instanznamen."},
    {"Failed_to_recover", "Ursprüngliche OC4J-Gruppen konnten in opmn.xml nicht wiederhergestellt werden: "},
    {"Can_not_find_mbean", "MBean mit dem ObjectName nicht gefunden: "},

    {"oc4j_is_up_cant_remove", "OC4J-Instanz \"{0}\" ist immer noch aktiv. Sie kann nicht entfernt werden."},
    {"oc4j_removed", "Die OC4J-Instanz \"{0}\" wird aus der Gruppe \"{1}\" entfernt."},
    {"removing_oc4j", "OC4J-Instanz \"{0}\" wird entfernt..."},
    {"not_remove_reserved_instance", "Fehler: Reservierte Instanz \"{0}\" kann nicht entfernt werden."},
    {"oc4j_not_exist", "Die OC4J-Instanz \"{0}\" ist nicht vorhanden."},
    {"group_not_exist", "Die OC4J-Gruppe \"{0}\" ist nicht vorhanden."},
    {"not_find_group", "Die Gruppe für die OC4J-Instanz {0} wurde nicht gefunden."},

    {"default_realm_not_found", "Standard-Realm nicht gefunden."},
    {"administrator_not_found", "Administrator nicht gefunden."},
    {"admin_user_not_found", "Admin-Benutzer {0} nicht gefunden."},
    {"password_set", "Das Kennwort für OC4J-Administrator \"{0}\" wurde festgelegt."},
    {"file_not_exist", "Datei {0} ist nicht vorhanden."},
    {"fail_create_directory", "Verzeichnis {0} konnte nicht erstellt werden."},
    {"fail_initialize_oc4j", "Neues OC4J-Verzeichnis {0} konnte nicht erstellt werden"},
    {"error_delete_directory", "Fehler beim Löschen von Verzeichnissen für Instanz \"{0}\". "},
    {"missing_instance_name", "Fehler: fehlender Instanzname."},
    {"not_reserve_characters", "Im Instanznamen {0} können keine reservierten Zeichen verwendet werden."},
    {"missing_group_value", "Fehler: fehlender Gruppenwert."},
    {"missing_config_home_value", "Fehler: configHome-Wert fehlt."},
    {"config_home_not_exist", "Fehler: Konfigurationsstandardverzeichnis {0} ist nicht vorhanden."},
    {"opmn_snippet", "Vorlagen-OPMN-Snippet für neues OC4J."},
    {"missing_opmn_snippet_value", "Fehler: -cloneFrom-Wert fehlt."},
    {"http_port_not_number", "Fehler: HTTP-Port entspricht keiner Zahl."},
    {"missing_protocol_value", "Fehler: fehlender Protokollwert."},
    {"invalid_protocol_value", "Fehler: ungültiger Protokollwert. OC4J-Ports unterstützen nur einen von vier Protokollwerten: ajp, ajps, http, https."},
    {"unknown_argument", "Fehler: Unbekanntes Argument: "},
    {"null_instance_name", "Fehler: Instanzname ist Null. Die Option -instanceName ist erforderlich."},
    {"missing_argument", "Fehlendes Argument: "},
    {"can_not_write", "Schreiben in Verzeichnis nicht möglich "},
    {"cannot_delete_file", "Löschen von Datei nicht möglich "},
    {"error_name_contains_reserved_character", "Fehler: Instanzname enthält reserviertes Zeichen: "},
    {"enter_password", "Kennwort eingeben: "},
    {"confirm_password", "Kennwort bestätigen: "},
    {"set_password", "OC4J-Administratorkennwort für \"{0}\" festlegen (Kennworttext wird bei der Eingabe nicht angezeigt):\n"},
    {"password_null", "Kennwort des OC4J-Administrators ist leer."},
    {"no_special_characters_in_password", "Sonderzeichen sollten im Kennwort nicht verwendet werden."},
    {"password_mismatch", "OC4J-Administratorkennwörter stimmen nicht überein."},
    {"attribute_not_exist", "Fehler: Attribut {0} ist nicht vorhanden oder enthält einen leeren Wert."},
    {"fail_get_element", "Fehler: Element {0} mit dem Namen \"{1}\" konnte nicht aus Datei abgerufen werden: "},
    {"opmnconfmbean_already_registered", "OpmnConfigMBean {0} ist bereits registriert."},
    {"invalid_protocol", "Ungültiges Protokoll oder ungültiger Port-Bereich. "},
    {"missing_port", "Option -httpPort fehlt."},
    {"configuration_mismatch", "Kein OHS im Oracle-Standardverzeichnis installiert. Daher kann die neue OC4J-Instanz nicht das ajp-Protokoll verwenden. Verwenden Sie die Optionen -protocol und -httpPort in der Befehlszeile zum Erstellen von OC4J."},
    {"ajp_no_ohs_warning", "Warnung: Es ist kein Oracle HTTP Server im Oracle-Standardverzeichnis installiert, und das HTTP-Protokoll sollte für OC4J-Instanzen verwendet werden. Eine OC4J-Instanz muss mit den Optionen -protocol und -httpPort erstellt werden, es sei denn, Sie möchten einen Remote Oracle HTTP-Server von einem anderen Oracle-Standardverzeichnis verwenden, um HTTP-Anforderungen an die OC4J-Instanzen in diesem Oracle-Standardverzeichnis weiterzuleiten. Wenn eine OC4J-Instanz mit dem AJP-Protokoll erstellt wird, aber kein Oracle HTTP Server installiert ist, kann die OC4J-Instanz ordnungsgemäß erstellt werden. Sie können später allerdings nicht auf sie zugreifen."},
    {"is_j2ee_opmn_intall_type", "Dies ist der J2EE-Server- und Prozessverwaltungs-Installationstyp oder fehlende -httpPort-Option, wenn das HTTP-Protokoll im Befehl angegeben ist. Verwenden Sie die Option -httpPort im Befehl, um einen auf dem Rechner verfügbaren HTTP-Port anzugeben."},
    {"missing_port_for_default-web-site", "Fehlender HTTP-Port für Standardwebsite oder Standardwebsitekonfiguration in opmn.xml. Wenn es keine Standardwebsite in der Standardverzeichnisinstanz gibt, verwenden Sie die Option -noCloneHome im Befehl, um das Clonen zu verhindern."},
    {"no_new_port_range_warning", "Warnung: Angegebene Option -httpPort wird ignoriert, da das AJP-Protokoll für die neue OC4J-Instanz mit dem eigenen Port-Bereich verwendet wird."},
    {"new_oc4j_name", "neuer OC4J-Instanzname"},
    {"user_group_name", "vom Benutzer angegebener Gruppenname"},
    {"user_http_port", "vom Benutzer angegebener HTTP-Port"},
    {"protocol_value", "Protokollwert für Standard-Website"},
    {"oracle_home_variable", "ORACLE_HOME-Variable"},
    {"oracle_config_home", "Zielverzeichnis-Offset zum Kopieren der Dateien."},
    {"admin_user_not_deactivated", "Der Admin-Benutzer {0} in J2EE_HOME {1} sollte deaktiviert sein."},
    {"only_one_config_mbean", "Nur ein OpmnConfigMBean sollte vorhanden sein: {0}"},
    {"error_name_contains_special_character", "Fehler: Instanzname enthält Sonderzeichen: "},
    {"error_name_contains_nonascii_character", "Fehler: Instanzname enthält Nicht-ASCII-Zeichen: "},
    {"directory_exists", "Das Verzeichnis {0} ist bereits vorhanden."},
    {"directory_exists_case_insensitive", "Das Verzeichnis {0} ist bereits vorhanden. Bei diesem Dateisystem muss Groß-/Kleinschreibung berücksichtigt werden. Wählen Sie einen anderen Namen für die Instanz."},
    {"number_of_procs", "Numprocs-Wert für die OC4J-Instanz"},
    {"number_of_procs_error", "Fehler: numproc ist keine Zahl."},
    {"Numprocs_httpport", "OC4J-HTTP-Listener kann nicht mit numprocs > 1 als primärer Listener verwendet werden."},
    {"can_not_remove_binary_home", "Standardverzeichnis-Instanz kann nicht aus ORACLE_HOME {0} gelöscht werden."},
    {"Register_OpmnConfigMBean", "Registrieren Sie OPMN-Konfigurations-MBeans. oracleHome = {0}, configHome= {1}."},
    {"Check_existing_oc4j", "Prüfen Sie, ob die OC4J-Instanz {0} vorhanden ist."},
    {"Check_existing_group", "Prüfen Sie, ob die Gruppe {0} vorhanden ist: {1}"},
    {"check_existing_directory", "Prüfen Sie, ob das Verzeichnis {0} vorhanden ist."},
    {"unjar_template_jar", "Datei template.jar wird in {0} extrahiert."},
    {"create_file", "Dateien werden erstellt: {0}."},
    {"invoke_create_oc4j_on_opmn_mbeans", "Rufen Sie die Methode createOc4j() bei OPMN-MBeans mit dem Gruppennamen {0} auf {1} auf."},
    {"ping_opmn", "OPMN von {0} pingen."},
    {"reload_opmn", "opmn.xml von {0} neu laden."},
    {"trying_ping", "Ping wird ausgeführt ..."},
    {"opmn_dead_alive", "OPMN-Status ist {0}."},

    // last one
    {"last_one", "letzte Meldung"}
  };
}
