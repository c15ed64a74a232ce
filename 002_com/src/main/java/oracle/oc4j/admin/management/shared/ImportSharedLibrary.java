package oracle.oc4j.admin.management.shared;

import java.io.Serializable;

/**
 * An import of a shared library by another shared library: the imported library's name and the
 * range of its versions that may be imported (null bounds mean no bound).
 */
public class ImportSharedLibrary implements Serializable {

    private String name_ = null;
    private String minVersion_ = null;
    private String maxVersion_ = null;

    public ImportSharedLibrary(String name, String minVersion, String maxVersion) {
        name_ = name;
        minVersion_ = minVersion;
        maxVersion_ = maxVersion;
    }

    /**
     * Parses an import of syntax &lt;name&gt;[:[min-version][,max-version]], for example "lib",
     * "lib:1.0", "lib:1.0,2.0" or "lib:,2.0". Empty versions are no bound.
     */
    public static ImportSharedLibrary createImport(String spec) {
        if (spec == null || spec.trim().length() == 0) {
            throw new IllegalArgumentException("Empty shared library import");
        }
        spec = spec.trim();
        String name = spec;
        String min = null;
        String max = null;
        int colon = spec.indexOf(':');
        if (colon >= 0) {
            name = spec.substring(0, colon).trim();
            String versions = spec.substring(colon + 1);
            int comma = versions.indexOf(',');
            if (comma >= 0) {
                min = versions.substring(0, comma).trim();
                max = versions.substring(comma + 1).trim();
            } else {
                min = versions.trim();
            }
            if (min.length() == 0) min = null;
            if (max != null && max.length() == 0) max = null;
        }
        if (name.length() == 0) {
            throw new IllegalArgumentException("Shared library import without a name: " + spec);
        }
        return new ImportSharedLibrary(name, min, max);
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

    public String toString() {
        StringBuffer buf = new StringBuffer(String.valueOf(name_));
        if (minVersion_ != null || maxVersion_ != null) {
            buf.append(':');
            if (minVersion_ != null) buf.append(minVersion_);
            if (maxVersion_ != null) buf.append(',').append(maxVersion_);
        }
        return buf.toString();
    }

}
