/*
 * Picks the undeployer for a deployment after both arguments are checked for null: RAR modules get
 * a ConnectorModuleUnDeployer, and every other module type gets an ApplicationUnDeployer.
 */
package oracle.oc4j.admin.internal;

import oracle.oc4j.admin.management.shared.SharedModuleType;

public class UnDeployerFactory {
  public static UnDeployerIF getInstance(String deploymentName, SharedModuleType moduleType) {
    checkParams(deploymentName, moduleType);

    if (moduleType.equals(SharedModuleType.RAR)) {
      return new ConnectorModuleUnDeployer(deploymentName);
    }

    return new ApplicationUnDeployer(deploymentName);
  }

  /**
   * Throws IllegalArgumentException before any undeployer is built, so a null never reaches the
   * constructors.
   */
  private static void checkParams(String deploymentName, SharedModuleType moduleType) {
    if (deploymentName == null) {
      throw new IllegalArgumentException("UnDeployerFactory.getInstance(), deploymentName cannot be null!");
    }
    if (moduleType == null) {
      throw new IllegalArgumentException("UnDeployerFactory.getInstance(), moduleType cannot be null!");
    }
  }
}
