/*
 * Supplies Greek templates for the same seven connector log IDs and exposes them to
 * LogMessageBundle through getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_el extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * Rows pair an ID with a template; the \" escapes put literal double quotes around the
   * placeholders, so JCA-00002 with "jca/admin", "app1" and "error" prints the location as
   * "jca/admin" in quotes, then the adapter "app1" in quotes, then the cause.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE JCA-00001", 
    "Δεν είναι δυνατή η ρύθμιση του αντικειμένου διαχείρισης στην τοποθεσία \"{0}\" για προσαρμογέα πόρων που υλοποιείται αυτόνομα: {1}" }, 
    { "J2EE JCA-00002", 
    "Δεν είναι δυνατή η ρύθμιση του αντικειμένου διαχείρισης στην τοποθεσία \"{0}\" για προσαρμογέα πόρων στο \"{1}\": {2}" }, 
    { "J2EE JCA-00003", 
    "Εντοπίστηκε σύνδεση JCA που δεν έχει κλείσει." }, 
    { "J2EE JCA-00004", 
    "Νήμα: {0}...Ο χώρος συγκέντρωσης συνδέσεων JCA βρίσκεται σε αναμονή {1} χιλιοστά του δευτερολέπτου για σύνδεση." }, 
    { "J2EE JCA-00005", 
    "Νήμα: {0}...Δεν είναι δυνατή η διάθεση νέας σύνδεσης από το χώρο συγκέντρωσης συνδέσεων JCA - ο χώρος συγκέντρωσης είναι πλήρης και το χρονικό όριο αναμονής για απελευθέρωση σύνδεσης έχει λήξει." }, 
    { "J2EE JCA-00006", 
    "Νήμα: {0}...Πραγματοποιήθηκε λήψη σύνδεσης από το χώρο συγκέντρωσης συνδέσεων JCA." }, 
    
    { "J2EE JCA-00007", 
    "Το ελάχιστο μέγεθος του χώρου συγκέντρωσης νημάτων πρέπει να είναι >= {0}. Αυτόματη ρύθμιση ελάχιστου και μέγιστου μεγέθους χώρου συγκέντρωσης νημάτων." } };

  /**
   * Hands back the static table directly, so every instance and caller sees the same rows and none
   * may modify them.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
