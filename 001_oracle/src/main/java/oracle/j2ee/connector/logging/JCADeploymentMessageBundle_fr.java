/*
 * Supplies French text for the JCA deployment log messages J2EE JCA-02001 to J2EE JCA-02012 as a
 * static key/text table returned to the LogMessageBundle superclass by getContents. The table
 * covers connection factory setup, undefined JNDI locations, wrapper binding failures and
 * activationspec class checks.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * fr specific message bundle for JCADeployment component
 */
public class JCADeploymentMessageBundle_fr extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * Most apostrophes are written doubled, as in l''emplacement. If the text is formatted as a
   * java.text.MessageFormat pattern, each doubled quote prints as one apostrophe, while a lone
   * quote opens a quoted section, so wording that must show an apostrophe needs it doubled when
   * edited.
   */
  private static final Object[][] contents = {
      { "J2EE JCA-02001",
        "Impossible de configurer la fabrique de connexions à l''emplacement {0} pour un adaptateur de ressource déployé en tant qu''adaptateur autonome : {1}"},
      { "J2EE JCA-02002",
        "Impossible de configurer la fabrique de connexions à l''emplacement {0} pour un adaptateur de ressource dans {1} : {2}"},
      { "J2EE JCA-02003",
        "Emplacement JNDI non défini pour un adaptateur de ressource déployé en tant qu''adaptateur autonome : {0}"},
      { "J2EE JCA-02004",
        "Emplacement JNDI non défini pour un adaptateur de ressource nommé {0} dans l''application {1}"},
      { "J2EE JCA-02005",
        "Echec de l''établissement de liaison pour le wrapper d''adaptateur de ressource {0} (emplacement {1} déjà utilisé) pour un adaptateur de ressource déployé en tant qu''adaptateur autonome : {2}"},
      { "J2EE JCA-02006",
        "Echec de l''établissement de liaison pour le wrapper d''adaptateur de ressource {0} (emplacement {1} déjà utilisé) pour un adaptateur de ressource nommé {2} dans l''application {3}"},
      { "J2EE JCA-02007",
        "Echec de l''établissement de liaison pour le wrapper d''adaptateur de ressource {0} pour un adaptateur de ressource déployé en tant qu''adaptateur autonome : {1}  {2}"},
      { "J2EE JCA-02008",
        "Echec de l''établissement de liaison pour le wrapper d''adaptateur de ressource {0} pour un adaptateur de ressource nommé {1} dans l''application {2} : {3}"},
      { "J2EE JCA-02009",
        "messagelistener-type en double dans ra.xml, Le contenu de l'élément messagelistener-type doit être unique dans messageadapter. "},
      { "J2EE JCA-02010",
        "La classe activationspec n''implémente pas l''interface javax.resource.spi.ActivationSpec : {0}"},
      { "J2EE JCA-02011",
        "La classe activationspec doit contenir un constructeur Null : {0}"},
      { "J2EE JCA-02012",
        "La classe activationspec doit fournir des méthodes d''extraction et de définition pour l''accès aux propriétés publiques de l''instance JavaBean : {0}"},
  };
  /**
   * Returns the single static table, so every call and every instance gets the same array.
   */
  protected Object[][] getContents()
  {
    return contents;
  }
}
