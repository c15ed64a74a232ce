/*
 * Carries the Swedish RMI log messages as a constant table of key and pattern pairs. The table is
 * passed to the LogMessageBundle superclass through getContents, and there is no instance state.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * RMIMessageBundle_sv contains the Swedish RMI log messages.
 *
 */

public class RMIMessageBundle_sv extends LogMessageBundle implements RMIMessageIDs {
	/**
	 * The \n inside 01002 and 01004 splits each of those messages over two lines, with argument
	 * {1} starting the second line. The keys and placeholder indices mirror the other locale
	 * bundles.
	 */
	private static final Object[][] CONTENTS = {{"J2EE RMI-00001", "Undantag identifierades vid frig\u00f6rande av objektet n\u00e4r anslutningen g\u00e5r ner: {0}"}, {"J2EE RMI-00002", "Fel vid start av ORMI-servern {0} port {1}: {2}"}, {"J2EE RMI-00003", "Ogiltigt anv\u00e4ndarnamn eller l\u00f6senord f\u00f6r {0} ({1}). Autentiseringen utf\u00f6rdes inte."}, {"J2EE RMI-00004", "Ogiltigt anv\u00e4ndarnamn eller l\u00f6senord f\u00f6r {0} ({1}). Autentiseringen utf\u00f6rdes inte."}, {"J2EE RMI-00005", "Inloggningsbeh\u00f6righet \u00e4r inte tilldelad till {0} ({1})"}, {"J2EE RMI-00006", "Kan inte binda {0} med v\u00e4rdet \'\'{1}\'\': {2}"}, {"J2EE RMI-00007", "{0}, {1}"}, {"J2EE RMI-00008", "{0}"}, {"J2EE RMI-00009", "Ett undantag har returnerats av fj\u00e4rrservern: {0}"}, {"J2EE RMI-01001", "Skickar en tunnlad RMI-beg\u00e4ran till {0}"}, {"J2EE RMI-01002", "Skickar en tunnlad RMI-beg\u00e4ran till {0}\n{1}"}, {"J2EE RMI-01003", "Mottog tunnlat RMI-svar fr\u00e5n {0}"}, {"J2EE RMI-01004", "Mottog tunnlat RMI-svar fr\u00e5n {0}\n{1}"}, {"J2EE RMI-01005", "Skickar tunnlad RMI-beh\u00f6righet: {0}"}, {"J2EE RMI-01006", "Kan inte konfigurera SSL Config f\u00f6r tunnling: {0}"}};

  /**
   * Returns the static table by reference, never a fresh array.
   */
  protected Object[][] getContents(){
    return CONTENTS; 
  }
}
