/*
 * Greek (el) messages for the loader configuration errors. The standard ResourceBundle lookup
 * picks this class when the base name ConfigurationText is requested for a Greek locale.
 * getContents hands the key and text table to ListResourceBundle, which builds a key-to-string map
 * from it the first time any key is looked up.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

/**
 * The same twelve keys appear in every language bundle here, so one key gives the matching message
 * in each language.
 */
public class ConfigurationText_el extends ListResourceBundle
{
   /**
    * String resources mapped by key.
    */
   private static final Object[][] text =
         {
            { "code.source.root.not.found",
              "Η διαδρομή προέλευσης κώδικα \"{0}\" δεν υπάρχει." },
            { "code.source.not.found",
              "Δεν ήταν δυνατή η εύρεση της προέλευσης κώδικα \"{0}\" για την κοινόχρηστη βιβλιοθήκη \"{1}\" στο \"{2}\"." },
            { "code.source.star.not.allowed",
              "Δεν επιτρέπεται διαδρομή προέλευσης κώδικα=\"*\" όταν η συμβατότητα βιβλιοθήκης=\"true\"." },
            { "parent.not.found",
              "Δεν βρέθηκε το γονικό πρόγραμμα φόρτωσης \"{0}:{1}\"." },
            { "library.name.required",
              "Δεν έχει οριστεί κοινόχρηστο όνομα βιβλιοθήκης." },
            { "version.number.required",
              "Δεν έχει οριστεί κοινόχρηστος αριθμός έκδοσης βιβλιοθήκης." },
            { "shared.library.sub.element.required",
              "Απαιτείται τουλάχιστον ένα έγκυρο στοιχείο προέλευσης κώδικα ή κοινόχρηστης βιβλιοθήκης εισαγωγής για την κοινόχρηστη βιβλιοθήκη \"{0}\" στο \"{1}\"." },
            { "duplicate.import",
              "Προγραμματοποιήθηκε εισαγωγή της κοινόχρηστης βιβλιοθήκης \"{0}\" περισσότερες από μία φορές." },
            { "shared.library.not.found",
              "Δεν έγινε ανάλυση της εισαγωγής για {0}: δεν ήταν δυνατή η εύρεση της κοινόχρηστης βιβλιοθήκης \"{1}\"." },
            { "shared.library.version.min.not.found",
              "Δεν έγινε ανάλυση της εισαγωγής για {0}: δεν ήταν δυνατή η εύρεση της κοινόχρηστης βιβλιοθήκης \"{1}\" με ελάχιστη έκδοση {2}. Βρέθηκε {3}." },
            { "shared.library.version.max.not.found",
              "Δεν έγινε ανάλυση της εισαγωγής για {0}: δεν ήταν δυνατή η εύρεση της κοινόχρηστης βιβλιοθήκης \"{1}\" με ανώτερη έκδοση {2}. Βρέθηκε {3}." },
            { "shared.library.version.not.found",
              "Δεν έγινε ανάλυση της εισαγωγής για {0}: δεν ήταν δυνατή η εύρεση της κοινόχρηστης βιβλιοθήκης \"{1}\" με έκδοση εντός της καθορισμένης περιοχής τιμών {2} έως {3}. Βρέθηκε {4}." }
         };


   /**
    * Placeholders are filled by index. shared.library.version.not.found takes five arguments: the
    * importer, the library name, the lower and upper version bounds, and the version that was
    * found.
    */
   public Object[][] getContents()
   {
      // Returns the static array itself rather than a copy, so every instance of this class shares
      // one table.
      return text;
   }
}
