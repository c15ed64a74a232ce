/*
 * Dutch texts for the same twelve message keys, returned by ResourceBundle when a Dutch locale is
 * requested; a key absent here would be looked up in the parent bundle instead.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText_nl extends ListResourceBundle {
  /**
   * The text column is what callers receive for a key. The placeholder numbers must stay identical
   * to the other locales, since one argument list is formatted against whichever translation is
   * chosen; shared.library.version.not.found alone uses five, {0} to {4}.
   */
  private static final Object[][] text = {{"code.source.root.not.found","Het startpad van code-source \"{0}\" bestaat niet."},{"code.source.not.found","Code-source \"{0}\" is niet gevonden voor gemeenschappelijke bibliotheek \"{1}\" in {2}."},{"code.source.star.not.allowed","Het code-sourcepad \"*\" is niet toegestaan als de compatibiliteit van de bibliotheek op \"waar\" is ingesteld."},{"parent.not.found","Het bovenliggende laadprogramma \"{0}:{1}\" is niet gevonden."},{"library.name.required","De naam van de gemeenschappelijke bibliotheek is niet gedefinieerd."},{"version.number.required","Het versienummer van de gemeenschappelijke bibliotheek is niet gedefinieerd."},{"shared.library.sub.element.required","Voor de gemeenschappelijke bibliotheek \"{0}\" in {1} moet ten minste één geldig element voor de code-source of voor de gemeenschappelijke bibliotheek met importgegevens worden opgegeven."},{"duplicate.import","Gemeenschappelijke bibliotheek \"{0}\" is meerdere malen geïmporteerd."},{"shared.library.not.found","Import is niet herleid voor {0}: gedeelde bibliotheek \"{1}\" is niet gevonden."},{"shared.library.version.min.not.found","Import is niet herleid voor {0}: gedeelde bibliotheek \"{1}\" is niet gevonden met een minimale versie van {2}. Gevonden: {3}"},{"shared.library.version.max.not.found","Import is niet herleid voor {0}: gedeelde bibliotheek \"{1}\" is niet gevonden met een maximale versie van {2}. Gevonden: {3}"},{"shared.library.version.not.found","Import is niet herleid voor {0}: gedeelde bibliotheek \"{1}\" is niet gevonden met een versie binnen het opgegeven bereik: {2} t/m {3}. Gevonden: {4}"}};

  /**
   * ResourceBundle.getBundle creates the bundle by reflection through this public no-argument
   * constructor.
   */
  public ConfigurationText_nl() {
    super();
  }

  public Object[][] getContents() {
    return text;
  }

}
