/*
 * Turns each deployer MBean operation into a runnable built by the subclass, runs it at once in
 * the caller's thread, and returns its result map or throws its failure. The deploy variants
 * differ only in the module type and redeploy flag they pass: the three-argument deploy and
 * redeploy use EAR, deployConnector uses RAR, and only redeploy sets the flag. Undeploy and
 * undeployConnector differ only in the isRar flag. Every operation passes null targets, which the
 * getDeployerRunnable documentation reads as this server.
 */
package oracle.oc4j.admin.jmx.server.mbeans.deploy;

import java.util.Map;

import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import oracle.oc4j.admin.internal.DeployerException;
import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.management.shared.SharedModuleType;

/**
 * Base of the deployer MBeans: runs each deployment operation in the calling thread through the
 * runnable the subclass supplies, and broadcasts the deployers' notifications to the listeners of
 * the MBean.
 */
public abstract class DeployerMBeanImplBase extends NotificationBroadcasterSupport
    implements DeployerMBeanBase
{
    protected DeployerMBeanImplBase()
    {
    }

    /**
     * @param mbeansToNotify MBeans targeted by the deployment, null for this server
     */
    protected abstract DeployerRunnable getDeployerRunnable(DataSink data,
                                                            String deployName,
                                                            Map extraParams,
                                                            SharedModuleType mt,
                                                            boolean isRedeploy,
                                                            ObjectName[] mbeansToNotify);

    /**
     * Builds the undeployment of name; isRar selects a standalone resource adapter rather than an
     * application, and null targets stand for this server as they do for deployments.
     */
    protected abstract UnDeployerRunnable getUnDeployerRunnable(String name,
                                                                boolean isRar,
                                                                ObjectName[] targets);

    public Map deploy(DataSink data, String deploymentName, Map extraParams) throws DeployerException
    {
        return deploy(data, deploymentName, extraParams, SharedModuleType.EAR);
    }

    public Map deploy(DataSink data, String deploymentName, Map extraParams, SharedModuleType moduleType)
        throws DeployerException
    {
        return run(getDeployerRunnable(data, deploymentName, extraParams, moduleType, false, null));
    }

    public Map redeploy(DataSink data, String deploymentName, Map extraParams) throws DeployerException
    {
        return run(getDeployerRunnable(data, deploymentName, extraParams, SharedModuleType.EAR, true, null));
    }

    public Map deployConnector(DataSink data, String deploymentName, Map extraParams) throws DeployerException
    {
        return run(getDeployerRunnable(data, deploymentName, extraParams, SharedModuleType.RAR, false, null));
    }

    public Map undeploy(String deploymentName) throws DeployerException
    {
        UnDeployerRunnable runnable = getUnDeployerRunnable(deploymentName, false, null);
        runnable.run();
        return runnable.getResult();
    }

    public Map undeployConnector(String deploymentName) throws DeployerException
    {
        UnDeployerRunnable runnable = getUnDeployerRunnable(deploymentName, true, null);
        runnable.run();
        return runnable.getResult();
    }

    /**
     * Runs the deployment to completion before asking for the result, since getResult throws when
     * run has not happened; a failure inside deploy surfaces here as a DeployerException.
     */
    private static Map run(DeployerRunnable runnable) throws DeployerException
    {
        runnable.run();
        return runnable.getResult();
    }
}
