/*
 * Provides French texts for the connector log messages in a static key-to-pattern table covering
 * "J2EE JCA-01001" through "J2EE JCA-01026". Row for row, the texts match the _fr table in the
 * same package. The array is built once at class load, and getContents returns it for message
 * lookup, with numbered placeholders filled by the caller's arguments.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Holds no instance data; it only overrides getContents to expose the French table below.
 */
public class JCACommonMessageBundle_fr_CA extends LogMessageBundle
  implements ConnectorMessageIDs
{

  /**
   * Each entry is a key followed by its pattern. A doubled apostrophe stands for a single one once
   * formatted by java.text.MessageFormat. For example, JCA-01012 with arguments ("jca/Foo",
   * "NamingException") gives "Erreur (NamingException) lors de l'établissement d'une liaison entre
   * jca/Foo et JNDI". The single-placeholder rows JCA-01004, JCA-01024 and JCA-01026 pass their
   * first argument through as the full text.
   */
  private static final Object[][] contents = { 
                          {"J2EE JCA-01001", "Classe d''implémentation ConnectionPool {0} introuvable"},
                          {"J2EE JCA-01002", "{0} n''implémente pas l''interface oracle.j2ee.connector.ConnectionPool"},
                          {"J2EE JCA-01003", "Impossible de créer un pool de connexions pour CF à l''emplacement JNDI : {0}"},
                          {"J2EE JCA-01004", "{0}"},
                          {"J2EE JCA-01005", "Echec de setLogWriter pour la classe MCF. OC4J fera une nouvelle tentative lors de la première extraction de connexion."},
                          {"J2EE JCA-01006", "Erreur lors de l'initialisation d'un ApplicationConnectionManager - ConnectorArchive et Application ne peuvent pas être Null"},
                          {"J2EE JCA-01007", "Aucun élément resourceadapter n''est défini dans le descripteur de déploiement de {0}"},
                          {"J2EE JCA-01008", "L'adaptateur de ressource ne prend pas en charge la communication sortante"},
                          {"J2EE JCA-01009", "Erreur lors de la définition de la propriété JavaBean ''{0}'' pour ''{1}'' pour {2}"},
                          {"J2EE JCA-01010", "Erreur lors de la configuration de l''adaptateur de ressource pour {0}. Le pool de connexions partagé ''{1}'' n''est pas défini."},
                          {"J2EE JCA-01011", "Erreur ({2}) lors de la création du MCF ({1}) pour {0}"},
                          {"J2EE JCA-01012", "Erreur ({1}) lors de l''établissement d''une liaison entre {0} et JNDI"},
                          {"J2EE JCA-01013", "Erreur ({2}) lors de la configuration de RA pour le MCF ({1}) pour {0}"},
                          {"J2EE JCA-01014", "Impossible de créer ManagedConnection - ConnectionPoolConnectionFactoryContext est Null"},
                          {"J2EE JCA-01015", "Impossible de créer ManagedConnection - aucune instance ManagedConectionFactory n'est fournie"},
                          {"J2EE JCA-01016", "stop appelé pour ACM"},
                          {"J2EE JCA-01017", "destroy appelé pour ACM"},
                          {"J2EE JCA-01018", "lazyEnlist() appelé pour ManagedConnection : {0}"},
                          {"J2EE JCA-01019", "Exception {1} lors d''une tentative de nettoyage de connexion pour CF à l''emplacement JNDI {0}"},
                          {"J2EE JCA-01020", "Exception {1} lors d''une tentative de configuration de la propriété config pour CF à l''emplacement JNDI {0}"},
                          {"J2EE JCA-01021", "Exception {1} lors d''une tentative de définition de Log Writer pour CF à l''emplacement JNDI {0}"},
                          {"J2EE JCA-01022", "Exception {1} lors d''une tentative de définition de Log Writer pour CF pour le journal {0}"},
                          {"J2EE JCA-01023", "Exception {1} lors de la configuration de l''instance de mapping de principal pour le modèle {0}"},
                          {"J2EE JCA-01024", "{0}"},
                          {"J2EE JCA-01025", "{0}. {1}"},
                          {"J2EE JCA-01026", "{0}"}
                          };

  /**
   * Needs no input and cannot produce null, since the table is fixed when the class initialises.
   */
  protected Object[][] getContents()
  {
    // Hands back the one shared static array rather than a copy, so every caller sees the same 26
    // rows.
    return contents;
  }
}
