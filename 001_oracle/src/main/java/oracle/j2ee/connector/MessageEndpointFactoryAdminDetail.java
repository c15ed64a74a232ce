/*
 * Declares one accessor that returns an endpoint name as a String.
 */
package oracle.j2ee.connector;

public interface MessageEndpointFactoryAdminDetail {

  public String getEndpointName();

}
