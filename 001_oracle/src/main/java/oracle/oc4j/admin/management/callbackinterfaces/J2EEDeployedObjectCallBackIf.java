/*
 * Supplies two deployment descriptors as Strings: the plain one and the proprietary one.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

public interface J2EEDeployedObjectCallBackIf {
  String getdeploymentDescriptor();
  String getproprietaryDeploymentDescriptor();
}
