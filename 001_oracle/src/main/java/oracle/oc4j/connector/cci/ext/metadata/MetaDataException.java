package oracle.oc4j.connector.cci.ext.metadata;

/**
 * Signals that metadata of a resource adapter could not be read or resolved.
 */
public class MetaDataException extends Exception
{
  /**
   * Default constructor of <code>MetaDataException</code>.
   */
  public MetaDataException()
  {
  }

  /**
   * Constructs a <code>MetaDataException</code> with the specified detail message.
   * @param message the detail message.
   */
  public MetaDataException(String message)
  {
    super(message);
  }

  /**
   * Constructs a <code>MetaDataException</code> with the specified nested
   * <code>Throwable</code>.
   * @param rootCause the nested <code>Throwable</code>.
   */
  public MetaDataException(Throwable rootCause)
  {
    super(rootCause);
  }

  /**
   * Constructs a <code>MetaDataException</code> with the specified nested
   * <code>Throwable</code> and the detail message; the cause comes first.
   * @param rootCause the nested <code>Throwable</code>.
   * @param message the detail message.
   */
  public MetaDataException(Throwable rootCause, String message)
  {
    super(message, rootCause);
  }
}
