/*
 * Supplies the Canadian French message texts for shared-library and code-source configuration
 * errors, as a ListResourceBundle that ResourceBundle selects for the fr_CA locale. Each row pairs
 * a lookup key with a pattern whose numbered placeholders take, by position, the arguments given
 * when the message is formatted. The class keeps no state besides the static array, which is built
 * once when the class loads.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText_fr_CA extends ListResourceBundle {
    /**
     * Keys must match those in the other language bundles, because a lookup falls back to a parent
     * bundle only when a key is absent here. Where a pattern has a doubled apostrophe it follows
     * java.text.MessageFormat quoting, so if formatted that way "n''existe" prints as "n'existe".
     */
    private static final Object[][] text = new Object[][] {
        { "code.source.root.not.found",
          "Le chemin racine de la source de code \"{0}\" n''existe pas." },
        { "code.source.not.found",
          "L''\u00e9l\u00e9ment code-source \"{0}\" est introuvable pour l''\u00e9l\u00e9ment "
          + "shared-library \"{1}\" dans {2}." },
        { "code.source.star.not.allowed",
          "Le chemin de source de code \"*\" n'est pas autoris\u00e9 "
          + "si le param\u00e8tre library-compatible a la valeur True." },
        { "parent.not.found",
          "Chargeur parent \"{0}:{1}\" introuvable." },
        { "library.name.required",
          "Nom de biblioth\u00e8que partag\u00e9e non d\u00e9fini." },
        { "version.number.required",
          "Num\u00e9ro de version de biblioth\u00e8que partag\u00e9e non d\u00e9fini." },
        { "shared.library.sub.element.required",
          "Au moins un \u00e9l\u00e9ment code-source ou import-shared-library valide est obligatoire pour l''\u00e9l\u00e9ment "
          + "shared-library \"{0}\" dans {1}." },
        { "duplicate.import",
          "Biblioth\u00e8que partag\u00e9e \"{0}\" import\u00e9e plusieurs fois." },
        { "shared.library.not.found",
          "L''import n''a pas \u00e9t\u00e9 r\u00e9solu pour {0} : la biblioth\u00e8que partag\u00e9e \"{1}\" est introuvable." },
        { "shared.library.version.min.not.found",
          "L''import n''a pas \u00e9t\u00e9 r\u00e9solu pour {0} : impossible de trouver une biblioth\u00e8que partag\u00e9e "
          + "\"{1}\" dont la version minimale est {2}. {3} a \u00e9t\u00e9 trouv\u00e9." },
        { "shared.library.version.max.not.found",
          "L''import n''a pas \u00e9t\u00e9 r\u00e9solu pour {0} : impossible de trouver une biblioth\u00e8que partag\u00e9e "
          + "\"{1}\" dont la version maximale est {2}. {3} a \u00e9t\u00e9 trouv\u00e9." },
        { "shared.library.version.not.found",
          "L''import n''a pas \u00e9t\u00e9 r\u00e9solu pour {0} : impossible de trouver une biblioth\u00e8que partag\u00e9e "
          + "\"{1}\" dont le num\u00e9ro de version appartient \u00e0 la plage indiqu\u00e9e (entre {2} et {3})."
          + " {4} a \u00e9t\u00e9 trouv\u00e9." },
    };

    /**
     * Returns the same static array on every call rather than a copy; ListResourceBundle reads the
     * key and text pairs from it to answer getString and getObject lookups.
     */
    public Object[][] getContents() {
        return text;
    }
}
