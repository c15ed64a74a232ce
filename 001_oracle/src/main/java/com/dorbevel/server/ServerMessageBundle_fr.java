/*
 * Supplies a fixed table of French log message texts to the LogMessageBundle it extends. Each text
 * is keyed by a string of the form "J2EE OJR-" plus five digits. The texts cover server start-up
 * and shutdown (00000 to 00088), data source and connection pool handling (00100 to 00129), and
 * application start-up, class loaders and resource providers (00200 to 00221). Placeholders {0},
 * {1} and {2} mark argument positions. Nothing here selects, formats or writes a message. The
 * class only returns data, so a key's meaning rests on its text alone.
 */
package com.dorbevel.server;

import oracle.j2ee.logging.ServerMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Holds no instance state and defines only getContents, so every instance yields the same rows.
 * The texts are French, matching the _fr suffix convention of java.util.ResourceBundle names.
 * ServerMessageIDs is implemented, but nothing in this class refers to its members. To add or
 * reword a message, change only the table below. The key must keep the same "J2EE OJR-" plus
 * five-digit shape, and the placeholder numbering should start at {0} and rise without skipping,
 * as every existing text does.
 */
public class ServerMessageBundle_fr extends LogMessageBundle
  implements ServerMessageIDs
{

  /**
   * Each row pairs a key with its message text. Rows are not in numeric order: 00010 precedes
   * 00009, 00206 precedes 00205, and 00000 follows 00088. Each key occurs once. In a Java string
   * literal \' is just an apostrophe, so \'\' and '' give identical text. Under
   * java.text.MessageFormat, a doubled apostrophe prints one apostrophe, and a lone one opens a
   * quoted span where braces stay literal. For example, 00007 with "shop" and "/store" becomes
   * "Impossible d'obtenir l'application shop pour l'ajout de la racine de contexte /store".
   * Whitespace, including the trailing \n of 00030, 00031 and 00201, is kept as written.
   */
  private static final Object CONTENTS[][] = { 
    {
      "J2EE OJR-00001","Valeur d'option de ligne de commande -ports absente : "
    }, {
      "J2EE OJR-00002","Option de ligne de commande -ports non valide : {0}"
    }, {
      "J2EE OJR-00003","Impossible d''initialiser DMS : {0}"
    }, {
      "J2EE OJR-00004","Erreur du site Web : {0}"
    }, {
      "J2EE OJR-00005","Application introuvable : {0}"
    }, {
      "J2EE OJR-00006","Impossible d''écrire le fichier de configuration de site Web : {0}"
    }, {
      "J2EE OJR-00007","Impossible d''obtenir l''application {0} pour l''ajout de la racine de contexte {1}"
    }, {
      "J2EE OJR-00008","Echec de la construction du cache TLD global dans {0}"
    }, {
      "J2EE OJR-00010","Exception lors du démarrage du serveur HTTP : {0}"
    }, {
      "J2EE OJR-00009","Exception lors du démarrage du serveur OC4J. Sortie du serveur."
    }, {
      "J2EE OJR-00011","Exception lors du démarrage du serveur JMS : {0}"
    }, {
      "J2EE OJR-00012","Exception lors du démarrage du serveur RMI : {0}"
    }, {
      "J2EE OJR-00013","Exception lors de l''initialisation de l''application déployée : {0}. {1}"
    }, {
      "J2EE OJR-00014","Exception lors de l''initialisation de XAResource du serveur : {0}. Toutes les transactions propagées vers ce serveur à partir d''un autre processus OC4J vont échouer. Si aucune transaction n''est propagé entre les processus OC4J, cet avertissement peut être ignoré."
    }, {
      "J2EE OJR-00015","L\'attribut check-for-Updates, défini dans server.xml, ou la propriété système \'checkForUpdates\' est paramétré sur  none\'. Aucune mise à jour ne sera effectuée."
    }, {
      "J2EE OJR-00016","L\'attribut check-for-Updates, défini dans server.xml, ou la propriété système \'checkForUpdates\' est paramétré sur une valeur non valide. Le mode \'adminClientOnly\' sera affecté par défaut, car le serveur est exécuté en mode IAS."
    }, {
      "J2EE OJR-00017","L\'attribut check-for-Updates, défini dans server.xml, ou la propriété système \'checkForUpdates\' est paramétré sur une valeur non valide. Le mode \'all\' sera affecté par défaut, car le serveur est exécuté en mode autonome."
    }, {
      "J2EE OJR-00018","Exception lors de la mise à jour de la configuration de serveur d''applications {0}"
    }, {
      "J2EE OJR-00019","L''application {0} est déjà définie. Une définition d''application en double a été trouvée dans server.xml. Non-prise en compte..."
    }, {
      "J2EE OJR-00020","Service de conteneurs activé. Démarrage du gestionnaire de services de conteneurs."
    }, {
      "J2EE OJR-00021","Lancement du service de conteneurs {0}."
    }, {
      "J2EE OJR-00022","Gestionnaire de services de conteneurs démarré."
    }, {
      "J2EE OJR-00023","JAVACACHE activé. Démarrage de Java Cache."
    }, {
      "J2EE OJR-00024","Java Cache démarré."
    }, {
      "J2EE OJR-00025","JAVACACHE n\'\'est pas disponible (ClassNotFound) {0}."
    }, {
      "J2EE OJR-00026","Impossible de démarrer JAVACACHE {0}"
    }, {
      "J2EE OJR-00027","Appel de pré-initialisation pour le fournisseur d\'\'extensions de serveur : {0}."
    }, {
      "J2EE OJR-00028","Appel de post-initialisation pour le fournisseur d\'\'extensions de serveur : {0}."
    }, {
      "J2EE OJR-00029","Exception E/S détectée lors de la définition du répertoire d\'\'auto-déploiement. {0}."
    }, {
      "J2EE OJR-00030","Initialisation du chargeur de classe de bibliothèque \n"
    }, {
      "J2EE OJR-00031","Initialisation du chargeur de classe de bibliothèque {0} \n"
    }, {
      "J2EE OJR-00032","Initialisation des programmes de chargement de bibliothèque partagée."
    }, {
      "J2EE OJR-00033","Initialisation de la bibliothèque partagée {0}. "
    }, {
      "J2EE OJR-00034","Démarrage du serveur JMS"
    }, {
      "J2EE OJR-00035","Serveur JMS démarré."
    }, {
      "J2EE OJR-00036","Démarrage du serveur RMI"
    }, {
      "J2EE OJR-00037","Serveur RMI démarré."
    }, {
      "J2EE OJR-00038","Serveur RMI prêt"
    }, {
      "J2EE OJR-00039","Exécution du pré-déploiement de la classe de démarrage : {0}"
    }, {
      "J2EE OJR-00040","Exception lors de l\'\'exécution du pré-déploiement des classes de démarrage. {0}. Arrêt du serveur OC4J"
    }, {
      "J2EE OJR-00041","Exécution du post-déploiement de la classe de démarrage : {0}"
    }, {
      "J2EE OJR-00042","Exception lors de l\'\'exécution du post-déploiement des classes de démarrage. {0}. Arrêt du serveur OC4J"
    }, {
      "J2EE OJR-00043","MBeans système enregistrés"
    }, {
      "J2EE OJR-00044","Démarrage du serveur HTTP"
    }, {
      "J2EE OJR-00045"," Serveur HTTP démarré"
    }, {
      "J2EE OJR-00046","Gestionnaire de tâches démarré"
    }, {
      "J2EE OJR-00047","Initialisation des pools de threads d\'Application Server"
    }, {
      "J2EE OJR-00048","{0} initialisation"
    }, {
      "J2EE OJR-00049","Scénario monopool. Le pool de threads de connexion est identique au pool de threads système"
    }, {
      "J2EE OJR-00050","Initialisation du pool de threads réussie"
    }, {
      "J2EE OJR-00051","Exception de sécurité lors de la réaffectation de systemOut et/ou de systemErr. {0}"
    }, {
      "J2EE OJR-00052","Exception lors de l\'\'ajout d\'\'un hook d\'\'arrêt à la JVM. {0}"
    }, {
      "J2EE OJR-00053","Démarrage d\'\'Application Server dans {0} secondes."
    }, {
      "J2EE OJR-00054","Destruction des programmes de chargement de classe du serveur"
    }, {
      "J2EE OJR-00055","Chargeur de bibliothèque partagé fermé : {0}"
    }, {
      "J2EE OJR-00056","Chargeur de classe de bibliothèque fermé : {0}"
    }, {
      "J2EE OJR-00057","Destruction des programmes de chargement de classe réussie."
    }, {
      "J2EE OJR-00058","Démarrage du gestionnaire de transactions"
    }, {
      "J2EE OJR-00059","Gestionnaire de transactions démarré"
    }, {
      "J2EE OJR-00060","Le gestionnaire de tâches n\'exécute actuellement aucune tâche."
    }, {
      "J2EE OJR-00061","Le gestionnaire de tâches exécute actuellement la tâche {0}."
    }, {
      "J2EE OJR-00062","Exécution de la tâche {0} réussie"
    }, {
      "J2EE OJR-00063","Arrêt du service de conteneurs : {0}"
    }, {
      "J2EE OJR-00064","Démarrage de l\'arrêt du serveur OC4J"
    }, {
      "J2EE OJR-00065","Le serveur OC4J a reçu CTRL-C."
    }, {
      "J2EE OJR-00066","Arrêt du serveur RMI."
    }, {
      "J2EE OJR-00067","Démarrage de la destruction du serveur RMI"
    }, {
      "J2EE OJR-00068","Destruction du serveur RMI réussie"
    }, {
      "J2EE OJR-00069","Démarrage de la destruction du serveur HTTP"
    }, {
      "J2EE OJR-00070","Destruction du serveur HTTP réussie"
    }, {
      "J2EE OJR-00071","Démarrage de la destruction du serveur JMS"
    }, {
      "J2EE OJR-00072","Destruction du serveur JMS réussie"
    }, {
      "J2EE OJR-00073","Arrêt du gestionnaire de tâches"
    }, {
      "J2EE OJR-00074","Gestionnaire de tâches arrêté"
    }, {
      "J2EE OJR-00075","Arrêt des services de conteneurs"
    }, {
      "J2EE OJR-00076","Services de conteneurs arrêtés"
    }, {
      "J2EE OJR-00077","Appel de la pré-destruction pour le fournisseur d\'\'extensions de serveur : {0}"
    }, {
      "J2EE OJR-00078","Appel de la post-destruction pour le fournisseur d\'\'extensions de serveur : {0}"
    }, {
      "J2EE OJR-00079","Arrêt du gestionnaire de transactions"
    }, {
      "J2EE OJR-00080","Démarrage de l\'arrêt du serveur IIOP"
    }, {
      "J2EE OJR-00081","Arrêt du serveur IIOP réussi"
    }, {
      "J2EE OJR-00082","Arrêt du serveur OC4J réussi"
    }, {
      "J2EE OJR-00083","Destruction des pools de threads de serveur"
    }, {
      "J2EE OJR-00084","Destruction des pools de threads de serveur réussie"
    }, {
      "J2EE OJR-00085","Destruction de {0}"
    }, {
      "J2EE OJR-00086","Arrêt des classes configurées : {0}"
    }, {
      "J2EE OJR-00087","Démarrage de l\'initialisation du serveur OC4J"
    }, {
      "J2EE OJR-00088","Initialisation du serveur OC4J réussie"
    }, {
      "J2EE OJR-00000","Exception détectée :"
    }, {
      "J2EE OJR-00100","Exception lors de la création de {0}. La source de données nommée \'\'{1}\'\' existe déjà."
    }, {
      "J2EE OJR-00101","Exception lors de la création de {0}. L\'\'emplacement \'\'{1}\'\' est déjà en cours d\'\'utilisation."
    }, {
      "J2EE OJR-00102","Exception de résolution de nom lors de la liaison de {0} à l\'\'emplacement {1}. Exception : {2}."
    }, {
      "J2EE OJR-00103","Exception lors de la création du MBean pour \'\'{0}\'\'. Exception : {1}."
    }, {
      "J2EE OJR-00104","Exception lors de l\'\'initialisation d\'\'une source de données gérée. Le pool de connexions de source de données nommé \'\'{0}\'\' est introuvable."
    }, {
      "J2EE OJR-00105","Exception lors de la création de ConnectorPropertySet de la source de données gérée. Exception : {0} "
    }, {
      "J2EE OJR-00106","Impossible de créer le pool de connexions. Un pool de connexions nommé \'\'{0}\'\' existe déjà. "
    }, {
      "J2EE OJR-00107","Exception lors de la création du pool de connexions. Exception : {0}"
    }, {
      "J2EE OJR-00108","Exception lors de la copie de la source de données {0}.  La source de données \'\'{1}\'\' n\'\'est pas une source de données {0} existante."
    }, {
      "J2EE OJR-00109","Exception lors de l\'\'obtention de la source de données {0} de JNDI. Exception : {1}."
    }, {
      "J2EE OJR-00110","Exception lors du changement de nom de la source de données. Le nom ne peut pas être Null."
    }, {
      "J2EE OJR-00111","Exception lors du changement de nom de la source de données. Le nouveau nom ne peut pas être vide."
    }, {
      "J2EE OJR-00112","Exception lors du changement de nom de la source de données. La source de données nommée \'\'{0}\'\' existe déjà."
    }, {
      "J2EE OJR-00113","Impossible d\'\'obtenir la configuration de source de données pour \'\'{0}\'\'."
    }, {
      "J2EE OJR-00114","Exception lors de la suppression d\'\'un pool de connexions de source données. Le pool de connexions de source de données nommé \'\'{0}\'\' est introuvable."
    }, {
      "J2EE OJR-00115","Toutes les sources de données gérées utilisant ce pool de connexions doivent être enlevées avant que celui-ci puisse être enlevé."
    }, {
      "J2EE OJR-00116","Exception lors de la suppression d\'\'un pool de connexions de source de données. Exception : {0}"
    }, {
      "J2EE OJR-00117","Exception lors de la suppression de {0}.  \'\'{1}\'\' n\'\'est pas un {0} existant."
    }, {
      "J2EE OJR-00118","L\'\'objet à l\'\'emplacement \'\'{0}\'\' n\'\'est pas une instance de javax.sql.DataSource. Il est une instance de \'\'{1}\'\'."
    }, {
      "J2EE OJR-00119","Exception lors de la suppression de \'\'{0}\'\'. Une exception de résolution de nom a été détectée lors de la recherche de l\'\'emplacement JNDI \'\'{1}\'\'. Exception : {2}"
    }, {
      "J2EE OJR-00120","Impossible de copier le pool de connexions de source de données. Le pool de connexions \'\'{0}\'\' n\'\'existe pas."
    }, {
      "J2EE OJR-00121","Exception lors de la suppression de la fabrique de connexions à partir du connecteur de la source de données nommée \'\'{0}\'\'. Exception : {1}"
    }, {
      "J2EE OJR-00122","Impossible de créer {0}."
    }, {
      "J2EE OJR-00123","Impossible d\'\'enlever {0}."
    }, {
      "J2EE OJR-00124","Impossible de copier {0}."
    }, {
      "J2EE OJR-00125","Impossible de renommer {0}."
    }, {
      "J2EE OJR-00126","Exception lors de l\'\'inscription du MBean {0} \'\'{1}\'\'. Exception : {2}"
    }, {
      "J2EE OJR-00127","Exception lors de la désinscription du MBean {0} \'\'{1}\'\'.  Exception : {2}"
    }, {
      "J2EE OJR-00128","Impossible de retirer le MBean de source de données gérée. Fabrique de connexions gérée introuvable pour la source de données nommée \'\'{0}\'\'."
    }, {
      "J2EE OJR-00129","Exception détectée lors de la persistance des sources de données. Exception : {0}."
    }, {
      "J2EE OJR-00200","Démarrage de l\'\'application : {0}"
    }, {
      "J2EE OJR-00201","Application {0} démarrée \n"
    }, {
      "J2EE OJR-00202","Destruction de l\'\'application : {0}"
    }, {
      "J2EE OJR-00203","Destruction de l\'\'application {0} réussie"
    }, {
      "J2EE OJR-00204","Chargeur de classe {0} initialisé"
    }, {
      "J2EE OJR-00206","Initialisation du fournisseur de ressources : {0}"
    }, {
      "J2EE OJR-00205","Fournisseurs de ressources initialisés"
    }, {
      "J2EE OJR-00207","Initialisation du conteneur EJB"
    }, {
      "J2EE OJR-00208","Conteneur EJB initialisé"
    }, {
      "J2EE OJR-00209","Initialisation des connecteurs"
    }, {
      "J2EE OJR-00210","Initialisation du connecteur : {0}"
    }, {
      "J2EE OJR-00211","Initialisation des sources de données"
    }, {
      "J2EE OJR-00212","Initialisation de la source de données : {0}"
    }, {
      "J2EE OJR-00213","Initialisation des clients d\'application"
    }, {
      "J2EE OJR-00214","Validation du chargeur de classe {0}"
    }, {
      "J2EE OJR-00215","Le chargeur de classe associé à ce thread est {0}. Réinitialisation à {1}"
    }, {
      "J2EE OJR-00216","Démarrage d\'une application qui est déjà en cours d\'exécution."
    }, {
      "J2EE OJR-00217","Le composant {0} de l\'\'application {1} est à l\'\'état FAILED."
    }, {
      "J2EE OJR-00218","Impossible de démarrer l\'\'application : {0}"
    }, {
      "J2EE OJR-00219","Impossible d\'\'inscrire le MBean de fournisseur de sécurité pour {0} :"
    }, {
      "J2EE OJR-00220","Le gestionnaire d\'utilisateurs n\'est pas défini pour cette application."
    }, {
      "J2EE OJR-00221","Le gestionnaire d\'utilisateurs n\'a pas le type requis pour cette application."
    }
  };

  /**
   * Supplies the table in the shape java.util.ListResourceBundle uses for getContents: an array of
   * rows, each holding a key and then its value. The method does no sorting, filtering, merging or
   * formatting. Rows therefore reach the caller exactly as declared, with placeholders such as {0}
   * still unresolved and apostrophes still in their pattern form. Any arguments are substituted by
   * whatever code reads the table, not here. A row added above becomes visible through this method
   * with no other change to the class.
   */
  protected Object[][] getContents()
  {
    // Returns the static array itself rather than a copy. All instances and all callers therefore
    // share one table, and writing into a returned row would alter that message for every later
    // reader. The array is built once when the class is initialized, so this call allocates
    // nothing. It does no work beyond reading the field and has no failure path of its own.
    return CONTENTS;
  }

}
