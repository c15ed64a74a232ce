package com.dorbevel.server.ejb.deployment;

/**
 * A named configuration value: an activation-config property of a message-driven bean or a
 * config-property of a resource adapter.
 */
public interface NameValueProperty {

    public String getName();

    /**
     * The value as written in the descriptor.
     */
    public String getStringValue();
}
