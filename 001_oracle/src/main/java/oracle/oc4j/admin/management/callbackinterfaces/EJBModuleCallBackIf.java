/*
 * Combines the module descriptor getters with the web-service descriptor getters and declares
 * nothing of its own.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

public interface EJBModuleCallBackIf
  extends J2EEModuleCallBackIf, J2EEWSModuleCallBackIf {}
