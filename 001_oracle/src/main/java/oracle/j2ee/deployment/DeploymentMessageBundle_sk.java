/*
 * Gives Slovak texts for the five deployment messages, held in one static table that getContents
 * returns.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * This public class extends the abstract LogMessageBundle base class. It specifies deployment subsystem
 * log messages.
 */
public class DeploymentMessageBundle_sk extends LogMessageBundle implements DeploymentMessageIDs
{
  /**
   * Accented letters are written as Unicode escapes, which keeps the source in ASCII while the
   * compiler builds the same strings as typed letters would. The argument quotes in DEP-00003 are
   * doubled apostrophes for MessageFormat-style quoting.
   */
  private static final Object[][] CONTENTS = {
    { "J2EE DEP-00001", "<{0} n\u00E1zov=\"{1}\" ... /> v s\u00FAbore orion-application-client.xml nem\u00E1 zodpovedaj\u00FAcu zdrojov\u00FA polo\u017Eku v s\u00FAbore application-client.xml" },
    { "J2EE DEP-00002", "Pre n\u00E1zov servletu existuje viacero mapovan\u00ED: {0},  ale iba prv\u00E9 z nich ({1}) sa bude pova\u017Eova\u0165 za koncov\u00FD bod webovej slu\u017Eby" },
    { "J2EE DEP-00003", "Nemo\u017Eno nasadi\u0165 konektor s n\u00E1zvom: ''{0}''.  Konektor s rovnak\u00FDm n\u00E1zvom je u\u017E nasaden\u00FD do aplik\u00E1cie: ''{1}''." },
    { "J2EE DEP-00004", "Upozornenie:  {0} nie je platn\u00FDm n\u00E1zvom pre atrib\u00FAt prvku ojsp-init.  N\u00E1jden\u00E9 v {1}WEB-INF/orion-web.xml"},
    { "J2EE DEP-00005", "Referencia s ref-name \"{0}\" u\u017E bola definovan\u00E1 anot\u00E1ciou alebo polo\u017Ekou deskriptora nasadenia. Existuj\u00FAce hodnoty referencie sa prep\u00ED\u0161u hodnotami z deskriptora nasadenia." },
 
  };

  /**
   * Returns this same array on every call.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
