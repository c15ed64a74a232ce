/*
 * Accessors for internal-settings: major and minor schema versions as BigInteger, plus the
 * server-extension-provider child list.
 */
package com.oracle.config.internal_settings;

import java.math.BigInteger;
import java.util.List;

public interface InternalSettingsType {
    void setSchemaMajorVersion(BigInteger value);
    BigInteger getSchemaMajorVersion();
    void setSchemaMinorVersion(BigInteger value);
    BigInteger getSchemaMinorVersion();
    List getServerExtensionProvider();
}
