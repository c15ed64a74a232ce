/*
 * Spanish (es) messages for the loader configuration errors. ResourceBundle.getBundle selects this
 * class for a Spanish locale that has no more specific country bundle. ListResourceBundle reads
 * the pairs from getContents once and answers later key lookups from the map it builds.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

/**
 * Holds the same twelve keys as the other language bundles. A key missing here would be looked up
 * in the base bundle instead.
 */
public class ConfigurationText_es extends ListResourceBundle
{
   /**
    * String resources mapped by key.
    */
   private static final Object[][] text =
         {
            { "code.source.root.not.found",
              "La ruta de acceso raíz del origen de código \"{0}\" no existe." },
            { "code.source.not.found",
              "No se ha encontrado el origen de código \"{0}\" para la biblioteca compartida \"{1}\" en {2}." },
            { "code.source.star.not.allowed",
              "La ruta de acceso del origen de código=\"*\" no está permitida si library-compatible=\"true\"." },
            { "parent.not.found",
              "No se ha encontrado el cargador principal \"{0}:{1}\"." },
            { "library.name.required",
              "Nombre de biblioteca compartida no definido." },
            { "version.number.required",
              "Número de versión de biblioteca compartida no definido." },
            { "shared.library.sub.element.required",
              "Se necesita al menos un elemento de origen de código o biblioteca compartida de importación válido para la biblioteca compartida \"{0}\" en {1}." },
            { "duplicate.import",
              "La biblioteca compartida \"{0}\" se ha importado más de una vez." },
            { "shared.library.not.found",
              "No se ha resuelto la importación para {0}: No se ha encontrado la biblioteca compartida \"{1}\"." },
            { "shared.library.version.min.not.found",
              "No se ha resuelto la importación para {0}: No se ha encontrado la biblioteca compartida \"{1}\" con la versión mínima {2}. Se ha encontrado {3}." },
            { "shared.library.version.max.not.found",
              "No se ha resuelto la importación para {0}: No se ha encontrado la biblioteca compartida \"{1}\" con la versión máxima {2}. Se ha encontrado {3}." },
            { "shared.library.version.not.found",
              "No se ha resuelto la importación para {0}: No se ha encontrado la biblioteca compartida \"{1}\" con una versión en el rango especificado: de {2} a {3}. Se ha encontrado {4}." }
         };


   /**
    * Messages with a version range take {0} to {4}. For example, arguments ("app", "lib", 1.0,
    * 2.0, 3.0) read as import for app, library lib, range 1.0 to 2.0, found 3.0.
    */
   public Object[][] getContents()
   {
      // The returned array is the shared static field, so callers must treat it as read-only.
      return text;
   }
}
