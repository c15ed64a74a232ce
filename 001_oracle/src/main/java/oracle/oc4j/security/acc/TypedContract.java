package oracle.oc4j.security.acc;

/**
 * <p>TypedContract interface is for implementing a contract specifying the security
 * implementation, such as "ACC".</p>
 */
public interface TypedContract
{
  /**
   * Get the type name, such as "ACC", "JACC" 
   * @return the type name for the object
   */
  public String getType();
}
