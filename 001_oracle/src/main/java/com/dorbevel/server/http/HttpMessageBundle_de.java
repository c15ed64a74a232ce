/*
 * Supplies German text for the HTTP subsystem's log messages. A single static table pairs each
 * message key with its translated pattern, and getContents returns it. It lists the same keys, in
 * the same order, as the Danish bundle. Only the message text differs, so a key added to one table
 * has no German or Danish counterpart until it is added to both.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**This class contains the resource bundle for the translatable strings
   of the HTTP subsystem.

   @see oracle.j2ee.logging.HttpMessageIDs 
*/
public class HttpMessageBundle_de extends LogMessageBundle implements HttpMessageIDs {

    /**
     * Each row is a key followed by its German message. Braced numbers mark argument slots by
     * zero-based position. For HTTP-00022, a content type passed first lands at {0} and a request
     * path passed second lands at {1}. Unlike the Danish table, the umlauts here are literal
     * characters. The compiler must therefore read this file in an encoding that contains them, or
     * the strings will hold different characters.
     */
    private final static Object[][] CONTENTS = {

	{ "J2EE HTTP-00005", "\"Interner Server-Fehler während HTTP-Anforderungsverarbeitung für: {0}"} ,
	{ "J2EE HTTP-00002", "Interner Fehler beim Commit der HTTP-Antwort " } ,
	{ "J2EE HTTP-00006", "Interner Fehler in HttpServer"  } , 
	{ "J2EE HTTP-00007", "\"Interner Fehler ausgelöst, während versucht wurde, die Standard-Web-Anwendung für Site {0} zu instanziieren"} ,
	{ "J2EE HTTP-00003", 
	      "Interner Fehler ausgelöst, während versucht wurde, die Web-Anwendung zu instanziieren. {0}" } ,
	{ "J2EE HTTP-00004", 
		"Interner Fehler ausgelöst, während versucht wurde, die Web-Anwendung {0} zu instanziieren, die in Website {1} definiert ist. {2}" } , 
	{ "J2EE HTTP-00008", "Fehler während der Aktualisierung der Konfiguration für Site: {0}" } , 
	{ "J2EE HTTP-00009", "Fehler beim Erstellen von tldcache für Anwendung: {0}" } ,

  	{  "J2EE HTTP-00020",
        "Anforderung für Header-Änderung wurde abgelehnt, da die Setter-Methode von dem enthaltenen Servlet aufgerufen wurde." +
       " Sie ist durch SRV.8.3 von Servlet Specification 2.4. eingeschränkt: {0}"},

	{ "J2EE HTTP-00001", "Exception aufgetreten" } , 
	{ "J2EE HTTP-00010", 
	      "Interner Fehler ausgelöst, während versucht wurde, die Website {0} zu starten. Prüfen Sie die Einträge in Datei: {1}" } ,  
	{ "J2EE HTTP-00011", "Http-Server-Listener an Port {0} initialisiert" },    
	{ "J2EE HTTP-00012", "Starten der Website: {0}" } ,
	{ "J2EE HTTP-00013", "Website: {0} gestartet" } ,
	{ "J2EE HTTP-00014", "Starten der Web-Anwendung: {0}" } ,
	{ "J2EE HTTP-00015", "Web-Anwendung: {0} gestartet" } ,
           
        { "J2EE HTTP-10001", "Sicherer HTTP-Listener konnte nicht erstellt werden; Grund: {0}" } , 

	{  "J2EE HTTP-00016",
         "Abgelaufene Objekte konnten nicht bereinigt werden, da eine SQLException ausgelöst wird, wenn" +
         " die SQL-Anweisung ausgeführt wird. Anwendung: {0} Datenquelle: {1}"},
        
	{  "J2EE HTTP-00017",
         "SQL-Anweisung konnte aufgrund einer SQLException beim Bereinigen von abgelaufenen Objekten" +
         " in der Datenbanksessiontabelle nicht geschlossen werden. Anwendung: {0} Datenquelle: {1}" },
        
	{  "J2EE HTTP-00018",
        "Datenbankverbindung konnte aufgrund einer SQLException beim Bereinigen von abgelaufenen Objekten" +
         " in der Datenbanksessiontabelle nicht geschlossen werden. Anwendung: {0} Datenquelle: {1}"},
        
	{  "J2EE HTTP-00019",
        "Datenquellenobjekt konnte aufgrund einer NameNotFoundException beim Bereinigen von abgelaufenen" +
        " Objekten in der Datenbanksessiontabelle nicht gefunden werden. Anwendung: {0} Datenquelle: {1}"},
     
     { "J2EE HTTP-00021", "Die Anwendung konnte keinen Contenttyp für den Anforderungspfad {0} festlegen." } ,

     { "J2EE HTTP-00022 " , "Die Anwendung konnte keinen vollständigen Contenttyp {0} für den Anforderungspfad {1} festlegen." }


    };

    /**
     * Returns the shared static array, not a copy, so all callers see the same rows and any change
     * made to them.
     */
    protected Object[][] getContents () {
	// The table is complete once the class is initialised, so this call does no further work and
	// cannot fail.
	return CONTENTS;
    }
}
