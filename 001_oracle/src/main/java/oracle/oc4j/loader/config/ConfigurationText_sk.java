/*
 * Supplies the Slovak texts for the same twelve loader-configuration error keys as a
 * ListResourceBundle, chosen by a standard ResourceBundle lookup for a Slovak locale. Each value
 * is a pattern whose numbered placeholders, such as {0} and {1}, are left for the caller to fill.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText_sk
    extends ListResourceBundle
{
    /**
     * Keys must match the other locale bundles exactly, or a lookup falls back to the parent text.
     * Unlike the other patterns here, code.source.not.found leaves {0} and {1} unquoted, so the
     * inserted names appear without quotation marks.
     */
    private static final Object[][] text = {
        {"code.source.root.not.found",
        "Hlavná cesta \"{0}\" pre prvok code-source neexistuje."},

        {"code.source.not.found", 
        "Nebolo možné nájsť prvok code-source {0} pre prvok shared-library " +
        "{1} v {2}."
        }, 

        {"code.source.star.not.allowed",
        "Cesta pre prvok code-source \"*\" nie je povolená, ak je súčasne " +
        "nastavené library-compatible=\"true\"."
        },

        {"parent.not.found", 
        "Nadradený zavádzač \"{0}:{1}\" sa nenašiel."
        },

        {"library.name.required",
        "Názov zdieľanej knižnice nie je definovaný."},

        {"version.number.required",
        "Číslo verzie zdieľanej knižnice nie je definované."},

        {"shared.library.sub.element.required",
        "Pre prvok shared-library \"{0}\" v {1} sa vyžaduje aspoň jeden " +
        "platný prvok code-source alebo import-shared-library."},

        {"duplicate.import",
        "Zdieľaná knižnica \"{0}\" bola importovaná viac než jedenkrát."},

        {"shared.library.not.found", 
        "Import nebol rozpoznaný pre {0}: zdieľaná knižnica \"{1}\" sa " +
        "nenašla."
        },

        {"shared.library.version.min.not.found", 
        "Import nebol rozpoznaný pre {0}: zdieľaná knižnica \"{1}\" " +
        "s verziou minimálne {2} sa nenašla. Našla sa knižnica {3}."
        },

        {"shared.library.version.max.not.found", 
        "Import nebol rozpoznaný pre {0}: zdieľaná knižnica \"{1}\" " +
        "s verziou maximálne {2} sa nenašla. Našla sa knižnica {3}."
        },

        {"shared.library.version.not.found", 
        "Import nebol rozpoznaný pre {0}: zdieľaná knižnica \"{1}\" " +
        "s verziou v zadanom rozsahu: {2} až {3} sa nenašla. " +
        "Našla sa knižnica {4}."
        }
        };
    
    /**
     * Hands ListResourceBundle the shared static array, which it reads to answer key lookups; the
     * same array is returned every time.
     */
    public Object[][] getContents() {
        return text;
    }
}
