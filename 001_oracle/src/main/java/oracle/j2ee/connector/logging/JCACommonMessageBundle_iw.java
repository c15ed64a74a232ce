/*
 * Supplies Hebrew text for the connector's log messages as a fixed table of 26 key and pattern
 * pairs, keyed "J2EE JCA-01001" through "J2EE JCA-01026", which the inherited bundle code reads
 * through getContents.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The "_iw" suffix follows resource-bundle naming, where iw is Java's older language code for
 * Hebrew.
 */
public class JCACommonMessageBundle_iw extends LogMessageBundle implements ConnectorMessageIDs {
  /**
   * Each row is {key, pattern}, and placeholders such as {0} are filled by index. A doubled quote,
   * as in ''{0}'', is MessageFormat's way to write one literal quote. Rows 01004, 01024 and 01026
   * are only "{0}", so the whole text comes from the caller. Row 01025 joins two arguments as
   * "{0}. {1}".
   */
  private static final Object[][] contents = {
    {"J2EE JCA-01001",
     "אין אפשרות למצוא את מחלקת יישום ConnectionPool {0}"},
    {"J2EE JCA-01002",
     "{0} לא מיישם את ממשק oracle.j2ee.connector.ConnectionPool "},
    {"J2EE JCA-01003",
     "לא ניתן ליצור ריכוז התחברויות עבור CF במיקום JNDI: {0}"},
    {"J2EE JCA-01004", "{0}"},
    {"J2EE JCA-01005",
     "setLogWriter נכשל במחלקת MCF. OC4J ינסה שוב באחזור החיבור הראשון."},
    {"J2EE JCA-01006",
     "שגיאה באתחול ApplicationConnectionManager: ConnectorArchive והיישום אינם יכולים להיות ריקים (null)."},
    {"J2EE JCA-01007",
     "לא הוגדר כל מרכיב resourceadapter במתאר הפריסה של {0}"},
    {"J2EE JCA-01008",
     "מתאם משאבים אינו תומך בתקשורת יוצאת"},
    {"J2EE JCA-01009",
     "שגיאה בהגדרת מאפיין JavaBean ''{0}'' עבור ''{1}'' עבור {2}"},
    {"J2EE JCA-01010",
     "שגיאה בהקמת מתאם משאבים עבור {0}. לא הוגדר ריכוז התחברויות שיתופי ''{1}''."},
    {"J2EE JCA-01011",
     "שגיאה ({2}) בעת יצירת MCF ({1}) עבור {0}"},
    {"J2EE JCA-01012",
     "שגיאה ({1}) בעת כריכת {0} ל-JNDI"},
    {"J2EE JCA-01013",
     "שגיאה ({2}) בעת הקמת RA עבור MCF ({1}) עבור {0}"},
    {"J2EE JCA-01014",
     "אין אפשרות ליצור את ManagedConnection: ConnectionPoolConnectionFactoryContext הוא ריק (Null)"},
    {"J2EE JCA-01015",
     "אין אפשרות ליצור את ManagedConnection: לא הוזן מופע של ManagedConectionFactory"},
    {"J2EE JCA-01016",
     "הופעלה עצירה על ACM"},
    {"J2EE JCA-01017",
     "הופעלה השמדה על ACM"},
    {"J2EE JCA-01018",
     "lazyEnlist() הופעלה עבור ManagedConnection: {0}"},
    {"J2EE JCA-01019",
     "חריג {1} בעת הניסיון לנקות חיבור עבור CF במיקום JNDI {0}"},
    {"J2EE JCA-01020",
     "חריג {1} בעת הניסיון להקים מאפיין תצורה עבור CF במיקום JNDI {0}"},
    {"J2EE JCA-01021",
     "חריג {1} בעת הניסיון להגדיר כתבן יומן עבור CF במיקום JNDI {0}"},
    {"J2EE JCA-01022",
     "חריג {1} בעת הניסיון להגדיר כתבן יומן עבור CF ליומן {0}"},
    {"J2EE JCA-01023",
     "חריג {1} בעת הניסיון להקים מופע עיקרי מיפוי עבור התוכנית {0}"},
    {"J2EE JCA-01024", "{0}"},
    {"J2EE JCA-01025", "{0}. {1}"},
    {"J2EE JCA-01026", "{0}"},
  };

  /**
   * Returns the shared static array itself, not a copy, so a change a caller makes to it would
   * show in every later lookup.
   */
  protected Object[][] getContents() {
    return contents;
  }
}
