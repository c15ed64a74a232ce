/*
 * Holds Hebrew texts for seven connector log messages as a static table of key and text rows that
 * getContents returns.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_iw extends LogMessageBundle implements ConnectorMessageIDs
{
    /**
     * Each row is a key, spelled exactly with its space as in "J2EE JCA-00001", and a text whose
     * {0}, {1} and {2} placeholders stand for arguments by number. JCA-00003 takes none.
     */
    private static final Object[][] CONTENTS =
    {
        { "J2EE JCA-00001", "אין אפשרות להתקין אובייקט מנהלתי למיקום {0} עבור מתאם משאב הפרוס כמחשב עצמאי: {1}" },
        { "J2EE JCA-00002", "אין אפשרות להתקין אובייקט מנהלתי למיקום {0} עבור מתאם משאב ב-{1}: {2}" },
        { "J2EE JCA-00003", "אותר חיבור JCA לא סגור" },
        { "J2EE JCA-00004", "Thread: {0}...ריכוז התחברויות של JCA ממתין {1} אלפיות השנייה להתחברות." },
        { "J2EE JCA-00005", "Thread: {0}...ריכוז התחברויות של JCA אינו יכול להקצות חיבור חדש - המאגר מלא, ותם פסק הזמן להמתנה לשחרור התחברות." },
        { "J2EE JCA-00006", "Thread: {0}...ריכוז התחברויות של JCA התחבר." },
        { "J2EE JCA-00007", "הגודל המזערי של מאגר thread חייב להיות >= {0}. מתבצעת התאמה אוטומטית של גודלי מינימום ומקסימום של מאגרי thread." },
    };

    protected Object[][] getContents() { return CONTENTS; }
}
