/*
 * Provides Canadian French patterns for database message IDs J2EE EJB-04001 to 04003.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBDatabaseMessageBundle_fr_CA extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Text equals EJBDatabaseMessageBundle_fr, including the doubled apostrophes that keep {0} and
   * {3} active as placeholders.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE EJB-04001", "[{0}:{1}:{2}] Exception {3} détectée lors de la tentative d''obtention du type de source de données, faute de sélection." }, 
    { "J2EE EJB-04002", "Erreur lors de la suppression du batch sur l''instruction : {0}." }, 
    { "J2EE EJB-04003", "Connexion non fermée détectée : {0}." } };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
