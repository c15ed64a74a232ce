package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

/**
 * A shared library whose code sources are installed in the server's shared library directory,
 * under &lt;name&gt;/&lt;version&gt;/.
 */
public class InstalledLibrary implements Serializable {

    private String name_ = null;
    private String version_ = null;
    private CodeSource[] codeSources_ = null;

    public InstalledLibrary(String name, String version, CodeSource[] codeSources) {
        name_ = name;
        version_ = version;
        codeSources_ = (codeSources == null) ? new CodeSource[0] : codeSources;
    }

    public String getName() {
        return name_;
    }

    public String getVersion() {
        return version_;
    }

    public CodeSource[] getCodeSources() {
        return codeSources_;
    }

    /**
     * @return "name:version", which names one installed library among all
     */
    public String getUniqueName() {
        return name_ + ":" + version_;
    }

    public String toString() {
        return getUniqueName();
    }

}
