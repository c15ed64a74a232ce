package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

/**
 * A shared library known to the server, as reported through JMX: name and version, parent
 * library, code sources and imports, whether it is defined in the server configuration (otherwise
 * it is defined by the system), whether it is instantiated and whether it is library compatible.
 */
public class SharedLibrary implements Serializable {

    private String name_ = null;
    private String version_ = null;
    private String parentName_ = null;
    private String parentVersion_ = null;
    private CodeSource[] codeSources_ = null;
    private ImportSharedLibrary[] imports_ = null;
    private boolean configured_ = false;
    private boolean instantiated_ = false;
    private boolean libraryCompatible_ = false;

    public SharedLibrary(String name, String version, String parentName, String parentVersion,
                         CodeSource[] codeSources, ImportSharedLibrary[] imports,
                         boolean configured, boolean instantiated, boolean libraryCompatible) {
        name_ = name;
        version_ = version;
        parentName_ = parentName;
        parentVersion_ = parentVersion;
        codeSources_ = (codeSources == null) ? new CodeSource[0] : codeSources;
        imports_ = (imports == null) ? new ImportSharedLibrary[0] : imports;
        configured_ = configured;
        instantiated_ = instantiated;
        libraryCompatible_ = libraryCompatible;
    }

    public String getName() {
        return name_;
    }

    public String getVersion() {
        return version_;
    }

    public String getParentName() {
        return parentName_;
    }

    public String getParentVersion() {
        return parentVersion_;
    }

    public CodeSource[] getCodeSources() {
        return codeSources_;
    }

    public ImportSharedLibrary[] getImports() {
        return imports_;
    }

    /**
     * @return true for a library of the server configuration, false for one defined by the system
     */
    public boolean isConfigured() {
        return configured_;
    }

    public boolean isInstantiated() {
        return instantiated_;
    }

    public boolean isLibraryCompatible() {
        return libraryCompatible_;
    }

    public String toString() {
        return name_ + ":" + version_;
    }

}
