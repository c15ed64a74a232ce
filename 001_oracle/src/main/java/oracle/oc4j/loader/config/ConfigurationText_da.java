/*
 * Holds the Danish texts for the same twelve configuration message keys as the _cs and _de
 * bundles. getBundle selects this class by its _da suffix, and getObject looks a key up in the
 * table that getContents returns.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText_da extends ListResourceBundle
{

    public ConfigurationText_da()
    {
    }

    /**
     * Returns the shared static array. ListResourceBundle copies its rows into its own map, so the
     * array is read, not kept as the lookup.
     */
    public Object[][] getContents()
    {
        return text;
    }

    /**
     * Keys must match the other locales character for character, or a lookup falls through to the
     * parent bundle. A repeated key would silently replace the earlier row in the map. The min and
     * max variants take four arguments, so ("app", "lib", "2.0", "1.5") ends with found version
     * 1.5.
     */
    private static final Object text[][] = {
        {
            "code.source.root.not.found", "Kodekilde-rodstien \"{0}\" findes ikke."
        }, {
            "code.source.not.found", "Kodekilden \"{0}\" kunne ikke findes for det f\u00E6lles bibliotek \"{1}\" i {2}."
        }, {
            "code.source.star.not.allowed", "Kodekildestien=\"*\" er ikke tilladt, n\u00E5r library-compatible=\"true\"."
        }, {
            "parent.not.found", "Den overordnede indl\u00E6ser \"{0}:{1}\" blev ikke fundet."
        }, {
            "library.name.required", "Navn p\u00E5 f\u00E6lles bibliotek er ikke defineret."
        }, {
            "version.number.required", "Versionsnummer for f\u00E6lles bibliotek er ikke defineret."
        }, {
            "shared.library.sub.element.required", "Mindst et gyldigt kodekilde- eller import\u00E9r-f\u00E6lles-bibliotek-element kr\u00E6ves til det f\u00E6lles bilbliotek \"{0}\" i {1}."
        }, {
            "duplicate.import", "Det f\u00E6lles bibliotek \"{0}\" er importeret mere end \u00E9n gang."
        }, {
            "shared.library.not.found", "Import blev ikke udf\u00F8rt for {0}: Det f\u00E6lles bibliotek \"{1}\" kunne ikke findes."
        }, {
            "shared.library.version.min.not.found", "Import blev ikke udf\u00F8rt for {0}: Det f\u00E6lles bibliotek \"{1}\" kunne ikke findes med en minimumversion af {2}. Fandt {3}."
        }, {
            "shared.library.version.max.not.found", "Import blev ikke udf\u00F8rt for {0}: Det f\u00E6lles bibliotek \"{1}\" kunne ikke findes med en maksimumversion af {2}. Fandt {3}."
        }, {
            "shared.library.version.not.found", "Import blev ikke udf\u00F8rt for {0}: Det f\u00E6lles bibliotek \"{1}\" kunne ikke findes med en version i det angivne omr\u00E5de: {2} til {3}. Fandt {4}."
        }
    };
}
