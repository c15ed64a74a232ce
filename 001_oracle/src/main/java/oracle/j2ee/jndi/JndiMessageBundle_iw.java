/*
 * Holds the Hebrew messages for the ten JNDI log keys in a single static table that getContents
 * returns unchanged.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JndiMessageBundle_iw extends LogMessageBundle
  implements JndiMessageIDs
{
  /**
   * The messages are right-to-left Hebrew text, but the keys, the {0} and {1} placeholders, and
   * names such as J2EEContext, EJB and EmptyStackException stay in Latin script, matching the
   * other locale bundles.
   */
  private static final Object[][] CONTENTS = { { "J2EE JNDI-00001", "לא נמצאה ההפניה {0} לסביבת המשאב. מתאפשר המשך יצירת J2EEContext בכל מקרה." }, { "J2EE JNDI-00002", "הפנית משאב {0} לא נמצאה. מתאפשר המשך יצירת J2EEContext בכל מקרה." }, { "J2EE JNDI-00003", "לא צוין מיקום להפניית משאב {0}" }, { "J2EE JNDI-00004", "לא נמצא {0} ב-{1}" }, { "J2EE JNDI-00005", "נתגלה חריג" }, { "J2EE JNDI-00006", "ייתכן שמיקום ההפניה היא הפניה מעגלית. שם ההפניה {0} עם המיקום \"{1}\". OC4J יתעלם מהפניה זו ויאפשר את המשך יצירת הקונטקסט." }, { "J2EE JNDI-00007", "התגלה EmptyStackException. אם 'AssociateUserToThread' מאופשר, זה קורה בדרך כלל כאשר קונטקסט נוצר ב-thread אחד ומועבר אל thread חדש שאין לו עיקרון המשויך למצב ה-thread הנוכחי שלו. המערכת מחזירה את העיקרון המשויך למופע הקונטקסט." }, { "J2EE JNDI-00008", "התגלה EmptyStackException בעת הניסיון להסיר משתמש ממחסנית ה-thread." }, { "J2EE JNDI-00009", "לא נפתרה הפנית EJB \"{0}\". המערכת מאפשרת המשך יצירת J2EEContext בכל מקרה." }, { "J2EE JNDI-00010", "הוגדרו הפניות מרובות באמצעות אותו שם הפניה \"{0}\". האובייקט המכיל יכרוך רק את ההפניה האחרונה שהוגדרה במתאר הפריסה." } };

  /**
   * Returns the static array itself on every call, without copying.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
