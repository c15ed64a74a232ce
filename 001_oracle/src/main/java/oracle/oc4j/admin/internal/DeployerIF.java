/*
 * Operations a deployment client uses: run a deployment, attach notification handlers, and request
 * cancellation.
 */
package oracle.oc4j.admin.internal;

import java.util.Map;

public interface DeployerIF
{
  public Map execute(boolean isRedeploy) throws DeployerException;
  public void addNotificationHandler(DeployerNotificationHandlerIF handler);
  public void cancel() throws DeployerException;
}
