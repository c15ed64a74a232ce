/*
 * Supplies English description text for opmn.xml items as a ListResourceBundle of key and text
 * pairs. Most keys join an element name, "attr" or "node", and an item name, as in
 * port.attr-local; the OC4J parameter keys use a plain hyphenated form instead. getContents hands
 * the whole table to ListResourceBundle, which answers lookups by key. Topology descriptions are
 * requested under the topology.node category by code that builds JMX composite types.
 */
package oracle.oc4j.admin.internal;

import java.util.ListResourceBundle;

/**
 * Content descriptions of OPMN.xml
 */
public class OpmnContentDescription
        extends ListResourceBundle {

    /**
     * Each row is a key followed by its text. ListResourceBundle builds its lookup table from
     * these rows the first time a key is requested. Ranges written in the text, such as "0 or
     * 4-3600", are description only and are not enforced here.
     */
    private Object[][] contents =
    {
        /**
         * descriptions of opmn content
         */
        {
            "notification-server.attr-interface",
            "network interface type: any, ipv4, or ipv6"
        },
        {
            "notification-server.node-ip-addr",
            "host for ONS listener"
        },
        {
            "ip-addr.attr-remote",
            "remote host name or ip"
        },
        {
            "ip-addr.attr-request",
            "request host name or ip"
        },
        {
            "notification-server.node-port",
            "port for ONS listener"
        },
        {
            "port.attr-local",
            "local port number"
        },
        {
            "port.attr-remote",
            "remote port number"
        },
        {
            "port.attr-request",
            "request port number"
        },
        {
            "notification-server.node-ssl",
            "ssl setting for ONS"
        },
        {
            "ssl.attr-enabled",
            "enable ssl or not"
        },
        {
            "ssl.attr-wallet-file",
            "wallet file name"
        },
        {
            "ssl.attr-wallet-password",
            "wallet file password"
        },
        {
            "notification-server.node-tune",
            "ONS tunable parameters"
        },
        {
            "tune.attr-io-timeout",
            "io timeout value, 0 or 4-3600"
        },
        {
            "tune.attr-timeout",
            "timeout value, 1-3600"
        },
        {
            "topology.node-nodes",
            "OPMN node list"
        },
        {
            "topology.node-discover",
            "OPMN discover node list"
        },
        {
            "topology.node-gateway",
            "OPMN gateway list"
        },
        {
            "ias-component.attr-id",
            "ias-component id"
        },
        {
            "ias-component.attr-id-matching",
            "require ias-component id in opmn request or not"
        },
        {
            "ias-component.attr-status",
            "enable or disable the ias-component"
        },
        {
            "oc4j-start-parameters",
            "oc4j start parameters"
        },
        {
            "oc4j-start-parameters-java-options",
            "jvm options to start oc4j"
        },
        {
            "oc4j-start-parameters-oc4j-options",
            "oc4j options to start oc4j"
        },
        {
            "oc4j-start-parameters-config-file",
            "oc4j config file (server.xml)"
        },
        {
            "oc4j-start-parameters-java-bin",
            "java command with path"
        },
        {
            "oc4j-start-parameters-routing-id",
            "default routing id"
        },
        {
            "oc4j-stop-parameters",
            "oc4j stop parameters"
        },
        {
            "oc4j-stop-parameters-java-options",
            "jvm options to stop oc4j"
        },
        {
            "oc4j-restart-parameters",
            "oc4j restart parameters"
        },
        {
            "oc4j-restart-parameters-reverseping-timeout",
            "reverse ping timeout"
        },
        {
            "oc4j-restart-parameters-no-reverseping-failed-ping-limit",
            "the process is considered dead if number of failed forward pings reach this limit when reverse pings are also failing"
        },
        {
            "oc4j-restart-parameters-reverseping-failed-ping-limit",
            "the process is considered dead if number of failed forward pings reach this limit when reverse pings are ok"
        },
        {
            "oc4j-urlping-parameters",
            "opmn forward ping url to the oc4j process"
        },
        {
            "oc4j-security-parameters",
            "oc4j security parameters"
        },
        {
            "oc4j-security-parameters-wallet-file",
            "oracle wallet file name with path"
        },
        {
            "oc4j-security-parameters-wallet-password",
            "oracle wallet file password"
        },
        {
            "env-id",
            "environment variable name"
        },
        {
            "env-value",
            "environment variable value"
        },
        {
            "env-append",
            "append or overwrite"
        },
        {
            "env-process-conversion",
            "convert path separator for target OS or not"
        },
        {
            "port.attr-range",
            "port range"
        },
        {
            "port.attr-protocol",
            "network protocol"
        },
        {
            "xmlnodeattrs",
            "xml node attributes"
        },
        {
            "moduleparams",
            "module parameters"
        },
        {
            "envvariable",
            "environment variable"
        },
        {
            "portinfo",
            "port info"
        },
        {
            "description",
            "description"
        }
    };

    /**
     * Returns the field's own array rather than a copy. ListResourceBundle calls this to fill its
     * lookup table, so changing the array after the first lookup has no effect on answers.
     */
    public Object[][] getContents() {
        return contents;
    }
}
