/*
 * Provides the German texts for the configuration error keys, selected by getBundle for a German
 * locale through the _de suffix. Each getString call with one of these keys returns the raw
 * pattern, which still holds its numbered argument slots.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText_de extends ListResourceBundle
{

    public ConfigurationText_de()
    {
    }

    /**
     * Needs no locking and builds nothing new, because the table is a static final array created
     * when the class is initialised.
     */
    public Object[][] getContents()
    {
        return text;
    }

    /**
     * Argument numbering must stay as in the other locales even where German word order moves a
     * slot. For example, the found version stays {3} in the min and max patterns and {4} in the
     * range pattern, because a shared argument array fills all locales alike.
     */
    private static final Object text[][] = {
        {
            "code.source.root.not.found", "Root-Pfad f\u00FCr Code-Source \"{0}\" ist nicht vorhanden."
        }, {
            "code.source.not.found", "Code-Source \"{0}\" konnte f\u00FCr Shared Library \"{1}\" in {2} nicht gefunden werden."
        }, {
            "code.source.star.not.allowed", "Pfad von Code-Source=\"*\" nicht zul\u00E4ssig, wenn library-compatible=\"true\"."
        }, {
            "parent.not.found", "\u00DCbergeordneter Loader \"{0}:{1}\" nicht gefunden."
        }, {
            "library.name.required", "Shared Library-Name nicht definiert."
        }, {
            "version.number.required", "Versionsnummer von Shared Library nicht definiert."
        }, {
            "shared.library.sub.element.required", "Mindestens ein g\u00FCltiges Element Code-Source oder Import-Shared-Library ist f\u00FCr Shared Library \"{0}\" in {1} erforderlich."
        }, {
            "duplicate.import", "Shared Library \"{0}\" mehr als einmal importiert."
        }, {
            "shared.library.not.found", "Import wurde nicht aufgel\u00F6st f\u00FCr {0}: Shared Library \"{1}\" konnte nicht gefunden werden."
        }, {
            "shared.library.version.min.not.found", "Import wurde nicht aufgel\u00F6st f\u00FCr {0}: Shared Library \"{1}\" konnte mit einer Minimal-Version von {2} nicht gefunden werden. Gefunden {3}."
        }, {
            "shared.library.version.max.not.found", "Import wurde nicht aufgel\u00F6st f\u00FCr {0}: Shared Library \"{1}\" konnte mit einer Maximal-Version von {2} nicht gefunden werden. Gefunden {3}."
        }, {
            "shared.library.version.not.found", "Import wurde nicht aufgel\u00F6st f\u00FCr {0}: Shared Library \"{1}\" konnte mit einer Version im angegebenen Bereich nicht gefunden werden: {2} bis {3}. Gefunden {4}."
        }
    };
}
