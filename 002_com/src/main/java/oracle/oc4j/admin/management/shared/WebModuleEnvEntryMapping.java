package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

/**
 * An env-entry-mapping of a web module: the name of the env-entry and its deployment value.
 */
public class WebModuleEnvEntryMapping implements Serializable {

    private String name_ = null;
    private String value_ = null;

    public WebModuleEnvEntryMapping(String name, String value) {
        name_ = name;
        value_ = value;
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
