/*
 * French (Canada) message table whose rows match SecurityMessageBundle_fr character for character,
 * supplied to LogMessageBundle through getContents. Neither table reads from the other, so keeping
 * them in step means editing each one.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class SecurityMessageBundle_fr_CA extends LogMessageBundle implements SecurityMessageIDs {

  /**
   * The 00020 text names 512 and 1024 as accepted key-exchange lengths and 512 as the fallback,
   * but this table only words the message and checks nothing. Row 00030 takes address {0}, port
   * {1} and backlog {2}.
   */
  private static final Object[][] CONTENTS = {
    {
      "J2EE SECUR-00001",
      "L'accès a été [accordé] à l'adresse [inconnu]"
    },
    {"J2EE SECUR-00002", "L''accès a été [accordé] à l''adresse [{0}]"},
    {
      "J2EE SECUR-00003",
      "L''accès a été [accordé] à l''adresse [inconnu] pour le service [{0}]"
    },
    {
      "J2EE SECUR-00004",
      "L''accès a été [accordé] à l''adresse"
          + " [{1}] pour le service [{0}]"
    },
    {
      "J2EE SECUR-00005",
      "L'accès a été [refusé] à l'adresse [inconnu]"
    },
    {"J2EE SECUR-00006", "L''accès a été [refusé] à l''adresse [{0}]"},
    {
      "J2EE SECUR-00007",
      "L''accès a été [refusé] à l''adresse [inconnu]" + " pour le service [{0}]"
    },
    {
      "J2EE SECUR-00008",
      "L''accès a été [refusé] à l''adresse" + " [{1}] pour le service [{0}]"
    },
    {
      "J2EE SECUR-00020",
      "Longueur en octets ({0}) de clé non reconnue. Valeurs valides"
          + " : 512 ou 1 024. Valeur utilisée : 512."
    },
    {"J2EE SECUR-00030", "getSecureSocket(address={0}, port={1}, backlog={2})"},
    {
      "J2EE SECUR-00031",
      "lecture du fichier de clés/d''éléments" + " sécurisés dans {0}"
    },
    {
      "J2EE SECUR-00032",
      "ssl-config défini plusieurs fois" + " dans le fichier xml"
    },
    {
      "J2EE SECUR-00100",
      "********** {0} (voir les descripteurs d''application/de serveur)"
          + " ne sera plus pris en charge dans la prochaine version de"
          + " ce produit.\n"
          + "Prenez les mesures appropriées pour passer à une autre stratégie."
          + " **********"
    }
  };

  /**
   * Returns the shared static array on every call, not a copy.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
