/*
 * Supplies Spanish text for the es_ES locale, which means Spanish as used in Spain. For that
 * locale ResourceBundle.getBundle takes this class first and links the _es bundle as its parent. A
 * key missing here would be looked up in the parent before getString gives up. This table has the
 * same keys and text as the _es table, so lookups for these keys end here and give the same
 * results either way.
 */
package oracle.oc4j.admin.internal;

import java.util.ListResourceBundle;

/**
 * A resource bundle for localizing the contents of a opmn xml file
 * in Spanish language.
 */

public class OpmnContentDescription_es_ES extends ListResourceBundle
{

    /**
     * Rows are key and text pairs in the helper's key form: either one string, such as
     * tune.attr-timeout, or parts joined with a hyphen, such as env and append giving env-append.
     * The description entry is needed for the helper's fallback, which turns an unknown key bar
     * into bar descripción. If an entry is changed here and not in the _es table, es_ES users will
     * see different text from other Spanish users.
     */
    private Object[][] contents =
    {

      {"notification-server.attr-interface", "tipo de interfaz de red: cualquiera, ipv4 o ipv6"},
      {"notification-server.node-ip-addr", "host para el listener de ONS"},
      {"ip-addr.attr-remote", "ip o nombre de host remoto"},
      {"ip-addr.attr-request", "nombre de host o ip de la solicitud"},
      {"notification-server.node-port", "puerto para el listener de ONS"},
      {"port.attr-local", "n\u00famero de puerto local"},
      {"port.attr-remote", "n\u00famero de puerto remoto"},
      {"port.attr-request", "n\u00famero de puerto de la solicitud"},
      {"notification-server.node-ssl", "valor ssl para ONS"},
      {"ssl.attr-enabled", "activar o no ssl"},
      {"ssl.attr-wallet-file", "nombre de archivo de cartera"},
      {"ssl.attr-wallet-password", "contrase\u00f1a de archivo de cartera"},
      {"notification-server.node-tune", "par\u00e1metros ajustables de ONS"},
      {"tune.attr-io-timeout", "valor de timeout de E/S, 0 o 4-3600"},
      {"tune.attr-timeout", "valor de timeout, 1-3600"},
      {"topology.node-nodes", "lista de nodos OPMN"},
      {"topology.node-discover", "lista de nodos de detecci\u00f3n OPMN"},
      {"topology.node-gateway", "lista de gateways OPMN"},
      {"ias-component.attr-id", "identificador del componente de ias"},
      {"ias-component.attr-id-matching", "se necesita o no el identificador del componente de ias en la solicitud opmn"},
      {"ias-component.attr-status", "activar o desactivar el componente de ias"},
      {"oc4j-start-parameters", "par\u00e1metros de inicio de oc4j"},
      {"oc4j-start-parameters-java-options", "opciones de jvm para iniciar oc4j"},
      {"oc4j-start-parameters-oc4j-options", "opciones de oc4j para iniciar oc4j"},
      {"oc4j-start-parameters-config-file", "archivo de configuraci\u00f3n de oc4j (server.xml)"},
      {"oc4j-start-parameters-java-bin", "comando java con ruta de acceso"},
      {"oc4j-start-parameters-routing-id", "identificador de direccionamiento por defecto"},
      {"oc4j-stop-parameters", "par\u00e1metros de parada de oc4j"},
      {"oc4j-stop-parameters-java-options", "opciones de jvm para parar oc4j"},
      {"oc4j-restart-parameters", "par\u00e1metros de reinicio de oc4j"},
      {"oc4j-restart-parameters-reverseping-timeout", "timeout de ping inverso"},
      {"oc4j-restart-parameters-no-reverseping-failed-ping-limit", "el proceso se considera inoperativo si el n\u00famero de pings de reenv\u00edo fallidos alcanza este l\u00edmite cuando los sondeos inversos tambi\u00e9n fallan"},
      {"oc4j-restart-parameters-reverseping-failed-ping-limit", "el proceso se considera inoperativo si el n\u00famero de pings de reenv\u00edo fallidos alcanza este l\u00edmite cuando los sondeos inversos son correctos"},
      {"oc4j-urlping-parameters", "url de ping de reenv\u00edo de opmn al proceso de oc4j"},
      {"oc4j-security-parameters", "par\u00e1metros de seguridad de oc4j"},
      {"oc4j-security-parameters-wallet-file", "nombre de archivo de Oracle Wallet con ruta de acceso"},
      {"oc4j-security-parameters-wallet-password", "contrase\u00f1a de archivo de Oracle Wallet"},
      {"env-id", "nombre de variable de entorno"},
      {"env-value", "valor de la variable de entorno"},
      {"env-append", "agregar o sustituir"},
      {"env-process-conversion", "convertir o no el separador de ruta de acceso para sistema operativo de destino"},

      {"port.attr-range", "rango de puertos"},
      {"port.attr-protocol", "protocolo de red"},
      {"xmlnodeattrs", "atributos de nodo xml"},
      {"moduleparams", "par\u00e1metros de m\u00f3dulo"},
      {"envvariable", "variable de entorno"},
      {"portinfo", "informaci\u00f3n de puerto"},
      {"description", "descripci\u00f3n"},

    };


    /**
     * Returns the contents for this resource bundle.
     */

    public Object[][] getContents()
    {
        // The returned array is this field itself. ListResourceBundle reads it once to fill its
        // own lookup map, so later changes to the array do not affect results.
        return contents;
    }

}
