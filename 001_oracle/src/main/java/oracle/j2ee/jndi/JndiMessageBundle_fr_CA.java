/*
 * Supplies the Canadian French messages for the ten JNDI log keys, and every row carries the same
 * text as the plain French bundle. Its only state is one static table, which getContents returns
 * as is.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JndiMessageBundle_fr_CA extends LogMessageBundle
  implements JndiMessageIDs
{
  /**
   * Rows are a key and then a message. The texts report references that are not found or have no
   * location, a reference location that may be circular, an unresolved EJB reference, and several
   * references sharing one name, where only the last one is bound.
   */
  private static final Object[][] CONTENTS = { { "J2EE JNDI-00001", "Référence d''environnement de ressources {0} introuvable. La création de J2EEContext a quand même été autorisée à continuer." }, { "J2EE JNDI-00002", "Référence de ressource {0} introuvable. La création de J2EEContext a quand même été autorisée à continuer." }, { "J2EE JNDI-00003", "Aucun emplacement spécifié pour la référence de ressource {0}" }, { "J2EE JNDI-00004", "Aucune entrée {0} trouvée dans {1}" }, { "J2EE JNDI-00005", "Exception détectée" }, { "J2EE JNDI-00006", "Possible référence circulaire dans l''emplacement de référence indiqué. Nom de référence : {0}, emplacement \"{1}\". OC4J va ignorer cette référence et autoriser la poursuite de la création du contexte." }, { "J2EE JNDI-00007", "Exception EmptyStackException détectée. Lorsque l'option \"AssociateUserToThread\" est activée, cela se produit généralement parce qu'un contexte est créé dans un thread et transmis à un autre thread dont l'état actuel n'est associé à aucune identité utilisateur. Valeur renvoyée : identité utilisateur associée à l'instance de contexte." }, { "J2EE JNDI-00008", "Exception EmptyStackException détectée lors de la tentative de suppression de l'utilisateur dans la pile de threads." }, { "J2EE JNDI-00009", "Impossible de résoudre la référence EJB \"{0}\". La création de J2EEContext a quand même été autorisée à continuer" }, { "J2EE JNDI-00010", "Plusieurs références ont été définies avec le même nom de référence (\"{0}\"). Le conteneur ne liera que la dernière référence définie dans le descripteur de déploiement." } };

  /**
   * Returns the same array object on each call, with no copy made.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
