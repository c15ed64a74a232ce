/*
 * Holds the Italian translations of the four JCA security messages, each row a message ID followed
 * by its pattern text.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_it extends LogMessageBundle
 implements ConnectorMessageIDs
{
  /**
   * The doubled apostrophe in un''istanza and l''interfaccia is MessageFormat quoting and prints
   * as a single apostrophe in the logged text.
   */
  private static final Object[][] contents = { { "J2EE JCA-04001", 
      "{0} non implementa l''interfaccia oracle.j2ee.connector.PrincipalMapping" }, 
       { "J2EE JCA-04002", 
      "Impossibile creare un''istanza della classe di implementazione PrincipalMapping: {0}. Errore: {1}" }, 
       { "J2EE JCA-01004", "{0}" }, 
       { "J2EE JCA-04003", 
      "Eccezione quando {1} ha tentato di eseguire il login alla configurazione JAAS {0}" } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
