package oracle.oc4j.admin.management.shared;

import java.io.Serializable;
import java.net.URL;

/**
 * The binding of a web module of an application to a web site: the application and web module
 * names, the URL of the web site's configuration, the context root, and whether the module is
 * loaded at startup and shared.
 */
public class WebBinding implements Serializable {

    private String application_ = null;
    private String webModule_ = null;
    private URL siteURL_ = null;
    private String contextRoot_ = null;
    private boolean preload_ = false;
    private boolean shared_ = false;

    public WebBinding(String application, String webModule, URL siteURL, String contextRoot,
                      boolean preload, boolean shared) {
        application_ = application;
        webModule_ = webModule;
        siteURL_ = siteURL;
        contextRoot_ = contextRoot;
        preload_ = preload;
        shared_ = shared;
    }

    public String getApplication() {
        return application_;
    }

    public String getWebModule() {
        return webModule_;
    }

    public URL getSiteURL() {
        return siteURL_;
    }

    public String getContextRoot() {
        return contextRoot_;
    }

    public boolean isPreload() {
        return preload_;
    }

    public boolean isShared() {
        return shared_;
    }

    public String toString() {
        return application_ + "/" + webModule_ + " at " + contextRoot_;
    }

}
