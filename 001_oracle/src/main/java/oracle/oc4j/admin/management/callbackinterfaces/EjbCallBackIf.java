/*
 * Reads two int counts of active instances: the current number and its high-water mark.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

public interface EjbCallBackIf {
    int     getActiveInstancesHighWaterMark();
    int     getActiveInstances();
}
