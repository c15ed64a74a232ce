/*
 * Provides the Romanian wording for the RMI log messages through a single static table of key and
 * pattern pairs. getContents exposes the table to the LogMessageBundle superclass, and the class
 * has no other members or state.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * RMIMessageBundle_ro contains the Romanian RMI log messages.
 *
 */

public class RMIMessageBundle_ro extends LogMessageBundle implements RMIMessageIDs {
	/**
	 * Keys match the other bundles character for character, including the space in "J2EE RMI-".
	 * 00003 and 00004 carry the same sentence, while 01002 and 01004 repeat 01001 and 01003 with a
	 * newline and a second argument {1} appended.
	 */
	private static final Object[][] CONTENTS = {{"J2EE RMI-00001", "A fost detectat\u0103 o excep\u0163ie la eliberarea obiectului c\u00e2nd se \u00eentrerupe conexiunea: {0}"}, {"J2EE RMI-00002", "A survenit o eroare la pornirea serverului ORMI {0}, port {1}: {2}"}, {"J2EE RMI-00003", "Nume de utilizator nevalid sau parol\u0103 nevalid\u0103 pentru {0} ({1}). Autentificarea a e\u015fuat."}, {"J2EE RMI-00004", "Nume de utilizator nevalid sau parol\u0103 nevalid\u0103 pentru {0} ({1}). Autentificarea a e\u015fuat."}, {"J2EE RMI-00005", "Nu a fost acordat\u0103 permisiunea de conectare pentru {0} ({1})"}, {"J2EE RMI-00006", "Nu se poate lega {0} cu valoarea \'\'{1}\'\': {2}"}, {"J2EE RMI-00007", "{0}, {1}"}, {"J2EE RMI-00008", "{0}"}, {"J2EE RMI-00009", "A fost returnat\u0103 o excep\u0163ie de la serverul situat la distan\u0163\u0103: {0}"}, {"J2EE RMI-01001", "Se trimite o solicitare RMI \u00eencapsulat\u0103 c\u0103tre {0}"}, {"J2EE RMI-01002", "Se trimite o solicitare RMI \u00eencapsulat\u0103 c\u0103tre {0}\n{1}"}, {"J2EE RMI-01003", "S-a primit un r\u0103spuns RMI \u00eencapsulat de la {0}"}, {"J2EE RMI-01004", "S-a primit un r\u0103spuns RMI \u00eencapsulat de la {0}\n{1}"}, {"J2EE RMI-01005", "Se trimite o autorizare RMI \u00eencapsulat\u0103: {0}"}, {"J2EE RMI-01006", "Nu a putut fi stabilit\u0103 configura\u0163ia SSL pentru \u00eencapsulare: {0}"}};

  /**
   * Gives the superclass the table itself rather than a copy.
   */
  protected Object[][] getContents(){
    return CONTENTS; 
  }
}
