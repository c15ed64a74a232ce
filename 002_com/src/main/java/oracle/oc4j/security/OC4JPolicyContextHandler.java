/*
 * Answers JACC policy context lookups. supports and getKeys both read the key set in
 * JACCAuthorization.handlerKeys. getContext fetches the value for a key from the context object it
 * is given, which it treats as a JACCAuthorization.
 */
package oracle.oc4j.security;

import javax.security.jacc.PolicyContextException;
import javax.security.jacc.PolicyContextHandler;

public class OC4JPolicyContextHandler
  implements PolicyContextHandler
{
  public boolean supports (String key)
    throws PolicyContextException
  {
    boolean found = JACCAuthorization.handlerKeys.contains(key);
    if (JACCGlobalState.DEBUG) {
      System.out.println("OC4JPolicyContextHandler.supports " + key + " " + found);
    }
    return found;
  }

  /**
   * Zero-length template so that toArray returns a String[] sized to the key set.
   */
  static String[] stringTemplate = new String[0];

  public String[] getKeys() throws PolicyContextException
  {
    String[] strs = (String[])JACCAuthorization.handlerKeys.toArray(stringTemplate);
    if (JACCGlobalState.DEBUG) {
      System.out.println("OC4JPolicyContextHandler.getKeys " + strs);
    }
    return strs;
  }

  public Object getContext(String key, Object context)
    throws PolicyContextException
  {
    // A context that is not a JACCAuthorization fails this cast with ClassCastException, and a
    // null context fails on the next line.
    JACCAuthorization authorizer = (JACCAuthorization)context;
    Object value = authorizer.contextGet(key);
    if (JACCGlobalState.DEBUG) {
      System.out.println("OC4JPolicyContextHandler.getContext " + key + " " + context + " ? " + value);
    }
    return value;
  }
}
