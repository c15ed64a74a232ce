/*
 * Holds a secure web site's SSL settings as a mutable bean that is built empty and filled by
 * setters. Each value stays null until set, and nothing here checks or parses the values.
 */
package oracle.oc4j.admin.management.shared;

import java.io.Serializable;
import java.util.Properties;

/**
 * The SSL configuration of a secure web site.
 */
public class WebSiteSSLConfig implements Serializable {

    private String factory_ = null;
    private String keystore_ = null;
    private String keystorePassword_ = null;
    /**
     * Kept as a string rather than a boolean, so whoever reads it decides which values it accepts.
     */
    private String needsClientAuth_ = null;
    private String provider_ = null;
    /**
     * The Properties object is stored and returned as is, without a copy, so the caller and this
     * bean share it.
     */
    private Properties properties_ = null;

    public WebSiteSSLConfig() {
    }

    public String getFactory() {
        return factory_;
    }

    public void setFactory(String factory) {
        factory_ = factory;
    }

    public String getKeystore() {
        return keystore_;
    }

    public void setKeystore(String keystore) {
        keystore_ = keystore;
    }

    public String getKeystorePassword() {
        return keystorePassword_;
    }

    public void setKeystorePassword(String keystorePassword) {
        keystorePassword_ = keystorePassword;
    }

    public String getNeedsClientAuth() {
        return needsClientAuth_;
    }

    public void setNeedsClientAuth(String needsClientAuth) {
        needsClientAuth_ = needsClientAuth;
    }

    public String getProvider() {
        return provider_;
    }

    public void setProvider(String provider) {
        provider_ = provider;
    }

    public Properties getProperties() {
        return properties_;
    }

    public void setProperties(Properties properties) {
        properties_ = properties;
    }

}
