/*
 * Gives German text for the ten lifecycle message IDs "J2EE EJB-07001" to "J2EE EJB-07010". Each
 * row keeps the English row's placeholders, and getContents returns the table to the base bundle.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBLifecycleMessageBundle_de extends LogMessageBundle implements EJBMessageIDs
{
   /**
    * Keys repeat the English IDs character for character, including the space after "J2EE". The \"
    * escapes in 07003 place literal double quotes around Stateful. Row 07006 still takes seven
    * arguments, {0} through {6}.
    */
   private static final Object[][] CONTENTS = {
      { "J2EE EJB-07001",
            "[{0}:{1}:{2}] Entity {3} gelöscht." },
      { "J2EE EJB-07002",
            "[{0}:{1}:{2}] Entity {3} deaktiviert." },
      { "J2EE EJB-07003",
      "[{0}:{1}:{2}] Fehler beim Deaktivieren von SessionBean mit dem Status \"Stateful\": {3}." },
      { "J2EE EJB-07004",
            "[{0}:{1}:{2}] Es wird auf eine Kontextinstanz gewartet auf: {3}." },
      { "J2EE EJB-07005",
            "[{0}:{1}:{2}] Timeout bei Session {3}." },
      { "J2EE EJB-07006",
            "[{0}:{1}:{2}] Durchsuchen von Session ({3} # {4} : {5}) = {6}." },
      { "J2EE EJB-07007",
            "[{0}:{1}:{2}] Fehler beim Serialisieren von EJB-Session: {3}." },
      { "J2EE EJB-07008",
            "[{0}:{1}:{2}] Fehler in ejbActivate() nach nicht erfolgreicher Deaktivierung." },
      { "J2EE EJB-07009",
            "[{0}:{1}:{2}] Session-Verwaltung: {3} Instanzen deaktiviert." },
      { "J2EE EJB-07010",
            "[{0}:{1}:{2}] Alle Sessions werden entfernt." },
   };

   /**
    * Returns the shared static array itself, not a copy.
    */
   protected Object[][] getContents()
   {
      return CONTENTS;
   }
}
