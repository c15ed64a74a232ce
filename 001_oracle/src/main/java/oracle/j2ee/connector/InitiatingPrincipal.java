/*
 * Holds the user name that initiated a request, plus an optional set of groups and a realm.
 * Equality and hash code depend on the name only, so groups and realm never change them. Static
 * helpers read the trimmed text of a DOM node and escape XML special characters; toString here and
 * in InitiatingGroup uses that escaping.
 */
package oracle.j2ee.connector;

import java.security.Principal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * A representation of the principal who initiated the incoming request,
 * together with its groups and realm.
 */

public class InitiatingPrincipal implements Principal {
  private String m_userName;
  /**
   * Stays null until addGroup first runs, so getGroups can return null. The set drops groups whose
   * names are equal.
   */
  private Set m_groups;
  private String m_realm;


  public InitiatingPrincipal(String userName) {
    m_userName = userName;
  }

  public boolean equals(Object other) {
    if (!(other instanceof InitiatingPrincipal)) {
      return false;
    }

    String otherName = ((InitiatingPrincipal) other).getName();
    return m_userName == null ? otherName == null : m_userName.equals(otherName);
  }

  public String getName() {
    return m_userName;
  }

  public int hashCode() {
    int hashCode = 0;

    if (m_userName != null) {
      hashCode = m_userName.hashCode();
    }
    return hashCode;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    // The groups label follows the name with no separator. Each group then goes on its own line
    // through its own encoded toString.
    sb.append("name : " + encode(getName()));

    if (m_groups != null) {
      sb.append("groups : ");

      Iterator iter = m_groups.iterator();
      while (iter.hasNext()) {
        sb.append( "\n" + iter.next());
             }
         }
    return sb.toString();
  }

   public void addGroup(InitiatingGroup group) {
    if (m_groups == null) {
      m_groups = new HashSet();
    }
    m_groups.add(group);
  }

  public Set getGroups() {
    return m_groups;
  }

   public void setRealm(String realmName) {
    m_realm = realmName;
  }


  public String getRealm()
          {
                return m_realm;
          }


  /**
   * Only the node's first child is read. With no child, or a child whose value is null, the result
   * is the empty string.
   */
  static String getStringValue(Node node) {
    String value = null;
    Node child = node.getFirstChild();
    if (child == null) {
      return "";
    }
    value = child.getNodeValue();
    if (value == null) {
      return "";
    }
    return value.trim();
  }

  /**
   * Null becomes the empty string. Each replace runs only when its character is present, so text
   * without special characters is returned unchanged.
   */
  static String encode(String string) {
    if (string == null) {
      return "";
    }
    else {
      // '&' must be escaped first, or the ampersands in "&lt;" and the other entities would be
      // escaped again. For example, "a<b" gives "a&lt;b".
      if (string.indexOf('&') >= 0) {
        string = replace(string, '&', "&amp;");
      }
      if (string.indexOf('<') >= 0) {
        string = replace(string, '<', "&lt;");
      }
      if (string.indexOf('>') >= 0) {
        string = replace(string, '>', "&gt;");
      }
      if (string.indexOf('\"') >= 0) {
        string = replace(string, '\"', "&quot;");
      }
    }
    return string;
  }

  /**
   * Replaces every occurrence of the character. For example, replace("a&b&", '&', "&amp;") gives
   * "a&amp;b&amp;"; a trailing match leaves no tail to append.
   */
  private static String replace(String source, char original, String newDelimeter) {
    int swapIndex;
    if ((swapIndex = source.indexOf(original)) >= 0) {

      StringBuffer result = new StringBuffer();

      int lastSwapIndex = 0;
      while (swapIndex >= 0) {
        result.append(source.substring(lastSwapIndex, swapIndex));
        result.append(newDelimeter);
        lastSwapIndex = swapIndex + 1;
        swapIndex = source.indexOf(original, lastSwapIndex);
      }
      // This check skips appending an empty tail when the last character was a match.
      if (lastSwapIndex < source.length()) {
        result.append(source.substring(lastSwapIndex, source.length()));
      }
      return result.toString();
    }
    else {
      return source;
    }
  }

}
