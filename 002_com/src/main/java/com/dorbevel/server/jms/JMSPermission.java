package com.dorbevel.server.jms;

import java.security.Permission;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The class represents JMS operation access as a permission object.
 *
 * A permission is a list of destinations and the right to perform the following operations:
 *
 * <LI> <code>ENQUEUE</code>  - queue up objects on a destination;
 * <LI> <code>DEQUEUE</code>  - dequeue objects from a destination;
 * <LI> <code>BROWSE</code>   - browse objects on a destination;
 * <LI> <code>SUBSCRIBE</code> - subscribe to objects on a destination.
 *
 * <P>Each action is checked on its own; no action implies another.
 *
 * @see java.security.Permission
 */
public final class JMSPermission extends java.security.Permission
{
  /**
   * Destination names as given; a "*" entry replaces all others.
   */
  private final Set     m_dest;
  private final boolean m_enqueue;
  private final boolean m_dequeue;
  private final boolean m_browse;
  private final boolean m_subscribe;

  /**
   * Define the permission for <code>ENQUEUE</code>
   */
  public static final String ENQUEUE   = "enqueue";

  /**
   * Define the permission for <code>DEQUEUE</code>
   */
  public static final String DEQUEUE   = "dequeue";

  /**
   * Define the permission for <code>BROWSE</code>
   */
  public static final String BROWSE    = "browse";

  /**
   * Define the permission for <code>SUBSCRIBE</code>
   */
  public static final String SUBSCRIBE = "subscribe";

  /**
   * Define the permission for all actions
   */
  public static final String ALL       = "all";

  /**
   * Define the destination for all destinations
   */
  public static final String STAR      = "*";

  /**
   * Serialized permissions are read back against this value, so it must stay fixed.
   */
  static final long serialVersionUID = -1214512935906846999L;

  /**
   * Creates a new permission for the specified destinations and actions.
   *
   * @param destination the destination list
   * @param actions the actions granted from this destination list
   */

  public JMSPermission (final String destination, final String actions)
  {
    // The permission name is the raw destination string, before splitting.
    super (destination);

    if (JMSUtils.isNull (destination))
    {
      JMSUtils.toRuntimeException (ErrorCodes.getMessage (ErrorCodes.BAD_DESTINATION, destination));
    }

    // Destination tokens are not trimmed, unlike actions, so "a, b" holds "a" and " b"; empty
    // tokens as in "a,,b" are dropped.
    m_dest = tokenizeDestinations (destination);

    if (m_dest.contains (STAR))
    {
      // With "*" present other names add nothing, so "*" and "a,*" end up equal with the same
      // hash.
      m_dest.clear ();

      m_dest.add (STAR);
    }

    final Set s = tokenizeActions (actions);

    m_enqueue   = s.contains (ENQUEUE);
    m_dequeue   = s.contains (DEQUEUE);
    m_browse     = s.contains (BROWSE);
    m_subscribe = s.contains (SUBSCRIBE);
  }

  /**
   * Returns the String representation of the JMSPermission.
   *
   * @return a String representation of this instance.
   */

  public String toString ()
  {
    return "JMSPermission[" + getDestinations () + "/" + getActions () + "]";
  }

  /**
   * Compares two JMSPermissions.  The two JMSPermissions are equal if the
   * destinations and actions in the JMSPermission objects are equal.
   *
   * @param o the object to check.
   * @return true if two JMSPermissions are equal, false otherwise
   */

  public boolean equals (final Object o)
  {
    return (o != null && o instanceof JMSPermission && compare ((JMSPermission) o));
  }

  /**
   * Returns the actions for this permission to grant.
   *
   * @return list of actions
   */

  public String getActions ()
  {
    // Output order is fixed, not the input order: "browse,enqueue" comes back as "enqueue,browse".
    return pp (m_enqueue,   ENQUEUE,
    pp (m_dequeue,   DEQUEUE,
    pp (m_browse,     BROWSE,
    pp (m_subscribe, SUBSCRIBE, ""))));
  }

  /**
   * Returns the hash code for this permission.
   *
   * @return hash code for this permission.
   */

  public int hashCode ()
  {
    // Built from the same set and flags equals compares, so equal permissions hash alike; enqueue
    // plus browse adds 3 + 7 = 10 to the set's hash.
    return m_dest.hashCode () + 3 * toInt (m_enqueue) + 5 * toInt (m_dequeue) + 7 * toInt (m_browse) + 11 * toInt (m_subscribe);
  }

  /**
   * Checks if this JMSPermission object "implies" the specified permission.
   *
   * @param  p  the permission to check against.
   * @return true if the specified permission is a JMSPermission whose
   * destinations and actions are all granted by this one, false if not.
   */

  public boolean implies (final java.security.Permission p)
  {
    return (p != null && p instanceof JMSPermission && check ((JMSPermission) p));
  }

  private static Set tokenizeDestinations (final String dest)
  {
    final Set s = new HashSet ();

    final StringTokenizer tok = new StringTokenizer (dest, ",");

    while (tok.hasMoreTokens ())
    {
      s.add (tok.nextToken ());
    }

    return s;
  }

  private static Set tokenizeActions (String actions)
  {
    // Actions are case-insensitive and trimmed, so "ENQUEUE , Browse" gives enqueue and browse.
    actions = JMSUtils.fold (actions).trim ().toLowerCase ();

    final Set s = new HashSet ();

    final StringTokenizer tok = new StringTokenizer (actions, ",");

    while (tok.hasMoreTokens ())
    {
      final String op = tok.nextToken ().trim ();

      if (ENQUEUE.equals (op) ||
          DEQUEUE.equals (op) ||
          BROWSE.equals (op)   ||
          SUBSCRIBE.equals (op))
      {
        s.add (op);
      }
      else if (ALL.equals (op))
      {
        // "all" grants the four actions; it never appears in getActions output.
        s.add (ENQUEUE);
        s.add (DEQUEUE);
        s.add (BROWSE);
        s.add (SUBSCRIBE);
      }
      else
      {
        // Any unknown action fails the whole constructor.
        JMSUtils.toRuntimeException (ErrorCodes.getMessage (ErrorCodes.BAD_ACTION, actions, op));
      }
    }

    return s;
  }

  private String getDestinations ()
  {
    final String[] s = (String[]) m_dest.toArray (new String[0]);

    // Sorted so toString is the same whatever order the names were given in.
    Arrays.sort (s);

    String ret = s[0];

    for (int i = 1; i < s.length; i++)
    {
      ret += "," + s[i];
    }

    return ret;
  }

  private static int toInt (final boolean b)
  {
    return b ? 1 : 0;
  }

  private static String pp (final boolean b, final String msg, final String s)
  {
    return b ? (JMSUtils.isNull (s) ? msg : msg + "," + s) : s;
  }

  private boolean compare (final JMSPermission p)
  {
    return
      (
      m_dest.equals (p.m_dest) &&
      m_enqueue == p.m_enqueue &&
      m_dequeue == p.m_dequeue &&
      m_browse   == p.m_browse   &&
      m_subscribe == p.m_subscribe
      );
  }

  private boolean check (final JMSPermission p)
  {
    return
      (
      checkDestination (p.m_dest) &&
      checkP (m_enqueue, p.m_enqueue) &&
      checkP (m_dequeue, p.m_dequeue) &&
      checkP (m_browse, p.m_browse) &&
      checkP (m_subscribe, p.m_subscribe)
      );
  }

  /**
   * An action that is not requested never fails the check; a requested one needs the grant.
   */
  private static boolean checkP (final boolean myP, final boolean reqP)
  {
    return reqP ? myP : true;
  }

  private boolean checkDestination (final Set d)
  {
    // A granted "*" covers any destinations; otherwise every requested name must be listed, so
    // "a,b" implies "a" but not "a,c", and only "*" implies a request for "*".
    return (m_dest.contains (STAR) || m_dest.containsAll (d));
  }
}
