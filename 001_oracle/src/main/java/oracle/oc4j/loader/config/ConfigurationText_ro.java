/*
 * Romanian texts for the loader configuration messages, looked up by key through
 * ListResourceBundle like the other locale classes in this package.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText_ro extends ListResourceBundle {
  /**
   * Most texts use literal Romanian letters, but shared.library.sub.element.required writes one
   * letter as a Unicode escape; Java resolves such escapes at compile time, so the stored string
   * is the same as with the literal letter. Indices match the other locales; for example, {0} is
   * the library and {1} its location.
   */
  private static final Object[][] text = {{"code.source.root.not.found","Calea rădăcină \"{0}\" pentru code-source nu există."},{"code.source.not.found","Sursa code-source \"{0}\" nu a putut fi găsită pt. biblioteca partajată \"{1}\" din {2}."},{"code.source.star.not.allowed","Calea pentru code-source = \"*\" nu este permisă atunci când library-compatible = \"true\"."},{"parent.not.found","Programul de încărcare părinte \"{0}:{1}\" nu a putut fi găsit."},{"library.name.required","Numele bibliotecii partajate nu este definit."},{"version.number.required","Numărul versiunii bibliotecii partajate nu este definit."},{"shared.library.sub.element.required","Cel pu\u0163in un element de tip code-source sau import-shared-library valid este obligatoriu pentru shared-library \"{0}\" din {1}."},{"duplicate.import","Biblioteca partajată \"{0}\" a fost importată de mai multe ori."},{"shared.library.not.found","Importul nu a fost rezolvat pt. {0}: biblioteca partajată \"{1}\" nu a putut fi găsită."},{"shared.library.version.min.not.found","Importul nu a fost rezolvat pt. {0}: biblioteca partajată \"{1}\" nu a putut fi găsită cu versiunea minimă {2}. S-a găsit {3}."},{"shared.library.version.max.not.found","Importul nu a fost rezolvat pt. {0}: biblioteca partajată \"{1}\" nu a putut fi găsită cu versiunea maximă {2}. S-a găsit {3}."},{"shared.library.version.not.found","Importul nu a fost rezolvat pt. {0}: biblioteca partajată \"{1}\" nu a putut fi găsită cu o versiune din intervalul specificat: {2} la {3}. S-a găsit {4}."}};

  /**
   * ResourceBundle.getBundle creates the bundle through this public no-argument constructor.
   */
  public ConfigurationText_ro() {
    super();
  }

  public Object[][] getContents() {
    return text;
  }

}
