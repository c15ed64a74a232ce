/*
 * Finnish (fi) messages for the loader configuration errors, found by ResourceBundle lookup under
 * the base name ConfigurationText. ListResourceBundle loads the key and text pairs from
 * getContents into a map once, then serves lookups from it.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

/**
 * Word order differs from the other languages, but the placeholders still refer to argument
 * positions.
 */
public class ConfigurationText_fi extends ListResourceBundle
{
   /**
    * String resources mapped by key.
    */
   private static final Object[][] text =
         {
            { "code.source.root.not.found",
              "Koodilähteen juuripolkua \"{0}\" ei ole." },
            { "code.source.not.found",
              "Koodilähdettä \"{0}\" ei löytynyt kohteen {2} jaetulle kirjastolle \"{1}\"." },
            { "code.source.star.not.allowed",
              "Koodilähteen polku=\"*\" ei ole sallittu, kun library-compatible=\"true\"." },
            { "parent.not.found", "Päätason lataajaa \"{0}:{1}\" ei löytynyt." },
            { "library.name.required", "Jaetun kirjaston nimeä ei ole määritetty." },
            { "version.number.required", "Jaetun kirjaston version numeroa ei ole määritetty." },
            { "shared.library.sub.element.required",
              "Jaettu kirjasto \"{0}\" kohteessa {1} edellyttää vähintään yhtä hyväksyttävää koodilähdettä tai jaetun kirjaston tuontielementtiä." },
            { "duplicate.import", "Jaettu kirjasto \"{0}\" tuotu useamman kerran." },
            { "shared.library.not.found",
              "Kohteen {0} tuontia ei selvitetty: jaettua kirjastoa \"{1}\" ei löytynyt." },
            { "shared.library.version.min.not.found",
              "Kohteen {0} tuontia ei selvitetty: Jaettua kirjastoa \"{1}\" ei löytynyt vähimmäisversiolla {2}. Löydettiin {3}." },
            { "shared.library.version.max.not.found",
              "Kohteen {0} tuontia ei selvitetty: Jaettua kirjastoa \"{1}\" ei löytynyt enimmäisversiolla {2}. Löydettiin {3}." },
            { "shared.library.version.not.found",
              "Kohteen {0} tuontia ei selvitetty: Jaettua kirjastoa \"{1}\" ei löytynyt määritetyllä välillä: {2} - {3}. Löydettiin {4}." }
         };


   /**
    * In code.source.not.found, {2} comes before {1}. The arguments still bind by index, so the
    * container name lands before the library name without the caller changing anything.
    */
   public Object[][] getContents()
   {
      // The shared static table is returned directly.
      return text;
   }
}
