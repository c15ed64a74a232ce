/*
 * Base checked exception for management failures; each constructor hands its message, cause or
 * both straight to Exception.
 */
package oracle.oc4j.admin.jmx.exceptions;

public class ManagementException extends Exception
{
  public ManagementException(String msg)
  {
    super(msg);
  }

  public ManagementException(String msg, Throwable cause)
  {
    super(msg, cause);
  }

  public ManagementException(Throwable cause)
  {
    super(cause);
  }
}
