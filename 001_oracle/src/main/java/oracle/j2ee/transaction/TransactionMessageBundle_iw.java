/*
 * Supplies a fixed table of localized log and error message texts for the transaction code,
 * pairing each identifier of the form "J2EE JTA-nnnnn" with a text template. The table is built
 * once, as a static array, when the class is initialized. Its only behaviour is getContents
 * handing that array to the LogMessageBundle machinery it extends, which does the lookup. Callers
 * pick a message by its identifier and fill the numbered placeholders with their own arguments, in
 * the order the template expects.
 */
package oracle.j2ee.transaction;

import oracle.j2ee.logging.TransactionMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * As a subclass of LogMessageBundle that only overrides getContents, this class contributes data
 * alone; key resolution and argument merging happen in the superclass. Adding a message here means
 * adding a row to CONTENTS under an identifier the callers use. Translating a row means keeping
 * its identifier and its set of placeholder numbers unchanged, because callers pass arguments by
 * position and would otherwise see empty or misplaced values.
 */
public class TransactionMessageBundle_iw extends LogMessageBundle implements TransactionMessageIDs {
    /**
     * Each inner array holds exactly two entries: the identifier string, then the template.
     * Placeholders count from zero and refer to argument positions, not to their place in the
     * text: JTA-00013 takes three arguments, transaction, flag and thread as {0}, {1}, {2}, while
     * JTA-00108 places {1} ahead of {0} in the string, so its second argument is printed first.
     * Doubled apostrophes such as in JTA-00015 follow java.text.MessageFormat syntax, where two
     * apostrophes yield one literal apostrophe; in that syntax a lone apostrophe would open a
     * quoted section and stop the placeholders after it from being filled.
     */
    private static final Object[][] CONTENTS = {
      {"J2EE JTA-00001", "Begin מחזיר את הטרנזאקציה: {0} ב-Thread: [{1}], "}, 
      {"J2EE JTA-00002", "Begin לא הצליח לאתחל את הטרנזאקציה ב- Thread: [{0}]"}, 
      {"J2EE JTA-00003", "לא ניתן לאחסן את שינויי תצורת transaction-manager.xml : {0}"}, 
      {"J2EE JTA-00004","ממתין עד ש-{0} הטרנזקציה בספק הבאה {1} תושלם: {2}"}, 
      {"J2EE JTA-00005", "מבצע Rollback לטרנזאקציה באופן מינהלתי: {0}"}, 
      {"J2EE JTA-00006", "מבצע Rollback לטרנזאקציה : {0} ב-Thread: {1}"}, 
      {"J2EE JTA-00007", "מאשר לביצוע את הטרנזאקציה: {0} ב- Thread: {1}"}, 
      {"J2EE JTA-00008", "קובע את פסק הזמן של הטרנזאקציה ל-: {0} ב-Thread: {1}"}, 
      {"J2EE JTA-00009", "מסמן Rollback בלבד לטרנזאקציה : {0} ב-Thread: {1}"}, 
      {"J2EE JTA-00010", "מחדש את הטרנזאקציה: {0} ב-Thread: {1}"}, 
      {"J2EE JTA-00011", "משהה טרנזאקציה: {0} ב-Thread: {1}"}, 
      {"J2EE JTA-00012", "קריאת Forget ל-Xid: {0} ב-Thread: {1}"}, 
      {"J2EE JTA-00013", "קריאת End בטרנזאקציה: {0} עם דגל: {1} ב-Thread: {2}"}, 
      {"J2EE JTA-00014", "מכין טרנזאקציה: {0} ב-Thread: {1}"}, 
      {"J2EE JTA-00015", "בוצעה הודעת ''לפני השלמה'' בטרנזאקציה: {0} ב-Thread: {1}"}, 
      {"J2EE JTA-00016", "Commit הוזרם פנימה עבור הטרנזאקציה: {0} onePhase: {1} ב-Thread: {2}"}, 
      {"J2EE JTA-00017", "Rollback הוזרם פנימה עבור הטרנזאקציה: {0} ב-Thread: {1}"}, 
      {"J2EE JTA-00018", "Rollback מסייע בטרנזאקציה: {0}"}, 
      {"J2EE JTA-00019", "Heuristic Commit בטרנזאקציה: {0}"}, 
      {"J2EE JTA-00101", "begin של הטרנזאקציה הצליח"}, 
      {"J2EE JTA-00102", "מנסה לצרף אישור ל-Commit חד שלבי של משאב"}, 
      {"J2EE JTA-00103", "צירוף Commit חד שלבי של משאב בוצע בהצלחה"}, 
      {"J2EE JTA-00104", "{0} : צירוף המשאב נכשל. {1}"}, 
      {"J2EE JTA-00106", "מבצע Rollback לטרנזאקציה: {0} עקב {1}"}, 
      {"J2EE JTA-00107", "שגיאה במנהל התקן של משאב במהלך rollback: {0}"}, 
      {"J2EE JTA-00108", "הפעולה דורשת שהטרנזאקציה תהיה במצב ''פעיל'' אבל היא טרנזאקציה {1} : {0} "}, 
      {"J2EE JTA-00109", "הטרנזאקציה סומנה ל- rollback: {0}"}, 
      {"J2EE JTA-00110", "מבצע Rollback עקב {0}"}, 
      {"J2EE JTA-00112", "שגיאה בביצוע Rollback לטרנזאקציה {0}"}, 
      {"J2EE JTA-00113", "לא ניתן לבנות מחדש את הטרנזאקציה ממקום האחסון לאחר שגיאת פרוטוקול: {0} \n xid : {1}"}, 
      {"J2EE JTA-00114", "{0} מצב = {1}"}, 
      {"J2EE JTA-00115", "אירעה שגיאה בעת ביצוע הודעות afterCompletion: {0}"}, 
      {"J2EE JTA-00116", "המצב הוא {0}"}, 
      {"J2EE JTA-00117", "שגיאה ב-Synchronization.beforeCompletion() {0}"}, 
      {"J2EE JTA-00118", "Rollback עקב חריג בעת יצירת מתאם, נכשל במשאב אחד או יותר {0}"}, 
      {"J2EE JTA-00119", "Xid בלתי תקף הוזרם פנימה למנהל הטרנזאקציות: {0}"}, 
      {"J2EE JTA-00120", "משאב מצורף: {0}, משאב שנפתח: {1}, טרנזאקציה: {2}, הסתעפות: {3}, factory: {4} ב-thread: {5}"}, 
      {"J2EE JTA-00121", "אירע חריג בעת ביצוע הודעות ProtocolError: {0}"}, 
      {"J2EE JTA-00122", "מגדיר את רמת הבידוד של טרנזאקציה: {0}, ל-{1}, ב-thread: {2}"},
      {"J2EE JTA-00111", "שגיאה ב-XAResource במהלך הסיום: {0}"},
      {"J2EE JTA-00301", "קובע את פסק הזמן של הטרנזאקציה ל-{0}"},
      {"J2EE JTA-00302", "לא צוין ערך פסק זמן, משתמש בערך פסק זמן של {0}"},
      {"J2EE JTA-00303", "צוין ערך פסק זמן בלתי תקף, {0}, משתמש בערך פסק זמן של {1}"},
      {"J2EE JTA-00304", "קובע את המספר המרבי של טרנזאקציות מקביליות ל-{0}"},
      {"J2EE JTA-00305", "לא צוין ערך למספר המרבי של טרנזאקציות מקביליות, משתמש בערך של {0}"},
      {"J2EE JTA-00306", "צוין ערך בלתי תקף של ספירת נסיונות חוזרים, {0}, משתמש בערך הנוכחי של ספירת נסיונות חוזרים {1}"},

      {"J2EE JTA-00401", "המתאם אינו יכול להמשיך בטרנזאקציה {0} בגלל קוד שגיאת xaerr."},
      {"J2EE JTA-00402", "המתאם מנסה לבצע rollback לטרנזאקציה {0} בגלל קוד שגיאה בלתי צפוי."},    
      {"J2EE JTA-00403", "לא ניתן לבצע רישום יומן של מצב INVALID עבור הפרת פרוטוקול בטרנזאקציה {0}"},    
      {"J2EE JTA-00404", "לא נמצא מנהל התאוששות להשלמה {0} לאחר כשל תקשורת בהסתעפות {1}"}, 
      {"J2EE JTA-00405", "לא ניתן לשכוח את ההסתעפות {0} עבור הטרנזאקציה {1}"}, 
      {"J2EE JTA-00406", "שולח טרנזאקציה ל-RecoveryManager בגלל RMFAIL או RMERR: TX={0} הסתעפות={1}"}, 
      
      {"J2EE JTA-00601", "לא צוין נתיב יומן טרנזאקציה, משתמש ב-{0}"},    
      {"J2EE JTA-00602", "לא ניתן לסגור את הקלט לקובץ: {0} xid:{1}"},
      {"J2EE JTA-00601", "לא צוין נתיב יומן טרנזאקציה, משתמש בנתיב קובץ: {0}"},
      {"J2EE JTA-00603", "לא ניתן לעבד את הטרנזאקציה בגלל IOException : {0}"},
      {"J2EE JTA-00604", "עובד קובץ ריק או משובש. StoreException : {0}"},
      {"J2EE JTA-00605", "מתעלם מקובץ בלתי צפוי בספריית יומן הטרנזאקציה : {0}"},
      {"J2EE JTA-00606", "forget thread אצווה למקום האחסון של קובץ יומן הטרנזאקציה הוא ריק (null), ייעשה נסיון לבנות אותו מחדש : {0}"},
      {"J2EE JTA-00607", "IOException במהלך העברה לארכיב של יומני טרנזאקציה ישנים, יתכן שמצביע (handle) הקובץ עדיין פתוח : {0}"},
      {"J2EE JTA-00608", "אירע כשל במהלך ניקוי באצווה של יומני טרנזאקציה : {0}"},
      {"J2EE JTA-0060","חריגה מערך ''מספר מרבי של קבצים פתוחים'' של {0} . אם הודעה זו חוזרת שוב, יש להגדיל את הערך כדי למטב את הביצועים."},
              
      {"J2EE JTA-00701", "{0} אינו מופע של OracleXAResource. כדי שמשאבים שאינם Oracle XAResources ישתתפו ב-Commit דו-שלבי, חובה לציין את מתאם שכבת האמצע ב-transaction-manager.xml"}, 
      {"J2EE JTA-00702", "{0} אינו מופע של XAResourceWrapper"}, 
      {"J2EE JTA-00703", "XAResource ריק (null)"}, 
      {"J2EE JTA-00704", "dblink = {0}"}, 
      {"J2EE JTA-00705", "לא נמצא מקור נתונים עבור OracleTwoPhaseCommitDriver {0}"}, 
      {"J2EE JTA-00706", "מקור נתונים של OracleTwoPhaseCommitDriver = {0}"}, 
      {"J2EE JTA-00707", "מנסה להשיג את החיבור: {0} {1}"}, 
      {"J2EE JTA-00708", "שגיאה ראשית = {0} ושגיאה משנית = {1}"}, 
      {"J2EE JTA-00709", "נוסף Xid של משאב עבור {0}"}, 
      {"J2EE JTA-00710", "OracleTwoPhaseCommitDriver.rollbackResource XAException במהלך ניקוי rollback {0}"}, 
      {"J2EE JTA-00711", "SQLException בעת יצירת התחברות מתאם בתוך מסד הנתונים = {0}"}, 
      {"J2EE JTA-00712", "XAException בעת ניקוי XAResource wrapper {0} : {1}"}, 
      {"J2EE JTA-00713", "dblink ב-OracleMultiPhaseArgs = {0}"}, 
      {"J2EE JTA-00714", "{0}"}, 
      {"J2EE JTA-00715", "נוסף האלמנט {0} ל-dblinks"}, 

      {"J2EE JTA-00801", "לא ניתן לבנות מחדש באופן מלא את כל ההסתעפויות עבור הטרנזאקציה : {0} - {1}"}, 
      {"J2EE JTA-00802", "הטרנזאקציה {0} אינה ניתנת לפתרון עקב חוסר האפשרות לבנות מחדש הסתעפות אחת או יותר והיא תתווסף חזרה אל תור ההתאוששות : {1}"}, 
      {"J2EE JTA-00803", "הטרנזאקציה {0} אינה ניתנת לפתרון {1}"}, 
      {"J2EE JTA-00804","שגיאת פרוטוקול בנסיון לשחזר את {0}  Protocoleror : {1}"}, 
      {"J2EE JTA-00805", "סריקת ההתאוששות נכשלה עבור {0}. יתכן שהדבר נובע מהרשאות בלתי מספיקות. במקרה כזה, כדי להבטיח שנסיונות התאוששות לא ייכשלו בעתיד, יש לוודא של- xa-recovery-config שצוין יש הרשאות מספיקות לבצע קריאה ל-XAResource.recover, כמו למשל הרשאות בחירה ב- DBA_PENDING_TRANSACTIONS במקרה של Oracle) : {1}"}, 
      {"J2EE JTA-00806", "לא קיים מזהה ייחודי מתאים לפרוטוקול"},
      
      {"J2EE JTA-00901", "המתאם תפש XAException שהושלך מהמשאב במהלך הפעולה: {0}. הודעת חריג: {1} - קוד שגיאה: {2} - הסתעפות: {3} - Thread: {4} . XAException זה עלול להיות צפוי במהלך התאוששות."}, 
      {"J2EE JTA-99999", "{0}"}
    };

    
    /**
     * Hands back the shared static table itself rather than building a new array on each call, so
     * every lookup sees the same rows, which are fixed once the class has been initialized.
     */
    protected Object[][] getContents()
    {
        // CONTENTS is static and final, so this reference never changes between calls; the rows
        // are passed on exactly in declaration order, with no filtering, sorting or merging done
        // here.
        return CONTENTS;
    }
}
