/*
 * Adds no methods to J2EEModuleCallBackIf, so it carries only the two inherited descriptor
 * getters.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

public interface AppClientModuleCallBackIf
  extends J2EEModuleCallBackIf {}
