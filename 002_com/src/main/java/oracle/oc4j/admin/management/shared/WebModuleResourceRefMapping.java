package oracle.oc4j.admin.management.shared;

import java.io.Serializable;
import java.util.Properties;

import com.dorbevel.server.deployment.ResourceReference;

/**
 * A resource-ref-mapping of a web module: the name of the resource-ref, the JNDI location it is
 * bound to and the attributes of its lookup-context (the lookup-context location is the attribute
 * "context-location").
 */
public class WebModuleResourceRefMapping implements Serializable {

    private String name_ = null;
    private String location_ = null;
    private Properties contextAttributes_ = null;

    /**
     * Takes a copy of the mapping of the given reference.
     */
    public WebModuleResourceRefMapping(ResourceReference ref) {
        name_ = ref.getName();
        location_ = ref.getLocation();
        Properties p = ref.getContextAttributes();
        if (p != null) {
            contextAttributes_ = new Properties();
            contextAttributes_.putAll(p);
        }
    }

    public String getName() {
        return name_;
    }

    public String getLocation() {
        return location_;
    }

    /**
     * @return the lookup-context attributes, or null when there are none
     */
    public Properties getContextAttributes() {
        return contextAttributes_;
    }

    public String toString() {
        return name_ + "=" + location_;
    }

}
