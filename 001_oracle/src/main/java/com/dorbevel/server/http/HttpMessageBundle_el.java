/*
 * Supplies Greek-language message text for HTTP server log messages, keyed by message IDs such as
 * "J2EE HTTP-00005". A single static table pairs each ID with a template whose numbered
 * placeholders are filled with call-time arguments. The base class LogMessageBundle obtains the
 * table through getContents, and the class adds no other behavior.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class HttpMessageBundle_el extends LogMessageBundle implements HttpMessageIDs {
   /**
    * Each inner array is a two-element pair: the message ID string first, the template second.
    * Rows are not in numeric ID order. Placeholders are positional: "J2EE HTTP-00004" takes three
    * arguments, where {0} is what was set, {1} is the web site and {2} is the trailing detail.
    * Other entries take one argument, two arguments or none. Literal double quotes inside a
    * template are escaped as \" in the Java string.
    */
   private static final Object[][] CONTENTS = new Object[][]{{"J2EE HTTP-00005", "\"Εσωτερικό σφάλμα server κατά τη διάρκεια εξυπηρέτησης της αίτησης HTTP του: {0}"}, {"J2EE HTTP-00002", "Εσωτερικό σφάλμα στη διάρκεια εκτέλεσης της απόκρισης HTTP"}, {"J2EE HTTP-00006", "Εσωτερικό σφάλμα σε HttpServer"}, {"J2EE HTTP-00007", "\"Προέκυψε εσωτερικό σφάλμα στην προσπάθεια εκκίνησης της προεπιλεγμένης εφαρμογής ιστού για την τοποθεσία: {0}"}, {"J2EE HTTP-00003", "Προέκυψε εσωτερικό σφάλμα στην προσπάθεια εκκίνησης της εφαρμογής ιστού. {0}"}, {"J2EE HTTP-00004", "Προέκυψε εσωτερικό σφάλμα στην προσπάθεια εκκίνησης της εφαρμογής ιστού. Ορίστηκε {0} στην τοποθεσία ιστού {1}. {2}"}, {"J2EE HTTP-00008", "Σφάλμα κατά την ενημέρωση της διαμόρφωσης της τοποθεσίας: {0}"}, {"J2EE HTTP-00009", "Σφάλμα κατά τη δημιουργία κρυφής μνήμης TLD (Top Level Domain) για την εφαρμογή: {0}"}, {"J2EE HTTP-00020", "Το αίτημα τροποποίησης κεφαλίδας απορρίφθηκε, διότι η μέθοδος ορισμού κλήθηκε από συμπεριλαμβανόμενο servlet. Περιορίζεται από το SRV.8.3 του προσδιορισμού Servlet 2.4. : {0}"}, {"J2EE HTTP-00001", "Παρουσιάστηκε εξαίρεση"}, {"J2EE HTTP-00010", "Προέκυψε εσωτερικό σφάλμα στην προσπάθεια εκκίνησης της εφαρμογής ιστού: {0}. Ελέγξτε τις καταχωρήσεις στο αρχείο: {1}"}, {"J2EE HTTP-00011", "Έγινε απόδοση αρχικών τιμών στη διεργασία ακρόασης του http server στη θύρα: {0}"}, {"J2EE HTTP-00012", "Έναρξη τοποθεσίας ιστού: {0}"}, {"J2EE HTTP-00013", "Έγινε έναρξη τοποθεσίας ιστού: {0}"}, {"J2EE HTTP-00014", "Έναρξη εφαρμογής ιστού: {0}"}, {"J2EE HTTP-00015", "Έγινε έναρξη τοποθεσίας ιστού: {0}"}, {"J2EE HTTP-10001", "Δεν είναι δυνατή η δημιουργία ασφαλούς HTTP διεργασίας ακρόασης λόγω \"{0}\""}, {"J2EE HTTP-00016", "Η εκκαθάριση αντικειμένων που έχουν λήξει απέτυχε, διότι παρουσιάστηκε εξαίρεση SQL κατά την εκτέλεση πρότασης SQL. Εφαρμογή: {0} προέλευση δεδομένων: {1}"}, {"J2EE HTTP-00017", "Το κλείσιμο πρότασης SQL απέτυχε λόγω εξαίρεσης SQLException κατά την εκκαθάριση αντικειμένων που έχουν λήξει, στον πίνακα περιόδου λειτουργίας της βάσης δεδομένων. Εφαρμογή: {0} προέλευση δεδομένων: {1}"}, {"J2EE HTTP-00018", "Το κλείσιμο σύνδεσης στη βάση δεδομένων απέτυχε λόγω εξαίρεσης SQLException κατά την εκκαθάριση αντικειμένων που έχουν λήξει, στον πίνακα περιόδου λειτουργίας της βάσης δεδομένων. Εφαρμογή: {0} προέλευση δεδομένων: {1}"}, {"J2EE HTTP-00019", "Η αναζήτηση ενός αντικειμένου της βάσης δεδομένων απέτυχε λόγω εξαίρεσης NameNotFoundException κατά την εκκαθάριση αντικειμένων που έχουν λήξει, στον πίνακα περιόδου λειτουργίας της βάσης δεδομένων. Εφαρμογή: {0} προέλευση δεδομένων: {1}"}, {"J2EE HTTP-00021", "Η εφαρμογή δεν μπόρεσε να ορίσει τύπο περιεχομένου για τη διαδρομή αιτήματος: {0}."}, {"J2EE HTTP-00022 ", "Η εφαρμογή δεν μπόρεσε να ορίσει πλήρες τύπο περιεχομένου, {0}, για τη διαδρομή αιτήματος: {1}."}};

   /**
    * Returns the shared static array itself rather than a copy. Any caller that writes into it
    * changes the table for every user of this class.
    */
   protected Object[][] getContents() {
      return CONTENTS;
   }
}
