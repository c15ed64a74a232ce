/*
 * Defines the Slovak texts for the RMI log messages as one static table of key and pattern pairs.
 * LogMessageBundle obtains the table by calling the overridden getContents, and no per-instance
 * state exists.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * RMIMessageBundle_sk contains the Slovak RMI log messages.
 *
 */

public class RMIMessageBundle_sk extends LogMessageBundle implements RMIMessageIDs {
	/**
	 * 00007 and 00008 consist only of placeholders, so their output is made entirely of the
	 * caller's arguments. For example, 00007 with "a" and "b" gives "a, b". 00006 wraps {1} in
	 * doubled apostrophes, the same way each locale here does.
	 */
	private static final Object[][] CONTENTS = {{"J2EE RMI-00001", "Zachyten\u00e1 v\u00fdnimka pri uvo\u013e\u0148ovan\u00ed objektu po\u010das ukon\u010denia spojenia: {0}"}, {"J2EE RMI-00002", "Chyba pri \u0161tarte servera ORMI {0} port {1}: {2}"}, {"J2EE RMI-00003", "Neplatn\u00e9 meno pou\u017e\u00edvate\u013ea alebo heslo pre {0} ({1}). Autentifik\u00e1cia zlyhala."}, {"J2EE RMI-00004", "Neplatn\u00e9 meno pou\u017e\u00edvate\u013ea alebo heslo pre {0} ({1}). Autentifik\u00e1cia zlyhala."}, {"J2EE RMI-00005", "{0} ({1}) nie je pridelen\u00e9 povolenie na prihl\u00e1senie"}, {"J2EE RMI-00006", "Nie je mo\u017en\u00e9 viaza\u0165 {0} s hodnotou \'\'{1}\'\': {2}"}, {"J2EE RMI-00007", "{0}, {1}"}, {"J2EE RMI-00008", "{0}"}, {"J2EE RMI-00009", "V\u00fdnimka vr\u00e1ten\u00e1 vzdialen\u00fdm serverom: {0}"}, {"J2EE RMI-01001", "Odosiela sa tunelovan\u00e1 po\u017eiadavka RMI na {0}"}, {"J2EE RMI-01002", "Odosiela sa tunelovan\u00e1 po\u017eiadavka RMI na {0}\n{1}"}, {"J2EE RMI-01003", "Prijat\u00e1 tunelovan\u00e1 odpove\u010f RMI z {0}"}, {"J2EE RMI-01004", "Prijat\u00e1 tunelovan\u00e1 odpove\u010f RMI z {0}\n{1}"}, {"J2EE RMI-01005", "Odosiela sa tunelovan\u00e1 autoriz\u00e1cia RMI: {0}"}, {"J2EE RMI-01006", "Nemo\u017eno nastavi\u0165 konfigur\u00e1ciu SSL pre tunelovanie: {0}"}};

  /**
   * Returns the one shared array, so every call yields the same table.
   */
  protected Object[][] getContents(){
    return CONTENTS; 
  }
}
