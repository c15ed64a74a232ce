package oracle.j2ee.jndi;

/**
 * This custom message extends JndiMessage. It is used to notify peers
 * that a binding has been renamed. The binding name of the message is the old name.
 */
public class RenameMessage
  extends JndiMessage
{
  private String m_newBindingName = null;

  /**
   * @param applicationName name of the application the binding belongs to
   * @param oldBindingName name the binding had
   * @param newBindingName name the binding has now
   */
  public RenameMessage(String applicationName, String oldBindingName, String newBindingName)
  {
    super(applicationName, oldBindingName);
    this.m_newBindingName = newBindingName;
  }

  public String getOldBindingName()
  {
    return getBindingName();
  }

  public String getNewBindingName()
  {
    return m_newBindingName;
  }
}
