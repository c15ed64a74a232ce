/*
 * Supplies the Czech texts for the shared-library loader configuration messages as a fixed table
 * of key and message rows. ListResourceBundle reads the table through getContents.
 * ResourceBundle.getBundle picks this class for a Czech locale by its _cs suffix, and falls back
 * to the parent bundle for any key missing here.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText_cs extends ListResourceBundle
{

    public ConfigurationText_cs()
    {
    }

    /**
     * ListResourceBundle calls this once to build its lookup map and throws NullPointerException
     * for a null key or value, so every row must hold two non-null strings.
     */
    public Object[][] getContents()
    {
        return text;
    }

    /**
     * The {0} to {4} marks are MessageFormat argument slots, used in order. In
     * shared.library.version.not.found, the arguments ("app", "lib", "1.0", "2.0", "1.5") fill the
     * importer, the library, the lower and upper bounds and the found version.
     */
    private static final Object text[][] = {
        {
            "code.source.root.not.found", "Cesta ke ko\u0159eni code-source \"{0}\" neexistuje."
        }, {
            "code.source.not.found", "Code-source \"{0}\" nebyl nalezen pro shared-library \"{1}\" v {2}."
        }, {
            "code.source.star.not.allowed", "Cesta code-source=\"*\" nen\u00ed povolena, pokud je hodnota library-compatible=\"true\"."
        }, {
            "parent.not.found", "Nad\u0159\u00edzen\u00fd zavad\u011b\u010d \"{0}:{1}\" nebyl nalezen."
        }, {
            "library.name.required", "Nebyl definov\u00e1n n\u00e1zev sd\u00edlen\u00e9 knihovny."
        }, {
            "version.number.required", "Nebylo definov\u00e1no \u010d\u00edslo verze sd\u00edlen\u00e9 knihovny."
        }, {
            "shared.library.sub.element.required", "Pro shared-library \"{0}\" v {1} je po\u017eadov\u00e1n nejm\u00e9n\u011b jeden platn\u00fd prvek code-source nebo import-shared-library."
        }, {
            "duplicate.import", "Sd\u00edlen\u00e1 knihovna \"{0}\" byla importov\u00e1na v\u00edcekr\u00e1t."
        }, {
            "shared.library.not.found", "Import nebyl pro {0} analyzov\u00e1n: nelze naj\u00edt sd\u00edlenou knihovnu \"{1}\"."
        }, {
            "shared.library.version.min.not.found", "Import nebyl pro {0} analyzov\u00e1n: nelze naj\u00edt sd\u00edlenou knihovnu \"{1}\" s minim\u00e1ln\u00ed verz\u00ed {2}. Nalezena byla verze {3}."
        }, {
            "shared.library.version.max.not.found", "Import nebyl pro {0} analyzov\u00e1n: nelze naj\u00edt sd\u00edlenou knihovnu \"{1}\" s maxim\u00e1ln\u00ed verz\u00ed {2}. Nalezena byla verze {3}."
        }, {
            "shared.library.version.not.found", "Import nebyl pro {0} analyzov\u00e1n: nelze naj\u00edt sd\u00edlenou knihovnu \"{1}\" s verz\u00ed v zadan\u00e9m intervalu: {2} a\u017e {3}. Nalezena byla verze {4}."
        }
    };
}
