package oracle.oc4j.admin.management.mbeans;

/**
 * This interface is implemented by <code>ModuleComponentBase</code>.
 */
public interface ModuleComponent
{

    /**
     * Returns the component name of this J2EE base managed object.
     * @return String containing the component name.
     */
    String getComponentName();

    /**
     * Returns the component type of this J2EE base managed object.
     * @return String containing the component type.
     */
    String getComponentType();

    /**
     * Returns the module name of this J2EE base managed object.
     * @return String containing the module name.
     */
    String getModuleName();

    /**
     * Returns the module type of this J2EE base managed object.
     * @return String containing the module type.
     */
    String getModuleType();

    /**
     * Returns the application name of this J2EE base managed object.
     * @return String containing the application name.
     */
    String getApplicationName();

    /**
     * Returns the server name of this J2EE base managed object.
     * @return String containing the server name.
     */
    String getServerName();

}
