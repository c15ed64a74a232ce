/*
 * Supplies Romanian text for server log and console messages as a fixed table that maps message
 * keys such as "J2EE OJR-00036" to message patterns. The class extends LogMessageBundle and
 * exposes its table only through getContents, which returns one static two-column array built once
 * when the class is initialised. The keys fall into three ranges: 00000 to 00088 for server
 * startup, shutdown and console events; 00100 to 00129 for data source and connection pool errors;
 * and 00200 to 00221 for application startup and class loader events. The _ro suffix follows the
 * java.util.ResourceBundle naming rule for a Romanian variant of a base bundle name.
 */
package com.dorbevel.server;

import oracle.j2ee.logging.ServerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The only behaviour defined here is getContents; everything else comes from LogMessageBundle. The
 * class also implements ServerMessageIDs, but this class body references no member of that
 * interface. A key that server code asks for must match a key string in the table exactly,
 * including the "J2EE " prefix and the zero-padded five-digit number, because the keys are plain
 * literals with no compile-time link to any constant shown here. Apart from the static table the
 * class holds no state, so every instance gives the same results.
 */
public class ServerMessageBundle_ro
      extends LogMessageBundle
      implements ServerMessageIDs
{
    private final static Object[][] CONTENTS = 
    { 
      //Console Messages
        { "J2EE OJR-00001",
        "Lipse\u015fte valoarea op\u0163iunii din linia de comand\u0103 -ports."},
        { "J2EE OJR-00002",
        "Op\u0163iune nevalid\u0103 pentru linia de comand\u0103 -ports: {0}"},
        { "J2EE OJR-00003",
        "DMS nu a putut fi ini\u0163ializat: {0}"},
        { "J2EE OJR-00004",
        "Eroare site Web: {0}"},
        { "J2EE OJR-00005",
        "Aplica\u0163ia nu a fost g\u0103sit\u0103: {0}"},
        { "J2EE OJR-00006",
        "Nu se poate scrie \u00een fi\u015fierul de configurare al site-ului Web: {0}"},
        { "J2EE OJR-00007",
        "Nu poate fi preluat\u0103 aplica\u0163ia {0} pentru ad\u0103ugarea r\u0103d\u0103cinii contextului {1}"},
        { "J2EE OJR-00008",
        "E\u015fec la generarea cache-ului pentru TLD global la: {0}"},
        { "J2EE OJR-00010",
        "Excep\u0163ie la pornirea serverului HTTP: {0}"},
        { "J2EE OJR-00009",
        "Excep\u0163ie la pornirea serverului OC4J. Serverul va fi oprit."},
        { "J2EE OJR-00011",
        "Excep\u0163ie la pornirea serverului JMS: {0}"},
        { "J2EE OJR-00012",
        "Excep\u0163ie la pornirea serverului RMI: {0}"},
        { "J2EE OJR-00013",
        "Excep\u0163ie la ini\u0163ializarea aplica\u0163iei instalate: {0}. {1}"},
        { "J2EE OJR-00014",
        "Excep\u0163ie la ini\u0163ializarea XAResource pentru server: {0}. Din " +
        "aceast\u0103 cauz\u0103 vor e\u015fua toate tranzac\u0163iile propagate c\u0103tre " +
        "acest server de la alt proces OC4J. Dac\u0103 nu sunt propagate t" +
        "ranzac\u0163ii \u00een" +
        "tre procesele OC4J, acest avertisment poate fi ignorat."},
        { "J2EE OJR-00015",
        "Setul de atribute check-for-Updates din fi\u015fierul server.xml sau" +
        " proprietatea de sistem 'checkForUpdates' este setat\u0103 la valoarea" +
        " 'none'. Nu vor fi efectuate actualiz\u0103ri."},
        { "J2EE OJR-00016",
        "Setul de atribute check-for-Updates din fi\u015fierul server.xml sau" +
        " proprietatea de sistem 'checkForUpdates' este setat\u0103 la o val" +
        "oare nevalid\u0103. Se prestabile\u015fte modul 'adminClientOnly', deoarece " +
        "serverul ruleaz\u0103 \u00een modul IAS"},
        { "J2EE OJR-00017",
        "Setul de atribute check-for-Updates din fi\u015fierul server.xml sau" +
        " proprietatea de sistem 'checkForUpdates' este setat\u0103 la o val" +
        "oare nevalid\u0103. Se prestabile\u015fte modul 'all', deoarece serv" +
        "erul ruleaz\u0103 \u00een modul Autonom"},
        { "J2EE OJR-00018",
        "Excep\u0163ie la actualizarea configura\u0163iei serverului de aplica\u0163ii {0}"},
        { "J2EE OJR-00019",
        "Aplica\u0163ia: {0} a fost deja definit\u0103. A fost g\u0103sit\u0103 " +
        "o defini\u0163ie duplicat pentru aplica\u0163ie \u00een fi\u015fierul " +
        "server.xml. Se ignor\u0103..."},
        { "J2EE OJR-00020",
        "Serviciul pentru containere a fost activat. Se porne\u015fte managerul de servicii" +
        " pentru containere."},
        { "J2EE OJR-00021",
        "Se lanseaz\u0103 serviciul pentru containere {0}."},
        { "J2EE OJR-00022",
        "Managerul de servicii pentru containere a pornit."},
        { "J2EE OJR-00023",
        "JAVACACHE a fost activat. Se porne\u015fte Java Cache."},
        { "J2EE OJR-00024",
        "Java Cache a pornit."},
        { "J2EE OJR-00025",
        "JAVACACHE nu este disponibil (ClassNotFound) {0}."},
        { "J2EE OJR-00026",
        "Nu se poate porni JAVACACHE {0}"},
        { "J2EE OJR-00027",
        "Se invoc\u0103 preini\u0163ializarea pentru furnizorul de extensii pentru" +
        " server: {0}."},
        { "J2EE OJR-00028",
        "Se invoc\u0103 postini\u0163ializarea pentru furnizorul de extensii pentru" +
        " server: {0}."},
        { "J2EE OJR-00029",
        "A fost detectat\u0103 o excep\u0163ie I/O la configurarea directorului de" +
        " instalare automat\u0103. {0}."},
        { "J2EE OJR-00030",
        "Se ini\u0163ializeaz\u0103 programul de \u00eenc\u0103rcare a claselor pentru" +
        " bibliotec\u0103 \n"},
        { "J2EE OJR-00031",
        "Se ini\u0163ializeaz\u0103 programul de \u00eenc\u0103rcare a claselor pentru" +
        " bibliotec\u0103 {0} \n"},
        { "J2EE OJR-00032",
        "Se ini\u0163ializeaz\u0103 programele de \u00eenc\u0103rcare a bibliotecii" +
        " partajate."},
        { "J2EE OJR-00033",
        "Se ini\u0163ializeaz\u0103 biblioteca partajat\u0103 {0}. "},
        { "J2EE OJR-00034",
        "Se porne\u015fte serverul JMS"},
        { "J2EE OJR-00035",
        "Serverul JMS a pornit."},
        { "J2EE OJR-00036",
        "Se porne\u015fte serverul RMI"},
        { "J2EE OJR-00037",
        "Serverul RMI a pornit"},
        { "J2EE OJR-00038",
        "Serverul RMI este preg\u0103tit"},
        { "J2EE OJR-00039",
        "Se execut\u0103 metoda pentru preinstalare din clasa Startup: {0}"},
        { "J2EE OJR-00040",
        "Excep\u0163ie la executarea metodei pentru preinstalare din clasele St" +
        "artup. {0}. Se opre\u015fte serverul OC4J"},
        { "J2EE OJR-00041",
        "Se execut\u0103 metoda pentru postinstalare din clasa Startup: {0}"},
        { "J2EE OJR-00042",
        "Excep\u0163ie la executarea metodei pentru postinstalare din clasele S" +
        "tartup. {0}. Se opre\u015fte serverul OC4J"},
        { "J2EE OJR-00043",
        "MBean-urile de sistem au fost \u00eenregistrate"},
        { "J2EE OJR-00044",
        "Se porne\u015fte serverul HTTP"},
        { "J2EE OJR-00045",
        "Serverul HTTP a pornit"},
        { "J2EE OJR-00046",
        "Managerul de activit\u0103\u0163i a pornit"},
        { "J2EE OJR-00047",
        "Se ini\u0163ializeaz\u0103 centralizatoarele de fire de execu\u0163ie ale serverului de" +
        " aplica\u0163ii"},
        { "J2EE OJR-00048",
        "Se ini\u0163ializeaz\u0103 {0}"},
        { "J2EE OJR-00049",
        "Scenariu pentru centralizator unic. Centralizatorul de fire de conect" +
        "are este acela\u015fi cu centralizatorul de fire de execu\u0163ie ale sistemului"},
        { "J2EE OJR-00050",
        "Ini\u0163ializarea centralizatorului de fire de execu\u0163ie este finalizat\u0103"},
        { "J2EE OJR-00051",
        "Excep\u0163ie de securitate la reasignarea systemOut \u015fi/sau systemErr." +
        " {0}"},
        { "J2EE OJR-00052",
        "Excep\u0163ie la ad\u0103ugarea unui hook de \u00eenchidere pentru JVM. {0}"},
        { "J2EE OJR-00053",
        "Pornire server de aplica\u0163ii \u00een {0} secunde."},
        { "J2EE OJR-00054",
        "Se distrug programelor de \u00eenc\u0103rcare pentru clasele serverului"},
        { "J2EE OJR-00055",
        "Program de \u00eenc\u0103rcare a bibliotecii partajate \u00eenchis: {0}"},
        { "J2EE OJR-00056",
        "Program de \u00eenc\u0103rcare a claselor bibliotecii \u00eenchis: {0}"},
        { "J2EE OJR-00057",
        "Distrugerea programelor de \u00eenc\u0103rcare a claselor este finalizat\u0103"},
        { "J2EE OJR-00058",
        "Se porne\u015fte managerul de tranzac\u0163ii"},
        { "J2EE OJR-00059",
        "Managerul de tranzac\u0163ii a pornit"},
        { "J2EE OJR-00060",
        "Task Manager nu execut\u0103 sarcini \u00een acest moment"},
        { "J2EE OJR-00061",
        "Task Manager execut\u0103 \u00een acest moment sarcina: {0}."},
        { "J2EE OJR-00062",
        "Executarea sarcinii: {0} s-a finalizat"},
        { "J2EE OJR-00063",
        "Se opre\u015fte serviciul pentru containere: {0}"},
        { "J2EE OJR-00064",
        "Se \u00eencepe \u00eenchiderea serverului OC4J"},
        { "J2EE OJR-00065",
        "Serverul OC4J a primit CTRL-C"},
        { "J2EE OJR-00066",
        "Se opre\u015fte serverul RMI."},
        { "J2EE OJR-00067",
        "Se \u00eencepe distrugerea serverului RMI"},
        { "J2EE OJR-00068",
        "Distrugerea serverului RMI s-a finalizat"},
        { "J2EE OJR-00069",
        "Se \u00eencepe distrugerea serverului HTTP"},
        { "J2EE OJR-00070",
        "Distrugerea serverului HTTP s-a finalizat"},
        { "J2EE OJR-00071",
        "Se \u00eencepe distrugerea serverului JMS"},
        { "J2EE OJR-00072",
        "Distrugerea serverului JMS s-a finalizat"},
        { "J2EE OJR-00073",
        "Se opre\u015fte managerul de sarcini"},
        { "J2EE OJR-00074",
        "Managerul de sarcini s-a oprit"},
        { "J2EE OJR-00075",
        "Se opresc serviciile pentru containere"},
        { "J2EE OJR-00076",
        "Serviciile pentru containere s-au oprit"},
        { "J2EE OJR-00077",
        "Se invoc\u0103 predistrugerea pentru furnizorul de extensii pentru server: {0}"},
        { "J2EE OJR-00078",
        "Se invoc\u0103 postdistrugerea pentru furnizorul de extensii pentru server: {0}."},
        { "J2EE OJR-00079",
        "Se \u00eenchide managerul de tranzac\u0163ii"},
        { "J2EE OJR-00080",
        "Se \u00eencepe \u00eenchiderea serverului IIOP"},
        { "J2EE OJR-00081",
        "\u00cenchiderea serverului IIOP s-a finalizat"},
        { "J2EE OJR-00082",
        "\u00cenchiderea serverului OC4J s-a finalizat"},
        { "J2EE OJR-00083",
        "Se distrug centralizatoarele de fire de execu\u0163ie ale serverului"},
        { "J2EE OJR-00084",
        "Distrugerea centralizatoarelor de fire de execu\u0163ie s-a finalizat"},
        { "J2EE OJR-00085",
        "Se distruge {0}"},
        { "J2EE OJR-00086",
        "Se \u00eenchid clasele configurate: {0}"},
        { "J2EE OJR-00087",
        "Se \u00eencepe ini\u0163ializarea serverului OC4J"},
        { "J2EE OJR-00088",
        "Ini\u0163ializarea serverului OC4J s-a finalizat"},
        { "J2EE OJR-00000",
        "A survenit o excep\u0163ie:"},
     // ASM Exceptions
        { "J2EE OJR-00100",
        "Excep\u0163ie la crearea elementului {0}. Exist\u0103 deja o surs\u0103 de date " +
        "denumit\u0103 ''{1}''."},
        { "J2EE OJR-00101",
        "Excep\u0163ie la crearea elementului {0}. Loca\u0163ia ''{1}'' este deja u" +
        "tilizat\u0103."},
        { "J2EE OJR-00102",
        "Excep\u0163ie de denumire la legarea elementului {0} la loca\u0163ia {1}" +
        ". Excep\u0163ie: {2}."},
        { "J2EE OJR-00103",
        "Excep\u0163ie la crearea MBean-ului pentru ''{0}''. Excep\u0163ie: {1}." },
        { "J2EE OJR-00104",
        "Excep\u0163ie la ini\u0163ializarea unei surse de date gestionate. Nu a " +
        "putut fi g\u0103sit numele centralizatorului de conexiuni pentru s" +
        "ursele de date, denumit ''{0}''."},
        { "J2EE OJR-00105",
        "Excep\u0163ie la crearea ConnectorPropertySet pentru sursa de date gestio" +
        "nat\u0103. Excep\u0163ie: {0} "},
        { "J2EE OJR-00106",
        "Centralizatorul de conexiuni nu a putut fi creat. Exist\u0103 deja un c" +
        "entralizator de conexiuni denumit ''{0}''. "},
        { "J2EE OJR-00107",
        "Excep\u0163ie la crearea centralizatorului de conexiuni. Excep\u0163ie: " +
        "{0}"},
        { "J2EE OJR-00108",
        "Excep\u0163ie la copierea sursei de date {0}. Sursa de date ''{1}'' est" +
        "e o surs\u0103 de date {0} inexistent\u0103."},
        { "J2EE OJR-00109",
        "Excep\u0163ie la preluarea sursei de date {0} din JNDI. Excep\u0163ie: {1}." },
        { "J2EE OJR-00110",
        "Excep\u0163ie la redenumirea sursei de date. Numele nu poate fi nul."},
        { "J2EE OJR-00111",
        "Excep\u0163ie la redenumirea sursei de date. Noul nume nu poate fi gol."},
        { "J2EE OJR-00112",
        "Excep\u0163ie la redenumirea sursei de date. Exist\u0103 deja o surs\u0103" +
        " de date denumit\u0103 ''{0}''."},
        { "J2EE OJR-00113",
        "Configura\u0163ia sursei de date nu a putut fi preluat\u0103 pentru ''{0}''." },
        { "J2EE OJR-00114",
        "Excep\u0163ie la eliminarea unui centralizator de conexiuni pentru sursel" +
        "e de date. Nu a putut fi g\u0103sit centralizatorul de conexiuni pentru" +
        " sursele de date denumit: ''{0}''."},
        { "J2EE OJR-00115",
        "Pentru ca acest centralizator de conexiuni s\u0103 poat\u0103 fi elimina" +
        "t, trebuie eliminate toate sursele de date gestionate care utilizeaz" +
        "\u0103 acest centralizator de conexiuni."},
        { "J2EE OJR-00116",
        "Excep\u0163ie la eliminarea unui centralizator de conexiuni pentru s" +
        "ursele de date. Excep\u0163ie: {0}"},
        { "J2EE OJR-00117",
        "Excep\u0163ie la eliminarea elementului {0}. ''{1}'' este o surs\u0103 {0}" +
        " inexistent\u0103."},
        { "J2EE OJR-00118",
        "Obiectul de la loca\u0163ia ''{0}'' nu este o instan\u0163\u0103 a javax.sql." +
        "DataSource. Este o instan\u0163\u0103 a ''{1}''."},
        { "J2EE OJR-00119",
        "Excep\u0163ie la eliminarea elementului ''{0}''. A survenit o excep\u0163ie" +
        " de denumire la c\u0103utarea loca\u0163iei JNDI ''{1}''. Excep\u0163ie: {2}"},
        { "J2EE OJR-00120",
        "Centralizatorul de conexiuni pentru sursele de date nu poate fi copiat." +
        " Centralizatorul de conexiuni ''{0}'' nu exist\u0103."},
        { "J2EE OJR-00121",
        "Excep\u0163ie la eliminarea generatorului de conexiuni din conectorul de" +
        " surse de date pentru sursa de date denumit\u0103 ''{0}''. Excep\u0163ie: {1}" },
        { "J2EE OJR-00122",
        "Nu se poate crea {0}."},
        { "J2EE OJR-00123",
        "Nu se poate elimina {0}."},
        { "J2EE OJR-00124",
        "Nu se poate copia {0}." },
        { "J2EE OJR-00125",
        "Nu se poate redenumi {0}." },
        { "J2EE OJR-00126",
        "Excep\u0163ie la \u00eenregistrarea MBean-ului {0} ''{1}''. Excep\u0163ie: {2}"},
        { "J2EE OJR-00127",
        "Excep\u0163ie la anularea \u00eenregistr\u0103rii MBean-ului {0} ''{1}''. Excep\u0163ie: {2}"},
        { "J2EE OJR-00128",
        "Nu s-a putut elimina MBean-ul pentru sursa de date gestionat\u0103. Nu a " +
        "putut fi g\u0103sit generatorul de conexiuni gestionate pentru sursa " +
        "de date denumit\u0103 ''{0}''."},
        { "J2EE OJR-00129",
        "A survenit o eroare la marcarea surselor de date ca persistente. Excep\u0163ie: {0}." },

     // Global Application exception
        { "J2EE OJR-00200",
        "Se porne\u015fte aplica\u0163ia: {0}"},

        { "J2EE OJR-00201",
        "Aplica\u0163ia: {0} a pornit \n"},

        { "J2EE OJR-00202",
        "Se distruge aplica\u0163ia: {0}"},

        { "J2EE OJR-00203",
        "Distrugerea aplica\u0163iei: {0} s-a finalizat"},

        { "J2EE OJR-00204",
        "Programul de \u00eenc\u0103rcare a claselor: {0} a fost ini\u0163ializat"},

        { "J2EE OJR-00206",
        "Se ini\u0163ializeaz\u0103 furnizorul de resurse: {0}"},

        { "J2EE OJR-00205",
        "Furnizorii de resurse au fost ini\u0163ializa\u0163i"},

        { "J2EE OJR-00207",
        "Se ini\u0163ializeaz\u0103 containerul EJB"},

        { "J2EE OJR-00208",
        "Containerul EJB a fost ini\u0163ializat"},

        { "J2EE OJR-00209",
        "Se ini\u0163ializeaz\u0103 conectorii"},

        { "J2EE OJR-00210",
        "Se ini\u0163ializeaz\u0103 conectorul: {0}"},

        { "J2EE OJR-00211",
        "Se ini\u0163ializeaz\u0103 sursele de date"},

        { "J2EE OJR-00212",
        "Se ini\u0163ializeaz\u0103 sursa de date: {0}"},
        { "J2EE OJR-00213",
        "Se ini\u0163ializeaz\u0103 clien\u0163ii de aplica\u0163ii"},
        { "J2EE OJR-00214",
        "Se confirm\u0103 programul de \u00eenc\u0103rcare a claselor {0}"},
        { "J2EE OJR-00215",
        "Programul  de \u00eenc\u0103rcare a claselor asociat cu acest fir de ex" +
        "ecu\u0163ie este: {0}. Se reseteaz\u0103 la: {1}"},
        { "J2EE OJR-00216",
        "Se porne\u015fte o aplica\u0163ie care ruleaz\u0103 deja."},
        { "J2EE OJR-00217",
        "Componenta {0} din aplica\u0163ia: {1} are starea FAILED."},
        { "J2EE OJR-00218",
        "Aplica\u0163ia: {0} nu a putut fi pornit\u0103"},
        { "J2EE OJR-00219",
        "MBean-ul pentru furnizorul de securitate nu a putut fi \u00eenregistrat" +
        " pentru {0}:"},
        { "J2EE OJR-00220",
        "Managerul de utilizatori nu a fost definit pentru aceast\u0103 aplica\u0163ie."},
        { "J2EE OJR-00221",
        "Managerul de utilizatori nu are tipul necesar pentru aceast\u0103 aplica\u0163ie"},
    };

    /**
     * Returns the static table itself rather than a copy, so every call yields the same array
     * instance. The Object[][] shape of key/value rows is the one that
     * java.util.ListResourceBundle.getContents uses. Protected access limits direct callers to
     * subclasses and classes in the same package. As a worked case, the row keyed "J2EE OJR-00053"
     * holds a pattern with a single {0}. Formatting it with the argument 12 produces the
     * startup-time sentence with 12 in that slot, and the rest of the text is unchanged. Some
     * patterns, such as OJR-00030, OJR-00031 and OJR-00201, end in a newline that becomes part of
     * the output.
     */
    protected Object[][] getContents() {
      return CONTENTS;
    }
 
}
