package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Declares ClusteringMessageIDs but uses none of its members here; the class adds only the table
 * and its accessor to LogMessageBundle.
 */
public class ClusteringMessageBundle_hu extends LogMessageBundle implements ClusteringMessageIDs
{

    public ClusteringMessageBundle_hu()
    {
    }

    protected Object[][] getContents()
    {
        // Returns the shared static array without copying it, so all instances read the same rows.
        return contents;
    }

    /**
     * Rows are {key, pattern}, numbered 00001 to 00017 and then 00022. Unlike the other languages,
     * row 00001 splits {0} and {1} around "gazdagép esetén:", so {0} = h and {1} = 7 prints "a(z)
     * h gazdagép esetén: 7". Row 00007 wraps {0} in doubled quotes, which print as single
     * apostrophes.
     */
    private static final Object contents[][] = {
        {
            "J2EE CLSTR-00001", "Hiba t\u00F6rt\u00E9nt az OPMN kiszolg\u00E1l\u00F3list\u00E1j\u00E1nak beolvas\u00E1sakor a(z) {0} gazdag\u00E9p eset\u00E9n: {1}. Ellen\u0151rizze, hogy az OPMN fut-e."
        }, {
            "J2EE CLSTR-00002", "Kiv\u00E9tel t\u00F6rt\u00E9nt."
        }, {
            "J2EE CLSTR-00003", "F\u00FCrtkonfigur\u00E1ci\u00F3: {0}"
        }, {
            "J2EE CLSTR-00004", "{0} f\u00FCrtk\u00E9pz\u00E9si szolg\u00E1ltat\u00E1s elind\u00EDtva a(z) {1} alkalmaz\u00E1shoz - \u00E1llapotreplik\u00E1ci\u00F3 enged\u00E9lyezve a(z) {2} csatorn\u00E1n kereszt\u00FCl, a(z) {3} protokol haszn\u00E1lat\u00E1val a k\u00F6vetkez\u0151n: {4}:{5}"
        }, {
            "J2EE CLSTR-00005", "F\u00FCrtk\u00E9pz\u00E9si HTTP-munkamenet j\u00F6tt l\u00E9tre {0} azonos\u00EDt\u00F3val"
        }, {
            "J2EE CLSTR-00006", "F\u00FCrtk\u00E9pz\u00E9si EJB-munkamenet j\u00F6tt l\u00E9tre {0} azonos\u00EDt\u00F3val"
        }, {
            "J2EE CLSTR-00007", "T\u00E1rolt f\u00FCrtk\u00E9pz\u00E9si munkamenet j\u00F6tt l\u00E9tre \'\'{0}\'\' azonos\u00EDt\u00F3val"
        }, {
            "J2EE CLSTR-00008", "A(z) {0} f\u00FCrtk\u00E9pz\u00E9si HTTP-munkamenet m\u00F3dosult"
        }, {
            "J2EE CLSTR-00009", "A(z) {0} f\u00FCrtk\u00E9pz\u00E9si EJB-munkamenet m\u00F3dosult"
        }, {
            "J2EE CLSTR-00010", "Hiba miatti \u00E1t\u00E1ll\u00E1s t\u00F6rt\u00E9nt a(z) {0} azonos\u00EDt\u00F3j\u00FA HTTP-munkamenet eset\u00E9n"
        }, {
            "J2EE CLSTR-00011", "Hiba miatti \u00E1t\u00E1ll\u00E1s t\u00F6rt\u00E9nt a(z) {0} azonos\u00EDt\u00F3j\u00FA EJB-munkamenet eset\u00E9n"
        }, {
            "J2EE CLSTR-00012", "A(z) {0} HTTP-munkamenet \u00E9rv\u00E9nytelen\u00EDt\u00E9se"
        }, {
            "J2EE CLSTR-00013", "A(z) {0} EJB-munkamenet \u00E9rv\u00E9nytelen\u00EDt\u00E9se/elt\u00E1vol\u00EDt\u00E1sa"
        }, {
            "J2EE CLSTR-00014", "A(z) {0} munkamenet ment\u00E9se az adatb\u00E1zisba"
        }, {
            "J2EE CLSTR-00015", "A(z) {0} munkamenet lek\u00E9r\u00E9se az adatb\u00E1zisb\u00F3l"
        }, {
            "J2EE CLSTR-00016", "A f\u00FCrtben tal\u00E1lt ORMI-t\u00E1rskiszolg\u00E1l\u00F3k: {0}"
        }, {
            "J2EE CLSTR-00017", "A f\u00FCrtben tal\u00E1lt biztons\u00E1gos ORMI-t\u00E1rskiszolg\u00E1l\u00F3k: {0}"
        },        {
            "J2EE CLSTR-00022", "{0} f\u00FCrtk\u00E9pz\u00E9si szolg\u00E1ltat\u00E1s elind\u00EDtva a(z) {1} alkalmaz\u00E1shoz - \u00E1llapotreplik\u00E1ci\u00F3 enged\u00E9lyezve a(z) {2} adatforr\u00E1sn\u00E9ven kereszt\u00FCl, a(z) {3} protokol haszn\u00E1lat\u00E1val"
        }
    };


}
