package oracle.oc4j.admin.internal;

import java.util.Map;

public interface UnDeployerIF {
  /**
   * Undeploy the application.
   * @return Map The result object.
   * @exception DeployerException Thrown in the event a deployment failure occurs.
   */
  public Map execute() throws DeployerException;
  /**
   * Adds a handler for the undeployer's deployment notifications.
   */
  void addNotificationHandler(DeployerNotificationHandlerIF handler);
}
