/*
 * Supplies Finnish text for clustering log messages as one static table of key and pattern pairs
 * that the protected getContents override returns. Keys are "J2EE CLSTR-" codes, and the numbered
 * {n} slots in each pattern are filled from the message arguments. The slot number, not its
 * position in the text, decides which argument lands where, so a translation may place them in any
 * order.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_fi extends LogMessageBundle implements ClusteringMessageIDs
{

    public ClusteringMessageBundle_fi()
    {
    }

    protected Object[][] getContents()
    {
        // Gives out the static array itself; nothing here copies it, so edits through the returned
        // reference are shared by every instance.
        return contents;
    }

    private static final Object contents[][] = {
        {
            "J2EE CLSTR-00001", "Virhe haettaessa palvelinlistaa OPMN:st\u00E4, p\u00E4\u00E4kone {0}:{1}.  Varmista, ett\u00E4 OPMN on k\u00E4ynniss\u00E4."
        }, {
            "J2EE CLSTR-00002", "Havaittiin poikkeus"
        }, {
            "J2EE CLSTR-00003", "Ryv\u00E4skokoonpano: {0}"
        }, {
            "J2EE CLSTR-00004", "{0} ryv\u00E4spalvelu on k\u00E4ynnistetty sovellukselle {1} - tilan replikointi on oletettu k\u00E4ytt\u00F6\u00F6n kanavan {2} kautta k\u00E4ytt\u00E4m\u00E4ll\u00E4 protokollaa {3} {4}:{5}"
        }, {
            "J2EE CLSTR-00005", "Luotiin HTTP-ryv\u00E4sistunto, tunnus = {0}"
        }, {
            "J2EE CLSTR-00006", "Luotiin EJB-ryv\u00E4sistunto, tunnus = {0}"
        }, {
            "J2EE CLSTR-00007", "Luotiin keston ryv\u00E4spalvelu, tunnus = \'\'{0}\'\'"
        }, {
            "J2EE CLSTR-00008", "HTTP-ryv\u00E4spalvelu {0} on p\u00E4ivitetty"
        }, {
            "J2EE CLSTR-00009", "EJB-ryv\u00E4spalvelu {0} on p\u00E4ivitetty"
        }, {
            "J2EE CLSTR-00010", "Vikatilanne HTTP-istunnossa, tunnus {0}"
        }, {
            "J2EE CLSTR-00011", "Vikatilanne EJB-istunnossa, tunnus {0}"
        }, {
            "J2EE CLSTR-00012", "Mit\u00E4t\u00F6id\u00E4\u00E4n HTTP-istunto {0}"
        }, {
            "J2EE CLSTR-00013", "Mit\u00E4t\u00F6id\u00E4\u00E4n/poistetaan EJB-istunto {0}"
        }, {
            "J2EE CLSTR-00014", "Tallennetaan istunto {0} tietokantaan"
        }, {
            "J2EE CLSTR-00015", "Haetaan istunto {0} tietokannasta"
        }, {
            "J2EE CLSTR-00016", "ORMI:n vertaisia l\u00F6ytyi ryp\u00E4\u00E4st\u00E4: {0}"
        }, {
            "J2EE CLSTR-00017", "Suojattuja ORMI:n vertaisia l\u00F6ytyi ryp\u00E4\u00E4st\u00E4: {0}"
        },        {
            "J2EE CLSTR-00022", "{0} ryv\u00E4spalvelu on k\u00E4ynnistetty sovellukselle {1} - tilan replikointi on oletettu k\u00E4ytt\u00F6\u00F6n tietol\u00E4hteen {2} kautta k\u00E4ytt\u00E4m\u00E4ll\u00E4 protokollaa {3}"
        }
    };


}
