package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

/**
 * A web module of an application, as reported through JMX: its application, name and context
 * root, and whether the server generated it (a synthetic module) rather than the application
 * declaring it.
 */
public class WebModule implements Serializable {

    private String application_ = null;
    private String name_ = null;
    private String contextRoot_ = null;
    private boolean synthetic_ = false;

    public WebModule(String application, String name, String contextRoot, boolean synthetic) {
        application_ = application;
        name_ = name;
        contextRoot_ = contextRoot;
        synthetic_ = synthetic;
    }

    public String getApplication() {
        return application_;
    }

    public String getName() {
        return name_;
    }

    public String getContextRoot() {
        return contextRoot_;
    }

    public boolean isSynthetic() {
        return synthetic_;
    }

    public boolean equals(Object o) {
        if (!(o instanceof WebModule)) {
            return false;
        }
        WebModule other = (WebModule) o;
        return eq(application_, other.application_) && eq(name_, other.name_);
    }

    public int hashCode() {
        return (application_ == null ? 0 : application_.hashCode()) * 31 + (name_ == null ? 0 : name_.hashCode());
    }

    private static boolean eq(Object a, Object b) {
        return (a == null) ? b == null : a.equals(b);
    }

    public String toString() {
        return application_ + "/" + name_ + " (" + contextRoot_ + ")";
    }

}
