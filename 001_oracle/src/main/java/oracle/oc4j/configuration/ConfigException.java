package oracle.oc4j.configuration;

/**
 * Thrown when a configuration cannot be read, is invalid or cannot be written.
 */
public class ConfigException extends Exception
{
  public ConfigException(String message)
  {
    super(message);
  }

  public ConfigException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
