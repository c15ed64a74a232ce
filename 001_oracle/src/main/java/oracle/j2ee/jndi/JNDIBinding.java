package oracle.j2ee.jndi;

import java.util.Collection;

/**
 * public interface used to represent a JNDI binding.
 * 
 */
public interface JNDIBinding
{
  /**
   *
   * Gets the name of this binding.
   *
   * @return the binding's name
   *
   */
  public String getName();

  /**
   *
   * Gets the type of this binding.
   *
   * @return the binding's type, which is a string matching the "class-name" element of the binding.
   *
   */
  public String getType();

  /**
   *
   * Gets the object info for this binding (i.e. ejb-location).
   *
   * @return the binding's object-info or null if the binding corresponds to a Context.
   *
   */
  public String getObjectInfo();

  /**
   *
   * Gets the sub-bindings that are under this binding (i.e. if this is a Context).
   *
   * @return a Collection of JNDIBindings or an empty collection if this binding doesnt have sub-binding.
   *
   */
  public Collection getSubBindings();
}
