/*
 * Greek message table for security log entries, handed to the LogMessageBundle superclass through
 * getContents as {key, pattern} rows that use the same keys as the other language tables. Eight
 * rows report access granted or refused, with or without a known address and service. The rest
 * cover key-exchange length, secure socket parameters, keystore reading, a repeated ssl-config and
 * a deprecation notice.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class SecurityMessageBundle_el extends LogMessageBundle implements SecurityMessageIDs {

  /**
   * Argument 0 means different things from row to row: it is the address in 00002 and 00006, but
   * the service in 00004 and 00008, where {1} is the address.
   */
  private static final Object[][] CONTENTS = {
    {"J2EE SECUR-00001", "[Επιτράπηκε] η πρόσβαση στη διεύθυνση" + " [άγνωστη]"},
    {"J2EE SECUR-00002", "[Επιτράπηκε] η πρόσβαση στη διεύθυνση" + " [{0}]"},
    {
      "J2EE SECUR-00003",
      "[Επιτράπηκε] η πρόσβαση στην υπηρεσία [{0}]"
          + " για τη διεύθυνση [άγνωστη]"
    },
    {
      "J2EE SECUR-00004",
      "[Επιτράπηκε] η πρόσβαση στην υπηρεσία [{0}]"
          + " για τη διεύθυνση [{1}]"
    },
    {"J2EE SECUR-00005", "[Δεν επιτράπηκε] η πρόσβαση στη διεύθυνση" + " [άγνωστη]"},
    {"J2EE SECUR-00006", "[Δεν επιτράπηκε] η πρόσβαση στη διεύθυνση" + " [{0}]"},
    {
      "J2EE SECUR-00007",
      "[Δεν επιτράπηκε] η πρόσβαση στην υπηρεσία [{0}]"
          + " για τη διεύθυνση [άγνωστη]"
    },
    {
      "J2EE SECUR-00008",
      "[Δεν επιτράπηκε] η πρόσβαση στην υπηρεσία [{0}]"
          + " για τη διεύθυνση [{1}]"
    },
    {
      "J2EE SECUR-00020",
      "Δεν αναγνωρίζεται το μήκος \"{0}\" ανταλλαγής κλειδών. Οι αποδεκτές τιμές είναι (512 ή 1024)."
          + " Χρησιμοποιείται η προεπιλεγμένη τιμή 512."
    },
    {"J2EE SECUR-00030", "getSecureSocket(address={0}, port={1}, backlog={2})"},
    {"J2EE SECUR-00031", "ανάγνωση keystore/truststore σε {0}"},
    {
      "J2EE SECUR-00032",
      "ssl-config έχει οριστεί περισσότερες από μία φορές" + " στο xml"
    },
    {
      "J2EE SECUR-00100",
      "********** {0} (βλ. παράγοντες περιγραφής εφαρμογής/server) δεν"
          + " θα υποστηρίζεται στην επόμενη έκδοση του προϊόντος!\n"
          + "Προβείτε στις κατάλληλες ενέργειες για μετάβαση σε μια εναλλακτική στρατηγική! **********"
    }
  };

  /**
   * Returns the same static array on each call.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
