package oracle.oc4j.admin.management.shared;

/**
 * A timer of the container's timer service, as handed to management clients: identified by the
 * id of its container (application) and its own id.
 */
public interface Timer {

    public long getContainerId();

    public long getTimerId();

}
