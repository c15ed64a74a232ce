package com.dorbevel.naming.memory;

import java.util.HashMap;
import java.util.Map;

/**
 * A context held in memory, its names ('/' separated paths) kept in one map. Used for archives
 * that are being assembled and are not stored yet.
 */
public class MapContext
  extends FlatMapContext
{
  public MapContext()
  {
    super(new HashMap());
  }

  public MapContext(Map bindings)
  {
    super(bindings);
  }

  public String getNameInNamespace()
  {
    return "";
  }

  public String toString()
  {
    return "[memory context]";
  }
}
