package oracle.oc4j.admin.jmx.server.mbeans.deploy;

import java.util.Map;

import oracle.oc4j.admin.internal.DeployerException;
import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.management.shared.SharedModuleType;

/**
 * Deployment operations of a deployer MBean. The archive comes as a DataSink, which the Uploader
 * puts in the first parameter when it installs an uploaded file. Progress is reported as
 * notifications of the deployer MBean. Each operation returns the deployer's result map.
 */
public interface DeployerMBeanBase
{
    /**
     * Deploys an enterprise application archive (EAR).
     */
    public Map deploy(DataSink data, String deploymentName, Map extraParams) throws DeployerException;

    /**
     * Deploys an archive of the given module type; a module other than an EAR or a RAR is wrapped
     * in a generated EAR.
     */
    public Map deploy(DataSink data, String deploymentName, Map extraParams, SharedModuleType moduleType)
        throws DeployerException;

    /**
     * Deploys an enterprise application archive again over the deployment of the same name.
     */
    public Map redeploy(DataSink data, String deploymentName, Map extraParams) throws DeployerException;

    /**
     * Deploys a standalone resource adapter archive (RAR).
     */
    public Map deployConnector(DataSink data, String deploymentName, Map extraParams) throws DeployerException;

    public Map undeploy(String deploymentName) throws DeployerException;

    public Map undeployConnector(String deploymentName) throws DeployerException;
}
