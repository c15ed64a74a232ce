package oracle.j2ee.connector;

import java.security.Principal;

/**
 * A representation of the group to which the principal who initiated this request belongs.
 */
public class InitiatingGroup implements Principal
{

  private String m_groupName;



  public InitiatingGroup(String groupName)
  {
    m_groupName = groupName;
  }

  /**
   * Equality uses the group name only; two null names are equal, as hashCode returns 0 for both.
   */
  public boolean equals(Object other)
  {
    if (!(other instanceof InitiatingGroup))
    {
      return false;
    }

    String otherName = ((InitiatingGroup)other).getName();
    return (m_groupName == null) ? otherName == null : m_groupName.equals(otherName);
  }

  public String getName()
  {
    return m_groupName;
  }

   public int hashCode()
   {
    int hashCode = 0;

    if (m_groupName != null)
      hashCode = m_groupName.hashCode();
    return hashCode;
   }

  public String toString()
  {
    // Shows the XML-escaped name, or "" for a null name.
    return InitiatingPrincipal.encode(getName());
  }
}
