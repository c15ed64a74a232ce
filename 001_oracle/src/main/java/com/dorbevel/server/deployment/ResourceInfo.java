package com.dorbevel.server.deployment;

/**
 * A resource a ResourceProvider offers, known by its name within the provider; it is bound under
 * java:comp/resource/provider-name/name. Two infos with the same name are equal.
 */
public class ResourceInfo {
    private final String name;

    public ResourceInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object other) {
        return other instanceof ResourceInfo && name.equals(((ResourceInfo)other).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
