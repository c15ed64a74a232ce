/*
 * German variant of the common messages bundle, chosen by ResourceBundle lookup when the requested
 * locale's language is German. It uses the same keys as Messages, and any key missing here would
 * fall back to Messages as its parent.
 */
package oracle.oc4j.admin.jmx.model;

import java.util.ListResourceBundle;

/**
 * German resource Bundle for the JMX model messages.
 */
public class Messages_de extends ListResourceBundle
{
    /**
     * Returns the same static array on every call; ListResourceBundle builds its key lookup from
     * it when first needed.
     */
    public Object[][] getContents()
    {
        return messages_;
    }

    /**
     * Non-ASCII letters are written as Unicode escapes so the source compiles in any encoding. The
     * defaultmbeanprovider_description text is kept identical to the English one, and the {0} slot
     * in caught_exception must stay in the translation.
     */
    private static final Object[][] messages_ = {
        {"managementmbeanprovider_stateManageable",
         "Wenn True stellt MBean State Management-Funktionen bereit, wie von JSR-77 definiert"},
        {"managementmbeanprovider_statisticsProvider",
         "Wenn True ist MBean ein Statistic Provider, wie von JSR-77 definiert"},
        {"managementmbeanprovider_eventProvider",
         "Wenn True ist MBean ein Event Provider, wie von JSR-77 definiert"},
        {"managementmbeanprovider_objectName",
         "Eindeutiger JMX-Name von MBean"},
        {"defaultmbeanprovider_description",
         "JSR-77 Managed Object"},
        {"defaultmbeanprovider_getMBeanInfo",
         "Lokalisierte Metadaten f\u00fcr dieses MBean abrufen"},
        {"defaultmbeanprovider_getMBeanInfo_locale",
         "Die Gebietsschemainstanz, die zu Lokalisierungszwecken benutzt werden soll"},
        {"statemanageable_start",
         "Startet das State Manageable-Objekt"},
        {"statemanageable_stop",
         "Stoppt das State Manageable-Objekt und alle untergeordneten Objekte"},
        {"statemanageable_startrecursive",
         "Startet das State Manageable-Objekt und alle untergeordneten Objekte"},
        {"statemanageable_startTime",
         "Zeit, bei der das Managed Object gestartet wurde. Der Wert entspricht der Anzahl von Millisekunden seit dem 1. Januar 1970, 00:00:00"},
        {"statemanageable_state",
         "Der aktuelle Status dieses State Manageable-Objektes. Der Wert kann STARTING(0), RUNNING(1), STOPPING(2), STOPPED(3) und FAILED(4) sein."},
        {"statemanageable_notifications",
         "Ereignisse, die von einem MBean ausgel\u00f6st werden, das State Management unterst\u00fctzt, wie in JSR-77 beschrieben"},
        {"caught_exception",
         "Exception abgefangen: {0}."},
    };
}
