/*
 * Supplies Japanese text for the OPMN and OC4J configuration descriptions, under the same 48 keys
 * and in the same order as the French and Italian bundles. ResourceBundle.getBundle picks it for
 * Japanese locales such as ja_JP. ListResourceBundle asks getContents for the table on the first
 * lookup and copies the pairs into its own map. It then answers getString calls from that map and
 * passes any key it lacks to the parent bundle.
 */
package oracle.oc4j.admin.internal;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle matches the _ja suffix against the language of the requested locale.
 * The class must stay public, keep its name and have a public no-argument constructor (here the
 * default one), because the loader creates it by reflection.
 */
public class OpmnContentDescription_ja extends ListResourceBundle {
  /**
   * Most of each value is written as Unicode escapes, with short Latin runs such as ONS, OPMN and
   * server.xml left plain. This keeps the source pure ASCII, so it compiles the same under any
   * source encoding. javac turns each escape into one UTF-16 character before parsing and treats
   * upper- and lower-case hex digits alike, so the two cases mix freely. The keys stay in plain
   * ASCII so code in every locale can use the same strings.
   */
  private Object[][] contents =
  {
    {"notification-server.attr-interface", "\u30CD\u30C3\u30C8\u30EF\u30FC\u30AF\u30FB\u30A4\u30F3\u30BF\u30D5\u30a7\u30FC\u30B9\u30FB\u30BF\u30A4\u30D7: \u4efb\u610f\u3001IPv4\u3001IPv6"},
    {"notification-server.node-ip-addr", "ONS\u30EA\u30B9\u30CA\u30FC\u306E\u30DB\u30B9\u30C8"}, 
    {"ip-addr.attr-remote", "\u30EA\u30E2\u30FC\u30C8\u30FB\u30DB\u30B9\u30C8\u540D\u307E\u305F\u306FIP"}, 
    {"ip-addr.attr-request", "\u30EA\u30AF\u30A8\u30B9\u30C8\u30FB\u30DB\u30B9\u30C8\u540D\u307E\u305F\u306FIP"}, 
    {"notification-server.node-port", "ONS\u30EA\u30B9\u30CA\u30FC\u306E\u30DD\u30FC\u30C8"}, 
    {"port.attr-local", "\u30ed\u30fc\u30ab\u30eb\u30fb\u30dd\u30fc\u30c8\u756a\u53f7"}, 
    {"port.attr-remote", "\u30ea\u30e2\u30fc\u30c8\u30fb\u30dd\u30fc\u30c8\u756a\u53f7"}, 
    {"port.attr-request", "\u30ea\u30af\u30a8\u30b9\u30c8\u30fb\u30dd\u30fc\u30c8\u756a\u53f7"}, 
    {"notification-server.node-ssl", "ONS\u306eSSL\u8a2d\u5b9a"}, 
    {"ssl.attr-enabled", "SSL\u304c\u6709\u52b9\u304b\u3069\u3046\u304b"}, 
    {"ssl.attr-wallet-file", "\u30A6\u30A9\u30EC\u30C3\u30C8\u30FB\u30D5\u30A1\u30A4\u30EB\u540D"}, 
    {"ssl.attr-wallet-password", "\u30A6\u30A9\u30EC\u30C3\u30C8\u30FB\u30D5\u30A1\u30A4\u30EB\u30FB\u30D1\u30B9\u30EF\u30FC\u30C9"}, 
    {"notification-server.node-tune", "ONS\u306E\u8ABF\u6574\u53EF\u80FD\u306A\u30D1\u30E9\u30E1\u30FC\u30BF"}, 
    {"tune.attr-io-timeout", "IO\u30BF\u30A4\u30E0\u30A2\u30A6\u30C8\u5024\u30010\u307E\u305F\u306F4-3600"}, 
    {"tune.attr-timeout", "\u30BF\u30A4\u30E0\u30A2\u30A6\u30C8\u5024\u30011-3600"}, 
    {"topology.node-nodes", "OPMN\u30CE\u30FC\u30C9\u30FB\u30EA\u30B9\u30C8"}, 
    {"topology.node-discover", "OPMN\u691C\u51FA\u30CE\u30FC\u30C9\u30FB\u30EA\u30B9\u30C8"}, 
    {"topology.node-gateway", "OPMN\u30B2\u30FC\u30C8\u30A6\u30A7\u30A4\u30FB\u30EA\u30B9\u30C8"}, 
    {"ias-component.attr-id", "iAS\u30B3\u30F3\u30DD\u30FC\u30CD\u30F3\u30C8ID"}, 
    {"ias-component.attr-id-matching", "OPMN\u30EA\u30AF\u30A8\u30B9\u30C8\u3067iAS\u30B3\u30F3\u30DD\u30FC\u30CD\u30F3\u30C8ID\u304C\u5FC5\u8981\u304B\u3069\u3046\u304B"}, 
    {"ias-component.attr-status", "iAS\u30B3\u30F3\u30DD\u30FC\u30CD\u30F3\u30C8\u3092\u6709\u52B9\u307E\u305F\u306F\u7121\u52B9\u306B\u3057\u307E\u3059"}, 
    {"oc4j-start-parameters", "OC4J\u8D77\u52D5\u30D1\u30E9\u30E1\u30FC\u30BF"}, 
    {"oc4j-start-parameters-java-options", "OC4J\u8D77\u52D5\u7528\u306EJVM\u30AA\u30D7\u30B7\u30E7\u30F3"}, 
    {"oc4j-start-parameters-oc4j-options", "OC4J\u8D77\u52D5\u7528\u306EOC4J\u30AA\u30D7\u30B7\u30E7\u30F3"}, 
    {"oc4j-start-parameters-config-file", "OC4J\u69CB\u6210\u30D5\u30A1\u30A4\u30EB(server.xml)"}, 
    {"oc4j-start-parameters-java-bin", "\u30D1\u30b9\u6307\u5b9a\u306eJava\u30B3\u30DE\u30F3\u30C9"}, 
    {"oc4j-start-parameters-routing-id", "\u30C7\u30D5\u30A9\u30EB\u30C8\u306E\u30EB\u30FC\u30C6\u30A3\u30F3\u30B0ID"}, 
    {"oc4j-stop-parameters", "OC4J\u505C\u6B62\u30D1\u30E9\u30E1\u30FC\u30BF"}, 
    {"oc4j-stop-parameters-java-options", "OC4J\u505C\u6B62\u7528\u306EJVM\u30AA\u30D7\u30B7\u30E7\u30F3"}, 
    {"oc4j-restart-parameters", "OC4J\u518D\u8D77\u52D5\u30D1\u30E9\u30E1\u30FC\u30BF"}, 
    {"oc4j-restart-parameters-reverseping-timeout", "\u30EA\u30D0\u30FC\u30B9ping\u30BF\u30A4\u30E0\u30A2\u30A6\u30C8"}, 
    {"oc4j-restart-parameters-no-reverseping-failed-ping-limit", "\u30EA\u30D0\u30FC\u30B9ping\u306E\u5931\u6557\u6642\u306B\u3001\u5931\u6557\u6E08\u306E\u30D5\u30A9\u30EF\u30FC\u30C9ping\u6570\u304C\u3053\u306E\u5236\u9650\u306B\u9054\u3057\u3066\u3044\u308B\u5834\u5408\u3001\u30D7\u30ED\u30BB\u30B9\u306F\u4F7F\u7528\u4E0D\u53EF\u80FD\u3068\u307F\u306A\u3055\u308C\u307E\u3059"}, 
    {"oc4j-restart-parameters-reverseping-failed-ping-limit", "\u30EA\u30D0\u30FC\u30B9ping\u306E\u6210\u529F\u6642\u306B\u3001\u5931\u6557\u6E08\u30D5\u30A9\u30EF\u30FC\u30C9ping\u304C\u3053\u306E\u5236\u9650\u306B\u9054\u3057\u3066\u3044\u308B\u5834\u5408\u3001\u30D7\u30ED\u30BB\u30B9\u306F\u4F7F\u7528\u4E0D\u53EF\u80FD\u3068\u307F\u306A\u3055\u308C\u307E\u3059"}, 
    {"oc4j-urlping-parameters", "OC4J\u30D7\u30ED\u30BB\u30B9\u3078\u306EOPMN\u30D5\u30A9\u30EF\u30FC\u30C9ping\u306EURL"}, 
    {"oc4j-security-parameters", "OC4J\u30BB\u30AD\u30E5\u30EA\u30C6\u30A3\u30FB\u30D1\u30E9\u30E1\u30FC\u30BF"}, 
    {"oc4j-security-parameters-wallet-file", "\u30D1\u30B9\u6307\u5B9A\u306EOracle\u30A6\u30A9\u30EC\u30C3\u30C8\u30FB\u30D5\u30A1\u30A4\u30EB\u540D"}, 
    {"oc4j-security-parameters-wallet-password", "Oracle\u30A6\u30A9\u30EC\u30C3\u30C8\u30FB\u30D5\u30A1\u30A4\u30EB\u30FB\u30D1\u30B9\u30EF\u30FC\u30C9"}, 
    {"env-id", "\u74b0\u5883\u5909\u6570\u540d"}, 
    {"env-value", "\u74b0\u5883\u5909\u6570\u306e\u5024"}, 
    {"env-append", "\u8FFD\u52A0\u307E\u305F\u306F\u4E0A\u66F8\u304D"}, 
    {"env-process-conversion", "\u30BF\u30FC\u30B2\u30C3\u30C8OS\u306B\u5BFE\u3057\u3066\u30D1\u30B9\u30FB\u30BB\u30D1\u30EC\u30FC\u30BF\u3092\u5909\u63DB\u3059\u308B\u304B\u3069\u3046\u304B"}, 
    {"port.attr-range", "\u30DD\u30FC\u30c8\u7bc4\u56f2"}, 
    {"port.attr-protocol", "\u30CD\u30C3\u30C8\u30EF\u30FC\u30AF\u30FB\u30D7\u30ED\u30C8\u30B3\u30EB"}, 
    {"xmlnodeattrs", "XML\u30CE\u30FC\u30C9\u5C5E\u6027"}, 
    {"moduleparams", "\u30E2\u30B8\u30e5\u30FC\u30eb\u30FB\u30D1\u30E9\u30e1\u30FC\u30BF"},    
    {"envvariable", "\u74b0\u5883\u5909\u6570"},    
    {"portinfo", "\u30dd\u30FC\u30c8\u60c5\u5831"},    
    {"description", "\u8aac\u660e"}  
  };
  /**
   * ListResourceBundle calls this when its lookup map is first needed and keeps the map it builds,
   * so the array is read once per bundle instance. A null key or value in it makes that first
   * lookup throw NullPointerException. A repeated key would leave only the later value in the map.
   */
  public Object[][] getContents()
  {
    // Returns the field itself, not a copy. Edits made to the array after the first lookup do not
    // change what getString returns, because the base class answers from its own map.
    return contents;
  }
}
