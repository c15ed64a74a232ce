package oracle.j2ee.jndi;

import java.util.Collection;
import java.util.Set;

/**
 *
 * JNDITreeParser is used to parse the XML dump of an OC4J JNDI tree.
 * It makes the different JNDI bindings available
 * for use by clients. This eliminates the need for clients to do XML traversal.
 *
 */
public interface JNDITreeParser
{
  /**
   *
   * Initializes the JNDITreeParser. This method must be called before any other
   * methods on this interface are called.
   *
   * Note: This method is not thread safe.
   *
   * @return boolean true if the initialization succeeded, false otherwise
   *
   */
  public boolean init(String xmlBindings);

  /**
   *
   * Gets all application names for which bindings are available.
   *
   * @return Set of Strings representing the application names.
   *
   */
  public Set getAllApplicationNames();

  /**
   *
   * Gets all JNDI bindings associated with the given applicaiton name.
   *
   * @return Collection of JNDIBindings or an empty collection if 'applicationName' is not found
   *
   */
  public Collection getBindings(String applicationName);

  /**
   *
   * Queries a given application for all JNDI bindings of a certain type.
   *
   * @return Collection of String that has the path name for every binding of type 'typeName' or
   * an empty collection if no bindings wer found.
   *
   */
  public Collection queryOnType(String applicationName, String typeName);

  /**
   *
   * Queries a given application for all JNDI bindings under its "jdbc" context.
   *
   * @return Collection of JNDIBindings under the "jdbc" context or
   * an empty collection if there is no such context.
   *
   */
  public Collection queryDataSources(String applicationName);

  /**
   *
   * Queries a given application for all JNDI bindings under its "jms" context.
   *
   * @return Collection of JNDIBindings under the "jms" context or an empty collection if
   * there is no such context.
   *
   */
  public Collection queryJMSResources(String applicationName);

  /**
   * Searches every application, stopping at the first match. A name such as "jdbc/OracleDS" is
   * resolved one context level per slash, starting at an application's top-level bindings.
   */
  public boolean isBindingPresent(String bindingName);

  /**
   * Searches only the named application. An unknown application name gives false, since it has no
   * bindings.
   */
  public boolean isBindingPresent(String applicationName, String bindingName);
}
