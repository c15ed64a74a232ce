/*
 * Spanish (Spain) message table whose rows match SecurityMessageBundle_es word for word, supplied
 * to LogMessageBundle through getContents. Neither table reads from the other, so an edit to one
 * must be copied into the other to keep the two locales matching.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class SecurityMessageBundle_es_ES extends LogMessageBundle implements SecurityMessageIDs {

  /**
   * Rows with an unknown address, such as 00003, take only the service as {0}. Rows that name the
   * address, such as 00008, take service {0} and address {1}. Row 00030 takes three arguments:
   * address, port and backlog.
   */
  private static final Object[][] CONTENTS = {
    {
      "J2EE SECUR-00001",
      "Se ha [otorgado] acceso a la dirección [desconocida]"
    },
    {"J2EE SECUR-00002", "Se ha [otorgado] acceso a la dirección [{0}]"},
    {
      "J2EE SECUR-00003",
      "Se ha [otorgado] acceso a la dirección" + " [desconocida] al servicio [{0}]"
    },
    {
      "J2EE SECUR-00004",
      "Se ha [otorgado] acceso a la dirección" + " [{1}] al servicio [{0}]"
    },
    {
      "J2EE SECUR-00005",
      "Se ha [denegado] el acceso a la" + " dirección [desconocida]"
    },
    {"J2EE SECUR-00006", "Se ha [denegado] el acceso a la dirección" + " [{0}]"},
    {
      "J2EE SECUR-00007",
      "Se ha [denegado] el acceso a la" + " dirección [desconocida] al servicio [{0}]"
    },
    {
      "J2EE SECUR-00008",
      "Se ha [denegado] el acceso a la" + " dirección [{1}] al servicio [{0}]"
    },
    {
      "J2EE SECUR-00020",
      "No se reconoce la longitud de bit del intercambio de claves {0}."
          + " Los valores válidos son (512 o 1024). Se utilizará el valor por defecto de 512."
    },
    {"J2EE SECUR-00030", "getSecureSocket(dirección={0}, puerto={1}, atraso={2})"},
    {"J2EE SECUR-00031", "leyendo almacén de claves/almacén protegido en {0}"},
    {
      "J2EE SECUR-00032",
      "se ha definido la configuración de ssl más de una vez" + " en xml"
    },
    {
      "J2EE SECUR-00100",
      "********** {0} (consulte los descriptores de la aplicación o el"
          + " servidor) ya no estará soportado en la siguiente versión"
          + " de este producto.\n"
          + "Tome las medidas oportunas para migrar a una estrategia"
          + " alternativa. **********"
    }
  };

  /**
   * Returns the one static array on every call, not a copy.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
