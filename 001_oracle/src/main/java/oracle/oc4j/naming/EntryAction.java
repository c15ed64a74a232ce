package oracle.oc4j.naming;

import java.io.IOException;

import javax.naming.NamingException;

/**
 * An action run on each entry of a naming context.
 */
public interface EntryAction
{
  /**
   * Processes one entry. A NamingException skips the entry, an IOException stops the walk.
   */
  public void processEntry(Object key, Object value) throws IOException, NamingException;

  /**
   * The message logged when processing an entry failed with the given exception.
   */
  public String getLogMessage(NamingException e);
}
