/*
 * Provides Italian text for the ten lifecycle IDs "J2EE EJB-07001" to "J2EE EJB-07010", keeping
 * the English placeholders in each row, and returns the table through getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBLifecycleMessageBundle_it extends LogMessageBundle implements EJBMessageIDs
{
   /**
    * In 07004, "un''istanza" doubles the apostrophe for MessageFormat quoting, which keeps {3}
    * live as a placeholder. Row 07006 still spans {0} to {6}, and the rest stop at {3} or {2}.
    */
   private static final Object[][] CONTENTS = {
      { "J2EE EJB-07001",
            "[{0}:{1}:{2}] Entità {3} eliminata." },
      { "J2EE EJB-07002",
            "[{0}:{1}:{2}] Entità {3} resa passiva." },
      { "J2EE EJB-07003",
      "[{0}:{1}:{2}] Errore durante la passivazione del bean di sessione con conservazione dello stato: {3}." },
      { "J2EE EJB-07004",
            "[{0}:{1}:{2}] Attesa di un''istanza del contesto in: {3}." },
      { "J2EE EJB-07005",
            "[{0}:{1}:{2}] Si è verificato il timeout della sessione {3}." },
      { "J2EE EJB-07006",
      "[{0}:{1}:{2}] Ricerca della sessione ({3} # {4} : {5}) = {6}." },
      { "J2EE EJB-07007",
      "[{0}:{1}:{2}] Errore durante la serializzazione della sessione EJB {3}." },
      { "J2EE EJB-07008",
      "[{0}:{1}:{2}] Errore in ejbActivate() dopo una passivazione non riuscita." },
      { "J2EE EJB-07009",
      "[{0}:{1}:{2}] Manutenzione della sessione: {3} istanze rese passive." },
      { "J2EE EJB-07010",
            "[{0}:{1}:{2}] Rimozione di tutte le sessioni." },
   };

   /**
    * Returns the shared static array itself, not a copy.
    */
   protected Object[][] getContents()
   {
      return CONTENTS;
   }
}
