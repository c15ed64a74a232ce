/*
 * Supplies Finnish texts for the RMI log messages as a static table of key and pattern pairs,
 * which getContents returns unchanged. Keys are the same "J2EE RMI-nnnnn" strings as in the other
 * language tables, and the placeholders {0}, {1} and {2} keep the same numbering, so one argument
 * list fits every language.
 */
package oracle.j2ee.rmi;

import oracle.j2ee.logging.RMIMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class RMIMessageBundle_fi extends LogMessageBundle implements RMIMessageIDs
{

  /**
   * Public no-argument constructor, letting the bundle be created reflectively by class name; no
   * fields are set.
   */
  public RMIMessageBundle_fi()
  {
  }

  protected Object[][] getContents()
  {
    // Returns the one static array itself, not a copy.
    return CONTENTS;
  }

  /**
   * Rows 01002 and 01004 repeat 01001 and 01003 with a newline and a second argument {1} appended,
   * so callers choose the longer key only when they have that extra detail.
   */
  private static final Object CONTENTS[][] = { 
    {
    "J2EE RMI-00001", 
    "Havaittiin poikkeus vapautettaessa objektia, kun yhteytt\u00E4 katkaistiin: {0}"
    }, {
    "J2EE RMI-00002", 
    "Virhe k\u00E4ynnistett\u00E4ess\u00E4 ORMI-palvelinta {0}, portti {1}: {2}"
    }, {
    "J2EE RMI-00003", 
    "Virheellinen k\u00E4ytt\u00E4j\u00E4nimi tai salasana kohteelle {0} ({1}). Todennus ep\u00E4onnistui."
    }, {
    "J2EE RMI-00004", 
    "Virheellinen k\u00E4ytt\u00E4j\u00E4nimi tai salasana kohteelle {0} ({1}). Todennus ep\u00E4onnistui."
    }, {
    "J2EE RMI-00005", 
    "Sis\u00E4\u00E4nkirjausoikeuksia ei my\u00F6nnet\u00E4 kohteelle {0} ({1})"
    }, {
    "J2EE RMI-00006", 
    "Ei voi sitoa kohteeseen {0} arvoa ''{1}'': {2}"
    }, {
    "J2EE RMI-00007", 
    "{0}, {1}"
    }, {
    "J2EE RMI-00008", 
    "{0}"
    }, {
    "J2EE RMI-00009", 
    "Et\u00E4palvelin palautti poikkeuksen: {0}"
    }, {
    "J2EE RMI-01001", 
    "L\u00E4hetet\u00E4\u00E4n tunneloitu RMI-pyynt\u00F6 kohteeseen {0}"
    }, {
    "J2EE RMI-01002", 
    "L\u00E4hetet\u00E4\u00E4n tunneloitu RMI-pyynt\u00F6 kohteeseen {0}\n{1}"
    }, {
    "J2EE RMI-01003", 
    "Vastaanotettiin tunneloitu RMI-vastaus kohteesta {0}"
    }, {
    "J2EE RMI-01004", 
    "Vastaanotettiin tunneloitu RMI-vastaus kohteesta {0}\n{1}"
    }, {
    "J2EE RMI-01005", 
    "L\u00E4hetet\u00E4\u00E4n tunneloitu RMI-valtuutus: {0}"
    }, {
    "J2EE RMI-01006", 
    "Ei voi tehd\u00E4 SSL-m\u00E4\u00E4rityst\u00E4 tunnelointia varten: {0}"
    }
  };
}
