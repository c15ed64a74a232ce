package com.dorbevel.server.deployment;

/**
 * Describes one property a ResourceProvider reads from the properties given to init.
 */
public class EnvironmentPropertyDescription {
    private final String name;
    private final String description;

    public EnvironmentPropertyDescription(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
