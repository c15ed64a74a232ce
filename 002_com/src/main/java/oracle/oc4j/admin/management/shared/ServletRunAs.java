package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

/**
 * The run-as identity of a servlet: the security role it runs in.
 */
public class ServletRunAs implements Serializable {

    private String roleName_ = null;
    private String description_ = null;

    public ServletRunAs(String roleName, String description) {
        roleName_ = roleName;
        description_ = description;
    }

    public String getRoleName() {
        return roleName_;
    }

    public String getDescription() {
        return description_;
    }

    public String toString() {
        return roleName_;
    }

}
