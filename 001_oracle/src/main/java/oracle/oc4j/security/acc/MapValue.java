package oracle.oc4j.security.acc;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The security settings of one URL pattern of a web module, gathered from its security
 * constraints and turned into the actions of the JACC web permissions. The pattern is qualified
 * by the other patterns of the module that match part of what it matches (urlPatternSpec is
 * "pattern:qualifier:..."). Methods are handled as bit sets, bit i standing for METHODS[i]; an
 * action array of length 0 stands for all methods.
 */
class MapValue
{
  static final String[] METHODS = { "DELETE", "GET", "HEAD", "OPTIONS", "POST", "PUT", "TRACE" };

  static final int ALL_METHODS = (1 << METHODS.length) - 1;

  /** The qualified pattern. */
  StringBuffer urlPatternSpec;

  /** Set when a qualifier matches everything the pattern matches. */
  boolean irrelevantByQualifier;

  private final String pattern;
  private int excludedMethods;
  private int uncheckedMethods;
  private final HashMap roleMethods = new HashMap(); // role -> Integer
  private final int[] connectMethods = new int[MethodValue.connectKeys.length];

  MapValue(String pattern)
  {
    this.pattern = pattern;
    this.urlPatternSpec = new StringBuffer(pattern);
  }

  /**
   * 0 for the default pattern "/", 1 for an extension pattern, 2 for a path prefix pattern and
   * 3 for an exact pattern.
   */
  static int patternType(String pattern)
  {
    if ("/".equals(pattern))
      return 0;
    if (pattern.startsWith("*."))
      return 1;
    if (pattern.endsWith("/*"))
      return 2;
    return 3;
  }

  /**
   * Whether every request path the second pattern matches is matched by the first.
   */
  static boolean implies(String pattern, String other)
  {
    if (pattern.equals(other))
      return true;
    switch (patternType(pattern))
    {
      case 0:
        return true;
      case 1:
        return patternType(other) == 1 ? false
               : patternType(other) == 3 && other.endsWith(pattern.substring(1));
      case 2:
        String prefix = pattern.substring(0, pattern.length() - 2);
        if (prefix.length() == 0)
          return true;
        int type = patternType(other);
        if (type == 2)
        {
          String otherPrefix = other.substring(0, other.length() - 2);
          return otherPrefix.equals(prefix) || otherPrefix.startsWith(prefix + "/");
        }
        if (type == 3)
          return other.equals(prefix) || other.startsWith(prefix + "/");
        return false;
      default:
        return false;
    }
  }

  void addQualifier(String qualifier)
  {
    urlPatternSpec.append(':').append(qualifier);
    if (patternType(qualifier) == 2 && implies(qualifier, pattern.equals("/") ? "/*" : pattern))
      irrelevantByQualifier = true;
  }

  /**
   * The bit set of HTTP methods; no methods (a collection naming none) stands for all. Methods
   * that are not standard HTTP methods are not represented.
   */
  static int methodArrayToSet(String[] methods)
  {
    if (methods == null || methods.length == 0)
      return ALL_METHODS;
    int set = 0;
    for (int i = 0; i < methods.length; i++)
      for (int m = 0; m < METHODS.length; m++)
        if (METHODS[m].equalsIgnoreCase(methods[i].trim()))
          set |= 1 << m;
    return set;
  }

  /**
   * The methods of a bit set as actions: null for none, an empty array for all.
   */
  static String[] getMethodArray(Integer set)
  {
    return set == null ? null : getMethodArray(set.intValue());
  }

  private static String[] getMethodArray(int set)
  {
    set &= ALL_METHODS;
    if (set == 0)
      return null;
    if (set == ALL_METHODS)
      return new String[0];
    int count = Integer.bitCount(set);
    String[] methods = new String[count];
    int n = 0;
    for (int m = 0; m < METHODS.length; m++)
      if ((set & (1 << m)) != 0)
        methods[n++] = METHODS[m];
    return methods;
  }

  /**
   * Marks the methods unchecked (true) or excluded (false).
   */
  void setPredefinedOutcomeOnMethods(int methods, boolean outcome)
  {
    if (outcome)
      uncheckedMethods |= methods;
    else
      excludedMethods |= methods;
  }

  /**
   * Grants the methods to the role; the role "*" stands for every role of the module.
   */
  void setRoleOnMethods(String role, int methods, Collection roles)
  {
    if ("*".equals(role) && roles != null)
    {
      for (Iterator i = roles.iterator(); i.hasNext(); )
      {
        Object each = i.next();
        addRole(each instanceof String ? (String)each : String.valueOf(each), methods);
      }
    }
    else
      addRole(role, methods);
  }

  private void addRole(String role, int methods)
  {
    Integer current = (Integer)roleMethods.get(role);
    roleMethods.put(role, new Integer((current == null ? 0 : current.intValue()) | methods));
  }

  /**
   * Records the transport guarantee (null for none) the methods are constrained with.
   */
  void setConnectOnMethods(String transportGuarantee, int methods)
  {
    connectMethods[MethodValue.connectIndex(transportGuarantee)] |= methods;
  }

  private int constrainedMethods()
  {
    int set = excludedMethods | uncheckedMethods;
    for (Iterator i = roleMethods.values().iterator(); i.hasNext(); )
      set |= ((Integer)i.next()).intValue();
    return set;
  }

  /**
   * The excluded methods (false) or the unchecked methods (true); methods no constraint names
   * are unchecked, an excluded method is never unchecked.
   */
  String[] getMethodsWithPredefinedOutcome(boolean outcome)
  {
    if (!outcome)
      return getMethodArray(excludedMethods);
    int unchecked = (uncheckedMethods | (ALL_METHODS & ~constrainedMethods())) & ~excludedMethods;
    return getMethodArray(unchecked);
  }

  /**
   * Role name -> Integer bit set of the methods granted to the role only (neither excluded
   * nor unchecked).
   */
  HashMap getRoleMap()
  {
    HashMap map = new HashMap();
    int open = excludedMethods | uncheckedMethods;
    for (Iterator i = roleMethods.entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry entry = (Map.Entry)i.next();
      int set = ((Integer)entry.getValue()).intValue() & ~open;
      if (set != 0)
        map.put(entry.getKey(), new Integer(set));
    }
    return map;
  }

  /**
   * The methods (not excluded) whose transport guarantee is the one of the bit given
   * (1 << index in MethodValue.connectKeys). A method constrained with several guarantees keeps
   * the weakest; methods without one have none.
   */
  String[] getConnectMap(int connectBit)
  {
    int index = Integer.numberOfTrailingZeros(connectBit);
    if (index >= connectMethods.length)
      return null;
    int set = 0;
    for (int m = 0; m < METHODS.length; m++)
    {
      int bit = 1 << m;
      if ((excludedMethods & bit) != 0)
        continue;
      int weakest = 0;
      boolean found = false;
      for (int t = 0; t < connectMethods.length && !found; t++)
        if ((connectMethods[t] & bit) != 0)
        {
          weakest = t;
          found = true;
        }
      if (weakest == index)
        set |= bit;
    }
    return getMethodArray(set);
  }
}
