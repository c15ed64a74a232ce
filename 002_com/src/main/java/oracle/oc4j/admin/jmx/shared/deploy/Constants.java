package oracle.oc4j.admin.jmx.shared.deploy;

import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameFactory;

/**
 * Names under which the deployment MBeans are registered in the oc4j domain.
 */
public class Constants {

    public static final ObjectName OC4J_UPLOADER_OBJECT_NAME =
                        ObjectNameFactory.create("oc4j:j2eeType=Uploader,name=Uploader");

    public static final ObjectName OC4J_DEPLOYER_OBJECT_NAME =
                        ObjectNameFactory.create("oc4j:j2eeType=OC4JDeployer,name=OC4JDeployer");

    private Constants() {
    }

}
