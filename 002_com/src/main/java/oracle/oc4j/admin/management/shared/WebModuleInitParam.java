/*
 * Holds one init parameter's name and value and its optional description, all fixed at
 * construction; toString gives "name=value" without the description, so name "debug" and value
 * "true" print "debug=true".
 */
package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

/**
 * An init parameter of a servlet or web module.
 */
public class WebModuleInitParam implements Serializable {

    private String description_ = null;
    private String name_ = null;
    private String value_ = null;

    public WebModuleInitParam(String description, String name, String value) {
        description_ = description;
        name_ = name;
        value_ = value;
    }

    public String getDescription() {
        return description_;
    }

    public String getName() {
        return name_;
    }

    public String getValue() {
        return value_;
    }

    public String toString() {
        return name_ + "=" + value_;
    }

}
