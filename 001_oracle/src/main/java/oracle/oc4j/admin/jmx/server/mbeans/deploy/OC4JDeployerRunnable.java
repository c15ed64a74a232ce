/*
 * Performs a deployment on this server. DeployerFactory picks a deployer for the archive, name,
 * module type and extra parameters, and the handler is added to it when one was given. execute
 * then runs it with the redeploy flag, and the map it returns becomes the result.
 */
package oracle.oc4j.admin.jmx.server.mbeans.deploy;

import java.util.Map;

import javax.management.ObjectName;

import oracle.oc4j.admin.internal.DeployerException;
import oracle.oc4j.admin.internal.DeployerFactory;
import oracle.oc4j.admin.internal.DeployerIF;
import oracle.oc4j.admin.internal.DeployerNotificationHandlerIF;
import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.management.shared.SharedModuleType;

/**
 * Deploys to this server through the deployer DeployerFactory picks for the module type; the
 * deployer's notifications go to the handler.
 */
public class OC4JDeployerRunnable extends DeployerRunnable
{
    public OC4JDeployerRunnable(DeployerNotificationHandlerIF handler, DataSink data, String deployName,
                                Map extraParams, SharedModuleType moduleType, boolean isRedeploy,
                                ObjectName[] mbeansToNotify)
    {
        super(handler, data, deployName, extraParams, moduleType, isRedeploy, mbeansToNotify);
    }

    protected Map deploy() throws DeployerException
    {
        DeployerIF deployer = DeployerFactory.getInstance(data_, deployName_, moduleType_, extraParams_);
        // The handler is attached before execute so that it is registered for the whole run; with
        // a null handler none is added.
        if (handler_ != null)
        {
            deployer.addNotificationHandler(handler_);
        }
        return deployer.execute(isRedeploy_);
    }
}
