package oracle.oc4j.admin.management.shared;

import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;

/**
 * Names shared by the server and its management clients.
 */
public class Constant {

    /**
     * Name of the JSR-88 deployment manager proxy MBean.
     */
    public static final ObjectName deploymentManagerProxyObjectName =
        ObjectNameFactory.create("oc4j:j2eeType=DeploymentManagerProxy,name=DeploymentManagerProxy");

    private Constant() {
    }

}
