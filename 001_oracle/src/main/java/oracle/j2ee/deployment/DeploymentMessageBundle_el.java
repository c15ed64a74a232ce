/*
 * Greek texts for the five deployment message keys also defined in DeploymentMessageBundle, chosen
 * by the _el locale suffix under ResourceBundle naming. The DEP-00004 text wraps {0} in escaped
 * double quotes, which, unlike single quotes, need no doubling to keep the placeholder filled. {1}
 * still prefixes WEB-INF/orion-web.xml as the path part.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class DeploymentMessageBundle_el extends LogMessageBundle implements DeploymentMessageIDs {
  private static final Object[][] CONTENTS = { 
    { "J2EE DEP-00001",
        "Για το <{0} name=\"{1}\" ... /> στο orion-application-client.xml "
      + "δεν υπάρχει αντίστοιχη καταχώρηση προέλευσης στο application-client.xml" },
    { "J2EE DEP-00002",
        "Υπάρχουν πολλές αντιστοιχίσεις για το servlet με όνομα: {0}, "
      + "αλλά μόνο η πρώτη ({1}) θα ληφθεί υπόψη ως τελικό "
      + "σημείο της υπηρεσίας ιστού" },
    { "J2EE DEP-00003",
        "Δεν είναι δυνατή η ανάπτυξη συνδετικού με το όνομα: ''{0}''. "
      + "Έχει ήδη γίνει ανάπτυξη ενός συνδετικού με το ίδιο "
      + "όνομα στην εφαρμογή: ''{1}''." },
    { "J2EE DEP-00004",
        "Προειδοποίηση: "
      + "το \"{0}\" δεν είναι αποδεκτό όνομα ιδιότητας στοιχείου ojsp-init. "
      + "Βρέθηκε στο {1}WEB-INF/orion-web.xml" },
    { "J2EE DEP-00005",
        "Η αναφορά με όνομα \"{0}\" έχει ήδη οριστεί είτε με κάποιο σχόλιο είτε με μια καταχώρηση παράγοντα περιγραφής ανάπτυξης. "
      + "Οι υπάρχουσες τιμές της αναφοράς θα αντικατασταθούν με εκείνες του παράγοντα περιγραφής ανάπτυξης." }

  };

  /**
   * Return the array of message pairs for this 
   * bundle.
   */
  protected Object[][] getContents () {
    // Gives back the same static array on every call.
    return CONTENTS;
  }
}
