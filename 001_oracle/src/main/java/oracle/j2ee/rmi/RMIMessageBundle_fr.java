/*
 * Supplies French texts for the RMI log messages as a static two-column table, key then pattern,
 * returned by getContents. The keys match those of the other language tables and each pattern
 * keeps the same numbered placeholders, so the same arguments fill any language.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class RMIMessageBundle_fr extends LogMessageBundle implements RMIMessageIDs
{

  /**
   * Public no-argument constructor, so the bundle can be created reflectively by class name; all
   * content is static.
   */
  public RMIMessageBundle_fr()
  {
  }

  protected Object[][] getContents()
  {
    // Returns the shared static array directly, not a copy.
    return CONTENTS;
  }

  /**
   * Every French apostrophe is written as '' because under java.text.MessageFormat rules a single
   * quote would open a quoted span and stop the placeholders after it from being filled.
   */
  private static final Object CONTENTS[][] = { 
    {
    "J2EE RMI-00001", 
    "Exception d\u00E9tect\u00E9e lors de la lib\u00E9ration de l''objet pendant l''arr\u00EAt de la connexion : {0}"
    }, {
    "J2EE RMI-00002", 
    "Erreur lors du d\u00E9marrage du serveur ORMI {0}, port {1} : {2}"
    }, {
    "J2EE RMI-00003", 
    "Nom utilisateur ou mot de passe non valide pour {0} ({1}). Echec de l''authentification."
    }, {
    "J2EE RMI-00004", 
    "Nom utilisateur ou mot de passe non valide pour {0} ({1}). Echec de l''authentification."
    }, {
    "J2EE RMI-00005", 
    "Droit d''acc\u00E8s pour la connexion non accord\u00E9 pour {0} ({1})"
    }, {
    "J2EE RMI-00006", 
    "Impossible de lier {0} avec la valeur ''{1}'' : {2}"
    }, {
    "J2EE RMI-00007", 
    "{0}, {1}"
    }, {
    "J2EE RMI-00008", 
    "{0}"
    }, {
    "J2EE RMI-00009", 
    "Exception renvoy\u00E9e par le serveur distant : {0}"
    }, {
    "J2EE RMI-01001", 
    "Envoi d''une demande RMI par tunnel \u00E0 {0}"
    }, {
    "J2EE RMI-01002", 
    "Envoi d''une demande RMI par tunnel \u00E0 {0}\n{1}"
    }, {
    "J2EE RMI-01003", 
    "R\u00E9ponse RMI par tunnel re\u00E7ue de {0}"
    }, {
    "J2EE RMI-01004", 
    "R\u00E9ponse RMI par tunnel re\u00E7ue de {0}\n{1}"
    }, {
    "J2EE RMI-01005", 
    "Envoi d''une autorisation RMI par tunnel : {0}"
    }, {
    "J2EE RMI-01006", 
    "Impossible de configurer SSL pour l''utilisation d''un tunnel : {0}"
    }
  };
}
