/*
 * Supplies the Swedish texts for twelve loader-configuration error keys as a ListResourceBundle,
 * found by a standard ResourceBundle lookup for a Swedish locale. Each value is a pattern whose
 * numbered placeholders, such as {0} and {1}, the caller fills in.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText_sv
    extends ListResourceBundle
{
    /**
     * Texts split over several literals joined by + are concatenated at compile time into one
     * string, even where a split falls mid-word as in shared.library.sub.element.required. The
     * version-range pattern takes five arguments, for example {2} and {3} as the range bounds and
     * {4} as the version found.
     */
    private static final Object[][] text = {
        {"code.source.root.not.found",
        "Sökvägen \"{0}\" för kodkällsroten finns inte."},

        {"code.source.not.found", 
        "Kodkällan \"{0}\" hittades inte för det delade biblioteket " +
        "\"{1}\" i {2}."
        }, 

        {"code.source.star.not.allowed",
        "Kodkällssökväg=\"*\" är inte tillåtet när bibliotekskompatibilitet=\"true\"."
        },

        {"parent.not.found", 
        "Den överordnade laddaren \"{0}:{1}\" hittades inte."
        },

        {"library.name.required",
        "Namn på delat bibliotek inte definierat."},

        {"version.number.required",
        "Versionsnummer för bibliotek inte definierat."},

        {"shared.library.sub.element.required",
        "Minst en giltig kodkälla eller ett importdelat biblioteksel" +
        "ement krävs för det delade biblioteket \"{0}\" i {1}."
        },

        {"duplicate.import",
        "Det delade biblioteket \"{0}\" importerades fler än en gång."},

        {"shared.library.not.found",
        "Importen löstes inte för {0}: delat bibliotek \"{1}\" hittades inte."
        },

        {"shared.library.version.min.not.found",
        "Importen löstes inte för {0}: delat bibliotek \"{1}\" hittades " +
        "inte med en minimiversion av {2}. {3} hittades."
        },

        {"shared.library.version.max.not.found",
        "Importen löstes inte för {0}: delat bibliotek \"{1}\" hittades " +
        "inte med en maxversion av {2}. {3} hittades."
        },

        {"shared.library.version.not.found", 
        "Importen löstes inte för {0}: delat bibliotek \"{1}\" hittades " +
        "inte med en version i det angivna intervallet: {2} till {3}. " +
        "{4} hittades."
        }
        };
    
    /**
     * Returns the static key/text array that ListResourceBundle reads to answer lookups; keys
     * missing here fall back to the parent bundle.
     */
    public Object[][] getContents() {
        return text;
    }
}
