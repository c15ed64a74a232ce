package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

/**
 * The login-config of a web module: authentication method (BASIC, DIGEST, FORM, CLIENT-CERT), realm
 * name, and the login and error pages of form authentication.
 */
public class WebModuleLoginConfig implements Serializable {

    private String authMethod_ = null;
    private String realmName_ = null;
    private String formLoginPage_ = null;
    private String formErrorPage_ = null;

    public WebModuleLoginConfig(String authMethod, String realmName, String formLoginPage,
                                String formErrorPage) {
        authMethod_ = authMethod;
        realmName_ = realmName;
        formLoginPage_ = formLoginPage;
        formErrorPage_ = formErrorPage;
    }

    public String getAuthMethod() {
        return authMethod_;
    }

    public String getRealmName() {
        return realmName_;
    }

    public String getFormLoginPage() {
        return formLoginPage_;
    }

    public String getFormErrorPage() {
        return formErrorPage_;
    }

}
