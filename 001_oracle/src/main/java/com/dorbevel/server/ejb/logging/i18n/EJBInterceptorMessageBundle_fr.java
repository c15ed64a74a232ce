/*
 * Gives French text for the same nine interceptor log keys used by the other locale classes here,
 * so a key added to one class belongs in each of them. getContents returns the shared static array
 * itself, not a copy.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBInterceptorMessageBundle_fr
  extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Apostrophes are doubled because, in MessageFormat patterns, a lone quote opens quoted text and
   * would leave {1} and {0} unsubstituted. A doubled quote prints one apostrophe, so entry 100001
   * shows "Démarrage de l'obtention des intercepteurs utilisateur…".
   */
  private static final Object[][] CONTENTS = { { "J2EE EJB-100001", "Démarrage de l''obtention des intercepteurs utilisateur pour la méthode {1} du bean {0}." }, { "J2EE EJB-100002", "Les intercepteurs utilisateur de la méthode {1} du bean {0} incluent les intercepteurs par défaut {2}." }, { "J2EE EJB-100003", "Les intercepteurs utilisateur de la méthode {1} du bean {0} incluent les intercepteurs de classe {2}." }, { "J2EE EJB-100004", "Les intercepteurs utilisateur de la méthode {1} du bean {0} incluent les intercepteurs de méthode {2}." }, { "J2EE EJB-100005", "Fin de l''obtention des intercepteurs utilisateur pour la méthode {1} du bean {0}." }, { "J2EE EJB-100006", "Démarrage de la création d''un objet de binding d''intercepteur runtime pour la méthode {1} du bean {0}." }, { "J2EE EJB-100007", "Affectation de la définition de binding {2} à l''objet de binding d''intercepteur runtime de la méthode {1} du bean {0}." }, { "J2EE EJB-100008", "Remplacement de l''objet de binding d''intercepteur runtime de la méthode {1} du bean {0} par la définition de binding {2}." }, { "J2EE EJB-100009", "Fin de la création d''un objet de binding d''intercepteur runtime pour la méthode {1} du bean {0}." } };
  
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
