package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

import com.dorbevel.server.connector.deployment.AuthenticationMechanism;

/**
 * An authentication mechanism a resource adapter supports.
 */
public class JCAAuthenticationMechanism implements Serializable {

    private String description_ = null;
    private String authenticationMechanismType_ = null;
    private String credentialInterface_ = null;

    public JCAAuthenticationMechanism(AuthenticationMechanism mechanism) {
        description_ = mechanism.getDescription();
        authenticationMechanismType_ = mechanism.getAuthenticationMechanismType();
        credentialInterface_ = mechanism.getCredentialInterface();
    }

    public String getDescription() {
        return description_;
    }

    public String getAuthenticationMechanismType() {
        return authenticationMechanismType_;
    }

    public String getCredentialInterface() {
        return credentialInterface_;
    }

    public String toString() {
        return authenticationMechanismType_ + " (" + credentialInterface_ + ")";
    }

}
