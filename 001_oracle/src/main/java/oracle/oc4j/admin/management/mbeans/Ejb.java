package oracle.oc4j.admin.management.mbeans;

/**
 * Management interface common to the enterprise bean MBeans.
 */
public interface Ejb extends ModuleComponent
{
    /**
     * @return the number of bean instances in use
     */
    public int getactiveInstances();

    /**
     * @return the highest number of bean instances in use at the same time
     */
    public int getactiveInstancesHighWaterMark();
}
