/*
 * Supplies Finnish texts for the fifteen J2EE XML message keys, covering entity resolver
 * configuration loading, entity registration and resolution, classpath search, and I/O, SAX and
 * close errors. getContents returns the static key and text array built when the class loads.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The fi suffix names the Finnish locale, and the keys match the other bundles character for
 * character.
 */
public class XMLMessageBundle_fi extends LogMessageBundle implements XMLMessageIDs {
  /**
   * Placeholders keep their numbers even where Finnish word order moves them, as in 00015, which
   * opens with {0}. Unlike the Spanish bundles, 00011 and 00012 here have no trailing spaces,
   * while 00006 still ends in one.
   */
  static private final Object[][] CONTENTS = {
    {"J2EE XML-00001",
     "Kokonaisuuden selvityksen kokoonpanotiedostoa {0} ei löydy. Virhe estää XML-tarkistuksen"},
    {"J2EE XML-00002",
     "Poikkeus IOException luettaessa kohdetta {0}. Tarkista, että tiedosto on luettavissa"},
    {"J2EE XML-00003",
     "Käytetään julkista tunnusta {0} rekisteröitäessä kokonaisuus sijainnissa {1}"},
    {"J2EE XML-00004",
     "Käytetään järjestelmätunnusta {0} rekisteröitäessä kokonaisuus sijainnissa {1}"},
    {"J2EE XML-00005",
     "Havaittiin poikkeus"},
    {"J2EE XML-00006",
     "Kokonaisuuden selvitys onnistui käytettäessä julkista tunnusta {0}, järjestelmätunnusta {1} tai sijaintia {2} "},
    {"J2EE XML-00007",
     "Kokonaisuutta ei löydy tiedostona tai tiedoston URL-osoitteena. Tarkistetaan kohteen {0} luokkapolkua"},
    {"J2EE XML-00008",
     "Kokonaisuus löytyi tiedostona tai tiedoston URL-osoitteena kohteessa {0}"},
    {"J2EE XML-00009",
     "Kokonaisuus {0} löytyi luokkapolusta"},
    {"J2EE XML-00010",
     "Kokonaisuutta {0} ei löydy luokkapolusta"},
    {"J2EE XML-00011",
     "Kokonaisuuden selvityksen luonti onnistui käytettäessä kohdetta {0}"},
    {"J2EE XML-00012",
     "Kokonaisuuden selvityksen luonti onnistui käytettäessä luokkapolusta löydettyä kohdetta {0}"},
    {"J2EE XML-00013",
     "Kohteen entity-resolver-config {0} lukeminen aiheutti IOException-poikkeuksen {1}"},
    {"J2EE XML-00014",
     "Kohteen entity-resolver-config {0} lukeminen aiheutti SAXException-poikkeuksen {1}"},
    {"J2EE XML-00015",
     "{0} suljettaessa kohdetta {1}"},
  };
  /**
   * Returns the shared static array itself on each call.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
