/*
 * Holds the Slovak texts for the XML message IDs J2EE XML-00001 to J2EE XML-00015, laid out in the
 * same order and under the same keys as the other language bundles here. A static initialiser
 * builds the key/text table once, and getContents returns it to the LogMessageBundle base class
 * whenever the messages are read, so the table is shared by all instances.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class XMLMessageBundle_sk extends LogMessageBundle
  implements XMLMessageIDs
{
  /**
   * Set once, by the static block below; rows are {key, text} pairs.
   */
  private static final Object[][] CONTENTS;

  /**
   * Gives back the one static table without copying it, so callers must not modify the rows.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

  static
  {
    // Sized for exactly fifteen rows; adding an entry means raising this count as well, or the
    // extra assignment throws ArrayIndexOutOfBoundsException.
    Object[][] contents = new Object[15][];
    Object[] entry1 = new Object[2];
    entry1[0] = "J2EE XML-00001";
    entry1[1] = "Konfiguračný súbor rezolvera entít {0} sa nenašiel. Táto chyba znemožní overenie platnosti XML";

    contents[0] = entry1;

    Object[] entry2 = new Object[2];
    entry2[0] = "J2EE XML-00002";
    entry2[1] = "Pri čítaní {0} sa vyskytla výnimka IOException. Skontrolujte, či je tento súbor čitateľný";

    contents[1] = entry2;

    Object[] entry3 = new Object[2];
    entry3[0] = "J2EE XML-00003";
    entry3[1] = "Verejné ID {0} použité na registráciu entity v mieste {1}";

    contents[2] = entry3;

    Object[] entry4 = new Object[2];
    entry4[0] = "J2EE XML-00004";
    entry4[1] = "Systémové ID {0} použité na registráciu entity v mieste {1}";

    contents[3] = entry4;

    Object[] entry5 = new Object[2];
    entry5[0] = "J2EE XML-00005";
    entry5[1] = "Zistila sa výnimka";

    contents[4] = entry5;

    Object[] entry6 = new Object[2];
    entry6[0] = "J2EE XML-00006";
    // Argument {0} is the public ID, {1} the system ID and {2} the location.
    entry6[1] = "Úspešne rozpoznaná entita pri použití verejného ID {0}, systémového ID {1} alebo miesta {2} ";

    contents[5] = entry6;

    Object[] entry7 = new Object[2];
    entry7[0] = "J2EE XML-00007";
    entry7[1] = "Entita sa nenašla ako súbor ani URL súboru, teraz sa kontroluje cesta triedy pre {0}";

    contents[6] = entry7;

    Object[] entry8 = new Object[2];
    entry8[0] = "J2EE XML-00008";
    entry8[1] = "Entita sa úspešne našla ako súbor alebo URL súboru v {0}";

    contents[7] = entry8;

    Object[] entry9 = new Object[2];
    entry9[0] = "J2EE XML-00009";
    entry9[1] = "Entita {0} sa našla v ceste triedy";

    contents[8] = entry9;

    Object[] entry10 = new Object[2];
    entry10[0] = "J2EE XML-00010";
    entry10[1] = "Entita {0} sa nenašla v ceste triedy";

    contents[9] = entry10;

    Object[] entry11 = new Object[2];
    entry11[0] = "J2EE XML-00011";
    entry11[1] = "Úspešne vytvorený rezolver entít pomocou :{0}  ";

    contents[10] = entry11;

    Object[] entry12 = new Object[2];
    entry12[0] = "J2EE XML-00012";
    entry12[1] = "Úspešne vytvorený rezolver entít pomocou :{0} v ceste triedy  ";

    contents[11] = entry12;

    Object[] entry13 = new Object[2];
    entry13[0] = "J2EE XML-00013";
    entry13[1] = "Pri čítaní entity-resolver-config {0} došlo k výnimke IOException  {1}";

    contents[12] = entry13;

    Object[] entry14 = new Object[2];
    entry14[0] = "J2EE XML-00014";
    entry14[1] = "Pri čítaní entity-resolver-config {0} došlo k výnimke SAXException  {1}";

    contents[13] = entry14;

    Object[] entry15 = new Object[2];
    entry15[0] = "J2EE XML-00015";
    // Argument {0} names what occurred and {1} what was being closed.
    entry15[1] = "Došlo k {0} pri uzatváraní {1}";

    contents[14] = entry15;

    // Published only once all fifteen rows are in place.
    CONTENTS = contents;
  }
}
