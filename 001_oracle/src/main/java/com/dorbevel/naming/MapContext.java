/*
 * Gives FlatMapContext a name and an optional read-only switch. bind, rebind, unbind and rename
 * each call checkWritable first; when readOnly is set, they fail with
 * OperationNotSupportedException before the map is touched. The name is what getNameInNamespace
 * and toString report.
 */
package com.dorbevel.naming;

import com.dorbevel.naming.memory.FlatMapContext;

import java.util.Map;

import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * A named context over a map of bindings, optionally read-only.
 */
public class MapContext
  extends FlatMapContext
{
  protected String  name;
  protected boolean readOnly;

  /**
   * The map is used as it is, not copied.
   */
  public MapContext(String name, Map bindings, boolean readOnly)
  {
    super(bindings);
    this.name = name;
    this.readOnly = readOnly;
  }

  private void checkWritable()
    throws NamingException
  {
    if (readOnly)
    {
      // The message uses the context's name field, not the name of the binding being changed.
      throw new OperationNotSupportedException(name + " is read-only");
    }
  }

  public void bind(String name, Object object)
    throws NamingException
  {
    checkWritable();
    super.bind(name, object);
  }

  public void rebind(String name, Object object)
    throws NamingException
  {
    checkWritable();
    super.rebind(name, object);
  }

  public void unbind(String name)
    throws NamingException
  {
    checkWritable();
    super.unbind(name);
  }

  public void rename(String oldName, String newName)
    throws NamingException
  {
    checkWritable();
    super.rename(oldName, newName);
  }

  public String getNameInNamespace()
  {
    return name;
  }

  public String toString()
  {
    return name;
  }
}
