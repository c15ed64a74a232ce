/*
 * Supplies the Canadian French texts for the same EJB deployment and persistence log messages, as
 * a key-to-pattern table handed to LogMessageBundle. Its rows carry the same identifiers, in the
 * same order, as the _fr table in this package, and the same French wording. This lets a Canadian
 * French locale resolve to a class of its own while producing the same output. The _fr_CA suffix
 * follows the language-plus-country naming used by java.util.ResourceBundle for locale variants.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Like the _fr class, it relies entirely on LogMessageBundle and EJBMessageIDs and contributes
 * only its table. A row edited here does not propagate to the _fr class, or the other way round,
 * so keep the two in step whenever a message is added or reworded.
 */
public class EJBDeploymentMessageBundle_fr_CA  extends LogMessageBundle
                                               implements EJBMessageIDs {
    /**
     * Rows keep the [key, pattern] shape in MessageFormat syntax, with doubled apostrophes
     * printing as one apostrophe. For example, formatting 03036 with "app", "unitA" and "prov"
     * gives "[app] Initialisation de la EntityManagerFactory unitA avec le fournisseur de
     * persistance prov." A row can be rewritten with Canadian wording only if its {n} markers keep
     * the same indexes. Callers pass arguments by position, so if {1} and {2} were swapped, the
     * unit and provider names would appear in each other's places. Keys must stay unique within
     * the table.
     */
    private static final Object[][] CONTENTS = {
               { "J2EE EJB-03001", "[{0}] Le module EJB ne contient pas de bean." },
            {"J2EE EJB-03002",
            "[{0}] La définition de plusieurs entrées de gestionnaire de persistance n''est pas prise en charge. La valeur {1} a déjà été affectée au gestionnaire de persistance."},
            { "J2EE EJB-03003", "[{0}] Une exception s''est produite lors de la notification du gestionnaire de persistance (opération {1}) : {2}." },
            { "J2EE EJB-03004", "[{0}] Une exception s''est produite lors de l''obtention du nom de source de données par défaut : {1}." },
            { "J2EE EJB-03005", "[{0}] L''utilisation du nom de gestionnaire de persistance n''est pas prise en charge. Indiquez une utilisation de gestionnaire de persistance en utilisant plutôt <persistence-manager> ''name''." },
            { "J2EE EJB-03006", "La valeur de 'native_cmp' est obsolète et sera enlevée dans une version ultérieure. Utilisez plutôt 'orion'." },
            { "J2EE EJB-03007", "[{0}] La balise {1} n''est valide que pour les beans Session avec conservation de statut (stateful)." },
            { "J2EE EJB-03008", "[{0}:{1}] Déploiement du module {2} : {3}." },
            { "J2EE EJB-03009", "[{0}:{1}] Erreur lors du chargement du module {2} : {3}." },
            { "J2EE EJB-03010", "Impossible de charger la classe de gestionnaire de persistance {0}." },
            { "J2EE EJB-03011", "Accès non autorisé lors de l''instanciation de la classe de gestionnaire de persistance : {0}." },
            { "J2EE EJB-03012", "La classe de gestionnaire de persistance n''implémente pas l''interface de gestionnaire de persistance : {0}." },
            { "J2EE EJB-03013", "[{0}] Création du répertoire d''origine orienté message." },
            { "J2EE EJB-03014", "[{0}] Liaison du répertoire d''origine distant à l''emplacement JNDI {1}." },
            { "J2EE EJB-03015", "[{0}] Liaison de la factory de beans distante à l''emplacement JNDI {1}." },
            { "J2EE EJB-03016", "[{0}] Liaison du répertoire d''origine local à l''emplacement JNDI : {1}." },
            { "J2EE EJB-03017", "[{0}] Liaison de la factory de beans locale à l''emplacement JNDI {1}." },
            { "J2EE EJB-03018", "[{0}] Annulation de la liaison de {1}." },
            { "J2EE EJB-03019", "[{0}] Notification au gestionnaire de persistance (opération {1})." },
            { "J2EE EJB-03020", "[{0}] Chargement impossible du fichier de classe : {1}." },
            { "J2EE EJB-03021", "[{0}] La balise <method-params> n''est pas prise en compte actuellement pour la balise {1} car la signature est connue." },

            {"J2EE EJB-03022",
             "[{0}:{1}] La temporisation EJB ne prend en charge que les types de transaction NOTSUPPORTED et REQUIRESNEW. Valeur par défaut : NOTSUPPORTED."},

            {"J2EE EJB-03023",
             "[{0}:{1}] Non-prise en compte de l''attribut de transaction pour la méthode de création de répertoire d''origine de session."},


            {"J2EE EJB-03024",
            "[{0}] L''utilisation du mode de verrouillage old_pessimistic n''est pas pris en charge. Le mode de verrouillage par défaut sera utilisé à la place."},

            {"J2EE EJB-03025",
            "[{0}] Le fichier JAR ne contient pas de beans d''entité CMP. Le noeud <persistence-manager> indiqué sera ignoré."},

            {"J2EE EJB-03026",
            "[{0}:] La propriété système ejbdeploy.batch n''est plus prise en charge. Vous pouvez indiquer un mode de compilation en batch pour chaque application en utilisant l''attribut de compilation en batch dans orion-application.xml."},
            {"J2EE EJB-03027",
            "[{0}] Une erreur s''est produite lors du déploiement du module EJB : {1}"},
            {"J2EE EJB-03028",
            "[{0}] Le remplacement de gestionnaire de persistance {1} a été sélectionné. Le mode de test a été activé. A ne pas utiliser en production."},
            {"J2EE EJB-03029",
            "[{0}] Le remplacement de gestionnaire de persistance a été sélectionné. Non-prise en compte de la configuration {1}."},
            {"J2EE EJB-03030",
            "Mode de test Orion : non-prise en compte de la chaîne EJQ-QL non prise en charge ou non valide : {0}."},
            {"J2EE EJB-03031",
            "[{0}] Mode de test Orion : désactivation de l''outil de recherche {1}."},
            {"J2EE EJB-03032",
            "[{0}] Mode de test Orion : désactivation de la méthode de sélection {1}."},
            {"J2EE EJB-03033",
            "[{0}] L''indicateur USE_JAAS est obsolète. Utilisez l''indicateur <jazn> dans orion-application.xml pour configurer le support JAAS."},
            { "J2EE EJB-03034", "[{0}] Initialisation de PersistenceUnitManager." },
            { "J2EE EJB-03035", "[{0}] Analyse du fichier META-INF/persistence.xml à partir de la racine de persistance {1}." },
            { "J2EE EJB-03036", "[{0}] Initialisation de la EntityManagerFactory {1} avec le fournisseur de persistance {2}." },
            { "J2EE EJB-03037", "[{0}] Destruction de PersistenceUnitManager." },
            { "J2EE EJB-03038", "[{0}] Fermeture de la factory EntityManagerFactory {1}." },
            { "J2EE EJB-03039", "Le fournisseur de persistance d\'aperçu TopLink est activé, mais le fichier persistence.xml n\'est pas pris en charge." },
            { "J2EE EJB-03040", "[{0}] Liaison de la factory EntityManagerFactory {1} à l''espace de noms JNDI de l''application à {2}." },
            { "J2EE EJB-03041", "[{0}] L''annotation @Interceptor est obsolète. Utilisez plutôt @Interceptors." },
            { "J2EE EJB-03042", "[{0}] - Sous-balise <{1}> : <{2}> n''est pas pris en charge dans cette version et est considéré comme une classe de composant." },
            { "J2EE EJB-03043", "Sous-balise <{0}> : <{1}> n''est pas pris en charge et est ignoré." },
            { "J2EE EJB-03044", "[{0}] - La déclaration du type de bean Session (sans conservation de statut (stateless) ou avec conservation de statut (stateful)) est absente du bean {1}." },
            { "J2EE EJB-03045", "[{0}] - Le type de bean a été redéfini incorrectement dans {1} en tant que {2}." },
            { "J2EE EJB-03046", "[{0}] - Le bean Session n''a pas au moins une interface d''activité définie pour l''accès client. Le bean n''est pas accessible ni utilisable à l''exécution." },
            { "J2EE EJB-03047", "[{0}] - Le type de gestion des transactions du bean a été remplacé incorrectement dans xml par {1}. Le comportement de ce bean à l''exécution n''est donc pas défini." },
            { "J2EE EJB-03049", "Le déclencheur de réplication a été réinitialisé de {0} en {1}." }
    };

    /**
     * Returns the same static array on every call, so one table is created when the class is
     * initialised and shared by every instance. Changes made here affect only text resolved
     * through this fr_CA class.
     */
    protected Object[][] getContents()
      { return CONTENTS; }

}
