/*
 * French (fr) messages for the loader configuration errors, selected by ResourceBundle lookup for
 * a French locale under the base name ConfigurationText. ListResourceBundle turns the pairs
 * returned by getContents into a lookup map the first time a key is requested.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

/**
 * Has the same twelve keys as the other language bundles.
 */
public class ConfigurationText_fr extends ListResourceBundle
{
   /**
    * String resources mapped by key.
    */
   private static final Object[][] text =
         {
            { "code.source.root.not.found",
              "Le chemin racine de la source de code \"{0}\" n''existe pas." },
            { "code.source.not.found",
              "L''élément code-source \"{0}\" est introuvable pour l''élément shared-library \"{1}\" dans {2}." },
            { "code.source.star.not.allowed",
              "Le chemin de source de code \"*\" n'est pas autorisé si le paramètre library-compatible a la valeur True." },
            { "parent.not.found",
              "Chargeur parent \"{0}:{1}\" introuvable." },
            { "library.name.required",
              "Nom de bibliothèque partagée non défini." },
            { "version.number.required",
              "Numéro de version de bibliothèque partagée non défini." },
            { "shared.library.sub.element.required",
              "Au moins un élément code-source ou import-shared-library valide est obligatoire pour l''élément shared-library \"{0}\" dans {1}." },
            { "duplicate.import",
              "Bibliothèque partagée \"{0}\" importée plusieurs fois." },
            { "shared.library.not.found",
              "L''import n''a pas été résolu pour {0} : la bibliothèque partagée \"{1}\" est introuvable." },
            { "shared.library.version.min.not.found",
              "L''import n''a pas été résolu pour {0} : impossible de trouver une bibliothèque partagée \"{1}\" dont la version minimale est {2}. {3} a été trouvé." },
            { "shared.library.version.max.not.found",
              "L''import n''a pas été résolu pour {0} : impossible de trouver une bibliothèque partagée \"{1}\" dont la version maximale est {2}. {3} a été trouvé." },
            { "shared.library.version.not.found",
              "L''import n''a pas été résolu pour {0} : impossible de trouver une bibliothèque partagée \"{1}\" dont le numéro de version appartient à la plage indiquée (entre {2} et {3}). {4} a été trouvé." }
         };


   /**
    * If the text is formatted with java.text.MessageFormat, a doubled apostrophe as in n''existe
    * prints as one apostrophe, and {n} is replaced by the argument at that index.
    */
   public Object[][] getContents()
   {
      // Returns the static array itself, which all instances of this class share.
      return text;
   }
}
