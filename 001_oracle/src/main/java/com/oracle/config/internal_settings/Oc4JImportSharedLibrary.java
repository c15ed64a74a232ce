/*
 * Accessors for a shared-library import: text value plus name, min-version and max-version
 * strings.
 */
package com.oracle.config.internal_settings;

public interface Oc4JImportSharedLibrary {
    void setValue(String value);
    String getValue();
    void setMinVersion(String value);
    String getMinVersion();
    void setMaxVersion(String value);
    String getMaxVersion();
    void setName(String value);
    String getName();
}
