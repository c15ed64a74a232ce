/*
 * Supplies the English text for each JNDI log message ID through getContents, which overrides
 * LogMessageBundle. Numbered placeholders such as {0} and {1} mark where a message's arguments are
 * inserted.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 *
 * The resource bundle that maps JndiMessageIDs and English strings.
 *
 */

public class JndiMessageBundle extends LogMessageBundle implements JndiMessageIDs
{
  /**
   * Each row is a two-element pair: an ID string first, then the text for that ID. A new message
   * needs a new row here with a new ID.
   */
  private static final Object [][] CONTENTS =
  {
   {"J2EE JNDI-00001", "Resource Environment reference {0} not found.  Allowing J2EEContext creation to continue anyway."},
   {"J2EE JNDI-00002", "Resource reference {0} not found.  Allowing J2EEContext creation to continue anyway."},
   {"J2EE JNDI-00003", "No location specified for resource-ref {0}"},
   {"J2EE JNDI-00004", "No {0} found at {1}"},
   {"J2EE JNDI-00005", "Exception Encountered"},
   {"J2EE JNDI-00006", "Reference location is a possible circular reference.  Reference name {0}  with location \"{1}\".  OC4J will ignore this reference and allow context creation to continue."},
   {"J2EE JNDI-00007", "EmptyStackException encountered.  When 'AssociateUserToThread' is enabled, this usually happens when a context is created in one thread and is passed to a new thread which does not have a principal associated with it's current thread state.  Returning the principal associated with the context instance."},
   {"J2EE JNDI-00008", "EmptyStackException encountered while trying to remove user from thread stack."},
   {"J2EE JNDI-00009", "EJB Reference \"{0}\" could not be resolved.  Allowing J2EEContext creation to continue anyway"},
   {"J2EE JNDI-00010","Multiple references have been defined using the the same ref name \"{0}\".  The container will only bind the reference defined last in the deployment descriptor."},
  };


  /**
   * Returns the shared static array itself rather than a copy, so any change a caller makes to it
   * changes the text every user of this bundle sees.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
