/*
 * Maps configuration keys to the text that describes them, so an admin tool can show a label for
 * each OPMN setting. ResourceBundle.getBundle picks this class for the "ko" locale because of the
 * "_ko" suffix on its name, and any key missing here is looked up in the parent bundles. Keys name
 * an element and its attribute ("attr-") or child element ("node-"), or a parameter group written
 * with hyphens. Every value is written as Unicode escapes, which javac turns into characters
 * before compiling, so the source stays plain ASCII.
 */
package oracle.oc4j.admin.internal;

import java.util.ListResourceBundle;

/**
 * getBundle loads this class by name and creates it through the implicit public no-arg
 * constructor. Renaming it, moving it to another package or adding a constructor with arguments
 * would stop the bundle from being found for "ko".
 */
public class OpmnContentDescription_ko extends ListResourceBundle {

  /**
   * Each inner array is one pair, with a String key at index 0 and its value at index 1;
   * getString(key) returns that value. Keys must be Strings. A null key or null value makes
   * ListResourceBundle throw NullPointerException when it builds its lookup table. If a key
   * appears twice, the later row wins, because the rows are put into a map in order. A key added
   * here but not to the other locale files falls back to the parent bundle in those locales.
   */
  private Object[][]  contents =
  {
    { "notification-server.attr-interface",
        "\ub124\ud2b8\uc6cc\ud06c \uc778\ud130\ud398\uc774\uc2a4 \uc720\ud615: \uc784\uc758, ipv4 \ub610\ub294 ipv6"},
    { "notification-server.node-ip-addr",
        "ONS \ub9ac\uc2a4\ub108\uc5d0 \ub300\ud55c \ud638\uc2a4\ud2b8"},
    { "ip-addr.attr-remote",
        "\uc6d0\uaca9 \ud638\uc2a4\ud2b8 \uc774\ub984 \ub610\ub294 IP"},
    { "ip-addr.attr-request",
        "\uc694\uccad \ud638\uc2a4\ud2b8 \uc774\ub984 \ub610\ub294 IP"},
    { "notification-server.node-port",
        "ONS \ub9ac\uc2a4\ub108\uc5d0 \ub300\ud55c \ud3ec\ud2b8"},
    { "port.attr-local",
        "\ub85c\uceec \ud3ec\ud2b8 \ubc88\ud638"},
    { "port.attr-remote",
        "\uc6d0\uaca9 \ud3ec\ud2b8 \ubc88\ud638"},
    { "port.attr-request",
        "\uc694\uccad \ud3ec\ud2b8 \ubc88\ud638"},
    { "notification-server.node-ssl",
        "ONS\uc5d0 \ub300\ud55c SSL \uc124\uc815"},
    { "ssl.attr-enabled",
        "SSL\ub97c \uc0ac\uc6a9\uc73c\ub85c \uc124\uc815 \uc5ec\ubd80"},
    { "ssl.attr-wallet-file",
        "\uc804\uc790 \uc9c0\uac11 \ud30c\uc77c \uc774\ub984"},
    { "ssl.attr-wallet-password",
        "\uc804\uc790 \uc9c0\uac11 \ud30c\uc77c \ube44\ubc00\ubc88\ud638"},
    { "notification-server.node-tune",
        "ONS \uc870\uc815 \uac00\ub2a5\ud55c \ub9e4\uac1c\ubcc0\uc218"},
    { "tune.attr-io-timeout",
        "IO \uc2dc\uac04 \ucd08\uacfc \uac12, 0 \ub610\ub294 4-3600"},
    { "tune.attr-timeout",
        "\uc2dc\uac04 \ucd08\uacfc \uac12, 1-3600"},
    { "topology.node-nodes",
        "OPMN \ub178\ub4dc \ubaa9\ub85d"},
    { "topology.node-discover",
        "OPMN \uac80\uc0c9 \ub178\ub4dc \ubaa9\ub85d"},
    { "topology.node-gateway",
        "OPMN \uac8c\uc774\ud2b8\uc6e8\uc774 \ubaa9\ub85d"},
    { "ias-component.attr-id",
        "ias-component ID"},
    { "ias-component.attr-id-matching",
        "OPMN \uc694\uccad\uc5d0\uc11c ias-component ID \ud544\uc694 \uc5ec\ubd80"},
    { "ias-component.attr-status",
        "ias-component\ub97c \uc0ac\uc6a9 \ub610\ub294 \uc0ac\uc6a9 \uc548\ud568\uc73c\ub85c \uc124\uc815\ud569\ub2c8\ub2e4."},
    { "oc4j-start-parameters",
        "OC4J \uc2dc\uc791 \ub9e4\uac1c\ubcc0\uc218"},
    { "oc4j-start-parameters-java-options",
        "OC4J\ub97c \uc2dc\uc791\ud558\uae30 \uc704\ud55c JVM \uc635\uc158"},
    { "oc4j-start-parameters-oc4j-options",
        "OC4J\ub97c \uc2dc\uc791\ud558\uae30 \uc704\ud55c OC4J \uc635\uc158"},
    { "oc4j-start-parameters-config-file",
        "OC4J \uad6c\uc131 \ud30c\uc77c(server.xml)"},
    { "oc4j-start-parameters-java-bin",
        "\uacbd\ub85c\uac00 \ud3ec\ud568\ub41c Java \uba85\ub839"},
    { "oc4j-start-parameters-routing-id",
        "\uae30\ubcf8 \ub77c\uc6b0\ud305 ID"},
    { "oc4j-stop-parameters",
        "OC4J \uc815\uc9c0 \ub9e4\uac1c\ubcc0\uc218"},
    { "oc4j-stop-parameters-java-options",
        "OC4J\ub97c \uc815\uc9c0\ud558\uae30 \uc704\ud55c JVM \uc635\uc158"},
    { "oc4j-restart-parameters",
        "OC4J \uc7ac\uc2dc\uc791 \ub9e4\uac1c\ubcc0\uc218"},
    { "oc4j-restart-parameters-reverseping-timeout",
        "\uc5ed\ubc29\ud5a5 \ud551 \uc2dc\uac04 \ucd08\uacfc"},
    { "oc4j-restart-parameters-no-reverseping-failed-ping-limit",
        "\uc5ed\ubc29\ud5a5 \ud551\ub3c4 \uc2e4\ud328\ud560 \ub54c \uc2e4\ud328\ud55c \uc815\ubc29\ud5a5 \ud551 \uc218\uac00 \uc774 \uc81c\ud55c\uc5d0 \ub3c4\ub2ec\ud560 \uacbd\uc6b0 \ud504\ub85c\uc138\uc2a4\uac00 \uc885\ub8cc\ub41c \uac83\uc73c\ub85c \uac04\uc8fc\ub429\ub2c8\ub2e4."},
    { "oc4j-restart-parameters-reverseping-failed-ping-limit",
        "\uc5ed\ubc29\ud5a5 \ud551\uc774 \uc815\uc0c1\uc77c \ub54c \uc2e4\ud328\ud55c \uc815\ubc29\ud5a5 \ud551 \uc218\uac00 \uc774 \uc81c\ud55c\uc5d0 \ub3c4\ub2ec\ud560 \uacbd\uc6b0 \ud504\ub85c\uc138\uc2a4\uac00 \uc885\ub8cc\ub41c \uac83\uc73c\ub85c \uac04\uc8fc\ub429\ub2c8\ub2e4."},
    { "oc4j-urlping-parameters",
        "OC4J \ud504\ub85c\uc138\uc2a4\uc5d0 \ub300\ud55c OPMN \uc815\ubc29\ud5a5 \ud551 URL"},
    { "oc4j-security-parameters",
        "OC4J \ubcf4\uc548 \ub9e4\uac1c\ubcc0\uc218"},
    { "oc4j-security-parameters-wallet-file",
        "\uacbd\ub85c\uac00 \ud3ec\ud568\ub41c Oracle Wallet \ud30c\uc77c \uc774\ub984"},
    { "oc4j-security-parameters-wallet-password",
        "Oracle Wallet \ud30c\uc77c \ube44\ubc00\ubc88\ud638"},
    { "env-id",
        "\ud658\uacbd \ubcc0\uc218 \uc774\ub984"},
    { "env-value",
        "\ud658\uacbd \ubcc0\uc218 \uac12"},
    { "env-append",
        "\ucd94\uac00 \ub610\ub294 \uacb9\uccd0\uc4f0\uae30"},
    { "env-process-conversion",
        "\ub300\uc0c1 OS\uc5d0 \ub300\ud55c \uacbd\ub85c \uad6c\ubd84 \uae30\ud638 \ubcc0\ud658 \uc5ec\ubd80"},
    { "port.attr-range",
        "\ud3ec\ud2b8 \ubc94\uc704"},
    { "port.attr-protocol",
        "\ub124\ud2b8\uc6cc\ud06c \ud504\ub85c\ud1a0\ucf5c"},
    { "xmlnodeattrs",
        "XML \ub178\ub4dc \uc18d\uc131" },
    { "moduleparams",
        "\ubaa8\ub4c8 \ub9e4\uac1c\ubcc0\uc218" },
    { "envvariable",
        "\ud658\uacbd \ubcc0\uc218" },
    { "portinfo",
        "\ud3ec\ud2b8 \uc815\ubcf4" },
    { "description",
        "\uc124\uba85" }
  };

  /**
   * ListResourceBundle calls this once, on the first lookup, and copies the pairs into its own
   * table. After that, changes to the array do not change what getString returns.
   */
  public Object[][] getContents()
  {
    // Returns the instance field itself, so each bundle instance builds its table from its own
    // copy of the array literal.
    return contents;
  }
}
