package oracle.j2ee.util;

import java.util.ListResourceBundle;

/**
 * Base of every log message bundle. A subclass supplies its message ID and text pairs through
 * getContents(); the bundles are looked up by class name, as java.util.logging resource bundles,
 * so a localized bundle (for example ServerMessageBundle_de) falls back to the base bundle of the
 * same name for every key it does not hold.
 */
public abstract class LogMessageBundle extends ListResourceBundle {

  /**
   * Returns the rows of the bundle: each row is a message ID followed by its text.
   */
  protected abstract Object[][] getContents();
}
