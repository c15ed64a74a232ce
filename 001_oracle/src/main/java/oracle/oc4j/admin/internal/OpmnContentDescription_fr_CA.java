/*
 * Supplies Canadian French descriptions of OPMN and OC4J configuration items through a
 * ListResourceBundle, keyed by element and attribute names. The table holds 48 key/value pairs. On
 * the first lookup, ListResourceBundle calls getContents and builds its own map from the table.
 * getString and getObject then read that map. Any key not listed here is passed to the parent
 * bundle that ResourceBundle.getBundle attaches, if one exists.
 */
package oracle.oc4j.admin.internal;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by name: the base name OpmnContentDescription plus the
 * fr_CA suffix. Renaming the class or moving its package stops it from being chosen for
 * Locale.CANADA_FRENCH.
 */
public class OpmnContentDescription_fr_CA extends ListResourceBundle {
  /**
   * Each inner array is one pair: a String key, then its value. The keys match those of the
   * Italian and Japanese bundles, so one lookup string works in every locale. Dotted keys take the
   * shape owner.attr-name or owner.node-name. The ranges inside some values, such as 1-3600, are
   * display text only, and nothing here checks them.
   */
  private Object[][] contents =
  {
    {"notification-server.attr-interface", "type d'interface r\u00E9seau : n'importe lequel, ipv4 ou ipv6"},
    {"notification-server.node-ip-addr", "h\u00F4te du processus d'\u00E9coute ONS"}, 
    {"ip-addr.attr-remote", "nom ou adresse IP de l'h\u00F4te distant"}, 
    {"ip-addr.attr-request", "nom ou adresse IP de l'h\u00F4te de demande"}, 
    {"notification-server.node-port", "port du processus d'\u00E9coute ONS"}, 
    {"port.attr-local", "num\u00E9ro de port local"}, 
    {"port.attr-remote", "num\u00E9ro de port distant"}, 
    {"port.attr-request", "num\u00E9ro de port de demande"}, 
    {"notification-server.node-ssl", "param\u00E8tre SSL pour ONS"}, 
    {"ssl.attr-enabled", "activer ou d\u00E9sactiver SSL"}, 
    {"ssl.attr-wallet-file", "nom de fichier de portefeuille (wallet)"}, 
    {"ssl.attr-wallet-password", "mot de passe du fichier de portefeuille (wallet)"}, 
    {"notification-server.node-tune", "Param\u00E8tres r\u00E9glables ONS"}, 
    {"tune.attr-io-timeout", "valeur de temporisation E/S, 0 ou 4-3600"}, 
    {"tune.attr-timeout", "valeur de temporisation, 1-3600"}, 
    {"topology.node-nodes", "liste de noeuds OPMN"}, 
    {"topology.node-discover", "liste de noeuds Discover OPMN"}, 
    {"topology.node-gateway", "liste de passerelles OPMN"}, 
    {"ias-component.attr-id", "ID de composant IAS"}, 
    {"ias-component.attr-id-matching", "exiger ou non un ID de composant IAS dans la demande OPMN"}, 
    {"ias-component.attr-status", "activer ou d\u00E9sactiver le composant IAS"}, 
    {"oc4j-start-parameters", "param\u00E8tres de d\u00E9marrage d'OC4J"}, 
    {"oc4j-start-parameters-java-options", "options JMV pour d\u00E9marrer OC4J"}, 
    {"oc4j-start-parameters-oc4j-options", "options OC4J pour d\u00E9marrer OC4J"}, 
    {"oc4j-start-parameters-config-file", "fichier de configuration OC4J (server.xml)"}, 
    {"oc4j-start-parameters-java-bin", "commande Java avec chemin"}, 
    {"oc4j-start-parameters-routing-id", "ID de routage par d\u00E9faut"}, 
    {"oc4j-stop-parameters", "param\u00E8tres d'arr\u00EAt d'OC4J"}, 
    {"oc4j-stop-parameters-java-options", "options JVM pour arr\u00EAter OC4J"}, 
    {"oc4j-restart-parameters", "param\u00E8tres de red\u00E9marrage d'OC4J"}, 
    {"oc4j-restart-parameters-reverseping-timeout", "temporisation de la commande ping invers\u00E9e"}, 
    {"oc4j-restart-parameters-no-reverseping-failed-ping-limit", "le processus est consid\u00E9r\u00E9 comme inactif si le nombre de commandes ping de retransmission en \u00E9chec a atteint cette limite lorsque les commandes ping invers\u00E9es ont \u00E9galement \u00E9chou\u00E9"}, 
    {"oc4j-restart-parameters-reverseping-failed-ping-limit", "le processus est consid\u00E9r\u00E9 comme inactif si le nombre de commandes ping de retransmission en \u00E9chec a atteint cette limite lorsque les commandes ping invers\u00E9es ont r\u00E9ussi"}, 
    {"oc4j-urlping-parameters", "URL de commande ping de retransmission OPMN vers le processus OC4J"}, 
    {"oc4j-security-parameters", "param\u00E8tres de s\u00E9curit\u00E9 OC4J"}, 
    {"oc4j-security-parameters-wallet-file", "nom de fichier de portefeuille (wallet) Oracle"}, 
    {"oc4j-security-parameters-wallet-password", "mot de passe du fichier de portefeuille (wallet) Oracle"}, 
    {"env-id", "nom de variable d'environnement"}, 
    {"env-value", "valeur de variable d'environnement"}, 
    {"env-append", "ajouter ou remplacer"}, 
    {"env-process-conversion", "convertir ou non le s\u00E9parateur de chemin d'acc\u00E8s pour l'OS cible"}, 
    {"port.attr-range", "plage de ports"}, 
    {"port.attr-protocol", "protocole de r\u00E9seau"}, 
    {"xmlnodeattrs", "attributs de noeud XML"}, 
    {"moduleparams", "param\u00E8tres de module"},    
    {"envvariable", "variable d'environnement"},    
    {"portinfo", "infos de port"},    
    {"description", "description"}  
  };
  /**
   * The base class calls this once per bundle instance, when its lookup map is first needed. A
   * null key or value makes that first lookup throw NullPointerException. If a key were listed
   * twice, only the later value would survive.
   */
  public Object[][] getContents()
  {
    // Returns the field itself, not a copy. The accented letters are written as Unicode escapes,
    // which javac turns into characters, so the source stays plain ASCII.
    return contents;
  }
}
