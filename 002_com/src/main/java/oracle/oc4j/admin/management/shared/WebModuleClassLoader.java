package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

/**
 * The class loading setting of a web module: whether classes of the module are searched before
 * those of its parent loader, and whether the Class-Path of the WAR manifest is honoured.
 */
public class WebModuleClassLoader implements Serializable {

    private boolean searchLocalClassFirst_ = false;
    private boolean includeWarManifestClassPath_ = false;

    public WebModuleClassLoader(boolean searchLocalClassFirst, boolean includeWarManifestClassPath) {
        searchLocalClassFirst_ = searchLocalClassFirst;
        includeWarManifestClassPath_ = includeWarManifestClassPath;
    }

    public boolean getSearchLocalClassFirst() {
        return searchLocalClassFirst_;
    }

    public boolean getIncludeWarManifestClassPath() {
        return includeWarManifestClassPath_;
    }

}
