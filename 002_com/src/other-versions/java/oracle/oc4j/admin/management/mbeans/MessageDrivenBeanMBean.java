package oracle.oc4j.admin.management.mbeans;

/**
* This is the remote interface for the managed message-driven bean object.
*/
public interface MessageDrivenBeanMBean extends Ejb, StateManageable {
}
