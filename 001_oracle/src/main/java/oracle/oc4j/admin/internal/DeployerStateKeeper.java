/*
 * Keeps a process-wide table that maps integer operation ids to any state object, with four
 * Integer constants that callers may store as states. An id must first be registered with
 * addState. After that, getState, setState and removeState accept it. Each method checks the id's
 * presence first and throws IllegalArgumentException when it is not what that method expects.
 */
package oracle.oc4j.admin.internal;

import java.util.Hashtable;

public class DeployerStateKeeper
{
  public static final Integer UNKNOWN = new Integer(-1);
  public static final Integer RUNNING = new Integer(0);
  public static final Integer DONE = new Integer(1);
  public static final Integer CANCEL = new Integer(2);

  private static Hashtable _operations = new Hashtable();

  public static Object getState(Integer id)
  {
    if (!_operations.containsKey(id))
      throw new IllegalArgumentException("id "+id+" does not exist in operations");
    return _operations.get(id);
  }

  public static void setState(Integer id, Object state)
  {
    if (!_operations.containsKey(id))
      throw new IllegalArgumentException("id "+id+" does not exist in operations");
    _operations.put(id, state);
  }
  public static void addState(Integer id, Object state)
  {
    if (_operations.containsKey(id))
      throw new IllegalArgumentException("id "+id+" already exist in operations");
    _operations.put(id, state);
  }
  public static void removeState(Integer id)
  {
    if (!_operations.containsKey(id))
      throw new IllegalArgumentException("id "+id+" does not exist in operations");
    _operations.remove(id);
  }

}
