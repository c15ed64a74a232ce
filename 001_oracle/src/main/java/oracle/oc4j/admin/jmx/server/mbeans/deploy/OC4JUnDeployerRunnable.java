/*
 * Performs an undeployment on this server through the undeployer that UnDeployerFactory gives for
 * the name and module type, adding the handler when one is present; the map from execute is the
 * result.
 */
package oracle.oc4j.admin.jmx.server.mbeans.deploy;

import java.util.Map;

import javax.management.ObjectName;

import oracle.oc4j.admin.internal.DeployerException;
import oracle.oc4j.admin.internal.DeployerNotificationHandlerIF;
import oracle.oc4j.admin.internal.UnDeployerFactory;
import oracle.oc4j.admin.internal.UnDeployerIF;
import oracle.oc4j.admin.management.shared.SharedModuleType;

/**
 * Undeploys an application or a standalone resource adapter from this server; the undeployer's
 * notifications go to the handler.
 */
public class OC4JUnDeployerRunnable extends UnDeployerRunnable
{
    public OC4JUnDeployerRunnable(DeployerNotificationHandlerIF handler, String name, boolean isRar,
                                  ObjectName[] targets)
    {
        super(handler, name, isRar, targets);
    }

    protected Map undeploy() throws DeployerException
    {
        // isRar_ maps to the module type: undeployConnector passes true and gets RAR, while
        // undeploy passes false and gets EAR.
        UnDeployerIF undeployer = UnDeployerFactory.getInstance(name_, isRar_ ? SharedModuleType.RAR
                                                                              : SharedModuleType.EAR);
        if (handler_ != null)
        {
            undeployer.addNotificationHandler(handler_);
        }
        return undeployer.execute();
    }
}
