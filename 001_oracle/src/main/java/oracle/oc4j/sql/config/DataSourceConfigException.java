package oracle.oc4j.sql.config;

/**
 * Invalid configuration exception.
 * <p>Used to notify configuration errors.
 */
public class DataSourceConfigException extends Exception
{
  /**
   * Constructor.
   * @param message Message.
   */
  public DataSourceConfigException(
      String message
    )
  {
    super(message);
  }

  /**
   * Constructor.
   * @param message   Message.
   * @param exception Nested Exception.
   */
  public DataSourceConfigException(
      String    message,
      Exception exception
    )
  {
    // Keeps the nested exception as the cause so its stack trace is preserved.
    super(message, exception);
  }
}
