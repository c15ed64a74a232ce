package oracle.j2ee.jndi;

/**
 * This custom message extends JndiMessage. It is used to notify peers
 * that a Context value has been added, updated or removed
 *
 */
public class ContextValueUpdateMessage
  extends JndiMessage
{

  /**
   * Always overwritten by the constructor, so the zero default is never seen by callers.
   */
  private int m_distributionMode = 0;

  private Object m_bindingValue = null;


  /**
   * @param applicationName name of the application the binding belongs to
   * @param bindingName name of the binding that changed
   * @param bindingValue the new value of the binding
   * @param distributionMode how the value is distributed to peers
   *
   */
  public   ContextValueUpdateMessage( String applicationName
                                    , String bindingName
                                    , Object bindingValue
                                    , int distributionMode )
  {
    // The application and binding names are kept by JndiMessage; this class adds only the value
    // and the distribution mode.
    super( applicationName, bindingName );

    // Stored by reference, so later changes the caller makes to the object show through
    // getBindingValue().
    this.m_bindingValue = bindingValue;

    this.m_distributionMode = distributionMode;
  }

  public Object getBindingValue()
  {
    return this.m_bindingValue;
  }

  public int getDistributionMode()
  {
    return m_distributionMode;
  }
  
}
