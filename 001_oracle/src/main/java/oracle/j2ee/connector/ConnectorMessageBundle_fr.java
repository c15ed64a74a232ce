/*
 * Supplies French templates for seven connector log IDs and hands the ID-to-template table to
 * LogMessageBundle through getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_fr extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * The apostrophes are doubled because, under the java.text.MessageFormat rules these {n}
   * placeholders follow, a lone quote opens a quoted span that stops later placeholders from being
   * filled. A doubled quote prints a single apostrophe, so "l''objet" appears as "l'objet".
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE JCA-00001", 
    "Impossible de configurer l''objet admin à l''emplacement {0} pour un adaptateur de ressource déployé en tant qu''adaptateur autonome : {1}" }, 
    { "J2EE JCA-00002", 
    "Impossible de configurer l''objet admin à l''emplacement {0} pour un adaptateur de ressource dans {1} : {2}" }, 
    { "J2EE JCA-00003", 
    "Connexion JCA non fermée détectée." }, 
    { "J2EE JCA-00004", 
    "Thread : {0}... Le pool de connexions JCA attend {1} pour obtenir une connexion." }, 
    { "J2EE JCA-00005", 
    "Thread : {0}... Le pool de connexions JCA n''a pas pu allouer de nouvelle connexion : il est plein et le délai d''attente de libération d''une connexion est dépassé." }, 
    { "J2EE JCA-00006", 
    "Thread : {0}... Le pool de connexions JCA a obtenu la connexion." }, 
    { "J2EE JCA-00007", 
    "La taille de pool de threads minimale doit être >= {0}. Ajustement automatique des tailles de pool de threads minimale et maximale." } };

  /**
   * Returns the static table shared by every instance, not a copy, so callers must not alter its
   * rows.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
