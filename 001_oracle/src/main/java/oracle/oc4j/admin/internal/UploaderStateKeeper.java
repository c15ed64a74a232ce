/*
 * Keeps per-operation state objects in one static Hashtable keyed by operation id, shared by all
 * callers of the class. An id must be added once before it can be set or removed.
 */
package oracle.oc4j.admin.internal;

import java.util.Hashtable;

public class UploaderStateKeeper {
  private static Hashtable _operations = new Hashtable();

  public static Object getState(Integer id) {
    if (!_operations.containsKey(id)) {
      return new IllegalArgumentException("id "+id+" does not exist in operations");
    }
    return _operations.get(id);
  }

  public static void setState(Integer id, Object state) {
    if (!_operations.containsKey(id)) {
      throw new IllegalArgumentException("id "+id+" does not exist in operations");
    }
    _operations.put(id, state);
  }

  public static void addState(Integer id, Object state) {
    // Duplicate ids are rejected, so setState is the only way to replace a stored value.
    if (_operations.containsKey(id)) {
      throw new IllegalArgumentException("id "+id+" already exist in operations");
    }
    _operations.put(id, state);
  }

  public static void removeState(Integer id) {
    if (!_operations.containsKey(id)) {
      throw new IllegalArgumentException("id "+id+" does not exist in operations");
    }
    _operations.remove(id);
  }

}
