/*
 * Provides Spanish text for the ten lifecycle IDs "J2EE EJB-07001" to "J2EE EJB-07010", with each
 * row keeping the English placeholders, and returns the table through getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBLifecycleMessageBundle_es extends LogMessageBundle implements EJBMessageIDs
{
   /**
    * In 07006 the English "#" becomes "número", but {3}, {4}, {5} and {6} keep their order. A
    * caller formatting that row therefore still passes seven arguments, the same as for the
    * English text.
    */
   private static final Object[][] CONTENTS = {
      { "J2EE EJB-07001",
            "[{0}:{1}:{2}] Entidad {3} destruida." },
      { "J2EE EJB-07002",
            "[{0}:{1}:{2}] Entidad {3} en estado pasivo." },
      { "J2EE EJB-07003",
      "[{0}:{1}:{2}] Error al poner en estado pasivo el bean de sesión con estado: {3}." },
      { "J2EE EJB-07004",
            "[{0}:{1}:{2}] Esperando una instancia de contexto en: {3}." },
      { "J2EE EJB-07005",
            "[{0}:{1}:{2}] La sesión {3} ha sufrido un timeout." },
      { "J2EE EJB-07006",
      "[{0}:{1}:{2}] Consultando la sesión ({3} número {4}: {5}) = {6}." },
      { "J2EE EJB-07007",
      "[{0}:{1}:{2}] Error al serializar la sesión de EJB: {3}." },
      { "J2EE EJB-07008",
      "[{0}:{1}:{2}] Error en ejbActivate() después del fallo al poner en estado pasivo." },
      { "J2EE EJB-07009",
      "[{0}:{1}:{2}] Mantenimiento de la sesión: instancias de {3} en estado pasivo." },
      { "J2EE EJB-07010",
            "[{0}:{1}:{2}] Eliminando todas las sesiones." },
   };

   /**
    * Returns the shared static array itself, not a copy.
    */
   protected Object[][] getContents()
   {
      return CONTENTS;
   }
}
