/*
 * Declares getters for a web-service module's standard and proprietary deployment descriptors.
 */
package oracle.oc4j.admin.management.mbeans;

public interface J2EEWSModule
{
  String getwsDeploymentDescriptor();
  String getproprietaryWsDeploymentDescriptor();
}
