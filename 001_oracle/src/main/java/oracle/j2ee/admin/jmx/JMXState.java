package oracle.j2ee.admin.jmx;

import java.util.Locale;

/**
 * State a JMX operation runs with, such as the locale of the caller.
 */
public interface JMXState
{
    /**
     * @return the locale that MBeans use for the text returned by the current operation
     */
    Locale getLocale();
}
