/*
 * Polish message texts for shared library and code source configuration errors, resolved by key
 * through ResourceBundle; the twelve keys mirror the other locale classes.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText_pl extends ListResourceBundle {
  /**
   * Each inner array must be exactly a String key followed by its text, the layout
   * ListResourceBundle expects. The code.source.star.not.allowed entry keeps the attribute names
   * path and library-compatible untranslated, unlike several other locales.
   */
  private static final Object[][] text = {{"code.source.root.not.found","Ścieżka główna do źródła kodu \"{0}\" nie istnieje."},{"code.source.not.found","Nie znaleziono źródła kodu \"{0}\" dla współużytkowanej biblioteki \"{1}\" w \"{2}\"."},{"code.source.star.not.allowed","Nie jest dozwolona ścieżka path=\"*\" źródła kodu, gdy library-compatible=\"true\"."},{"parent.not.found","Nie znaleziono nadrzędnego modułu ładującego \"{0}:{1}\"."},{"library.name.required","Nie określono nazwy współużytkowanej biblioteki."},{"version.number.required","Nie określono numeru wersji współużytkowanej biblioteki."},{"shared.library.sub.element.required","Dla współużytkowanej biblioteki \"{0}\" w {1} jest wymagane co najmniej jedno poprawne źródło kodu lub element importu biblioteki współużytkowanej."},{"duplicate.import","Współużytkowana biblioteka \"{0}\" jest importowana więcej niż jeden raz."},{"shared.library.not.found","Nie rozstrzygnięto importu dla {0}: nie znaleziono współużytkowanej biblioteki \"{1}\"."},{"shared.library.version.min.not.found","Nie rozstrzygnięto importu dla {0}: nie znaleziono współużytkowanej biblioteki \"{1}\" z minimalną wersją {2}. Znaleziono {3}."},{"shared.library.version.max.not.found","Nie rozstrzygnięto importu dla {0}: nie znaleziono współużytkowanej biblioteki \"{1}\" z maksymalną wersją {2}. Znaleziono {3}."},{"shared.library.version.not.found","Nie rozstrzygnięto importu dla {0}: nie znaleziono współużytkowanej biblioteki \"{1}\" z wersją z przedziału od {2} do {3}. Znaleziono {4}."}};

  public ConfigurationText_pl() {
    super();
  }

  /**
   * Returns the shared static array, which ListResourceBundle reads when the bundle first needs
   * its contents rather than on each lookup.
   */
  public Object[][] getContents() {
    return text;
  }

}
