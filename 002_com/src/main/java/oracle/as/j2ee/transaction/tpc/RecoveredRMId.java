/*
 * Holds an RMId rebuilt from two stored strings and hands them back unchanged.
 */
package oracle.as.j2ee.transaction.tpc;

public class RecoveredRMId implements RMId {
  private String m_location;
  private String m_arg;
  
  public RecoveredRMId(String location, String arg) {
    m_location = location;
    m_arg = arg;
  }
  
  public String getRMFactoryJndiLocation() {
    return m_location;
  }
  
  public String getRMFactoryArg() {
    return m_arg;
  }
  
  public boolean supportsXAPrepare() {
    return true;
  }
  
  /**
   * Produces RMId(location) or RMId(location,arg); the comma and argument are left out when the
   * argument is null.
   */
  public String toString() {
    String aString = "";
    if (m_arg != null)
      aString = new StringBuffer().append(",").append(m_arg).toString();
    return new StringBuffer().append("RMId(")
        .append(m_location).append(aString).append(")").toString();
  }
}
