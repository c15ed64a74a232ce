package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

/**
 * An import of a shared library by an application: the library's name, the range of its versions
 * that may be imported, and whether the import is inherited from the parent application rather
 * than declared by the application itself.
 */
public class SharedLibraryImport implements Serializable {

    private String name_ = null;
    private String minVersion_ = null;
    private String maxVersion_ = null;
    private boolean inherited_ = false;

    public SharedLibraryImport(String name, String minVersion, String maxVersion, boolean inherited) {
        name_ = name;
        minVersion_ = minVersion;
        maxVersion_ = maxVersion;
        inherited_ = inherited;
    }

    public String getName() {
        return name_;
    }

    public String getMinVersion() {
        return minVersion_;
    }

    public String getMaxVersion() {
        return maxVersion_;
    }

    public boolean isInherited() {
        return inherited_;
    }

    public void setInherited(boolean inherited) {
        inherited_ = inherited;
    }

    public String toString() {
        return name_ + " [" + (minVersion_ == null ? "" : minVersion_) + ", "
            + (maxVersion_ == null ? "" : maxVersion_) + "]" + (inherited_ ? " (inherited)" : "");
    }

}
