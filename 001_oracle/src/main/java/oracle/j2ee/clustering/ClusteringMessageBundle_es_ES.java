/*
 * Supplies Spanish text for clustering log messages as a static table of key and pattern pairs
 * returned by the protected getContents override. Its rows repeat those of
 * ClusteringMessageBundle_es word for word, so a wording change made in one of the two files does
 * not reach the other. Each pattern's {n} slots are filled from the arguments given when a message
 * is written.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_es_ES extends LogMessageBundle implements ClusteringMessageIDs
{

    public ClusteringMessageBundle_es_ES()
    {
    }

    protected Object[][] getContents()
    {
        // Returns the shared static array rather than a copy; all instances and callers see, and
        // could alter, the same rows.
        return contents;
    }

    /**
     * Each row pairs a "J2EE CLSTR-" key with its pattern; keys run 00001 to 00017 and then jump
     * to 00022. Row 00001 joins two arguments with a colon, so {0} = h and {1} = 6 gives "host
     * h:6". Row 00022 uses four slots, {0} to {3}.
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
