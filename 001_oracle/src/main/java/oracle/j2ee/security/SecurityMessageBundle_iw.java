/*
 * Provides the security log messages for this bundle as a static table of key and pattern pairs,
 * returned by getContents to the LogMessageBundle base. The texts run right to left but keep the
 * numbered placeholders and the "J2EE SECUR-nnnnn" keys unchanged, so callers pass the same
 * arguments as for the other bundles.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class SecurityMessageBundle_iw
  extends LogMessageBundle
  implements SecurityMessageIDs
{
  /**
   * In 00030 the arguments stay positional despite the translated labels: {0} is the address, {1}
   * the port and {2} the backlog, e.g. ("hostA", 443, 50).
   */
  private static final Object[][] CONTENTS =
    { { "J2EE SECUR-00001", "לכתובת [בלתי ידוע] [הוענקה] גישה" },
      { "J2EE SECUR-00002", "לכתובת [{0}] [הוענקה] גישה" },
      { "J2EE SECUR-00003", "לכתובת [בלתי ידוע] [הוענקה] גישה לשירות [{0}]" },
      { "J2EE SECUR-00004", "לכתובת [{1}] [הוענקה] גישה לשירות [{0}]" },
      { "J2EE SECUR-00005", "לכתובת [בלתי ידוע] [נדחתה] גישה"},
      { "J2EE SECUR-00006", "לכתובת [{0}] [נדחתה] גישה"},
      { "J2EE SECUR-00007", "לכתובת [בלתי ידוע] [נדחתה] גישה לשירות [{0}]"},
      { "J2EE SECUR-00008", "לכתובת [{1}] [נדחתה] גישה לשירות [{0}]"},
      { "J2EE SECUR-00020", 
        "אורך סיביות של Key exchange {0} אינו מוכר. ערכים תקפים הם 512 או 1024. נעשה שימוש בערך ברירת המחדל 512."},
      { "J2EE SECUR-00030", "getSecureSocket(address={0}, יציאה={1}, צבר={2})" },
      { "J2EE SECUR-00031", "קורא את keystore/truststore ב-{0}"},
      { "J2EE SECUR-00032", "ssl-config הוגדר מספר פעמים ב-xml"},
      { "J2EE SECUR-00100", 
        "********** {0} (ראה תיאורי יישום/שרת) לא ייתמך יותר בגרסה הבאה של מוצר זה!\n" + 
        "נקוט באמצעים המתאימים כדי לעבור לאסטרטגיה חלופית! " + 
        "**********"
      },
    };

  /**
   * Returns the same array on every call; its contents are shared by all users of the bundle.
   */
  protected Object[][] getContents() { return CONTENTS; }

}
