package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

import com.dorbevel.server.connector.deployment.ConfigurationProperty;

/**
 * A configuration property of a resource adapter, connection factory or administered object: its
 * name, description and type, the value assembled in the deployment descriptor, and the value in
 * use (deployed), which a client may change and send back.
 */
public class JCAConfigurationProperty implements Serializable {

    private String name_ = null;
    private String description_ = null;
    private String type_ = null;
    private String value_ = null;
    private String deployedValue_ = null;

    public JCAConfigurationProperty(ConfigurationProperty property) {
        this(property, null);
    }

    /**
     * @param runtimeValue the value in use, null when it is the assembled one
     */
    public JCAConfigurationProperty(ConfigurationProperty property, String runtimeValue) {
        name_ = property.getName();
        description_ = property.getDescription();
        type_ = property.getType();
        value_ = property.getStringValue();
        deployedValue_ = (runtimeValue != null) ? runtimeValue : value_;
    }

    public String getName() {
        return name_;
    }

    public String getDescription() {
        return description_;
    }

    public String getType() {
        return type_;
    }

    public String getValue() {
        return value_;
    }

    public String getDeployedValue() {
        return deployedValue_;
    }

    public void setDeployedValue(String deployedValue) {
        deployedValue_ = deployedValue;
    }

    public String toString() {
        return name_ + "=" + deployedValue_;
    }

}
