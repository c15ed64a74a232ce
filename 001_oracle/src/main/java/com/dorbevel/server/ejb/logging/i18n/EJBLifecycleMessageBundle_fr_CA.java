/*
 * Provides Canadian French text for the ten lifecycle IDs "J2EE EJB-07001" to "J2EE EJB-07010".
 * Its rows match the _fr bundle text for text, and getContents returns them.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBLifecycleMessageBundle_fr_CA extends LogMessageBundle implements EJBMessageIDs
{
   /**
    * A fr_CA locale can resolve this class before the plain _fr one. Row 07004 keeps the doubled
    * apostrophe in "d''une", so {3} is still substituted rather than printed literally.
    */
   private static final Object[][] CONTENTS = {
      { "J2EE EJB-07001",
            "[{0}:{1}:{2}] Entité {3} détruite." },
      { "J2EE EJB-07002",
            "[{0}:{1}:{2}] Entité {3} passivée." },
      { "J2EE EJB-07003",
      "[{0}:{1}:{2}] Erreur dans la passivation du bean Session avec conservation de statut (stateful)  : {3}." },
      { "J2EE EJB-07004",
            "[{0}:{1}:{2}] Attente d''une instance de contexte sur : {3}." },
      { "J2EE EJB-07005",
            "[{0}:{1}:{2}] La session {3} a expiré." },
      { "J2EE EJB-07006",
      "[{0}:{1}:{2}] Recherche de la session ({3} # {4} : {5}) = {6}." },
      { "J2EE EJB-07007",
      "[{0}:{1}:{2}] Erreur lors de la sérialisation de la session EJB : {3}." },
      { "J2EE EJB-07008",
      "[{0}:{1}:{2}] Erreur dans ejbActivate() après une passivation non réussie." },
      { "J2EE EJB-07009",
      "[{0}:{1}:{2}] Maintenance de session : {3} instances passivées." },
      { "J2EE EJB-07010",
            "[{0}:{1}:{2}] Suppression de toutes les sessions." },
   };

   /**
    * Returns the shared static array itself, not a copy.
    */
   protected Object[][] getContents()
   {
      return CONTENTS;
   }
}
