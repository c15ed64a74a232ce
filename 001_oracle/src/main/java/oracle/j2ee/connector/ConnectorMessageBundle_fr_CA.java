/*
 * Supplies French (Canada) templates for seven connector log IDs and gives them to
 * LogMessageBundle through getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_fr_CA extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * The rows are identical to the fr bundle, doubled apostrophes included, so an edit in one of
   * the two files has to be repeated in the other to keep the locales in step.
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
   * Hands back the shared static array directly, so its contents must stay unmodified.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
