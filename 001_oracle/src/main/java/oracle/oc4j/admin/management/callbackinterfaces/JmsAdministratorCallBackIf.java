package oracle.oc4j.admin.management.callbackinterfaces;

import java.util.List;

/**
 *  Description: proxy of JMSAdministrator Service.
 */

public interface JmsAdministratorCallBackIf
{

  /**
   * Whether v1 JMS is enabled; the other members here manage v1 factories and destinations.
   */
  public boolean getV1Enabled();

  /**
   * Argument order differs from addV1Destination, which takes type first, then location and name.
   */
  public void addV1Factory(String name, String location, String clientId, String user,
                           String password, String description, String type,
                           Boolean xa) throws Exception;

  /**
   * Remove a v1 factory.
   *
   * @throws Exception
   */
  public void removeV1Factory(String name) throws Exception;

  /**
   * Add a v1 destination.
   *
   * @throws Exception
   */
  public void addV1Destination(String type, String location, String name,
                               String ownername, String description) throws Exception;

  /**
   * Remove a v1 destination.
   *
   * @throws Exception
   */
  public void removeV1Destination(String name, Boolean force, Boolean queue) throws Exception;

  /**
   * List the v1 destinations.
   *
   * @return List
   * @throws Exception
   */
  public List getV1Destinations() throws Exception;

  /**
   * List the v1 connection factories.
   *
   * @return List
   * @throws Exception
   */
  public List getV1ConnectionFactories() throws Exception;
}
