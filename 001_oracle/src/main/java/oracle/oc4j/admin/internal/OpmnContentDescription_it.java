/*
 * Supplies Italian text for the same OPMN and OC4J configuration descriptions, with the same 48
 * keys in the same order as the Canadian French and Japanese bundles. ResourceBundle.getBundle
 * selects it for Italian locales such as it_IT when no more specific bundle exists. Any lookup
 * missing here goes on to the parent bundle.
 */
package oracle.oc4j.admin.internal;

import java.util.ListResourceBundle;

/**
 * The _it suffix ties this class to the language alone, so it also serves region variants such as
 * it_CH. Renaming it leaves Italian users with the parent bundle's text.
 */
public class OpmnContentDescription_it extends ListResourceBundle {
  /**
   * Unlike the escaped text in the other two bundles, some values here hold literal accented
   * letters, such as the è in the ping-limit entries. javac must therefore read this file in the
   * encoding it was saved in, or those characters come out wrong. The numbers inside values, such
   * as 0 or 4-3600, are only text.
   */
  private Object[][] contents =
  {
    {"notification-server.attr-interface", "tipo di interfaccia di rete: qualsiasi, ipv4 o ipv6"},
    {"notification-server.node-ip-addr", "host per listener ONS"}, 
    {"ip-addr.attr-remote", "nome host remoto o jp"}, 
    {"ip-addr.attr-request", "nome host di richiesta o jp"}, 
    {"notification-server.node-port", "porta per listener ONS"}, 
    {"port.attr-local", "numero porta locale"}, 
    {"port.attr-remote", "numero porta remota"}, 
    {"port.attr-request", "numero porta di richiesta"}, 
    {"notification-server.node-ssl", "impostazione ssl per ONS"}, 
    {"ssl.attr-enabled", "abilita o disabilita ssl"}, 
    {"ssl.attr-wallet-file", "nome file wallet"}, 
    {"ssl.attr-wallet-password", "password file wallet"}, 
    {"notification-server.node-tune", "parametri adattabili ONS"}, 
    {"tune.attr-io-timeout", "valore timeout I/O, 0 o 4-3600"}, 
    {"tune.attr-timeout", "valore timeout, 1-3600"}, 
    {"topology.node-nodes", "lista di nodi OPMN"}, 
    {"topology.node-discover", "lista di nodi trovati OPMN"}, 
    {"topology.node-gateway", "lista di gateway OPMN"}, 
    {"ias-component.attr-id", "ID componente ias"}, 
    {"ias-component.attr-id-matching", "richiede o non richiede l'ID componente ias nella richiesta opmn"}, 
    {"ias-component.attr-status", "abilita o disabilita il componente ias"}, 
    {"oc4j-start-parameters", "parametri di avvio oc4j"}, 
    {"oc4j-start-parameters-java-options", "opzioni jvm per avviare oc4j"}, 
    {"oc4j-start-parameters-oc4j-options", "opzioni oc4j per avviare oc4j"}, 
    {"oc4j-start-parameters-config-file", "file di configurazione oc4j (server.xml)"}, 
    {"oc4j-start-parameters-java-bin", "comando java con percorso"}, 
    {"oc4j-start-parameters-routing-id", "ID instradamento predefinito"}, 
    {"oc4j-stop-parameters", "parametri di arresto oc4j"}, 
    {"oc4j-stop-parameters-java-options", "opzioni jvm per arrestare oc4j"}, 
    {"oc4j-restart-parameters", "parametri di riavvio oc4j"}, 
    {"oc4j-restart-parameters-reverseping-timeout", "timeout ping inverso"}, 
    {"oc4j-restart-parameters-no-reverseping-failed-ping-limit", "il processo è considerato interrotto se il numero di ping di inoltro non riusciti raggiunge questo limite nel caso non riescano nemmeno i ping inversi"}, 
    {"oc4j-restart-parameters-reverseping-failed-ping-limit", "il processo è considerato interrotto se il numero di ping di inoltro non riusciti raggiunge questo limite nel caso i ping inversi siano corretti"}, 
    {"oc4j-urlping-parameters", "URL ping di inoltro opmn per il processo oc4j"}, 
    {"oc4j-security-parameters", "parametri di sicurezza oc4j"}, 
    {"oc4j-security-parameters-wallet-file", "nome file wallet oracle con percorso"}, 
    {"oc4j-security-parameters-wallet-password", "password file wallet oracle"}, 
    {"env-id", "nome variabile di ambiente"}, 
    {"env-value", "valore variabile di ambiente"}, 
    {"env-append", "aggiunge o sovrascrive"}, 
    {"env-process-conversion", "converte o non converte il separatore di percorso per il sistema operativo di destinazione"}, 
    {"port.attr-range", "intervallo porte"}, 
    {"port.attr-protocol", "protocollo di rete"}, 
    {"xmlnodeattrs", "attributi nodo xml"}, 
    {"moduleparams", "parametri modulo"},    
    {"envvariable", "variabile di ambiente"},    
    {"portinfo", "informazioni sulla porta"},    
    {"description", "descrizione"}  
  };
  /**
   * ListResourceBundle reads this array on the first lookup and builds its map from it. A null key
   * or value makes that lookup throw NullPointerException, and a repeated key keeps only its later
   * value.
   */
  public Object[][] getContents()
  {
    // Hands back the field itself, so every call sees the same array.
    return contents;
  }
}
