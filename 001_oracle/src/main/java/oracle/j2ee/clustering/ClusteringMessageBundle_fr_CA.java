/*
 * Supplies French text for clustering log messages through the protected getContents override, as
 * a static table of key and pattern pairs. Every row is identical to the matching row of
 * ClusteringMessageBundle_fr, so the two files have to be edited together to keep the texts alike.
 * Patterns fill their numbered {n} slots from the message arguments, and their doubled quotes
 * print as single apostrophes under MessageFormat quoting.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_fr_CA extends LogMessageBundle implements ClusteringMessageIDs
{

    /**
     * Takes no arguments and does no work; the text lives only in the static table, which exists
     * before any instance.
     */
    public ClusteringMessageBundle_fr_CA()
    {
    }

    protected Object[][] getContents()
    {
        // Returns the static table itself, so changes made through the result would reach every
        // instance.
        return contents;
    }

    /**
     * Rows are {key, pattern} for codes 00001 to 00017 and then 00022. Row 00022 takes four
     * arguments; with {2} = D and {3} = P it ends "nom de source de données D via le protocole P".
     */
    private static final Object contents[][] = {
        {
            "J2EE CLSTR-00001", "Erreur lors de l\'\'obtention de la liste des serveurs \u00E0 partir d\'\'OPMN sur l\'\'h\u00F4te {0}:{1}. V\u00E9rifiez qu\'\'OPMN est en cours d\'\'ex\u00E9cution."
        }, {
            "J2EE CLSTR-00002", "Exception d\u00E9tect\u00E9e"
        }, {
            "J2EE CLSTR-00003", "Configuration de cluster : {0}"
        }, {
            "J2EE CLSTR-00004", "Le service de cluster {0} a d\u00E9marr\u00E9 pour l\'\'application {1}. La r\u00E9plication d\'\'\u00E9tat a \u00E9t\u00E9 activ\u00E9e sur le canal {2} via le protocole {3} sur {4}:{5}"
        }, {
            "J2EE CLSTR-00005", "Session HTTP en cluster cr\u00E9\u00E9e avec l\'\'ID = {0}"
        }, {
            "J2EE CLSTR-00006", "Session EJB en cluster cr\u00E9\u00E9e avec l\'\'ID = {0}"
        }, {
            "J2EE CLSTR-00007", "Session en cluster avec persistance cr\u00E9\u00E9e avec l\'\'ID = \'\'{0}\'\'"
        }, {
            "J2EE CLSTR-00008", "Session HTTP en cluster {0} mise \u00E0 jour"
        }, {
            "J2EE CLSTR-00009", "Session EJB en cluster {0} mise \u00E0 jour"
        }, {
            "J2EE CLSTR-00010", "Changement de session HTTP suite \u00E0 une d\u00E9faillance pour l\'\'ID {0}"
        }, {
            "J2EE CLSTR-00011", "Changement de session EJB suite \u00E0 une d\u00E9faillance pour l\'\'ID {0}"
        }, {
            "J2EE CLSTR-00012", "Invalidation de la session HTTP {0}"
        }, {
            "J2EE CLSTR-00013", "Invalidation/Suppression de la session EJB {0}"
        }, {
            "J2EE CLSTR-00014", "Persistance de la session {0} dans la base de donn\u00E9es"
        }, {
            "J2EE CLSTR-00015", "Extraction de la session {0} depuis la base de donn\u00E9es"
        }, {
            "J2EE CLSTR-00016", "Homologues ORMI d\u00E9tect\u00E9s dans le cluster : {0}"
        }, {
            "J2EE CLSTR-00017", "Homologues ORMI s\u00E9curis\u00E9s d\u00E9tect\u00E9s dans le cluster : {0}"
        },        {
            "J2EE CLSTR-00022", "Le service de cluster {0} a d\u00E9marr\u00E9 pour l\'\'application {1}. La r\u00E9plication d\'\'\u00E9tat a \u00E9t\u00E9 activ\u00E9e sur le nom de source de donn\u00E9es {2} via le protocole {3}"
        }
   };


}
