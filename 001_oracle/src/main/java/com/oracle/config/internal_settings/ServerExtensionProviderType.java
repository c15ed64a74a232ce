/*
 * Accessors for a server extension provider: its class and name strings and its list of
 * sep-property entries.
 */
package com.oracle.config.internal_settings;

import java.util.List;

public interface ServerExtensionProviderType {

    public void setClassName(String value);
    public String getClassName();

    public void setName(String value);
    public String getName();

    public List getSepProperty();

}
