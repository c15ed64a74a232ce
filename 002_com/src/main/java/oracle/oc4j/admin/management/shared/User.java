/*
 * Holds the name and description of one realm user as a SecurityEntity; both are fixed at
 * construction, and toString shows only the name.
 */
package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

/**
 * A user of an application's security realm.
 */
public class User implements SecurityEntity, Serializable {

    private String name_ = null;
    private String description_ = null;

    public User(String name, String description) {
        name_ = name;
        description_ = description;
    }

    public String getName() {
        return name_;
    }

    public String getDescription() {
        return description_;
    }

    public String toString() {
        return name_;
    }

}
