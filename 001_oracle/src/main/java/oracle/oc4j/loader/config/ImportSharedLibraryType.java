package oracle.oc4j.loader.config;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * An &lt;import-shared-library&gt; entry: the name of a shared library and an optional version
 * range (either bound may be null).
 */
public interface ImportSharedLibraryType {

    public String getName();

    public String getMinVersion();

    public String getMaxVersion();

    public boolean isOptional();

    public void write(PrintWriter out, String indent) throws IOException;
}
