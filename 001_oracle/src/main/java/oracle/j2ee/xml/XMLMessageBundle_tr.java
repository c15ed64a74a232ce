/*
 * Supplies the Turkish texts for the fifteen XML message IDs J2EE XML-00001 to J2EE XML-00015,
 * under the same keys as the sibling language bundles. The static block fills a fifteen-row table
 * of key/text pairs once, and getContents returns that shared table to the LogMessageBundle base
 * class. Some texts place their numbered arguments in a different order from other languages,
 * which works because each placeholder is matched by its number, not by its position.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class XMLMessageBundle_tr extends LogMessageBundle
  implements XMLMessageIDs
{
  /**
   * Filled once, by the static block; each row is {message ID, Turkish text}.
   */
  private static final Object[][] CONTENTS;

  /**
   * Hands back the same array on each call rather than a copy.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

  static
  {
    // Exactly fifteen rows, matching the fifteen IDs assigned below.
    Object[][] contents = new Object[15][];
    Object[] entry1 = new Object[2];
    entry1[0] = "J2EE XML-00001";
    entry1[1] = "Varlık Çözücü konfig dosyası {0} bulunamadı. Bu hata XML doğrulamayı yasaklayacak";

    contents[0] = entry1;

    Object[] entry2 = new Object[2];
    entry2[0] = "J2EE XML-00002";
    entry2[1] = "{0} okunurken G/Ç İstisnası oluştu. Bu dosyanın okunur olduğundan emin olun";

    contents[1] = entry2;

    Object[] entry3 = new Object[2];
    entry3[0] = "J2EE XML-00003";
    entry3[1] = "{0} Genel No, varlığı {1} konumunda kaydetmek için kullanıldı";

    contents[2] = entry3;

    Object[] entry4 = new Object[2];
    entry4[0] = "J2EE XML-00004";
    entry4[1] = "{0} Sistem No, varlığı {1} konumunda kaydetmek için kullanıldı";

    contents[3] = entry4;

    Object[] entry5 = new Object[2];
    entry5[0] = "J2EE XML-00005";
    entry5[1] = "İstisnayla Karşılaşıldı";

    contents[4] = entry5;

    Object[] entry6 = new Object[2];
    entry6[0] = "J2EE XML-00006";
    entry6[1] = "Genel No {0}, sistem No {1} veya konum {2} kullanılarak varlık başarıyla çözüldü";

    contents[5] = entry6;

    Object[] entry7 = new Object[2];
    entry7[0] = "J2EE XML-00007";
    // The doubled apostrophe is the MessageFormat escape for one literal quote, so if this text is
    // formatted that way it prints a single apostrophe.
    entry7[1] = "Varlık dosya ya da url''si olarak bulunamadı, şimdi {0} için sınıf dizin yolu denetleniyor";

    contents[6] = entry7;

    Object[] entry8 = new Object[2];
    entry8[0] = "J2EE XML-00008";
    entry8[1] = "Varlık, {0} konumunda başarıyla dosya veya dosya url''si olarak bulundu";

    contents[7] = entry8;

    Object[] entry9 = new Object[2];
    entry9[0] = "J2EE XML-00009";
    entry9[1] = "{0} varlığı sınıf dizin yolunda bulundu";

    contents[8] = entry9;

    Object[] entry10 = new Object[2];
    entry10[0] = "J2EE XML-00010";
    entry10[1] = "{0} varlığı sınıf dizin yolunda bulunmadı";

    contents[9] = entry10;

    Object[] entry11 = new Object[2];
    entry11[0] = "J2EE XML-00011";
    entry11[1] = "{0}  kullanılarak Varlık Çözücü başarıyla oluşturuldu";

    contents[10] = entry11;

    Object[] entry12 = new Object[2];
    entry12[0] = "J2EE XML-00012";
    entry12[1] = "Sınıf dizin yolunda bulunan {0} kullanılarak Varlık Çözücü başarıyla oluşturuldu";

    contents[11] = entry12;

    Object[] entry13 = new Object[2];
    entry13[0] = "J2EE XML-00013";
    entry13[1] = "entity-resolver-config {0} okuması G/Ç İstisnası {1} ile sonuçlandı";

    contents[12] = entry13;

    Object[] entry14 = new Object[2];
    entry14[0] = "J2EE XML-00014";
    entry14[1] = "entity-resolver-config {0} okuması SAX İstisnası {1} ile sonuçlandı";

    contents[13] = entry14;

    Object[] entry15 = new Object[2];
    entry15[0] = "J2EE XML-00015";
    // Argument {1}, the item being closed, comes before {0} in this wording; callers still pass
    // the values in the same order as for the other languages.
    entry15[1] = "{1} kapatılırken {0} oluştu";

    contents[14] = entry15;

    // Assigned only after the table is complete, so lookups never see empty rows.
    CONTENTS = contents;
  }
}
