/*
 * Supplies the Italian texts for the same message keys as the other language bundles, chosen by
 * ResourceBundle for the it locale, with placeholders numbered from zero and filled by position
 * from the caller's arguments.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText_it extends ListResourceBundle {
    /**
     * The min and max messages take four arguments: {0} the item whose import failed, {1} the
     * library, {2} the required bound and {3} the version found. The range message needs five,
     * because both bounds take {2} and {3}, so the found version moves to {4}.
     */
    private static final Object[][] text = new Object[][] {
        { "code.source.root.not.found",
          "Il percorso radice \"{0}\" dell''origine codice non esiste." },
        { "code.source.not.found",
          "Impossibile trovare l''origine codice \"{0}\" per la libreria condivisa \"{1}\" in {2}." },
        { "code.source.star.not.allowed",
          "Origine codice path=\"*\" non consentita se library-compatible=\"true\"."},
        { "parent.not.found",
          "Loader padre \"{0}:{1}\" non trovato." },
        { "library.name.required",
          "Nome della libreria condivisa non definito." },
        { "version.number.required",
          "Numero di versione della libreria condivisa non definito." },
        { "shared.library.sub.element.required",
          "Sono richiesti almeno un''origine codice o un elemento di importazione di libreria condivisa valido "
          + "per la libreria condivisa \"{0}\" in {1}." },
        { "duplicate.import",
          "La libreria condivisa \"{0}\" \u00e8 stata importata pi\u00f9 volte." },
        { "shared.library.not.found",
          "Importazione non risolta per {0}: impossibile trovare la libreria condivisa \"{1}\"." },
        { "shared.library.version.min.not.found",
          "Importazione non risolta per {0}: impossibile trovare la libreria condivisa \"{1}\" con versione minima {2}. "
          + "Valore trovato: {3}." },
        { "shared.library.version.max.not.found",
          "Importazione non risolta per {0}: impossibile trovare la libreria condivisa \"{1}\" con versione massima {2}. "
          + "Valore trovato: {3}." },
        { "shared.library.version.not.found",
          "Importazione non risolta per {0}: impossibile trovare la libreria condivisa \"{1}\" con versione compresa tra {2} e {3}. "
          + "Valore trovato: {4}." },
    };

    /**
     * Returns the static array itself on each call, not a copy.
     */
    public Object[][] getContents() {
        return text;
    }
}
