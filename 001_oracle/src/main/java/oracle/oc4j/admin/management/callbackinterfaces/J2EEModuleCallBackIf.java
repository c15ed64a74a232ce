/*
 * Adds nothing to J2EEDeployedObjectCallBackIf, so module callbacks get its two descriptor getters
 * through it.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

public interface J2EEModuleCallBackIf
  extends J2EEDeployedObjectCallBackIf {}
