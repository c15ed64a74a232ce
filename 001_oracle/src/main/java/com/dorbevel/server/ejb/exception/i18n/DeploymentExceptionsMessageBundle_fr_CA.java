/*
 * Supplies French-Canadian message patterns for deployment errors under numeric string keys from
 * "1000" to "1038". getBundle loads this class first for a fr_CA locale and chains the _fr bundle
 * as its parent, so a key missing from CONTENTS here falls back to the French text. Each constant
 * is one key, CONTENTS pairs it with a pattern, and getContents hands the pairs to ResourceBundle.
 * An edit to one of the two bundles changes the text only for its own locale.
 */
package com.dorbevel.server.ejb.exception.i18n;

import java.util.ListResourceBundle;

/**
 * The _fr_CA suffix in the class name is what getBundle matches for a Canadian French locale; with
 * another name this class is skipped and the _fr texts are used.
 */
public class DeploymentExceptionsMessageBundle_fr_CA extends ListResourceBundle {
    
        /**
         * Lookups go by the string value, so every field needs a distinct value. Because these are
         * compile-time constants that Java copies into the classes using them, changing a value
         * also means recompiling those classes.
         */
        public final static String EXCEPTION_PARSING_XML =                    "1000";
        public final static String UNKNOWN_XML_TAG =                        "1001";
        public final static String UNKNOWN_XML_TAG2 =                        "1002";
        public final static String UNKNOWN_XML_VALUE =                        "1003";
        public final static String UNKNOWN_XML_ATTRIBUTE =                    "1004";
        /**
         * {1} sits inside \"-escaped double quotes, which print unchanged: {1} = orders yields
         * ...nommées "orders"....
         */
        public final static String MULTIPLE_PUS_WITH_SAME_NAME =            "1005";
        public final static String UNKNOWN_PERSITENCE_UNIT =                "1006";
        public final static String MISSING_PERSITENCE_UNIT_NAME =            "1007";
        public final static String EXCEPTION_CREATING_PU_ROOT =                "1008";
        public final static String EXCEPTION_CREATING_ENTITY_JAR =            "1009";
        public final static String UNABLE_TO_RESOLVE_DATASOURCE =            "1010";
        public final static String EXCEPTION_BINDING_PU =                    "1011";
        public final static String EXCEPTION_CREATING_EMF =                    "1012";
        public final static String EXCEPTION_BINDING_EMF =                    "1013";
        public final static String EXCEPTION_TRANSFORMING_CLASS =            "1014";
        public final static String DUPLICATE_INTERCEPTOR =                    "1015";
        public final static String MISSING_AROUND_INVK_OR_CLLBCK =            "1016";
        public final static String DUPLICATE_TAG =                            "1017";
        /**
         * {2} is printed before {1}: args ("app", "session", "ejb-class") format as "[app] -
         * Balise <ejb-class> absente ou NULL sous <session>".
         */
        public final static String MISSING_OR_NULL_TAG =                    "1018";
        public final static String MISSING_BINDING_EJB_NAME =                "1019";
        public final static String MULTIPLE_DFLT_INTCPTR_BNDNGS =            "1020";
        public final static String MULTIPLE_CLASS_INTCPTR_BNDNGS =            "1021";
        public final static String MISSING_INTERCEPTOR_CLASS =                "1022";
        public final static String ERR_INSTANTIATING_INTERCEPTOR =            "1023";
        public final static String MISSING_INTERCEPTOR_METHOD =                "1024";
        /**
         * ''*'' in the pattern comes out as '*' after MessageFormat quoting; a single apostrophe
         * would start a quoted run instead.
         */
        public final static String INVALID_BINDING_EJB_NAME =                "1025";
        public final static String DEFAULT_BINDING_WITH_METHOD =            "1026";
        /**
         * The pattern puts {2} first, in parentheses, and prints {1} right after an @ sign.
         */
        public final static String INVALID_LIFECYCLE_CLLBCK_NAME =            "1027";
        public final static String MISSING_INTERCEPTOR_DEF =                "1028";
        /**
         * Needs five arguments, {0} to {4}, more than any other pattern here; {2} and {3} show the
         * two declarations and {4} their class.
         */
        public final static String DUPLICATE_INTERCEPTOR_CLLBACK =            "1029";
        public final static String INTERCEPTOR_CLASS_NOT_DEFINED =            "1030";
        public final static String EXCEPTION_GET_DOCUMENT_ROOT =            "1031";
        /**
         * The valid values print as 'bean' and 'singleton' because their apostrophes are doubled;
         * {1} is the value that was rejected.
         */
        public final static String ILLEGAL_INTERCEPTORY_TYPE =                "1032";
        public final static String ILLEGAL_TAG_WITH_INTCPR_ORDER =            "1033";
        public final static String EXCEPTION_INSTANTIATE_DM =                "1034";
        public final static String EXCEPTION_GETTING_PU_ROOTS =                "1035";
        /**
         * Argument roles: {1} is the method and {2} the class, the opposite of
         * MISSING_INTERCEPTOR_METHOD, whose pattern prints the method as {2} and the class as {1}.
         */
        public final static String ERR_STATIC_FINAL_INTERCEPTOR_METHOD =    "1036";
        /**
         * The text prints {2}, then {3}, then {1}, so argument order differs from reading order.
         */
        public final static String INVALID_CALLBACK_CLASS =                    "1037";
        /**
         * Last key, "1038"; any new key must be added both as a constant and as a CONTENTS row.
         */
        public final static String OVERRIDDEN_CALLBACK_METHOD =                "1038";

    /**
     * Rows are {key, pattern} pairs looked up by key, so their order is free. All values are
     * Strings, as getString needs.
     */
    private static final Object[][] CONTENTS = 
        {
          {EXCEPTION_PARSING_XML, 
                  "[{0}] - Exception lors du chargement ou de l''analyse du fichier xml : {1}"
          },

          {UNKNOWN_XML_TAG,
            "[{0}] - Sous-balise <{1}> inconnue : {2}."
          },
          
        {UNKNOWN_XML_TAG2,
          "[{0}] - Sous-balise <{1}> inconnue : {2}. Seule la sous-balise <{3}> est valide."
      },
        
        {UNKNOWN_XML_VALUE,
          "[{0}] - Valeur {1} inconnue : {2}. Seule la valeur {3} est valide."
      },
    
        {UNKNOWN_XML_ATTRIBUTE,
          "[{0}] - Attribut <{1}> inconnu : {2}."
          },
          
        {MULTIPLE_PUS_WITH_SAME_NAME,
          "[{0}] - Plusieurs unités de persistance nommées \"{1}\" sont définies à la même étendue."
          },
          
        {UNKNOWN_PERSITENCE_UNIT,
          "[{0}] - Unité de persistance nommée \"{1}\" inconnue."
          },
          
        {MISSING_PERSITENCE_UNIT_NAME,
          "[{0}] - Nom d''unité de persistance absent. Si une seule unité de persistance est définie, vous ne pouvez utiliser que le nom d''unité par défaut."
          },
          
        {EXCEPTION_CREATING_PU_ROOT,
          "[{0}] - Exception lors de la création de l''URL pour la racine de persistance : {1}"
          },
        
        {EXCEPTION_CREATING_ENTITY_JAR,
          "[{0}] - Exception lors de la création de l''URL pour le fichier JAR d''entité {1} dans la racine de persistance : {2}"
          },

        {UNABLE_TO_RESOLVE_DATASOURCE,
          "[{0}] - Impossible de résoudre la source de données : {1}"
          },

        {EXCEPTION_BINDING_PU,
          "[{0}] - Exception lors de la liaison de l''unité de persistance {1} au contexte EJBContext sous le nom {2}."
          },
          
        {EXCEPTION_CREATING_EMF,
          "[{0}] - Exception lors de la création de EntityManagerFactory utilisant la classe PersistenceProvider {1} pour l''unité de persistance {2}."
          },
          
        {EXCEPTION_BINDING_EMF,
          "[{0}] - Exception lors de la liaison de EntityManagerFactory à {1} dans l''espace de noms JNDI de l''application."
          },

        {EXCEPTION_TRANSFORMING_CLASS,
          "[{0}] - Exception lors de la transformation de la classe d''entité {1} utilisant le chargeur de classe {2}."
          },
          
        {DUPLICATE_INTERCEPTOR,
          "[{0}] - Définition d''intercepteur en double dans le fichier ejb-jar.xml pour {1}."
      },
      
        {MISSING_AROUND_INVK_OR_CLLBCK,
          "[{0}] - Aucune méthode <around-invoke> ou aucun callback de cycle de vie n''a été indiqué pour l''intercepteur {1}."
      },
      
        {DUPLICATE_TAG,
          "[{0}] - Sous-balise <{1}> : <{2}> ne peut pas être défini plusieurs fois."
      },
      
        {MISSING_OR_NULL_TAG,
          "[{0}] - Balise <{2}> absente ou NULL sous <{1}>"
      },
      
        {MISSING_BINDING_EJB_NAME,
          "[{0}] - <ejb-name> absent ou NULL pour l''une des balises <interceptor-binding>."
      },
      
        {MULTIPLE_DFLT_INTCPTR_BNDNGS,
          "[{0}] - Plusieurs liaisons d''intercepteur par défaut ont été définies. Une seule est autorisée."
      },
      
        {MULTIPLE_CLASS_INTCPTR_BNDNGS,
          "[{0}] - Plusieurs liaisons d''intercepteur de classe ont été définies pour {1}. Une seule est autorisée par <ejb-name>."
      },
      
        {MISSING_INTERCEPTOR_CLASS,
          "[{0}] - La classe d''intercepteur {1} est introuvable."
      },
      
        {ERR_INSTANTIATING_INTERCEPTOR,
          "[{0}] - La classe d''intercepteur {1} n''a pas pu être instanciée."
      },
      
        {MISSING_INTERCEPTOR_METHOD,
          "[{0}] - La méthode {2} sur la classe d''intercepteur {1} (ou l''une de ses superclasses) n''existe pas ou n''a pas le type d''argument attendu : {3}."
      },
    
        {INVALID_BINDING_EJB_NAME,
          "[{0}] - <ejb-name> {1} non valide pour l''une des balises <interceptor-binding>. S''il contient un caractère générique ''*'', aucun autre caractère ne peut être utilisé."
      },
      
        {DEFAULT_BINDING_WITH_METHOD,
          "[{0}] - La liaison d''intercepteur (ejb-name == *) par défaut ne peut pas avoir de balise <method>."
      },
      
        {INVALID_LIFECYCLE_CLLBCK_NAME,
          "[{0}] - Si une méthode de callback de cycle de vie EJB 2.1 ({2}) est utilisée avec tout autre callback de cycle de vie dans la hiérarchie du bean, elle doit être annotée avec @{1} ou être déclarée comme un callback dans XML."
      },
      
        {MISSING_INTERCEPTOR_DEF,
          "[{0}] - L''une des liaisons d''intercepteur pour ce bean référence un intercepteur {1} non défini."
      },
      
        {DUPLICATE_INTERCEPTOR_CLLBACK,
          "[{0}] Le callback d''intercepteur {1} ne peut pas être déclaré plusieurs fois ({2} et {3}) sur la même classe : {4}."
      },
      
        {INTERCEPTOR_CLASS_NOT_DEFINED,
          "[{0}] - L''une des définitions de <interceptor> n''a pas de <interceptor-class> défini."
      },
      
        {EXCEPTION_GET_DOCUMENT_ROOT,
          "[{0}] - Exception lors de l''obtention de la racine de document : {1}"
      },
        
        {ILLEGAL_INTERCEPTORY_TYPE,
          "[{0}] - Valeur de type d''intercepteur interdite : {1}. Valeur valide : ''bean'' (par défaut) ou ''singleton''."
      },
        
        {ILLEGAL_TAG_WITH_INTCPR_ORDER,
          "[{0}] - Vous n''êtes par autorisé à utiliser la sous-balise de liaison d''intercepteur {1} avec l''ordre d''intercepteur."
      },
        
        {EXCEPTION_INSTANTIATE_DM,
          "[{0}] - Exception lors de l''instanciation du gestionnaire de dépendances pour la classe d''intercepteur {1}."
      },
        
        {EXCEPTION_GETTING_PU_ROOTS,
          "[{0}] - Exception lors de l''obtention des racines d''unité de persistance : {1}"
      },
      
        {ERR_STATIC_FINAL_INTERCEPTOR_METHOD,
          "[{0}] - La méthode d''intercepteur {1} sur la classe d''intercepteur {2} ne doit être déclarée ni comme finale ni comme statique."
      },
      
        {INVALID_CALLBACK_CLASS,
          "[{0}] - La classe callback {2} définie pour le callback {3} ne correspond pas à la classe d''intercepteur {1} ou à aucune de ses superclasses."
      },
      
        {OVERRIDDEN_CALLBACK_METHOD,
          "[{0}] - Dans le descripteur de déploiement ejb-jar.xml, la méthode de callback d''intercepteur de cycle de vie {1} définie dans la classe {2} n''est pas visible car elle est remplacée dans la classe {3}."
      }
    };
    
    /**
     * Called by ListResourceBundle on first lookup to fill its table; a null key or value in
     * CONTENTS makes that load throw NullPointerException, and a key found in no bundle of the
     * chain makes getString throw MissingResourceException.
     */
    protected Object[][] getContents() {
        return CONTENTS;
    }
}
