/*
 * Default resource bundle of the framework's common messages, located by the name
 * DefaultModelMBeanProvider gives its common localization helper; the keys map to English
 * descriptions of the JSR-77 attributes, operations and notifications it declares.
 */
package oracle.oc4j.admin.jmx.model;

import java.util.ListResourceBundle;

/**
 * Resource Bundle for the JMX model messages.
 */
public class Messages extends ListResourceBundle
{
    /**
     * ListResourceBundle reads this array as key/value pairs, the first element of each row being
     * the key the localization helper asks for.
     */
    public Object[][] getContents()
    {
        return messages_;
    }

    /**
     * Messages_en adds nothing, so English lookups end here, and other locales that lack a key
     * fall back to these values through the bundle parent chain. The {0} in caught_exception is a
     * slot for one argument.
     */
    private static final Object[][] messages_ = {
        {"managementmbeanprovider_stateManageable",
         "If true, the MBean provides State Management capabilities as defined by JSR-77"},
        {"managementmbeanprovider_statisticsProvider",
         "If true, the MBean is a statistic provider as defined by JSR-77"},
        {"managementmbeanprovider_eventProvider",
         "If true, the MBean is an event provider as defined by JSR-77"},
        {"managementmbeanprovider_objectName",
         "The MBean's unique JMX name"},
        {"defaultmbeanprovider_description",
         "JSR-77 Managed Object"},
        {"defaultmbeanprovider_getMBeanInfo",
         "Get localized meta-data for this MBean"},
        {"defaultmbeanprovider_getMBeanInfo_locale",
         "The Locale instance that should be used for localization purposes"},
        {"statemanageable_start",
         "Starts the state manageable object"},
        {"statemanageable_stop",
         "Stops the state manageable object, and all its child(s)"},
        {"statemanageable_startrecursive",
         "Starts the state manageable object, and all its child(s) "},
        {"statemanageable_startTime",
         "The time the managed object was started. The value is the number of milliseconds since January 1, 1970, 00:00:00"},
        {"statemanageable_state",
         "The current state of this state manageable object. The value can be one of STARTING(0), RUNNING(1), STOPPING(2), STOPPED(3) and FAILED(4)."},
        {"statemanageable_notifications",
         "Events triggered by an MBean that supports state management as described in JSR-77"},
        {"caught_exception",
         "Caught exception: {0}."},
    };
}
