package oracle.oc4j.admin.jmx.model;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

/**
 * <p>
 * For JSR-77 compliance, a set of common properties must be implemented.
 * </p>
 * <p>
 * <b>!!!</b> The resource bundle for derived object <b>MUST</b> contain the
 * translation of these new properties.
 * </p>
 */
public class ManagementModelMBeanProvider
    extends DefaultModelMBeanProvider
{
    /**
     * Constructor
     *
     * @param resourceBundleLocation The location of the resource bundle for the current class
     */
    protected ManagementModelMBeanProvider(String resourceBundleLocation)
    {
        this(resourceBundleLocation, Locale.getDefault());
    }

    protected ManagementModelMBeanProvider(String resourceBundleLocation, Locale locale)
    {
        super(resourceBundleLocation, locale);
        // The superclass constructor has already run its own private init, so these JSR-77
        // attributes are added on top of getMBeanInfo.
        init();
    }

    /**
     * Constructor
     *
     * @param resourceBundle The resource bundle for the current class
     */
    protected ManagementModelMBeanProvider(ResourceBundle resourceBundle)
    {
        // Uses the JVM default locale for the messages of this bundle and of the common bundle.
        super(resourceBundle, Locale.getDefault());
        init();
    }

    protected ManagementModelMBeanProvider(ResourceBundle resourceBundle, Locale locale)
    {
        super(resourceBundle, locale);
        init();
    }

    /**
     * By default stateManageable is false. A JMX provider implementing the
     * StateManageale interface must reset it to true.
     */
    public boolean getstateManageable()
    {
        // The method name is "get" followed by the exact attribute name "stateManageable" declared
        // in init. The other two flags follow the same pattern.
        return false;
    }

    /**
     * By default there is no statistics. A JMX provider implementing statistics
     * must reset it to true.
     */
    public boolean getstatisticsProvider()
    {
        return false;
    }

    /**
     * By default eventProvider is false. A JMX provider implementing the event
     * notifications must reset it to true.
     */
    public boolean geteventProvider()
    {
        return false;
    }

    /**
     *
     * Returns the JMX ObjectName of the corresponding JMX entry as passed by the MBeanServer
     * in the call of preRegister
     */
    public ObjectName getObjectName()
        throws MalformedObjectNameException
    {
        // Null before preRegister, after a failed registration, or after postDeregister.
        return getRegisteredObjectName();
    }


    /**
     *
     * Returns the JMX String  representation of the JMX entry as passed by the MBeanServer
     * in the call of preRegister
     */
    public String getobjectName()
        throws MalformedObjectNameException
    {
       // Throws NullPointerException while no registered name is stored.
       return getObjectName().toString();
    }


    /**
     * Add the new properties and default implementation.
     */
    private void init()
    {
        // All five attributes are read-only, and their descriptions come from the common bundle,
        // not the subclass bundle.
        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("stateManageable",
                                                               "boolean",
                                                               getCommonLocalizationHelper().getLocalizedMessage("managementmbeanprovider_stateManageable"),
                                                               true, // is read
                                                               false, // isWrite
                                                               false));

        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("statisticsProvider",
                                                               "boolean",
                                                               getCommonLocalizationHelper().getLocalizedMessage("managementmbeanprovider_statisticsProvider"),
                                                               true, // is read
                                                               false, // isWrite
                                                               false));

        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("eventProvider",
                                                               "boolean",
                                                               getCommonLocalizationHelper().getLocalizedMessage("managementmbeanprovider_eventProvider"),
                                                               true, // is read
                                                               false,// isWrite
                                                               false));

        // Both "objectName" and "ObjectName" are kept, because the duplicate check compares names
        // case-sensitively. This one carries the String form.
        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("objectName",
                                                               "java.lang.String",
                                                               getCommonLocalizationHelper().getLocalizedMessage("managementmbeanprovider_objectName"),
                                                               true, // is read
                                                               false, // isWrite
                                                               false));

        // Carries the ObjectName form and reuses the same description key as the String attribute.
        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("ObjectName",
                                                               "javax.management.ObjectName",
             getCommonLocalizationHelper().getLocalizedMessage("managementmbeanprovider_objectName"),
             true, // is read
             false, // isWrite
			 false));
    }
}
