/*
 * Carries the Greek message texts for JNDI logging. A single private static table maps each of ten
 * J2EE JNDI IDs to its text, and getContents is how the inherited bundle code reaches it.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JndiMessageBundle_el extends LogMessageBundle implements JndiMessageIDs
{
  /**
   * Unlike the Czech table, the Greek rows 00002, 00003, 00004 and 00006 put {0} in double quotes,
   * so with argument A row 00003 ends in "A". Rows 00001 to 00004, 00006, 00009 and 00010 take
   * arguments, and the rest take none.
   */
  private static final Object[][] CONTENTS = { { "J2EE JNDI-00001", "Δεν βρέθηκε η αναφορά του περιβάλλοντος πόρων {0}. Η δημιουργία J2EEContext μπορεί να συνεχιστεί." }, { "J2EE JNDI-00002", "Δεν βρέθηκε η αναφορά πόρου \"{0}\". Η δημιουργία J2EEContext μπορεί να συνεχιστεί." }, { "J2EE JNDI-00003", "Δεν έχει προσδιοριστεί τοποθεσία για την αναφορά πόρου \"{0}\"" }, { "J2EE JNDI-00004", "Δεν βρέθηκε \"{0}\" στην τοποθεσία \"{1}\"" }, { "J2EE JNDI-00005", "Παρουσιάστηκε εξαίρεση" }, { "J2EE JNDI-00006", "Η τοποθεσία της αναφοράς είναι πιθανώς κυκλική αναφορά. Όνομα αναφοράς \"{0}\" με τοποθεσία \"{1}\". Το OC4J θα παραβλέψει αυτή την αναφορά και θα επιτρέψει στη δημιουργία περιβάλλοντος να συνεχιστεί." }, { "J2EE JNDI-00007", "Παρουσιάστηκε εξαίρεση EmptyStackException. Αν είναι ενεργοποιημένη η παράμετρος \"AssociateUserToThread\", αυτό συνήθως συμβαίνει όταν δημιουργείται περιβάλλον σε ένα νήμα και μεταβιβάζεται σε ένα νέο νήμα για το οποίο δεν υπάρχει πρωτεύων χρήστης συσχετιμένος με την τρέχουσα κατάστασή του. Επιστρέφει τον πρωτεύοντα χρήστη που είναι συσχετισμένο με το στιγμιότυπο περιβάλλοντος." }, { "J2EE JNDI-00008", "Παρουσιάστηκε εξαίρεση EmptyStackException στην προσπάθεια διαγραφής του χρήστη από τη στοίβα νημάτων." }, { "J2EE JNDI-00009", "Δεν ήταν δυνατή η επίλυση της αναφοράς EJB \"{0}\". Η δημιουργία J2EEContext μπορεί να συνεχιστεί." }, { "J2EE JNDI-00010", "Έχουν οριστεί πολλές αναφορές με το ίδιο όνομα \"{0}\". Το κοντέινερ θα πραγματοποιήσει σύνδεση μόνο με την αναφορά που ορίστηκε τελευταία στον παράγοντα περιγραφής ανάπτυξης." } };
  
  protected Object[][] getContents()
  {
    // The array returned is the shared static one, so a change made through it affects every
    // caller.
    return CONTENTS;
  }
}
