/*
 * Picks the undeployer for a module type. Only SharedModuleType.RAR gets
 * ConnectorModuleUnDeployer, and every other type goes to ApplicationUnDeployer, which matches
 * DeployerFactory deploying non-RAR modules as applications. A null name or type throws
 * IllegalArgumentException before any undeployer is created.
 */
package oracle.oc4j.admin.internal;

import com.dorbevel.server.ApplicationServer;

import oracle.oc4j.admin.management.shared.SharedModuleType;

public class UnDeployerFactory {
    public static UnDeployerIF getInstance(ApplicationServer appServer,
                                           String deploymentName,
                                           SharedModuleType moduleType) {
        checkParams(deploymentName, moduleType);

        // An exact constant match is used here, unlike the isRar test in DeployerFactory, so a
        // type that is RAR-like but not the RAR constant is handled by ApplicationUnDeployer.
        if (moduleType.equals(SharedModuleType.RAR))
            return new ConnectorModuleUnDeployer(appServer, deploymentName);
        else
            return new ApplicationUnDeployer(appServer, deploymentName);
    }

    private static void checkParams(String deploymentName, SharedModuleType moduleType) {
        if (deploymentName == null) {
            throw new IllegalArgumentException("UnDeployerFactory.getInstance(), " +
                                               "deploymentName cannot be null!");
        }
        if (moduleType == null) {
            throw new IllegalArgumentException("UnDeployerFactory.getInstance(), " +
                                               "moduleType cannot be null!");
        }
    }
}
