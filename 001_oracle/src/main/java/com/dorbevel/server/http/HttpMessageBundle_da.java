/*
 * Supplies Danish text for the HTTP subsystem's log messages. A single static table pairs each
 * message key with its translated pattern, and getContents returns that table. The table is built
 * once, when the class is initialised, and the code here never changes it at run time.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**This class contains the resource bundle for the translatable strings
   of the HTTP subsystem.

   @see oracle.j2ee.logging.HttpMessageIDs 
*/
public class HttpMessageBundle_da extends LogMessageBundle implements HttpMessageIDs {

    private final static Object[][] CONTENTS = {

	{ "J2EE HTTP-00005", "\"Intern serverfejl ved udf\u00f8relse af HTTP-anmodning for: {0}"} ,
	{ "J2EE HTTP-00002", "Intern fejl ved bekr\u00e6ftelse af HTTP-svar" } ,
	{ "J2EE HTTP-00006", "Intern fejl i HttpServer"  } , 
	{ "J2EE HTTP-00007",
	       "\"Der opstod en intern fejl ved fors\u00f8g p\u00e5 at instantiere standardwebapplikationen for webstedet: {0}"} ,
	{ "J2EE HTTP-00003", 
	      "Der opstod en intern fejl ved fors\u00f8g p\u00e5 at instantiere en webapplikation. {0}" } ,
	{ "J2EE HTTP-00004", 
		"Der opstod en intern fejl ved fors\u00f8g p\u00e5 at instantiere webapplikationen: {0}, som er defineret p\u00e5 webstedet {1}. {2}" } ,  
	{ "J2EE HTTP-00008", "Fejl ved opdatering af konfigurationen for webstedet: {0}" } , 
	{ "J2EE HTTP-00009", "Fejl ved opbygning af tdlcache for applikation: {0}" } ,

  	{  "J2EE HTTP-00020",
        "Anmodning om \u00e6ndring af header blev afvist, da s\u00e6tter-metoden blev kaldt fra den inkluderede servlet." +
        " Den er begr\u00e6nset af SRV.8.3 i Servlet-specifikationerne 2.4. : {0}"},

	{ "J2EE HTTP-00001", "Der opstod en undtagelse" } , 
	{ "J2EE HTTP-00010", 
	      "Der opstod en intern fejl ved fors\u00f8g p\u00e5 at starte webstedet: {0}. Tjek posterne i filen: {1}" } ,  
	{ "J2EE HTTP-00011", "HTTP Server Listener er initialiseret p\u00e5 port: {0}" },    
	{ "J2EE HTTP-00012", "Starter websted: {0}" } ,
	{ "J2EE HTTP-00013", "Webstedet: {0} er startet" } ,
	{ "J2EE HTTP-00014", "Starter webapplikation: {0}" } ,
	{ "J2EE HTTP-00015", "Webapplikationen: {0} er startet" } ,
           
        { "J2EE HTTP-10001", "Kunne ikke oprette sikker HTTP-listener pga. {0}" } ,

	{  "J2EE HTTP-00016",
         "Kunne ikke rydde op i udl\u00f8bne objekter, da der opstod en SQLException under udf\u00f8relse af SQL-s\u00e6tning." + 
         " Applikation: {0}, datakilde: {1}"},
        
	{  "J2EE HTTP-00017",
         "Kunne ikke lukke SQL-s\u00e6tning p\u00e5 grund af SQLException under oprydning af udl\u00f8bne objekter" +
         " i databasesessionstabellen. Applikation: {0}, datakilde: {1}"},
        
	{  "J2EE HTTP-00018",
        "Kunne ikke lukke databaseforbindelse p\u00e5 grund af SQLException under oprydning af udl\u00f8bne objekter" +
        " i databasesessionstabellen. Applikation: {0}, datakilde: {1}"},
        
	{  "J2EE HTTP-00019",
        "Kunne ikke sl\u00e5 et datakildeobjekt op p\u00e5 grund af NameNotFoundException under oprydning af udl\u00f8bne objekter" +
        " i databasesessionstabellen. Applikation: {0}, datakilde: {1}"},

    { "J2EE HTTP-00021", "Applikationen kunne ikke s\u00e6tte en indholdstype for anmodningsstien: {0}." } ,

    { "J2EE HTTP-00022 " , "Applikationen kunne ikke s\u00e6tte en fuldst\u00e6ndig indholdstype, {0}, for anmodningsstien. {1}." }

    };

    /**
     * Returns the static array itself rather than a fresh copy. Every caller therefore shares one
     * instance, and any change made to its rows is seen by later readers too.
     */
    protected Object[][] getContents () {
	// No per-call work is done here, because the table is already fully built when the class is
	// initialised.
	return CONTENTS;
    }
}
