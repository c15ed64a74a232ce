/*
 * Supplies the French-Canadian bundle of EJB runtime log messages; its sixteen rows match the _fr
 * table key for key and word for word.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Keeps no instance state, so every instance exposes the one static table.
 */
public class EJBRuntimeMessageBundle_fr_CA extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Because this text duplicates the _fr bundle, a wording change there has to be repeated here
   * for the two to stay in step. Argument counts follow the pattern: 02005 and 02006 take five
   * values, the [{0}:{1}:{2}] prefix plus the {3}/{4} pair, while 02004 takes two, {0} and the
   * count of calls still running in {1}.
   */
  private static final Object[][] CONTENTS = { { "J2EE EJB-02001", "[{0}:{1}:{2}] Impossible d''obtenir l''instance d''origine." }, { "J2EE EJB-02002", "[{0}] Objet bean Session avec conservation de statut (stateful) répliqué introuvable" }, { "J2EE EJB-02003", "[{0}] Exception de création de table ignorant les doublons." }, { "J2EE EJB-02004", "[{0}] Délai d''attente pour l''exécution des appels actifs ({1} appels encore en cours d''exécution)." }, { "J2EE EJB-02005", "[{0}:{1}:{2}] Seuil maximum d''instance de session avec conservation de statut (stateful) atteint ({3}/{4})." }, { "J2EE EJB-02006", "[{0}:{1}:{2}] Seuil maximum de mémoire de session avec conservation de statut (stateful) atteint ({3}/{4})." }, { "J2EE EJB-02007", "[{0}:{1}:{2}] Une exception s''est produite lors de la recherche de la valeur de contexte java:comp/env/{3}." }, { "J2EE EJB-02008", "[{0}:{1}:{2}] Le nombre maximum de livraisons pour le message {3} ayant donné lieu à une transaction a été dépassé." }, { "J2EE EJB-02009", "[{0}:{1}:{2}] Exception inattendue par le founisseur JMS : {3}." }, { "J2EE EJB-02010", "[{0}:{1}:{2}] Exception inattendue lors de l''exécution de {3} : {4}." }, { "J2EE EJB-02011", "[{0}:{1}:{2}] Message {3} reçu." }, { "J2EE EJB-02012", "[{0}:{1}:{2}] Nouvel essai de connexion JMS (tentative {3} de {4})." }, { "J2EE EJB-02013", "[{0}:{1}:{2}] Exception lors de l''arrêt du destinataire de message {3}." }, { "J2EE EJB-02014", "[{0}:{1}:{2}] Tous les threads de destinataire de message ont pris fin à cause d''une erreur du fournisseur ; arrêt du bean orienté message." }, { "J2EE EJB-02015", "[{0}:{1}:{2}] Veille de {3} secondes avant le renouvellement d''essai de connexion JMS." }, { "J2EE EJB-02020", "[{0}:{1}:{2}] L''accès aux transactions utilisateur à partir d''un bean CMT est obsolète. Utilisez à la place une démarcation de transactions gérées par conteneur." } };

  /**
   * Returns the static array directly; no copy is made per call.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
