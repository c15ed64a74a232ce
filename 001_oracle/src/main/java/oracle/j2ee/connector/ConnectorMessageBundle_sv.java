/*
 * Holds the Swedish wording of the seven JCA connector log messages and gives the key-to-pattern
 * table to the LogMessageBundle base through getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_sv extends LogMessageBundle implements ConnectorMessageIDs
{
  /**
   * Keys repeat across the language tables; JCA-00002 fills three slots in order: the location
   * {0}, where the adapter sits {1}, and the cause {2}.
   */
  private static final Object[][] CONTENTS = {
    {"J2EE JCA-00001", "Kan inte konfigurera admin-objektet på platsen {0} för en resursadapter som distribuerats som fristående: {1}"},
    {"J2EE JCA-00002", "Kan inte konfigurera admin-objektet på platsen {0} för en resursadapter i {1}: {2}"},
    {"J2EE JCA-00003", "JCA-anslutning som inte är stängd upptäcktes."},
    {"J2EE JCA-00004", "Tråd: {0}...JCA-anslutningspoolen väntar {1} millisekunder på en anslutning."},
    {"J2EE JCA-00005", "Tråd: {0}...JCA-anslutningspoolen kan inte tilldela en ny anslutning - poolen är full och har en tidsgräns för väntetid på ledig anslutning."},
    {"J2EE JCA-00006", "Tråd: {0}...JCA-anslutningspoolen anslöts."},
    {"J2EE JCA-00007", "Den minimala trådpoolstorleken måste vara >= {0}. Minimala och maximala trådpoolstorlekar justeras automatiskt."}
  };
  
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
