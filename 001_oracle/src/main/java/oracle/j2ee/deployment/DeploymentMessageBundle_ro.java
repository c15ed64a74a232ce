/*
 * Holds Romanian patterns for the five deployment messages and returns them as a fixed key/pattern
 * table via getContents.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * This public class extends the abstract LogMessageBundle base class. It specifies deployment subsystem
 * log messages.
 */
public class DeploymentMessageBundle_ro extends LogMessageBundle implements DeploymentMessageIDs
{
  /**
   * Some letters are written as Unicode escapes and others are typed directly. The compiler turns
   * each escape into one character, so both forms store the same text. In DEP-00003 the
   * apostrophes are doubled for MessageFormat-style quoting.
   */
  private static final Object[][] CONTENTS = {
    { "J2EE DEP-00001", "<{0} name=\"{1}\" ... /> din fi\u015fierul orion-application-client.xml nu are nici o intrare sursă corespondentă în fi\u015fierul application-client.xml" },
    { "J2EE DEP-00002", "Există mai multe mapări pentru numele servlet-ului: {0}, dar numai prima ({1}) va fi luată în considerare pentru punctul final al serviciului Web" },
    { "J2EE DEP-00003", "Conectorul denumit: ''{0}'' nu a putut fi instalat. Un conector cu acela\u015fi nume este deja instalat pentru aplica\u0163ia: ''{1}''." },
    { "J2EE DEP-00004", "Avertisment: {0} nu este un nume valid de atribut al elementului ojsp-init. A fost găsit în fi\u015fierul {1}WEB-INF/orion-web.xml"},
    { "J2EE DEP-00005", "Referin\u0163a cu numele ref-name \"{0}\" a fost deja definită de o intrare de adnotare sau de descriptor de instalare. Valorile referin\u0163ei existente vor fi suprascrise cu cele din descriptorul de instalare." },
 
  };

  /**
   * Gives back the one static array on each call.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
