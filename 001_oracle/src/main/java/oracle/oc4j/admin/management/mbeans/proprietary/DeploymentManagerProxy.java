package oracle.oc4j.admin.management.mbeans.proprietary;

import javax.management.MBeanServer;

/**
 * Server end of the JSR-88 deployment manager, registered as a standard MBean under
 * Constant.deploymentManagerProxyObjectName. It works on the MBeanServer it is built with.
 */
public class DeploymentManagerProxy implements DeploymentManagerProxyMBean
{
    private MBeanServer mbeanServer_ = null;

    public DeploymentManagerProxy(MBeanServer mbeanServer)
    {
        if (mbeanServer == null)
        {
            throw new NullPointerException("MBeanServer cannot be null");
        }
        mbeanServer_ = mbeanServer;
    }

    public String getDefaultDomain()
    {
        return mbeanServer_.getDefaultDomain();
    }
}
