package oracle.j2ee.jndi;

import oracle.j2ee.clustering.CustomMessage;

/**
 * This class extends oracle.j2ee.clustering.CustomMessage. It is a common
 * base class for JNDI data objects sent between OC4J cluster members.
 *
 */
public class JndiMessage
  extends CustomMessage
{
  /**
   * Shared by every JNDI cluster message. Both names are stored as given, null included.
   */
  private String m_applicationName = null;
  private String m_bindingName = null;

  /**
   * @param applicationName name of the application the binding belongs to
   * @param bindingName name of the binding
   *
   */
  public JndiMessage(String applicationName, String bindingName)
  {
    this.m_applicationName  = applicationName;
    this.m_bindingName = bindingName;
  }

  public String getApplicationName()
  {
    return m_applicationName;
  }

  public String getBindingName()
  {
    return m_bindingName;
  }
}
