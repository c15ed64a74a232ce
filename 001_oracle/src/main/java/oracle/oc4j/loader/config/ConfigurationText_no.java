/*
 * Norwegian texts for the loader configuration messages, keyed identically to the other locale
 * classes and served by ListResourceBundle.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText_no extends ListResourceBundle {
  /**
   * Unlike the other locale classes here, these texts put no quotes around placeholders, so a
   * value such as a library name appears bare. The placeholder indices still match the other
   * locales; for example, parent.not.found joins {0} and {1} with a colon.
   */
  private static final Object[][] text = {{"code.source.root.not.found","Rotbanen for kodekilden {0} finnes ikke."},{"code.source.not.found","Finner ikke kodekilden {0} for det delte biblioteket {1} i {2}."},{"code.source.star.not.allowed","Kodekildebanen=* er ikke tillatt når bibiliotek-kompatibelt=true."},{"parent.not.found","Finner ikke den overordnede lasteren {0}:{1}."},{"library.name.required","Delt biblioteknavn er ikke definert."},{"version.number.required","Versjonsnummer for delt bibliotek er ikke definert."},{"shared.library.sub.element.required","Minst ett gyldig element av typen kodekilde eller importer delt bibliotek er nødvendig for det delte biblioteket {0} i {1}."},{"duplicate.import","Det delte biblioteket {0} er importert mer enn én gang."},{"shared.library.not.found","Importen ble ikke løst for {0}: finner ikke det delte biblioteket {1}."},{"shared.library.version.min.not.found","Importen ble ikke løst for {0}: finner ikke det delte biblioteket {1} med en minimumsversjon av {2}. Fant {3}."},{"shared.library.version.max.not.found","Importen ble ikke løst for {0}: finner ikke det delte biblioteket {1} med en maksimumsversjon av {2}. Fant {3}."},{"shared.library.version.not.found","Importen ble ikke løst for {0}: finner ikke det delte biblioteket {1} med en versjon i det angitte området: {2} til {3}. Fant {4}."}};

  public ConfigurationText_no() {
    super();
  }

  /**
   * ListResourceBundle calls this to build its key lookup; it returns the static array itself,
   * which all instances share.
   */
  public Object[][] getContents() {
    return text;
  }

}
