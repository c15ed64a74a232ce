package oracle.oc4j.sql;

/**
 * Thrown when a data source or its connection pool can not be created,
 * configured or changed.
 */
public class DataSourceException extends Exception
{
  /**
   * Constructor.
   * @param message Message.
   */
  public DataSourceException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param message   Message.
   * @param exception Nested exception, kept as the cause.
   */
  public DataSourceException(String message, Throwable exception)
  {
    super(message, exception);
  }
}
