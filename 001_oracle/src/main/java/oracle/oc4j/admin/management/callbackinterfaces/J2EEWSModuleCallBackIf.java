/*
 * Supplies two web-service deployment descriptors as Strings: the plain one and the proprietary
 * one.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

public interface J2EEWSModuleCallBackIf {
  String getwsDeploymentDescriptor();
  String getproprietaryWsDeploymentDescriptor();
}
