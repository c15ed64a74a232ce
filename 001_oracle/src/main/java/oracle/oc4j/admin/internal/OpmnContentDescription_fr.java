/*
 * Supplies French text for the descriptions that OpmnContentDescriptionHelper looks up.
 * ResourceBundle.getBundle picks this class by its _fr suffix when the helper is given a French
 * locale, or when it uses the default locale and that locale is French. ListResourceBundle fills
 * its lookup table from getContents on first use. The helper's overloads join their parts with
 * hyphens to form one key and call getString against that table. For example, the parts
 * oc4j-security-parameters and wallet-file resolve to nom de fichier de portefeuille (wallet)
 * Oracle.
 */
package oracle.oc4j.admin.internal;

import java.util.ListResourceBundle;

/**
 * A resource bundle for localizing the contents of a opmn xml file
 * in French language.
 */

public class OpmnContentDescription_fr extends ListResourceBundle
{

    /**
     * Each row pairs a key with its French text. These keys match those in the other language
     * tables, so a helper call resolves in every language. The description entry here is spelled
     * the same as the key itself. As a result the helper's fallback for an unknown key foo reads
     * foo description, the same as when the key is absent. Accented letters are written as Unicode
     * escapes, which the compiler decodes before parsing. A null key or value would make
     * ListResourceBundle throw NullPointerException when it builds its table.
     */
    private Object[][] contents =
    {
      {"notification-server.attr-interface", "type d'interface r\u00e9seau : n'importe lequel, ipv4 ou ipv6"},
      {"notification-server.node-ip-addr", "h\u00f4te du processus d'\u00e9coute ONS"},
      {"ip-addr.attr-remote", "nom ou adresse IP de l'h\u00f4te distant"},
      {"ip-addr.attr-request", "nom ou adresse IP de l'h\u00f4te de demande"},
      {"notification-server.node-port", "port du processus d'\u00e9coute ONS"},
      {"port.attr-local", "num\u00e9ro de port local"},
      {"port.attr-remote", "num\u00e9ro de port distant"},
      {"port.attr-request", "num\u00e9ro de port de demande"},
      {"notification-server.node-ssl", "param\u00e8tre SSL pour ONS"},
      {"ssl.attr-enabled", "activer ou d\u00e9sactiver SSL"},
      {"ssl.attr-wallet-file", "nom de fichier de portefeuille (wallet)"},
      {"ssl.attr-wallet-password", "mot de passe du fichier de portefeuille (wallet)"},
      {"notification-server.node-tune", "Param\u00e8tres r\u00e9glables ONS"},
      {"tune.attr-io-timeout", "valeur de temporisation E/S, 0 ou 4-3600"},
      {"tune.attr-timeout", "valeur de temporisation, 1-3600"},
      {"topology.node-nodes", "liste de noeuds OPMN"},
      {"topology.node-discover", "liste de noeuds Discover OPMN"},
      {"topology.node-gateway", "liste de passerelles OPMN"},
      {"ias-component.attr-id", "ID de composant IAS"},
      {"ias-component.attr-id-matching", "exiger ou non un ID de composant IAS dans la demande OPMN"},
      {"ias-component.attr-status", "activer ou d\u00e9sactiver le composant IAS"},
      {"oc4j-start-parameters", "param\u00e8tres de d\u00e9marrage d'OC4J"},
      {"oc4j-start-parameters-java-options", "options JMV pour d\u00e9marrer OC4J"},
      {"oc4j-start-parameters-oc4j-options", "options OC4J pour d\u00e9marrer OC4J"},
      {"oc4j-start-parameters-config-file", "fichier de configuration OC4J (server.xml)"},
      {"oc4j-start-parameters-java-bin", "commande Java avec chemin"},
      {"oc4j-start-parameters-routing-id", "ID de routage par d\u00e9faut"},
      {"oc4j-stop-parameters", "param\u00e8tres d'arr\u00eat d'OC4J"},
      {"oc4j-stop-parameters-java-options", "options JVM pour arr\u00eater OC4J"},
      {"oc4j-restart-parameters", "param\u00e8tres de red\u00e9marrage d'OC4J"},
      {"oc4j-restart-parameters-reverseping-timeout", "temporisation de la commande ping invers\u00e9e"},
      {"oc4j-restart-parameters-no-reverseping-failed-ping-limit", "le processus est consid\u00e9r\u00e9 comme inactif si le nombre de commandes ping de retransmission en \u00e9chec a atteint cette limite lorsque les commandes ping invers\u00e9es ont \u00e9galement \u00e9chou\u00e9"},
      {"oc4j-restart-parameters-reverseping-failed-ping-limit", "le processus est consid\u00e9r\u00e9 comme inactif si le nombre de commandes ping de retransmission en \u00e9chec a atteint cette limite lorsque les commandes ping invers\u00e9es ont r\u00e9ussi"},
      {"oc4j-urlping-parameters", "URL de commande ping de retransmission OPMN vers le processus OC4J"},
      {"oc4j-security-parameters", "param\u00e8tres de s\u00e9curit\u00e9 OC4J"},
      {"oc4j-security-parameters-wallet-file", "nom de fichier de portefeuille (wallet) Oracle"},
      {"oc4j-security-parameters-wallet-password", "mot de passe du fichier de portefeuille (wallet) Oracle"},
      {"env-id", "nom de variable d'environnement"},
      {"env-value", "valeur de variable d'environnement"},
      {"env-append", "ajouter ou remplacer"},
      {"env-process-conversion", "convertir ou non le s\u00e9parateur de chemin d'acc\u00e8s pour l'OS cible"},

      {"port.attr-range", "plage de ports"},
      {"port.attr-protocol", "protocole de r\u00e9seau"},
      {"xmlnodeattrs", "attributs de noeud XML"},
      {"moduleparams", "param\u00e8tres de module"},
      {"envvariable", "variable d'environnement"},
      {"portinfo", "infos de port"},
      {"description", "description"},
    };


    /**
     * Returns the contents for this resource bundle.
     */

    public Object[][] getContents()
    {
        // Hands back the array field directly. ListResourceBundle calls this method once to build
        // the map it searches, so changes made to the array after the first lookup have no effect.
        return contents;
    }

}
