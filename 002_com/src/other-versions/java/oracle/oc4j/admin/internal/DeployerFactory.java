/*
 * Picks a deployer for a module type. An EAR goes to ApplicationDeployer and a RAR type goes to
 * ConnectorModuleDeployer. Any other type is first wrapped into an EAR by EarFileUtils and
 * deployed as an application through a new DataSink on that file. A null deployment name or type
 * throws IllegalArgumentException before any deployer is built.
 */
package oracle.oc4j.admin.internal;

import com.dorbevel.server.ApplicationServer;

import java.io.File;
import java.util.Map;

import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.jmx.shared.util.EarFileUtils;
import oracle.oc4j.admin.management.shared.SharedModuleType;

public class DeployerFactory {
    public static DeployerIF getInstance(ApplicationServer appServer,
                                         DataSink sink,
                                         String deploymentName,
                                         SharedModuleType moduleType,
                                         Map extraParams) {

        checkParams(deploymentName, moduleType);

        // EAR is tested before isRar, so only the EAR constant takes the first branch. The RAR
        // branch takes any type whose isRar is true, while UnDeployerFactory matches only
        // SharedModuleType.RAR.
        if (moduleType.equals(SharedModuleType.EAR)) {
            return new ApplicationDeployer(appServer, sink, deploymentName, extraParams);
        }
        else if (moduleType.isRar()) {
            return new ConnectorModuleDeployer(appServer, sink, deploymentName,
                                               extraParams);
        }
        else {
            File earFile = null;
            String contextRoot = null;

            // Only WAR modules pass a context root, read from the "contextRoot" extra parameter;
            // other types pass null.
            if (moduleType.equals(SharedModuleType.WAR)) {
                contextRoot = getContextRoot(extraParams);
            }

            // wrap the standalone module into an EAR and deploy that instead
            earFile = EarFileUtils.toEar(sink, moduleType, deploymentName, contextRoot);
            // The new sink points at the generated EAR, keeps the original upload id and is marked
            // as a temporary file, and only this sink is handed to the deployer.
            var newSink = new DataSink(earFile.getAbsolutePath());
            newSink.setUploadId(sink.getUploadId());
            newSink.setTempFile(true);

            var deployer =
                new ApplicationDeployer(appServer, newSink, deploymentName, extraParams);
            return deployer;
        }
    }

    private static void checkParams(String deploymentName, SharedModuleType moduleType) {
        if (deploymentName == null) {
            throw new IllegalArgumentException("DeployerFactory.getInstance(), " +
                                               "deploymentName can not be null!");
        }
        if (moduleType == null) {
            throw new IllegalArgumentException("DeployerFactory.getInstance(), " +
                                               "moduleType cannot be null!");
        }
    }
    
    private static String getContextRoot(Map extraParams) {
        // A non-string "contextRoot" value makes the cast throw ClassCastException.
        if (extraParams == null) return null;
        
        return (String)extraParams.get("contextRoot");
    }
}
