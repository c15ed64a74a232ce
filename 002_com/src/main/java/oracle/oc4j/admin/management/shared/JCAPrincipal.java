package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

import com.dorbevel.server.connector.deployment.PrincipalHolder;

/**
 * A resource principal: user name and password in the form the configuration stores it (possibly
 * obfuscated).
 */
public class JCAPrincipal implements Serializable {

    private String user_ = null;
    private String passwordInUse_ = null;

    public JCAPrincipal(PrincipalHolder principal) {
        user_ = principal.getUser();
        passwordInUse_ = principal.getObfuscatedPassword();
    }

    public JCAPrincipal(String user, String passwordInUse) {
        user_ = user;
        passwordInUse_ = passwordInUse;
    }

    public String getUser() {
        return user_;
    }

    public String getPasswordInUse() {
        return passwordInUse_;
    }

    public String toString() {
        return user_;
    }

}
