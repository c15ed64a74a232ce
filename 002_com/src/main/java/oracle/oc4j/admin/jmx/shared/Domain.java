package oracle.oc4j.admin.jmx.shared;

import java.io.Serializable;
import java.util.Locale;

/**
 * The management domain a remote JMX client works on through the JMS connector: the domain name,
 * the application the client acts for (whose MBeans alone it reaches when access is restricted),
 * the user and password the server connects to the JMS destinations with, and the locale of the
 * answers.
 */
public abstract class Domain implements Serializable {

    private String domainName_ = null;
    private String application_ = null;
    private boolean accessRestricted_ = false;
    private String principal_ = null;
    private String credential_ = null;
    private Locale locale_ = null;

    protected Domain(String domainName, String application, boolean accessRestricted,
                     String principal, String credential, Locale locale) {
        domainName_ = domainName;
        application_ = application;
        accessRestricted_ = accessRestricted;
        principal_ = principal;
        credential_ = credential;
        locale_ = locale;
    }

    public String getDomainName() {
        return domainName_;
    }

    public String getApplication() {
        return application_;
    }

    public boolean isAccessRestricted() {
        return accessRestricted_;
    }

    public String getPrincipal() {
        return principal_;
    }

    public String getCredential() {
        return credential_;
    }

    public void setLocale(Locale locale) {
        locale_ = locale;
    }

    /**
     * @return the locale of the client, the default locale when it sent none
     */
    public Locale getLocale() {
        return (locale_ == null) ? Locale.getDefault() : locale_;
    }

    /**
     * @return the name of the class whose static getMBeanServer() gives the MBeanServer of the
     * domain
     */
    public abstract String getDomainMBeanServerFactory();

    public String toString() {
        return domainName_;
    }

}
