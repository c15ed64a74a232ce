/*
 * Maps the fifteen XML log message keys, J2EE XML-00001 through J2EE XML-00015, to Greek texts.
 * The texts cover entity resolver setup, registering entities, and finding them by public id,
 * system id, file or classpath. They also cover IOException, SAXException and close failures. The
 * table is a static array built once when the class loads, and getContents, the only method here,
 * returns that table.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The el suffix marks the Greek locale, and each key must be spelled exactly as in the other
 * language bundles.
 */
public class XMLMessageBundle_el extends LogMessageBundle implements XMLMessageIDs {

  /**
   * Each row is a key followed by its text. Placeholders {0}, {1} and {2} mark argument positions,
   * so a translation may move them but must use the same numbers as the key's other texts.
   */
  static private final java.lang.Object[][] CONTENTS = {
    {"J2EE XML-00001",
     "Δεν βρέθηκε το αρχείο διαμόρφωσης \"{0}\" της διεργασίας ανάλυσης οντοτήτων. Το σφάλμα αυτό θα εμποδίσει την ολοκλήρωση της επικύρωσης XML"},
    {"J2EE XML-00002",
     "Παρουσιάστηκε εξαίρεση IOException κατά την ανάγνωση του \"{0}\" . Βεβαιωθείτε ότι το αρχείο έχει δυνατότητα ανάγνωσης"},
    {"J2EE XML-00003",
     "Χρησιμοποιήθηκε το αναγνωριστικό κοινής χρήσης {0} για την καταχώρηση της οντότητας στην τοποθεσία {1}"},
    {"J2EE XML-00004",
     "Χρησιμοποιήθηκε το αναγνωριστικό συστήματος {0} για την καταχώρηση της οντότητας στην τοποθεσία {1}"},
    {"J2EE XML-00005", "Παρουσιάστηκε εξαίρεση"},
    {"J2EE XML-00006",
     "Επιτυχής επίλυση οντότητας χρησιμοποιώντας είτε το αναγνωριστικό κοινής χρήσης {0} είτε το αναγνωριστικό συστήματος {1} είτε την τοποθεσία {2} "},
    {"J2EE XML-00007",
     "Η οντότητα δεν βρέθηκε ούτε ως αρχείο ούτε ως διεύθυνση τοποθεσίας αρχείου, γίνεται έλεγχος στη διαδρομή κλάσης για \"{0}\""},
    {"J2EE XML-00008",
     "Η οντότητα βρέθηκε είτε ως αρχείο είτε ως διεύθυνση τοποθεσίας αρχείου σε \"{0}\""},
    {"J2EE XML-00009",
     "Η οντότητα \"{0}\" βρέθηκε στη διαδρομή κλάσης"},
    {"J2EE XML-00010",
     "Η οντότητα \"{0}\" δεν βρέθηκε στη διαδρομή κλάσης"},
    {"J2EE XML-00011",
     "Η διεργασία ανάλυσης οντοτήτων δημιουργήθηκε με επιτυχία χρησιμοποιώντας το αρχείο: {0}  "},
    {"J2EE XML-00012",
     "Η διεργασία ανάλυσης οντοτήτων δημιουργήθηκε με επιτυχία χρησιμοποιώντας το αρχείο: {0} που βρέθηκε στη διαδρομή κλάσης  "},
    {"J2EE XML-00013",
     "Η ανάγνωση διαμόρφωσης της διεργασίας ανάλυσης οντοτήτων \"{0}\" προκάλεσε εξαίρεση IOException {1}"},
    {"J2EE XML-00014",
     "Η ανάγνωση διαμόρφωσης της διεργασίας ανάλυσης οντοτήτων \"{0}\" προκάλεσε εξαίρεση SAXException {1}"},
    {"J2EE XML-00015",
     "Προέκυψε {0} κατά το κλείσιμο του {1}"},
  };

  /**
   * Hands back the shared static array itself, not a copy.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
