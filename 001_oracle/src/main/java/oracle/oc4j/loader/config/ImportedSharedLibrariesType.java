package oracle.oc4j.loader.config;

/**
 * The &lt;imported-shared-libraries&gt; settings of an application: shared libraries to import
 * and names of inherited imports to remove ("*" removes all of them).
 */
public interface ImportedSharedLibrariesType {

    public ImportSharedLibraryType[] getImports();

    public void setImports(ImportSharedLibraryType[] imports);

    public boolean hasImport(String libraryName);

    /** Adds the import unless one of the same name exists; true if added. */
    public boolean addImport(ImportSharedLibraryType oneImport);

    /** Removes the import of that name and returns it, or null. */
    public ImportSharedLibraryType deleteImport(String libraryName);

    public String[] getRemovals();

    public void setRemovals(String[] removals);

    public boolean hasRemoval(String removeName);

    /** Adds the removal unless already present; true if added. */
    public boolean addRemoval(String removal);

    /** Removes the removal of that name and returns it, or null. */
    public String deleteRemove(String libraryName);
}
