/*
 * Supplies Greek text for the connector log messages JCA-01001 through JCA-01026 as a fixed table
 * of key and pattern pairs. The table is built once when the class loads, and getContents hands
 * back that same table on every call. Its keys and argument indexes line up entry for entry with
 * the Spanish table, so callers pass the same arguments whatever the locale.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCACommonMessageBundle_el extends LogMessageBundle implements ConnectorMessageIDs {
	/**
	 * Each row pairs a key, "J2EE JCA-" followed by the number, with a pattern whose {n} markers
	 * take the caller's arguments by zero-based index. JCA-01004, JCA-01024 and JCA-01026 are just
	 * {0}, so the first argument is the whole message. JCA-01025 joins two arguments, so "A" and
	 * "B" give "A. B". The \" escapes put literal double quotes around substituted values.
	 */
	private static final Object[][] contents = {

		//JCA-01001
		{"J2EE JCA-01001",
		 "Δεν είναι δυνατή η εύρεση της κλάσης υλοποίησης \"{0}\" για το ConnectionPool"
		},
		//JCA-01002
		{"J2EE JCA-01002",
		 "{0}: δεν υλοποιεί το ενδιάμεσο περιβάλλον \"oracle.j2ee.connector.ConnectionPool\""
		},
		//JCA-01003
		{"J2EE JCA-01003",
		 "Δεν είναι δυνατή η δημιουργία χώρου συγκέντρωσης συνδέσεων για CF στην τοποθεσία JNDI: {0}"
		},
		//JCA-01004
		{"J2EE JCA-01004",
		 "{0}"
		},
		//JCA-01005
		{"J2EE JCA-01005",
		 "Αποτυχία του setLogWriter για την κλάση MCF. Το OC4J θα επαναλάβει την απόπειρα με την πρώτη ανάκτηση σύνδεσης."
		},
		//JCA-01006
		{"J2EE JCA-01006",
		 "Παρουσιάστηκε σφάλμα κατά την αρχικοποίηση ενός ApplicationConnectionManager - τα ConnectorArchive και Application δεν μπορεί να είναι null"
		},
		//JCA-01007
		{"J2EE JCA-01007",
		 "Δεν ορίστηκε στοιχείο resourceadapter στον παράγοντα περιγραφής ανάπτυξης \"{0}\""
		},
		//JCA-01008
		{"J2EE JCA-01008",
		 "Ο προσαρμογέας πόρων δεν υποστηρίζει την εξερχόμενη επικοινωνία"
		},
		//JCA-01009
		{"J2EE JCA-01009",
		 "Παρουσιάστηκε σφάλμα κατά τη ρύθμιση της ιδιότητας JavaBean \"{0}\" για \"{1}\" για \"{2}\""
		},
		//JCA-01010
		{"J2EE JCA-01010",
		 "Παρουσιάστηκε σφάλμα κατά τη ρύθμιση του προσαρμογέα πόρων για \"{0}\". Δεν έχει οριστεί ο κοινόχρηστος χώρος συγκέντρωσης συνδέσεων \"{1}\"."
		},
		//JCA-01011
		{"J2EE JCA-01011",
		 "Παρουσιάστηκε σφάλμα ({2}) κατά τη δημιουργία του MCF ({1}) για \"{0}\""
		},
		//JCA-01012
		{"J2EE JCA-01012",
		 "Παρουσιάστηκε σφάλμα ({1}) κατά τη δέσμευση \"{0}\" στο JNDI"
		},
		//JCA-01013
		{"J2EE JCA-01013",
		 "Παρουσιάστηκε σφάλμα ({2}) κατά τη ρύθμιση του RA για το MCF ({1}) για \"{0}\""
		},
		//JCA-01014
		{"J2EE JCA-01014",
		 "Δεν είναι δυνατή η δημιουργία ManagedConnection - το ConnectionPoolConnectionFactoryContext είναι null"
		},
		//JCA-01015
		{"J2EE JCA-01015",
		 "Δεν είναι δυνατή η δημιουργία ManagedConnection - δεν έχει καταχωριστεί παρουσία του ManagedConnectionFactory"
		},
		//JCA-01016
		{"J2EE JCA-01016",
		 "Κλήση διακοπής για το ACM"
		},
		//JCA-01017
		{"J2EE JCA-01017",
		 "Κλήση διαγραφής για το ACM"
		},
		//JCA-01018
		{"J2EE JCA-01018",
		 "Κλήση \"lazyEnlist()\" για ManagedConnection: {0}"
		},
		//JCA-01019
		{"J2EE JCA-01019",
		 "Παρουσιάστηκε εξαίρεση \"{1}\" κατά την απόπειρα διαγραφής της σύνδεσης για το CF στην τοποθεσία JNDI \"{0}\""
		},
		//JCA-01020
		{"J2EE JCA-01020",
		 "Παρουσιάστηκε εξαίρεση \"{1}\" κατά την απόπειρα ρύθμισης ιδιότητας διαμόρφωσης για το CF στην τοποθεσία JNDI \"{0}\""
		},
		//JCA-01021
		{"J2EE JCA-01021",
		 "Παρουσιάστηκε εξαίρεση \"{1}\" κατά την απόπειρα ορισμού της διεργασίας εγγραφής στο αρχείο καταγραφής για το CF στην τοποθεσία JNDI \"{0}\""
		},
		//JCA-01022
		{"J2EE JCA-01022",
		 "Παρουσιάστηκε εξαίρεση \"{1}\" κατά την απόπειρα ορισμού της διεργασίας εγγραφής στο αρχείο καταγραφής για το CF στην τοποθεσία JNDI \"{0}\""
		},
		//JCA-01023
		{"J2EE JCA-01023",
		 "Παρουσιάστηκε εξαίρεση \"{1}\" κατά τη ρύθμιση της κύριας παρουσίας αντιστοίχισης για το σχήμα \"{0}\""
		},
		//JCA-01024
		{"J2EE JCA-01024",
		 "{0}"
		},
		//JCA-01025
		{"J2EE JCA-01025",
		 "{0}. {1}"
		},
		//JCA-01026
		{"J2EE JCA-01026",
		 "{0}"
		},
    };

	/**
	 * Returns the shared static array itself, not a copy, so a change made through this reference
	 * would alter the messages seen by every later lookup.
	 */
	protected Object[][] getContents() {
		return contents;
	}
}
