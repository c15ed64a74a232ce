package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

/**
 * An ejb-ref-mapping of a web module: the name of the ejb-ref and the JNDI location it is bound to.
 */
public class WebModuleEjbRefMapping implements Serializable {

    private String name_ = null;
    private String location_ = null;

    public WebModuleEjbRefMapping(String name, String location) {
        name_ = name;
        location_ = location;
    }

    public String getName() {
        return name_;
    }

    public String getLocation() {
        return location_;
    }

    public String toString() {
        return name_ + "=" + location_;
    }

}
