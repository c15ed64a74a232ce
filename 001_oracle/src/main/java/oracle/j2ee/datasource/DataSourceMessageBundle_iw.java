/*
 * Supplies Hebrew text for the data source log messages: a fixed table pairs each message ID of
 * the form J2EE DS-nnnnn with a pattern, and getContents hands that table to LogMessageBundle. The
 * texts cover connection testing, pool sizing and timeouts, driver properties, proxy class
 * creation, XA resource handling, statement caching and SQL tracing. Patterns carry numbered
 * placeholders such as {0} and {1}, which a caller fills with exception text or names when the
 * message is produced. The class holds no state beyond the static table, so no call order has to
 * be kept.
 */
package oracle.j2ee.datasource;

import oracle.j2ee.logging.DataSourceMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _iw suffix follows the Java resource bundle naming scheme, where the suffix after the base
 * name selects the locale; iw is the legacy code Java uses for Hebrew, which matches the texts
 * below. Any ID added here must be given a pattern whose placeholder numbers match the arguments
 * that the logging code passes for that ID. Otherwise the extra arguments are dropped, and any
 * unfilled placeholder stays in the output as it is.
 */
public class DataSourceMessageBundle_iw extends LogMessageBundle
  implements DataSourceMessageIDs {

  /**
   * Each inner array holds two elements, the ID string first and its pattern second, and the table
   * is read as key/pattern pairs. Patterns use MessageFormat syntax: {n} is replaced by the n-th
   * argument and a doubled quote prints a single quote, so ''{0}'' with the argument url renders
   * as 'url' in quotes. Argument counts differ by ID, from none in DS-00003 to four in DS-00021,
   * which uses {0} through {3}. Rows are not in numeric order: DS-00008 follows DS-00015, and
   * DS-00191 comes before DS-00189. So an ID has to be found by its key, not by its position.
   */
  private static final Object[][] CONTENTS = {

    { "J2EE DS-00001", "אירע חריג בבדיקת חיבור." +
      " חריג: {0}." },
    { "J2EE DS-00002", "אירע חריג בסגירת XAConnection" +
      " ב-ConnectionFactoryJDBCDriver.testConnection." +
      " חריג: {0}." },

    { "J2EE DS-00003", "constructor של ריכוז התחברויות למקור נתונים: מתאם" +
      " המשאב אינו יכול להיות ריק (null)." },
    { "J2EE DS-00004", "constructor של ריכוז התחברויות למקור נתונים: התצורה" +
      " אינה יכולה להיות ריקה (null)." },
    { "J2EE DS-00005", "constructor של ריכוז התחברויות למקור נתונים: שם" +
      " היישום ריק (null). מגדיר שם יישום כמחרוזת ריקה." },
    { "J2EE DS-00006",
      "אירע חריג בהגדרת מספר מזערי של חיבורים. חריג: {0}." },
    { "J2EE DS-00007",
      "אירע חריג בהגדרת מספר מרבי של חיבורים. חריג: {0}." },

    { "J2EE DS-00009", "אירע חריג בהגדרת פסק זמן להמתנה לחיבור שבשימוש. חריג: " +
      "{0}." },
    { "J2EE DS-00010",
      "אירע חריג בהגדרת פסק זמן לאי פעילות. חריג: {0}." },
    {
      "J2EE DS-00011",
      "אירע חריג בהגדרת מאפיין מנהל מטמון {0}. חריג: {1}."},
    {
      "J2EE DS-00012",
      "אירע חריג ברענון ריכוז התחברויות. חריג: {0}."},

    { "J2EE DS-00013", "אירע חריג SQLException במהלך עצירת OracleDataSource." +
      " חריג: {0}." },
    { "J2EE DS-00014", "אירעה שגיאת NoSuchMethodError במהלך עצירת " +
      "OracleDataSource. ייתכן שהסיבה לכך היא גרסה ישנה של מנהל ההתקן, שאינה " +
      "מממשת את שיטת העצירה." },
    { "J2EE DS-00015", "התרחש אירוע לא מוכר: {0}" },
    { "J2EE DS-00008",
      "אירע חריג בהגדרת הקיבולת ההתחלתית. חריג: {0}." },
    { "J2EE DS-00020",
      "חריג בהגדרת המאפיין ''{0}'' ב-DataSource. חריג: {1}"},
    { "J2EE DS-00021",
      "חריג בהגדרת המאפיין ''{0}'' ל-''{1}'' ב-''{2}''. חריג: {3}"},
    {"J2EE DS-00022",
     "חריג בהגדרת משתמש ב-''{0}''. חריג {1}" },
    {
      "J2EE DS-00023",
      "חריג בהגדרת סיסמה ב-''{0}''. חריג: {1}"},
    {
      "J2EE DS-00024",
      "חריג בהגדרת URL ב-''{0}''. חריג: {1}"},
    {
      "J2EE DS-00025",
      "חריג SQLException ביצירת NativeDataSource בשם ''{0}''. חריג: {1}"},
    { "J2EE DS-00026", "חריג בהגדרת מספר מזערי של חיבורים בריכוז " +
      "התחברויות המקשר ''{0}''. חריג: {1}" },
    { "J2EE DS-00027", "חריג בהגדרת מספר מרבי של חיבורים בריכוז " +
      "התחברויות המקשר ''{0}''. חריג: {1}" },
    { "J2EE DS-00028", "חריג בהגדרת פסק זמן להמתנה בריכוז " +
      "התחברויות המקשר ''{0}''. חריג: {1}" },
    { "J2EE DS-00029", "חריג בהגדרת פסק זמן של אי פעילות בריכוז " +
      "התחברויות המקשר ''{0}''. חריג: {1}" },
    { "J2EE DS-00030", "חריג בהגדרת תוכנית מאגר החיבורים בריכוז " +
      "התחברויות המקשר ''{0}''. חריג: {1}" },
    { "J2EE DS-00031", "חריג בהגדרת קיבולת התחלתית בריכוז " +
      "התחברויות המקשר ''{0}''. חריג: {1}" },
    { "J2EE DS-00040",
      "חריג במהלך עיבוד מאפייני מנהל ההתקן. חריג: {0}" },
    { "J2EE DS-00041", "מגדיר מאפיין מנהל התקן... המפתח או הערך " +
      "של מאפיין מנהל ההתקן ריקים (null)." },
    { "J2EE DS-00042", "מגדיר מאפיין מנהל התקן ''{0}'' ל-''{1}''." },
    {
      "J2EE DS-00050", "חריג ביצירת DriverDataSource עבור " +
      "connection factory ''{0}''. חריג: ''{1}''." },
    {
      "J2EE DS-00051", "חריג בהגדרת פסק זמן להתחברות ב-DataSource ''{0}''. " +
      "חריג: ''{1}''."},
    {
      "J2EE DS-00052", "חריג בהגדרת פסק זמן להתחברות ב-ConnectionPoolDataSource " +
      "''{0}''. חריג: ''{1}''."},
    {
      "J2EE DS-00053", "חריג בהגדרת פסק זמן להתחברות ב-XADataSource ''{0}''. " +
      "חריג: ''{1}''."},
    {
      "J2EE DS-00054",
      "אובייקט SQL proxy ''{0}'' בלתי מוכר. אין אפשרות להגדיר ממשק proxy ''{1}''."},
    {
      "J2EE DS-00055",
      "ClassNotFoundException ביצירת ממשק proxy ''{0}''. חריג: ''{1}''."},
    {
      "J2EE DS-00060", "צומת השורש אינו יכול להיות ריק (null)." },
    {
      "J2EE DS-00061", "אירע חריג בניתוח מקורות נתונים של מערכת ישנה. חריג: ''{0}''." },
    { "J2EE DS-00062",
      "אירע חריג בניתוח מפת מקורות נתונים של מערכת ישנה: ''{0}''." },
    {
      "J2EE DS-00070", "אירע חריג ביצירת ObjectName עבור ''{0}''. חריג: ''{1}''." },
    {
      "J2EE DS-00080", "אירע חריג בהבאת מספר מרבי של חיבורים מריכוז התחברויות מקור הנתונים ''{0}''. חריג: ''{1}''." },
    {
      "J2EE DS-00081", "אירע חריג בהבאת מספר מזערי של חיבורים מריכוז התחברויות מקור הנתונים ''{0}''. חריג: ''{1}''." },
    {
      "J2EE DS-00082", "אירע חריג בהבאת גודל מאגר חיבורים מריכוז התחברויות מקור הנתונים ''{0}''. חריג: ''{1}''." },
    {
      "J2EE DS-00083", "אירע חריג בהבאת הנתונים הסטטיסטיים ממטמון החיבורים המשתמע בשם ''{0}''. חריג: ''{1}''." },
    { "J2EE DS-00090", "השם הסטטיסטי של DMS אינו יכול להיות ריק (null)." },
    { "J2EE DS-00091", "סוג DMS אינו יכול להיות ריק (null)" },
    { "J2EE DS-00100", "בניית JDBCConnectionStatsImpl: mbean  של מקור נתונים של jdbc אינו יכול להיות ריק (null)." },
    { "J2EE DS-00101", "בניית JDBCConnectionStatsImpl: הנתונים הסטטיסטיים של חיבור DMS אינם יכולים להיות ריקים (null)." },
    { "J2EE DS-00102", "חריג MalformedObjectNameException בהבאת mbean עבור ''{0}''." },
    {"J2EE DS-00110", "בניית ManagedJDBCDataSource. שם ריכוז התחברויות אינו יכול להיות ריק (null)."},
    {"J2EE DS-00111", "בניית ManagedJDBCDataSource. callback אינו יכול להיות ריק (null)."},
    {"J2EE DS-00112", "בניית ManagedJDBCDataSource. callback של יישום אינו יכול להיות ריק (null)."},
    {"J2EE DS-00113", "בניית ManagedJDBCDataSource. מקור הנתונים המנוהל אינו יכול להיות ריק (null)."},
    {"J2EE DS-00114", "בניית ManagedJDBCDataSource. תצורת מקור הנתונים המנוהל אינה יכולה להיות ריקה (null)."},
    {"J2EE DS-00115", "אירע חריג בבדיקת החיבור למקור הנתונים המנוהל. חריג: ''{0}''."},
    {"J2EE DS-00116", "אירע חריג בסגירת החיבור של מקור הנתונים המנוהל במהלך testConnection. חריג: ''{0}''."},
    {"J2EE DS-00120", "בניית ManagedJDBCDataSourceCallBackImpl. מקור הנתונים המנוהל אינו יכול להיות ריק (null)."},
    {"J2EE DS-00121", "בניית ManagedJDBCDataSourceCallBackImpl. תצורת מקור הנתונים המנוהל אינה יכולה להיות ריקה (null)."},
    {"J2EE DS-00130", "אירע חריג בבדיקת החיבור למקור הנתונים הטבעי. חריג: ''{0}''."},
    {"J2EE DS-00131", "אירע חריג בסגירת החיבור למקור הנתונים הטבעי במהלך testConnection. חריג: ''{0}''."},
    {"J2EE DS-00140", "מתאם המשאב חייב להיות מימוש של ''{0}''."},
    {"J2EE DS-00141", "לא ניתן למצוא את ריכוז התחברויות בשם ''{0}'' במהלך הגדרת התצורה של מקור הנתונים המנוהל."},
    {"J2EE DS-00142", "ריכוז התחברויות למקור הנתונים אינו יכול להיות ריק (null)."},
    {"J2EE DS-00150", "חריג בהסרת ריכוז התחברויות מקור נתונים במהלך עצירת מתאם משאב עבור מאגר בשם ''{0}''. חריג: ''{1}''."},
    {"J2EE DS-00160", "הפעולה ''{0}'' אינה תקפה עבור מצב ''{1}''."},
    {"J2EE DS-00170", "isSameRM נקרא ב-XAResourceWrapper."},
    {"J2EE DS-00180", "במהלך ה-commit, ה-xid ריק (null)."},
    {"J2EE DS-00181", "ה-commit נכשל."},
    {"J2EE DS-00182", "במהלך הסיום, ה-xid ריק (null)."},
    {"J2EE DS-00183", "קריאה ל-forget ב-XAResource מדומה אינה תקפה."},
    {"J2EE DS-00184", "במהלך ההכנה, ה-xid ריק (null)."},
    {"J2EE DS-00185", "במהלך ההכנה, נכשל ביצוע commit בחיבור הפיזי. חריג: ''{0}''."},
    {"J2EE DS-00186", "הקריאה ל-recover ב-XAResource מדומה אינה תקפה."},
    {"J2EE DS-00187", "במהלך rollback, ה-xid ריק (null)."},
    {"J2EE DS-00188", "במהלך rollback, נכשל ה-rollback בחיבור הפיזי. חריג: ''{0}''."},
    {"J2EE DS-00191", "במהלך האתחול, ה-xid ריק (null)."},
    {"J2EE DS-00189", "החיבור הפיזי ריק (null)."},
    {"J2EE DS-00190", "הגדרת auto commit בהתחברות נכשל. חריג: ''{0}''."},
    {"J2EE DS-00210", "OracleXADataSource מאופשר ICC אינו יכול להיות ריק (null)."},
    {"J2EE DS-00211", "אירע חריג בהבאת XAResource. מנהל ההתקן אינו תומך בהבאת XAResource מאובייקט החיבור. חריג: ''{0}''"},
    {"J2EE DS-00212", "אירע חריג בביצוע השיטה getXAResource. חריג: ''{0}''"},
    {"J2EE DS-00220", "OracleXADataSource אינו יכול להיות ריק (null)."},
    {"J2EE DS-00230", "אירע חריג SQLException ב-initStatementCache בסגירת משפט מוכן. חריג: ''{0}''"},
    {"J2EE DS-00231", "אירע חריג SQLException ב-destroyStatementCache בסגירת משפט מוכן. חריג: ''{0}''"},
    {"J2EE DS-00232", "אירע חריג activateOracleSQLTrace SQLException בהפעלת Oracle SQL trace. חריג: ''{0}''"},
    {"J2EE DS-00233", "אירע activateOracleSQLTrace SQLException בסגירת משפט לאחר הפעלת Oracle SQL trace. חריג: ''{0}''"},
    {"J2EE DS-00234", "אירע deactivateOracleSQLTrace SQLException בביטול הפעלת Oracle SQL trace. חריג: ''{0}''"},
    {"J2EE DS-00235", "אירע deactivateOracleSQLTrace SQLException בסגירת משפט לאחר ביטול הפעלת Oracle SQL trace. חריג: ''{0}''"},
    {"J2EE DS-00240", "נוצר proxy wrapper class ''{0}'' דינמי: מחלקת-על  ''{1}'' : יעד ''{2}''."},
    {"J2EE DS-00241", "אירע חריג במהלך יצירת מחלקת proxy wrapper דינמית: ''{0}''. חריג: ''{1}''."},
    {"J2EE DS-00250", "שיטת טרום-הפעלה חייבת להחזיר ביטול (void) ולהיות עם חתימה הזהה לחתימת שיטת היעד:''{0}''."},
    {"J2EE DS-00260", "אין אפשרות לבצע הפעלה בחיבור: ''{0}''."},
    {"J2EE DS-00261", "אירע חריג במהלך שיוך מצביע (handle) של חיבור: ''{0}''."},
    {"J2EE DS-00262", "אין אפשרות לקרוא לשיטה ''{0}'' כאשר טרנזאקציה גלובלית פעילה."},
    {"J2EE DS-00263", "ניסיון להשתמש במצביע (handle) סגור : ''{0}''."},
    {"J2EE DS-00264", "ניסיון להשתמש במצביע (handle) לא תקף : ''{0}''."},
    {"J2EE DS-00265", "אותר חיבור לא סגור: ''{0}'' : ''{1}''."},
    {"J2EE DS-00266", "קוד שגיאה מכרעת: ''{0}'' איתר טיפול ב-SQLException : ''{1}''."},
    {"J2EE DS-00267", "אירע חריג בעיבוד השגיאה המכרעת. חריג: ''{0}''."},
    {"J2EE DS-00270", "בטרנזאקציה מקומית לא בוצע commit: מבצע implicit commit! אם auto commit מוגדר false, אזי יש לאשר אותו באופן מפורש explicit commit לפני סגירה."},
    {"J2EE DS-00280", "אירע חריג ביצירת XML לתצורה עבור אובייקט: ''{0}''. חריג: ''{1}''."},
    {"J2EE DS-00310", "הבאת חיבור מ-connection factory: {0}"},
    {"J2EE DS-00311", "הוחזר מהבאת חיבור מ-connection factory: {0}"},
    {"J2EE DS-00312", "אירע SQLException בעת קריאה ל-getTransactionIsolation: {0}"},
    {"J2EE DS-00313", "אירע SQLException בעת קריאה ל-setTransactionIsolation: {0}"},
  };

  /**
   * Overrides the base class hook that supplies the key/pattern table. Finding the text for a
   * single ID happens outside this method, which only exposes the whole table.
   */
  protected Object[][] getContents() {

    // Each call hands back the same static array, not a copy. If a caller changes an element,
    // every later lookup through this bundle sees the changed text.
    return CONTENTS;

  }

}
