package oracle.oc4j.loader.config;

import java.util.List;

/**
 * A &lt;shared-library&gt; entry of the server configuration.
 */
public interface SharedLibraryType {

    public String getName();

    public String getVersion();

    public String getParentName();

    public String getParentVersion();

    /** The code sources, as CodeSourceType. */
    public List getCodeSources();

    /** The imports, as ImportSharedLibraryType. */
    public List getImports();

    /**
     * True when code-source paths are relative to the server configuration directory rather than
     * to the library's own version directory.
     */
    public boolean isLibraryCompatible();

    public boolean includeManifestClassPath();

    /** Whether a loader has been made from the current definition. */
    public boolean isInstantiated();

    public void setInstantiated(boolean instantiated);
}
