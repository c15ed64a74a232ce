package oracle.oc4j.admin.management.mbeans;

import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;

/**
 *	This class implements the J2EEDomainMBean.
 */

public class J2EEDomain extends J2EEManagedObjectBase implements J2EEDomainMBean {

    /**
     * The domain part is a wildcard and a trailing "*" allows extra key properties. Matching is
     * done on the MBeanServer registered for this object's domain.
     */
    private static final String J2EEServerObjectNamePattern_ =
                "*:j2eeType=J2EEServer,*";

    /**
     * Service needed by the MBean creator class.
     */
    public J2EEDomain(String domainName) {

        super(domainName);
        // Appended to the domain to form the full name, e.g. "oc4j" gives
        // "oc4j:j2eeType=J2EEDomain,name=oc4j".
        setBaseObjectName(":j2eeType=J2EEDomain,name=" + getDomain());
        init();

    }

    /**
     * Service needed by the MBean creator class.
     */
    public J2EEDomain() {

        // Falls back to the "oc4j" domain.
        super("oc4j");
        setBaseObjectName(":j2eeType=J2EEDomain,name=" + getDomain());
        init();

    }

    /**
     * Get the ObjectName for objects of type J2EEServer in the current domain.
     */
    public ObjectName[] getServers() throws JMXException {

        // Throws JMXException on any failure, including when no MBeanServer is registered for the
        // domain.
        return getObjectNameForPattern(
                                       J2EEServerObjectNamePattern_
                    );

    }

    /**
     * Get the String representation of the ObjectName for objects of type J2EEServer in the current domain
     */
    public String[] getservers() throws JMXException {

        ObjectName[] objs = getServers();

        if (objs == null) {

            return null;
        }

        // Keeps the same order as the ObjectName array it converts.
        String[] res = new String[objs.length];

        for (int i = 0; i < objs.length; i++) {

            res[i] = objs[i].toString();

        }

        return res;

    }

    /*
     *	Helper methods.
     */

    private void init() {

        //
        // Add some more specific informations
        //

        
        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo(
                                "servers"
                                ,"[Ljava.lang.String;",
                                getLocalizedMessage(
                                            "j2eedomain_servers"
                                )
                                , true
                                , false
                                , false));

        // Differs from "servers" only by case: "servers" gives Strings and "Servers" gives
        // ObjectNames. Both share one description key.
        addModelMBeanAttributeInfo(
                new ModelMBeanAttributeInfo(
                                "Servers"
                                ,"[Ljavax.management.ObjectName;",
                                getLocalizedMessage(
                                            "j2eedomain_servers"
                                )
                                , true
                                , false
                                , false));

    }

    /*
     * 	Overrides methods
     */

    public String getDescription() {

        // Replaces the generic managed-object description.
        return getLocalizedMessage("j2eedomain_description");

    }

}
