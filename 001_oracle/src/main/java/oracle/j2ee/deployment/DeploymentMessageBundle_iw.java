/*
 * Provides the Hebrew texts for deployment messages DEP-00001 to DEP-00005 through getContents.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class DeploymentMessageBundle_iw
  extends LogMessageBundle
  implements DeploymentMessageIDs
{
  /**
   * Right-to-left text is mixed with Latin file names and the {0}/{1} placeholders. The source
   * file's encoding must match the one the compiler reads it with, or these characters are
   * garbled.
   */
  static final private Object[][] CONTENTS =
  {
    { "J2EE DEP-00001",
      "<{0} name=\"{1}\" ... /> בקובץ orion-application-client.xml חסרה " +
      "רשומת מקור מתאימה בקובץ application-client.xml" },

    { "J2EE DEP-00002",
      "קיים ריבוי מיפויים עבור שם ה-servlet: {0},  אך רק הראשון מביניהם" +
      " ({1}) ייחשב לנקודת קצה של webservice." },

    { "J2EE DEP-00003",
      "אי אפשר לפרוס מקשר בשם: ''{0}''. מחבר באותו השם כבר פרוס ליישום: ''{1}''." },
    { "J2EE DEP-00004",
      "אזהרה: {0} אינו שם תקף של תכונת אלמנט ojsp-init. נמצא ב-{1}WEB-INF/orion-web.xml" },
    { "J2EE DEP-00005",
      "ההפניה עם שם ההפניה \"{0}\" כבר הוגדרה על ידי הערה או על ידי רשומת מתאר הפריסה. ערכי ההפניה הקיימים יידרסו בערכים מתוך מתאר הפריסה." }
  };

  /**
   * Returns the shared static array.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

}
