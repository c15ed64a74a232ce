/*
 * Supplies the French texts of the HTTP server's log messages as one static table of key/pattern
 * pairs that getContents returns. Apostrophes in the texts are written doubled, as in
 * l''application. In a MessageFormat pattern, a single apostrophe opens a quoted section that
 * prints placeholders such as {0} literally. If these patterns go through MessageFormat, any new
 * apostrophe added here needs the same doubling.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _fr suffix is the language-only French locale name. HttpMessageBundle_fr_CA carries the
 * identical texts for Canadian French.
 */
public class HttpMessageBundle_fr extends LogMessageBundle
  implements HttpMessageIDs
{
  /**
   * Slot numbers, not their position, bind the arguments. HTTP-00004 reads "l''application Web {0}
   * définie sur le site Web {1}. {2}", so the application name stays argument 0, the site argument
   * 1 and the extra detail argument 2. Formatted by MessageFormat, "l''instanciation" prints as
   * l'instanciation.
   */
  private static final Object[][] CONTENTS = { { "J2EE HTTP-00005", "\"Erreur interne du serveur lors du traitement de HTTP-request de {0}" }, 
    { "J2EE HTTP-00002", "Erreur interne lors de la validation (commit) de la réponse HTTP" }, 
    { "J2EE HTTP-00006", "Erreur interne dans HttpServer" }, 
    { "J2EE HTTP-00007", "\"Erreur interne lors de la tentative d''instanciation de l''application Web par défaut pour le site : {0}" }, 
    { "J2EE HTTP-00003", "Erreur interne lors de la tentative d''instanciation de l''application Web. {0}" }, 
    { "J2EE HTTP-00004", "Erreur interne lors de l''instanciation de l''application Web {0} définie sur le site Web {1}. {2}" }, 
    { "J2EE HTTP-00008", "Erreur lors de la mise à jour de la configuration pour le site : {0}" }, 
    { "J2EE HTTP-00009", "Erreur lors de la construction du cache TLD pour l''application : {0}" }, 
    { "J2EE HTTP-00020", "La demande de modification d''en-tête a été rejetée, car la méthode de définition a été appelée d''un servlet inclus. Restreint par SRV.8.3 de la spécification de servlet (Servlet Specification) 2.4. : {0}" }, 
    { "J2EE HTTP-00001", "Exception détectée" }, 
    { "J2EE HTTP-00010", "Erreur interne lors de la tentative de démarrage du site Web : {0}. Vérifiez les entrées dans le fichier : {1}" }, 
    { "J2EE HTTP-00011", "Processus d''écoute du serveur HTTP initialisé sur le port : {0}" }, 
    { "J2EE HTTP-00012", "Démarrage du site Web : {0}" }, 
    { "J2EE HTTP-00013", "Site Web {0} démarré" }, 
    { "J2EE HTTP-00014", "Démarrage de l''application Web : {0}" }, 
    { "J2EE HTTP-00015", "Application Web {0} démarré" }, 
    { "J2EE HTTP-10001", "Le processus d''écoute HTTP sécurisé n''a pas pu être créé en raison de {0}" }, 
    { "J2EE HTTP-00016", "Echec du nettoyage des objets arrivés à expiration car une exception SQLException a été générée lors de l''exécution de l''instruction SQL. Application : {0}, source de données : {1}" }, 
    { "J2EE HTTP-00017", "Echec de la fermeture de l''instruction SQL en raison d''une exception SQLException lors du nettoyage des objets arrivés à expiration dans la table de sessions de base de données. Application : {0}, source de données : {1}" }, 
    { "J2EE HTTP-00018", "Echec de la fermeture de la connexion à la base de données en raison d''une exception SQLException lors du nettoyage des objets arrivés à expiration dans la table de sessions de base de données. Application : {0}, source de données : {1}" }, 
    { "J2EE HTTP-00019", "Echec de la recherche d''un objet de source de données en raison d''une exception NameNotFoundException lors du nettoyage des objets arrivés à expiration dans la table de sessions de base de données. Application : {0}, source de données : {1}" }, 
    { "J2EE HTTP-00021", "L''application n''a pas pu définir un type de contenu pour le chemin de demande : {0}." }, 
    { "J2EE HTTP-00022 ", "L''application n''a pas pu définir un type de contenu complet, {0}, pour le chemin de demande : {1}." } };

  /**
   * Returns the same static array instance on every call. Since final only fixes the reference,
   * editing a row through it would change that message for all later callers.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
