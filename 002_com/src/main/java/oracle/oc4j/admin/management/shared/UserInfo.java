/*
 * Pairs a user name with an application name as a value that cannot change after construction.
 * Both equals and hashCode use the two fields, so two instances naming the same user in the same
 * application count as one entry in a set or one map key.
 */
package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

/**
 * A user connected to the server through a thread pool, with the application it works in.
 */
public class UserInfo implements Serializable {

    private String userName_ = null;
    private String applicationName_ = null;

    public UserInfo(String userName, String applicationName) {
        userName_ = userName;
        applicationName_ = applicationName;
    }

    public String getUserName() {
        return userName_;
    }

    public String getApplicationName() {
        return applicationName_;
    }

    public boolean equals(Object o) {
        if (!(o instanceof UserInfo)) {
            return false;
        }
        UserInfo other = (UserInfo) o;
        return eq(userName_, other.userName_) && eq(applicationName_, other.applicationName_);
    }

    public int hashCode() {
        return (userName_ == null ? 0 : userName_.hashCode()) * 31
            + (applicationName_ == null ? 0 : applicationName_.hashCode());
    }

    /**
     * Equality that tolerates null: two nulls are equal and a null never equals a non-null, so
     * fields left null never throw in equals.
     */
    private static boolean eq(Object a, Object b) {
        return (a == null) ? b == null : a.equals(b);
    }

    public String toString() {
        return userName_ + "@" + applicationName_;
    }

}
