package oracle.oc4j.util;

/**
 * Implemented by classes that hold on to some resource.
 * It provides a uniform way to ask the holder whether the resource is
 * still in use.
 */

public interface ActiveResource {
    /**
     * Ask whether this resource is active
     */
    public boolean isActive();
}
