/*
 * Supplies the French texts for the EJB IIOP log messages J2EE EJB-09001 to 09012, held in one
 * static key/text table that getContents returns as is.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 *  fr EJB IIOP Messages
 */
public class EJBIiopMessageBundle_fr extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Texts that carry a placeholder, 09001 to 09007, write each apostrophe doubled, as in
   * l''application, which is how MessageFormat-style patterns spell a single apostrophe. 09009,
   * 09011 and 09012 have no placeholder and keep single apostrophes. Accented letters are literal,
   * so the source encoding must match what the compiler expects.
   */
  private static final Object[][] CONTENTS = new Object[][]
  {
    { "J2EE EJB-09001", "Les beans associés à l''application {0} sont disponibles via RMI/IIOP" },
    { "J2EE EJB-09002", "Les beans associés à l''application {0} ne seront pas disponibles via RMI/IIOP : "
      + "GenerateIIOP system property={1}, enableIIOP application setting={2}, server.xml configured for IIOP={3}" },
    { "J2EE EJB-09003", "Impossible de créer la référence du répertoire d''origine Corba pour le bean {0}" },
    { "J2EE EJB-09004", "Impossible de créer la référence Corba pour le bean à partir du répertoire d''origine {0}" },
    { "J2EE EJB-09005", "Impossible de résoudre la référence Name Service - impossible d''inscrire le répertoire d''origine EJB pour {0} dans le contexte d''application CORBA" },
    { "J2EE EJB-09006", "Impossible de résoudre la référence Name Service - impossible de désinscrire les répertoires d''origine EJB pour l''application {0}" },
    { "J2EE EJB-09007", "Erreur lors de l''annulation du déploiement de l''application : {0}" },
    { "J2EE EJB-09008", "Erreur lors de la création de POA" },
    { "J2EE EJB-09009", "Erreur lors de la définition de l'adresse du servant" },
    { "J2EE EJB-09010", "Erreur lors de la création du servant" },
    { "J2EE EJB-09011", "Erreur lors de la lecture de l'ID d'objet EJB" },
    { "J2EE EJB-09012", "Erreur lors de la vérification de l'identité de l'objet CORBA" },
  
  };
  
  public EJBIiopMessageBundle_fr() {
    super();
  }
  
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
