/*
 * Supplies Spanish text for clustering log messages as a fixed table of key and pattern pairs,
 * exposed through the protected getContents override. Keys are "J2EE CLSTR-" codes, and each
 * pattern's numbered {n} slots take arguments supplied when the message is written. The table is
 * one static array built at class load, so every instance reads the same rows.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_es extends LogMessageBundle implements ClusteringMessageIDs
{

    public ClusteringMessageBundle_es()
    {
    }

    /**
     * Hands back the static table itself, not a copy, so a caller that writes into a returned row
     * changes that text for every instance.
     */
    protected Object[][] getContents()
    {
        return contents;
    }

    /**
     * Rows are {key, pattern}, numbered 00001 through 00017 and then 00022. Row 00004 takes six
     * arguments: with {4} = h and {5} = 7 its ending reads "en h:7". Row 00007 encloses {0} in
     * doubled quotes, which MessageFormat quoting prints as single apostrophes.
     */
    private static final Object contents[][] = {
        {
            "J2EE CLSTR-00001", "Error al obtener la lista de servidores de OPMN en el host {0}:{1}. Verifique que OPMN se est\u00E1 ejecutando."
        }, {
            "J2EE CLSTR-00002", "Se ha encontrado una excepci\u00F3n"
        }, {
            "J2EE CLSTR-00003", "Configuraci\u00F3n de Cluster: {0}"
        }, {
            "J2EE CLSTR-00004", "{0} Se ha iniciado el servicio de clusters para la aplicaci\u00F3n {1}: Replicaci\u00F3n de estado activada en el canal {2} mediante el protocolo {3} en {4}:{5}"
        }, {
            "J2EE CLSTR-00005", "Se ha creado la sesi\u00F3n de clusters HTTP con el identificador = {0}"
        }, {
            "J2EE CLSTR-00006", "Se ha creado la sesi\u00F3n de clusters EJB con el identificador = {0}"
        }, {
            "J2EE CLSTR-00007", "Se ha creado la sesi\u00F3n de clusters de persistencia con el identificador = \'\'{0}\'\'"
        }, {
            "J2EE CLSTR-00008", "Se ha actualizado la sesi\u00F3n de clusters HTTP {0}"
        }, {
            "J2EE CLSTR-00009", "Se ha actualizado la sesi\u00F3n de clusters EJB {0}"
        }, {
            "J2EE CLSTR-00010", "Se ha producido un failover de sesi\u00F3n HTTP para el identificador {0}"
        }, {
            "J2EE CLSTR-00011", "Se ha producido un failover de sesi\u00F3n EJB para el identificador {0}"
        }, {
            "J2EE CLSTR-00012", "Invalidando la sesi\u00F3n HTTP {0}"
        }, {
            "J2EE CLSTR-00013", "Invalidando/eliminando la sesi\u00F3n EJB {0}"
        }, {
            "J2EE CLSTR-00014", "Manteniendo la sesi\u00F3n {0} en la base de datos"
        }, {
            "J2EE CLSTR-00015", "Recuperando la sesi\u00F3n {0} de la base de datos"
        }, {
            "J2EE CLSTR-00016", "Se han encontrado peers de ORMI en el cluster: {0}"
        }, {
            "J2EE CLSTR-00017", "Se han encontrado peers de ORMI seguros en el cluster: {0}"
        },        {
            "J2EE CLSTR-00022", "{0} Se ha iniciado el servicio de clusters para la aplicaci\u00F3n {1}: Replicaci\u00F3n de estado activada en nombre de origen de datos {2} mediante el protocolo {3}"
        }
   };
}
