/*
 * Supplies a fixed table of security log messages, each keyed by an identifier of the form "J2EE
 * SECUR-nnnnn" and handed to the LogMessageBundle base through getContents. The messages cover
 * granted and denied access by address and service, key exchange bit length, secure socket
 * creation, keystore reading, repeated ssl-config and a deprecation warning.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Adds no logic beyond the message table, so any lookup or formatting behaviour comes from
 * LogMessageBundle.
 */
public class SecurityMessageBundle_hu
  extends LogMessageBundle
  implements SecurityMessageIDs
{
  /**
   * Each row pairs a key with a pattern whose {0}, {1} and {2} are filled by argument position; in
   * 00004 and 00008 the service is argument 0 and the address argument 1, so arguments ("svc",
   * "hostA") read as address [hostA] and service [svc].
   */
  private static final Object[][] CONTENTS =
    { { "J2EE SECUR-00001", "Address [unknown] was [granted] access" },
      { "J2EE SECUR-00002", "Address [{0}] was [granted] access" },
      { "J2EE SECUR-00003", "Address [unknown] was [granted] access to service [{0}]" },
      { "J2EE SECUR-00004", "Address [{1}] was [granted] access to service [{0}]" },
      { "J2EE SECUR-00005", "Address [unknown] was [denied] access"},
      { "J2EE SECUR-00006", "Address [{0}] was [denied] access"},
      { "J2EE SECUR-00007", "Address [unknown] was [denied] access to service [{0}]"},
      { "J2EE SECUR-00008", "Address [{1}] was [denied] access to service [{0}]"},
      { "J2EE SECUR-00020",
        "A kulcscseréhez megadott bithossz ({0}) ismeretlen. Az érvényes értékek " +
        "512 vagy 1024. Az alapértelmezés szerinti 512 lép érvénybe."},
      { "J2EE SECUR-00030", "getSecureSocket(address={0}, port={1}, backlog={2})" },
      { "J2EE SECUR-00031", "kulcstár vagy  megbízhatósági adattár olvasása a következő helyen: {0}"},
      { "J2EE SECUR-00032", "Az ssl-config többször van definiálva az xml fájlban"},
      { "J2EE SECUR-00100",
        "********** {0} (lásd az alkalmazás/kiszolgáló leíróját) " +
        "támogatása a program következő verziójában megszűnik. \n" +
        "Gondoskodjon alternatív stratégia használatára való áttérésről. " +
        "**********"
      },
    };

  /**
   * Returns the one shared static array on every call, so callers must leave its rows unchanged.
   */
  protected Object[][] getContents() { return CONTENTS; }

}
