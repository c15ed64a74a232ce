/*
 * Provides Greek text for the clustering log codes as a static table of code and message pairs,
 * which getContents exposes to the LogMessageBundle base class. It holds the same eighteen codes
 * as the Czech, Danish and German tables.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Extends LogMessageBundle and takes on ClusteringMessageIDs without adding fields or methods
 * beyond the table and its accessor.
 */
public class ClusteringMessageBundle_el extends LogMessageBundle
  implements ClusteringMessageIDs
{

  /**
   * Unlike the Czech, Danish and German tables, this one wraps the argument in escaped double
   * quotes ("{0}") in 00001, 00007 and 00012 to 00015, so the value prints between double
   * quotation marks. Codes run 00001 to 00017 and then 00022; 00004 needs six arguments and 00022
   * needs four.
   */
  private static final Object CONTENTS[][] = {
    {"J2EE CLSTR-00001", "Σφάλμα στη λήψη λίστας server από το OPMN στον κεντρικό υπολογιστή \"{0}\":{1}. Βεβαιωθείτε ότι το OPMN είναι ανοιχτό."}, 
    {"J2EE CLSTR-00002", "Παρουσιάστηκε εξαίρεση"}, 
    {"J2EE CLSTR-00003", "Διαμόρφωση ομάδας: {0}"}, 
    {"J2EE CLSTR-00004", "Η υπηρεσία ομαδοποίησης (clustering) {0} ξεκίνησε για την εφαρμογή {1} - η αντιγραφή κατάστασης ενεργοποιήθηκε στο κανάλι {2} με τη χρήση πρωτοκόλλου {3} σε {4}:{5}"}, 
    {"J2EE CLSTR-00005", "Δημιουργήθηκε περίοδος λειτουργίας ομαδοποίησης (clustering) HTTP με αναγνωριστικό = {0}"}, 
    {"J2EE CLSTR-00006", "Δημιουργήθηκε περίοδος λειτουργίας ομαδοποίησης (clustering) EJB με αναγνωριστικό = {0}"}, 
    {"J2EE CLSTR-00007", "Δημιουργήθηκε περίοδος λειτουργίας μόνιμης ομαδοποίησης (clustering) με αναγνωριστικό = \"{0}\""}, 
    {"J2EE CLSTR-00008", "Έγινε ενημέρωση της περιόδου λειτουργίας ομαδοποίησης (clustering) HTTP: {0}"}, 
    {"J2EE CLSTR-00009", "Έγινε ενημέρωση της περιόδου λειτουργίας ομαδοποίησης (clustering) EJB: {0}"}, 
    {"J2EE CLSTR-00010", "Σημειώθηκε προσπάθεια υποκατάστασης (failover) της περιόδου λειτουργίας HTTP με το αναγνωριστικό {0}"}, 
    {"J2EE CLSTR-00011", "Σημειώθηκε προσπάθεια υποκατάστασης (failover) της περιόδου λειτουργίας EJB με το αναγνωριστικό {0}"}, 
    {"J2EE CLSTR-00012", "Ακύρωση της περιόδου λειτουργίας HTTP \"{0}\""}, 
    {"J2EE CLSTR-00013", "Ακύρωση/Κατάργηση της περιόδου λειτουργίας EJB \"{0}\""}, 
    {"J2EE CLSTR-00014", "Ορισμός της περιόδου λειτουργίας \"{0}\" στη βάση δεδομένων ως μόνιμης"}, 
    {"J2EE CLSTR-00015", "Ανάκτηση της περιόδου λειτουργίας \"{0}\" από τη βάση δεδομένων"}, 
    {"J2EE CLSTR-00016", "Βρέθηκαν ORMI Peers στην ομάδα: {0}"}, 
    {"J2EE CLSTR-00017", "Βρέθηκαν ασφαλή ORMI Peers στην ομάδα: {0}"}, 
    {"J2EE CLSTR-00022", "Η υπηρεσία ομαδοποίησης (clustering) {0} ξεκίνησε για την εφαρμογή {1} - η αντιγραφή κατάστασης ενεργοποιήθηκε στο όνομα προέλευσης δεδομένων {2} με τη χρήση πρωτοκόλλου {3}"}, 
  };

  protected Object[][] getContents()
  {
    // Hands back the static array itself; no copy is made per call.
    return CONTENTS;
  }
}
