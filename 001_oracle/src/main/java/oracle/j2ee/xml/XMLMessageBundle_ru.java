/*
 * Supplies the Russian texts for the fifteen XML message IDs, J2EE XML-00001 through J2EE
 * XML-00015, as a table of key and message pairs built once when the class is initialised. The
 * static block fills a local array, then publishes it through CONTENTS, and getContents hands that
 * array to the LogMessageBundle base class. The keys are the same fifteen strings used by the
 * other language bundles in this package, so each ID matches the same message in each language.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class XMLMessageBundle_ru extends LogMessageBundle
  implements XMLMessageIDs
{
  /**
   * Each row is a two-element array: index 0 holds the message ID key and index 1 holds the
   * translated text, where numbered placeholders such as {0} mark where arguments go.
   */
  private static final Object[][] CONTENTS;

  /**
   * Returns the shared static array itself, not a copy, so a change made through the result would
   * be seen by every later lookup.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

  static
  {
    // Holds fifteen slots, one for each entry assigned below; a slot that was never filled would
    // stay null.
    Object[][] contents = new Object[15][];
    Object[] entry1 = new Object[2];
    entry1[0] = "J2EE XML-00001";
    entry1[1] = "Файл конфигурации распознавателя логических объектов {0} не найден. Эта ошибка не позволяет выполнить проверку корректности XML";

    contents[0] = entry1;

    Object[] entry2 = new Object[2];
    entry2[0] = "J2EE XML-00002";
    entry2[1] = "IOException при чтении {0} . Проверьте возможность чтения этого файла";

    contents[1] = entry2;

    Object[] entry3 = new Object[2];
    entry3[0] = "J2EE XML-00003";
    entry3[1] = "Общедоступный идентификатор {0} используется для регистрации объекта в местоположении {1}";

    contents[2] = entry3;

    Object[] entry4 = new Object[2];
    entry4[0] = "J2EE XML-00004";
    entry4[1] = "Системный идентификатор {0} используется для регистрации объекта в местоположении {1}";

    contents[3] = entry4;

    Object[] entry5 = new Object[2];
    entry5[0] = "J2EE XML-00005";
    entry5[1] = "Исключение";

    contents[4] = entry5;

    Object[] entry6 = new Object[2];
    entry6[0] = "J2EE XML-00006";
    // Takes three arguments in order: the public ID, the system ID and the location.
    entry6[1] = "Объект успешно решен с использованием общедоступного идентификатора {0}, или системного идентификатора {1}, или местоположения {2} ";

    contents[5] = entry6;

    Object[] entry7 = new Object[2];
    entry7[0] = "J2EE XML-00007";
    entry7[1] = "Объект не найден ни в виде файла, ни в виде адреса url файла; теперь проверяется путь к классам для {0}";

    contents[6] = entry7;

    Object[] entry8 = new Object[2];
    entry8[0] = "J2EE XML-00008";
    entry8[1] = "Объект успешно найден в {0} либо как файл, либо как адрес URL файла";

    contents[7] = entry8;

    Object[] entry9 = new Object[2];
    entry9[0] = "J2EE XML-00009";
    entry9[1] = "Объект {0} найден на пути классов";

    contents[8] = entry9;

    Object[] entry10 = new Object[2];
    entry10[0] = "J2EE XML-00010";
    entry10[1] = "Объект {0} не найден на пути классов";

    contents[9] = entry10;

    Object[] entry11 = new Object[2];
    entry11[0] = "J2EE XML-00011";
    entry11[1] = "Распознаватель логических объектов успешно создан с использованием:{0}  ";

    contents[10] = entry11;

    Object[] entry12 = new Object[2];
    entry12[0] = "J2EE XML-00012";
    entry12[1] = "Распознаватель логических объектов успешно создан с использованием:{0}, найденный на пути классов  ";

    contents[11] = entry12;

    Object[] entry13 = new Object[2];
    entry13[0] = "J2EE XML-00013";
    entry13[1] = "Чтение entity-resolver-config {0} вызвало IOException {1}";

    contents[12] = entry13;

    Object[] entry14 = new Object[2];
    entry14[0] = "J2EE XML-00014";
    entry14[1] = "Чтение entity-resolver-config {0} вызвало SAXException {1}";

    contents[13] = entry14;

    Object[] entry15 = new Object[2];
    entry15[0] = "J2EE XML-00015";
    entry15[1] = "{0} при закрытии {1}";

    contents[14] = entry15;

    // CONTENTS is assigned only after every row is filled, so the final field never refers to a
    // partly built table.
    CONTENTS = contents;
  }
}
