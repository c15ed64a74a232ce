package oracle.j2ee.jndi;

/**
 * This custom message extends JndiMessage. It is used to notify peers
 * that a binding has been unbound.
 */
public class UnbindMessage
  extends JndiMessage
{
  /**
   * @param applicationName name of the application the binding belongs to
   * @param bindingName name of the binding that was unbound
   */
  public UnbindMessage(String applicationName, String bindingName)
  {
    super(applicationName, bindingName);
  }
}
