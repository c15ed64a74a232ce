package oracle.oc4j.admin.management.mbeans.proprietary;

/**
 * Management interface of the server end of the JSR-88 deployment manager.
 */
public interface DeploymentManagerProxyMBean
{
    /**
     * @return the default domain of the MBeanServer the deployment manager works on
     */
    public String getDefaultDomain();
}
