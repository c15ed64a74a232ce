/*
 * Management exception that also keeps the name of the argument whose value was rejected, read
 * through getInvalidArgumentName; message and optional cause go to the superclass.
 */
package oracle.oc4j.admin.jmx.exceptions;

public class InvalidArgumentValueException extends ManagementException
{
  private String argumentName_ = null;

  public InvalidArgumentValueException(String msg, String argName)
  {
    super(msg);
    argumentName_ = argName;
  }

  public InvalidArgumentValueException(String msg, Throwable cause, String argName)
  {
    super(msg, cause);
    argumentName_ = argName;
  }

  public final String getInvalidArgumentName()
  {
    return argumentName_;
  }
}
