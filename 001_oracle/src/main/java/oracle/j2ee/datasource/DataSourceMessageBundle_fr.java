/*
 * Supplies French wording for the data-source messages as one static table. The table pairs each
 * key of the form "J2EE DS-" plus five digits with its text. It is built once when the class loads
 * and is exposed only through the protected getContents override, which hands it to whichever
 * LogMessageBundle code asks. The texts cover connection testing and closing, pool sizing and
 * timeouts, driver properties, proxy wrappers, emulated XA operations, statement caching and SQL
 * trace. The class holds no instance fields, and no call order is involved.
 */
package oracle.j2ee.datasource;

import oracle.j2ee.logging.DataSourceMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/*
 * Message bundle for DataSource messages
 */
public class DataSourceMessageBundle_fr extends LogMessageBundle
   implements DataSourceMessageIDs
{

  /**
   * Each row holds exactly two items, the key and then its text, and no key appears twice. Rows
   * are not in key order: DS-00008 follows DS-00015, and DS-00191 comes before DS-00189. Numbered
   * slots mark where arguments go, so DS-00021, with {0} to {3}, takes four values. Texts that
   * have slots write every apostrophe doubled, as in s''est, while texts without slots write it
   * single, as in l'adaptateur; keep that split when editing. Trailing commas, as after DS-00263
   * to DS-00267, add no element.
   */
  private static final Object[][] CONTENTS = { 
      { "J2EE DS-00001",
          "Une exception s''est produite lors du test de la connexion. " +
          "Exception : {0}."
      },
      { "J2EE DS-00002",
          "Une exception s''est produite lors de la fermeture de la connexion " +
          "XAConnection dans ConnectionFactoryJDBCDriver.testConnection. " +
          "Exception : {0}."
      },
      { "J2EE DS-00003",
          "Constructeur de pool de connexions de source de donn\u00e9es : " +
          "l'adaptateur de ressource ne peut pas \u00eatre NULL."
      },
      { "J2EE DS-00004",
          "Constructeur de pool de connexions de source de donn\u00e9es : " +
          "la configuration ne peut pas \u00eatre NULL."
      },
      { "J2EE DS-00005",
          "Constructeur de pool de connexions de source de donn\u00e9es : le " +
          "nom de l'application \u00e9tait NULL. Affectation d'une cha\u00eene vide " +
          "au nom de l'application."
      },
      { "J2EE DS-00006", 
          "Une exception s''est produite lors de la " +
          "d\u00e9finition du nombre minimal de connexions. Exception : " +
          "{0}."
      },
      { "J2EE DS-00007", 
          "Une exception s''est produite lors de la " +
          "d\u00e9finition du nombre maximal de connexions. Exception : " +
          "{0}."
      },
      { "J2EE DS-00009", 
          "Une exception s''est produite lors de la " +
          "d\u00e9finition du d\u00e9lai d''attente de connexion. Exception : {0}."
      },
      { "J2EE DS-00010", 
          "Une exception s''est produite lors de la " +
          "d\u00e9finition du d\u00e9lai d''inactivit\u00e9. Exception : {0}."
      },
      { "J2EE DS-00011", 
          "Une exception s''est produite lors de la " +
          "d\u00e9finition de la propri\u00e9t\u00e9 de gestionnaire de cache {0}. " +
          "Exception : {1}."
      },
      { "J2EE DS-00012", 
          "Une exception s''est produite lors de la " +
          "r\u00e9g\u00e9n\u00e9ration du pool de connexions. Exception : {0}."
      },
      { "J2EE DS-00013", 
          "Une exception SQLException s''est produite lors de l''arr\u00eat de " +
          "la source OracleDataSource. Exception : {0}."
      },
      { "J2EE DS-00014", 
          "L'erreur NoSuchMethodError s'est produite lors de l'arr\u00eat de la " +
          "source OracleDataSource. Raison probable : ancienne version du " +
          "pilote n'impl\u00e9mentant pas la m\u00e9thode d'arr\u00eat."
      },
      { "J2EE DS-00015",
          "Ev\u00e9nement inconnu d\u00e9tect\u00e9 : {0}"
      },
      { "J2EE DS-00008", 
          "Une exception s''est produite lors de la " +
          "d\u00e9finition de la capacit\u00e9 initiale. Exception : {0}"
      },
      { "J2EE DS-00020", 
          "Exception lors de la d\u00e9finition de la propri\u00e9t\u00e9 ''{0}'' " +
          "sur la source DataSource. Exception : {1}"
      },
      { "J2EE DS-00021", 
          "Exception lors de la d\u00e9finition de la propri\u00e9t\u00e9 " +
          "''{0}'' sur ''{1}'' sur ''{2}''. Exception : {3}"
      },
      { "J2EE DS-00022", 
          "Exception lors de la d\u00e9finition de l''utilisateur sur " +
          "''{0}''. Exception : {1}"
      },
      { "J2EE DS-00023", 
          "Exception lors de la d\u00e9finition du mot de passe sur " +
          "''{0}''. Exception : {1}"
      },
      { "J2EE DS-00024", 
          "Exception lors de la d\u00e9finition de l''URL sur " +
          "''{0}''. Exception : {1}"
      },
      { "J2EE DS-00025", 
          "Exception SQLException lors de la cr\u00e9ation de la source " +
          "NativeDataSource ''{0}''. Exception : {1}"
      },
      { "J2EE DS-00026", 
          "Exception lors de la d\u00e9finition du nombre minimal de " +
          "connexions sur le pool de connexions de connecteur ''{0}''. Exception : " +
          "{1}"
      },
      { "J2EE DS-00027", 
          "Exception lors de la d\u00e9finition du nombre maximal de " +
          "connexions sur le pool de connexions de connecteur ''{0}''. Exception : " +
          "{1}"
      },
      { "J2EE DS-00028", 
          "Exception lors de la d\u00e9finition du d\u00e9lai d''attente sur " +
          "le pool de connexions de connecteur ''{0}''. Exception : {1}"
      },
      { "J2EE DS-00029", 
          "Exception lors de la d\u00e9finition du d\u00e9lai d''inactivit\u00e9 sur " +
          "le pool de connexions de connecteur ''{0}''. Exception : {1}"
      },
      { "J2EE DS-00030", 
          "Exception lors de la d\u00e9finition du mod\u00e8le de pool de " +
          "connexions sur le pool de connexions de connecteur ''{0}''. Exception : " +
          "{1}"
      },
      { "J2EE DS-00031", 
          "Exception lors de la d\u00e9finition de la capacit\u00e9 initiale sur " +
          "le pool de connexions de connecteur ''{0}''. Exception : {1}"
      },
      { "J2EE DS-00040",
          "Exception lors du traitement des propri\u00e9t\u00e9s de pilote. " +
          "Exception : {0}"
      },

      { "J2EE DS-00041",
          "D\u00e9finition de la propri\u00e9t\u00e9 de pilote... La cl\u00e9 ou la " +
          "valeur de la propri\u00e9t\u00e9 de pilote est NULL."
      },

      { "J2EE DS-00042",
          "D\u00e9finition de la propri\u00e9t\u00e9 de pilote ''{0}'' " +
          "sur ''{1}''."
      },

      { "J2EE DS-00050", 
          "Exception lors de la cr\u00e9ation de la source " +
          "DriverDataSource pour la fabrique de connexions ''{0}''. " +
          "Exception : ''{1}''."
      },
      { "J2EE DS-00051", 
          "Exception lors de la d\u00e9finition du d\u00e9lai de connexion " +
          "sur la source DataSource ''{0}''. Exception : ''{1}''."
      },
      { "J2EE DS-00052", 
          "Exception lors de la d\u00e9finition du d\u00e9lai de connexion " +
          "sur la source ConnectionPoolDataSource ''{0}''. Exception : ''{1}''."
      },
      { "J2EE DS-00053", 
          "Exception lors de la d\u00e9finition du d\u00e9lai de connexion " +
          "sur la source XADataSource ''{0}''. Exception : ''{1}''."
      },
      { "J2EE DS-00054", 
          "Objet proxy SQL ''{0}'' inconnu. " +
          "Impossible de d\u00e9finir l''interface proxy ''{1}''."
      },
      { "J2EE DS-00055", 
          "Exception ClassNotFoundException lors de la cr\u00e9ation de " +
          "l''interface proxy ''{0}''. Exception : ''{1}''."
      },
      { "J2EE DS-00060",
          "Le noeud racine ne peut pas \u00eatre NULL."
      },
      { "J2EE DS-00061",
          "Une exception s''est produite lors de l''analyse des sources de " +
          "donn\u00e9es propri\u00e9taires. Exception : ''{0}''."
      },
      { "J2EE DS-00062",
          "Une exception s''est produite lors de l''analyse du mapping des " +
          "sources de donn\u00e9es propri\u00e9taires. Exception : ''{0}''."
      },
      { "J2EE DS-00070",
          "Une exception s''est produite lors de la cr\u00e9ation du nom " +
          "d''objet pour ''{0}''. Exception : ''{1}''."
      },
      { "J2EE DS-00080", 
          "Une exception s''est produite lors de l''obtention du nombre " +
          "maximal de connexions du pool de connexions de source de donn\u00e9es " +
          "''{0}''. Exception : ''{1}''."
      },
      { "J2EE DS-00081", 
          "Une exception s''est produite lors de l''obtention du nombre " +
          "minimal de connexions du pool de connexions de source de donn\u00e9es " +
          "''{0}''. Exception : ''{1}''."
      },
      { "J2EE DS-00082", 
          "Une exception s''est produite lors de l''obtention des tailles du " +
          "pool de connexions de source de donn\u00e9es ''{0}''. Exception : ''{1}''."
      },
      { "J2EE DS-00083", 
          "Une exception s''est produite lors de l''obtention des " +
          "statistiques d''Oracle Implicit Connection Cache ''{0}''. " +
          "Exception : ''{1}''."
      },
      { "J2EE DS-00090",
          "Le nom des statistiques DMS ne peut pas \u00eatre NULL."
      },
      { "J2EE DS-00091",
          "Le type DMS ne peut pas \u00eatre NULL."
      },
      { "J2EE DS-00100",
          "Construction de JDBCConnectionStatsImpl : le MBean de source de " +
          "donn\u00e9es JDBC ne peut pas \u00eatre NULL."
      },
      { "J2EE DS-00101",
          "Construction de JDBCConnectionStatsImpl : les statistiques des " +
          "connexions DMS ne peuvent pas \u00eatre NULL."
      },
      { "J2EE DS-00102", 
          "Exception MalformedObjectNameException lors de l''obtention du " +
          "MBean pour ''{0}''."
      },
      { "J2EE DS-00110",
          "Construction d'une source ManagedJDBCDataSource. Le nom de pool " +
          "de connexions ne peut pas \u00eatre NULL."
      },
      { "J2EE DS-00111",
          "Construction d'une source ManagedJDBCDataSource. Le callback ne " +
          "peut pas \u00eatre NULL."
      },
      { "J2EE DS-00112",
          "Construction d'une source ManagedJDBCDataSource. Le callback " +
          "d'application ne peut pas \u00eatre NULL."
      },
      { "J2EE DS-00113",
          "Construction d'une source ManagedJDBCDataSource. La source de " +
          "donn\u00e9es g\u00e9r\u00e9e ne peut pas \u00eatre NULL."
      },
      { "J2EE DS-00114",
          "Construction d'une source ManagedJDBCDataSource. La " +
          "configuration de la source de donn\u00e9es g\u00e9r\u00e9e ne peut pas " + 
          "\u00eatre NULL."
      },
      { "J2EE DS-00115",
          "Une exception s''est produite lors du test de la connexion de " +
          "la source de donn\u00e9es g\u00e9r\u00e9e. Exception : ''{0}''."
      },
      { "J2EE DS-00116",
          "Une exception s''est produite lors de la fermeture de la " +
          "connexion de la source de donn\u00e9es g\u00e9r\u00e9e au cours de l''op\u00e9ration " +
          "testConnection. Exception : ''{0}''."
      },
      { "J2EE DS-00120",
          "Construction d'une impl\u00e9mentation ManagedJDBCDataSourceCallBackImpl. " +
          "La source de donn\u00e9es g\u00e9r\u00e9e ne peut pas \u00eatre NULL."
      },
      { "J2EE DS-00121",
          "Construction d'une impl\u00e9mentation ManagedJDBCDataSourceCallBackImpl. " +
          "La configuration de la source de donn\u00e9es g\u00e9r\u00e9e ne peut pas \u00eatre " +
          "NULL."
      },
      { "J2EE DS-00130",
          "Une exception s''est produite lors du test de la connexion de " +
          "la source de donn\u00e9es native. Exception : ''{0}''."
      },
      { "J2EE DS-00131",
          "Une exception s''est produite lors de la fermeture de la " +
          "connexion de la source de donn\u00e9es native au cours de l''op\u00e9ration " +
          "testConnection. Exception : ''{0}''."
      },
      { "J2EE DS-00140",
          "L''adaptateur de ressource doit \u00eatre une impl\u00e9mentation de " +
          "''{0}''."
      },
      { "J2EE DS-00141",
          "Le pool de connexions ''{0}'' n''a pas pu \u00eatre trouv\u00e9 lors " +
          "de la d\u00e9finition de la configuration de la source de donn\u00e9es g\u00e9r\u00e9e."
      },
      { "J2EE DS-00142",
          "Le pool de connexions de la source de donn\u00e9es ne peut pas " +
          "\u00eatre NULL."
      },
      { "J2EE DS-00150",
          "Exception lors de la suppression du pool de connexions de la " +
          "source de donn\u00e9es au cours de l''arr\u00eat de l''adaptateur de ressource " +
          "pour le pool ''{0}''. Exception : ''{1}''."
      },
      { "J2EE DS-00160", 
          "Action ''{0}'' non valide pour l''\u00e9tat ''{1}''."
      },
      { "J2EE DS-00170", 
          "isSameRM appel\u00e9 sur XAResourceWrapper."
      },
      { "J2EE DS-00180", 
          "Pendant l'op\u00e9ration Commit, le XID est NULL."
      },
      { "J2EE DS-00181", 
          "Echec de la validation."
      },
      { "J2EE DS-00182", 
          "Pendant l'op\u00e9ration End, le XID est NULL."
      },
      { "J2EE DS-00183", 
          "Appeler Forget n'est pas valide sur une ressource emulated " + 
          "XAResource."
      },
      { "J2EE DS-00184", 
          "Pendant l'op\u00e9ration Prepare, le XID est NULL."
      },
      { "J2EE DS-00185", 
          "La validation sur la connexion physique a \u00e9chou\u00e9 " +
          "au cours de l''op\u00e9ration Prepare. Exception : ''{0}''."
      },
      { "J2EE DS-00186", 
          "Appeler Recover n'est pas valide sur une ressource emulated " + 
          "XAResource."
      },
      { "J2EE DS-00187", 
          "Pendant l'op\u00e9ration Rollback, le XID est NULL."
      },
      { "J2EE DS-00188", 
          "L''annulation sur la connexion physique a \u00e9chou\u00e9 " +
          "au cours de l''op\u00e9ration Rollback. Exception : ''{0}''."
      },
      { "J2EE DS-00191", 
          "Pendant l'op\u00e9ration Start, le XID est NULL."
      },
      { "J2EE DS-00189", 
          "La connexion physique est NULL."
      },
      { "J2EE DS-00190", 
          "La d\u00e9finition de la validation automatique sur la " +
           "connexion a \u00e9chou\u00e9. Exception : ''{0}''."
      },
      { "J2EE DS-00210",
          "La source OracleXADataSource activ\u00e9e par ICC ne peut pas \u00eatre NULL."
      },
      { "J2EE DS-00211", 
          "Une exception s''est produite lors de l''obtention de la " +
          "ressource XAResource. Le pilote ne prend pas en charge l''obtention de " +
          "la ressource XAResource \u00e0 partir de l''objet de connexion. Exception : " +
          "''{0}''"
      },
      { "J2EE DS-00212", 
          "Une exception s''est produite lors de l''ex\u00e9cution de la " +
          "m\u00e9thode getXAResource. Exception : ''{0}''"
      },
      { "J2EE DS-00220",
          "La source OracleXADataSource ne peut pas \u00eatre NULL."
      },
      { "J2EE DS-00230", 
          "Une exception SQLException s''est produite dans initStatementCache " + 
          "lors de la fermeture de l''instruction pr\u00e9par\u00e9e. Exception : ''{0}''"
      },
      { "J2EE DS-00231", 
          "Une exception SQLException s''est produite dans destroyStatementCache " +
          "lors de la fermeture de l''instruction pr\u00e9par\u00e9e. Exception : ''{0}''"
      },
      { "J2EE DS-00232", 
          "activateOracleSQLTrace : une exception SQLException s''est " +
          "produite lors de l''activation de la trace Oracle SQL. Exception : ''{0}''"
      },
      { "J2EE DS-00233", 
          "activateOracleSQLTrace : une exception SQLException s''est " +
          "produite lors de la fermeture de l''instruction apr\u00e8s l''activation de " + 
          "la trace Oracle SQL. Exception : ''{0}''"
      },
      { "J2EE DS-00234", 
          "deactivateOracleSQLTrace : une exception SQLException s''est " + 
          "produite lors de la d\u00e9sactivation de la trace Oracle SQL. Exception : ''{0}''"
      },
      { "J2EE DS-00235", 
          "deactivateOracleSQLTrace : une exception SQLException s''est " + 
          "produite lors de la fermeture de l''instruction apr\u00e8s la d\u00e9sactivation " +
          "de la trace Oracle SQL. Exception : ''{0}''"
      },
      { "J2EE DS-00240", 
          "La classe de wrapper proxy dynamique ''{0}'' a \u00e9t\u00e9 cr\u00e9\u00e9e : " +
          "superclasse ''{1}'' : cible  ''{2}''."
      },
      { "J2EE DS-00241", 
          "Une exception s''est produite lors de la cr\u00e9ation de la " + 
          "classe de wrapper proxy dynamique : ''{0}''. Exception : ''{1}''."
      },
      { "J2EE DS-00250", 
          "La m\u00e9thode de pr\u00e9-appel doit renvoyer void et doit avoir la " +
          "m\u00eame signature que la m\u00e9thode cible :''{0}''." 
      },
      { "J2EE DS-00260", 
          "Appel impossible sur la connexion : ''{0}''." 
      },
      { "J2EE DS-00261", 
          "Une exception s''est produite lors de l''association du descripteur " + 
          "de connexion : ''{0}''." 
      },
      { "J2EE DS-00262", 
          "La m\u00e9thode ''{0}'' ne peut pas \u00eatre appel\u00e9e lorsqu''une " +
          "transaction globale est active."
      },
      { "J2EE DS-00263", 
          "Tentative d''utilisation d''un descripteur ferm\u00e9 : ''{0}''.",
      },
      { "J2EE DS-00264", 
          "Tentative d''utilisation d''un descripteur non valide : ''{0}''.",
      },
      { "J2EE DS-00265", 
          "Une connexion non ferm\u00e9e a \u00e9t\u00e9 d\u00e9tect\u00e9e : ''{0}'' : ''{1}''.",
      },
      { "J2EE DS-00266", 
          "Code d''erreur fatale : ''{0}'' a \u00e9t\u00e9 d\u00e9tect\u00e9 lors " +
          "du traitement de l''exception SQLException ''{1}''.",
      },
      { "J2EE DS-00267", 
          "Une exception s''est produite lors du traitement de l''erreur " +
          "fatale. Exception : ''{0}''.",
      },
      { "J2EE DS-00270", 
          "Transaction locale non valid\u00e9e : ex\u00e9cution d'une " +
          "validation implicite : si la validation automatique a " +
          "pour valeur false, la connexion doit \u00eatre valid\u00e9e " +
          "explicitement avant l'appel de l'op\u00e9ration Close." 
      },
      { "J2EE DS-00280", 
          "Une exception s''est produite lors de la cr\u00e9ation de la " + 
          "configuration XML pour l''objet : ''{0}''. Exception : ''{1}''." 
      },
      { "J2EE DS-00310",
          "Obtention de la connexion de la fabrique de connexions : {0}"
      },
      { "J2EE DS-00311",
          "Renvoy\u00e9 \u00e0 partir de l''obtention de la connexion de la fabrique de connexions : {0}"
      },
      { "J2EE DS-00312",
          "Une exception SQLException s''est produite lors de l''appel de getTransactionIsolation : {0}"
      },
      { "J2EE DS-00313",
          "Une exception SQLException s''est produite lors de l''appel de setTransactionIsolation: {0}"
      },
  };

  /**
   * This override is how LogMessageBundle code obtains the table. It takes no locale or key
   * argument and does no lookup itself, so finding a row by key is left to whoever receives the
   * array. It never returns null, because CONTENTS is assigned by the static initializer when the
   * class is initialised, before any instance exists to call this method.
   */
  protected Object[][] getContents()
  {
    // Hands back the shared array itself rather than a copy, so every instance and every call see
    // the same rows. Because final fixes only the reference, a caller that assigns into a row
    // would change that text for every later reader.
    return CONTENTS;
  }
}
